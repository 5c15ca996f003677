/*
 * Changes the PIN on drawer entry 7. It checks the refusals for a wrong old PIN, an empty new PIN
 * and a mismatched confirmation, then makes two successful changes. Fresh MainActivity instances
 * then show that the first PIN no longer unlocks and the newest one reaches the home screen.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lanmenix.smslocker.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Change password, drawer entry 7: old PIN, new PIN twice. */
public class ChangePasswordTest extends AppTestBase {

	@Test
	public void newPinIsRefusedUnlessValidThenAskedAtStart() {
		Fragment page = open(startLoggedIn(), 7);
		assertEquals("Old password is incorrect", update(page, "0000", "5678", "5678"));
		assertEquals("Password must not be empty", update(page, PIN, "", ""));
		assertEquals("Passwords do not match", update(page, PIN, "5678", "5679"));
		assertEquals("Password updated", update(page, PIN, "5678", "5678"));
		// A successful update clears the fields.
		assertEquals("", text(page.getView().findViewById(R.id.oldpass)));
		// a second change on the same screen takes the PIN just set as the old one
		assertEquals("Password updated", update(page, "5678", "2468", "2468"));

		MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the first PIN the password screen stays open instead of finishing.
		assertFalse(answerLock(old, PIN).isFinishing());
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		answerLock(next, "2468");
		assertTrue(screen(next) instanceof HomeFragment);
	}

	/**
	 * Fills the old, new and confirm fields, presses Update and returns the toast it showed.
	 */
	private static String update(Fragment page, String old, String pin, String confirm) {
		type(page.getView().findViewById(R.id.oldpass), old);
		type(page.getView().findViewById(R.id.password), pin);
		type(page.getView().findViewById(R.id.confirmpassword), confirm);
		click(page, R.id.Update);
		return toast();
	}
}
