/*
 * Drives Security, drawer entry 6, from a PIN-locked login: each change first asks the current
 * lock, then starts ChooseLockTypeActivity or LockPatternActivity, whose results are handed back
 * by hand. answerPattern builds the pattern activity from the intent its caller started. The cases
 * check which buttons show for each lock type and what ends up in prefs.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanmenix.smslocker.fragments.ChangeEmailFragment;
import com.lanmenix.smslocker.fragments.HomeFragment;
import com.lanmenix.smslocker.fragments.SecurityFragement;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Security, drawer entry 6: pattern, PIN, lock type and e-mail changes. */
public class SecurityTest extends AppTestBase {

	@Test
	public void lockTypeChangesToPatternThenPatternAndTypeChangeThroughIt() {
		MainActivity main = startLoggedIn();
		Fragment security = open(main, 6);
		// With a PIN lock the change-pattern button is hidden.
		assertEquals(View.GONE, security.getView().findViewById(R.id.btnChangePattern).getVisibility());
		click(security, R.id.btnChangeLock);
		answerLock(main, PIN);
		ChooseLockTypeActivity choose = startNext(main, ChooseLockTypeActivity.class);
		choose.findViewById(R.id.btnPatternLock).performClick();
		// A new pattern finishes the chooser without starting another screen.
		answerPattern(choose, "123", true);
		assertTrue(choose.isFinishing());
		assertNull(shadowOf(choose).getNextStartedActivity());
		assertEquals("pattern_lock", prefs().getStringPrefs("lock_type", ""));

		security = open(main, 6);
		assertEquals(View.GONE, security.getView().findViewById(R.id.btnChangePincode).getVisibility());
		click(security, R.id.btnChangePattern);
		// A wrong current pattern keeps the lock open, and its result starts nothing.
		answerPattern(main, "456", false);
		assertNull(shadowOf(main).getNextStartedActivity());
		click(security, R.id.btnChangePattern);
		// The current pattern opens the change, then "789" is created in the activity started
		// next.
		answerPattern(main, "123", true);
		answerPattern(main, "789", true);
		// After the change the screen is no longer this Security fragment.
		assertTrue(screen(main) != security);

		click(screen(main), R.id.btnChangeLock);
		// Now "789", not "123", unlocks the lock-type change.
		answerPattern(main, "789", true);
		startNext(main, ChooseLockTypeActivity.class);
	}

	@Test
	public void pinChangesThroughCurrentPinAndLockChoice() {
		MainActivity main = startLoggedIn();
		click(open(main, 6), R.id.btnChangePincode);
		answerLock(main, PIN);
		ChooseLockTypeActivity choose = startNext(main, ChooseLockTypeActivity.class);
		choose.findViewById(R.id.btnPincodeLock).performClick();
		// The PasswordActivity is built straight from the chooser's intent so its result goes back
		// to the chooser.
		Intent lock = shadowOf(choose).getNextStartedActivity();
		PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, lock).setup().get();
		type(password.findViewById(R.id.etPin), "5678");
		type(password.findViewById(R.id.etConfirmPin), "5678");
		password.findViewById(R.id.btnOk).performClick();
		shadowOf(choose).receiveResult(lock, shadowOf(password).getResultCode(), null);
		assertTrue(choose.isFinishing());
		assertNull(shadowOf(choose).getNextStartedActivity());

		// A fresh launch that accepts "5678" shows the new PIN was saved.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		answerLock(again, "5678");
		assertTrue(screen(again) instanceof HomeFragment);
	}

	@Test
	public void emailChangeSavesOnlyAValidAddress() {
		MainActivity main = startLoggedIn();
		click(open(main, 6), R.id.btnChangeEmail);
		Fragment email = screen(main);
		assertTrue(email instanceof ChangeEmailFragment);
		assertEquals("me@example.com", text(email.getView().findViewById(R.id.etEmail)));
		// "me@example" is refused and the stored address kept.
		type(email.getView().findViewById(R.id.etEmail), "me@example");
		click(email, R.id.btnSave);
		assertEquals("Please enter a valid email address", toast());
		assertEquals("me@example.com", prefs().getStringPrefs("email", ""));
		type(email.getView().findViewById(R.id.etEmail), "new.me@example.org");
		click(email, R.id.btnSave);
		assertEquals("Email changed", toast());
		assertEquals("new.me@example.org", prefs().getStringPrefs("email", ""));
		assertTrue(screen(main) instanceof SecurityFragement);
	}

	/**
	 * Draws the points into the LockPatternActivity the activity started (twice when creating) and
	 * hands back its result, or the cancel of a back press when it stays open.
	 */
	private static void answerPattern(Activity from, String points, boolean expectOk) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
		boolean create = intent.getSerializableExtra(LockPatternActivity._Mode)
				== LockPatternActivity.LPMode.CreatePattern;
		// In create mode round counts 2 then 1; in any other mode it runs once.
		for (int round = create ? 2 : 1; round > 0; round--) {
			draw(lock, points);
		}
		assertEquals(expectOk, lock.isFinishing());
		shadowOf(from).receiveResult(intent, shadowOf(lock).getResultCode(), null);
		ShadowLooper.idleMainLooper();
	}
}
