/*
 * Walks the start-up flows through Robolectric activities: on a first run a lock type is chosen, a
 * PIN or pattern set and an e-mail entered before MainActivity shows Home with the default
 * presets, and later starts ask the lock first. Started activities are obtained with startNext and
 * their results passed back with answer, so each step follows the order the app starts them in.
 * Other cases walk every drawer entry and the back key, re-locking after the app leaves the
 * foreground, and the forgotten-PIN mail sent to a local HTTP server.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.lanmenix.smslocker.fragments.AboutUs;
import com.lanmenix.smslocker.fragments.AddContactFragment;
import com.lanmenix.smslocker.fragments.BackupFragment;
import com.lanmenix.smslocker.fragments.ContactListFragment;
import com.lanmenix.smslocker.fragments.HomeFragment;
import com.lanmenix.smslocker.fragments.NewMessageFragment;
import com.lanmenix.smslocker.fragments.PagesFragment;
import com.lanmenix.smslocker.fragments.SecurityFragement;
import com.lanmenix.smslocker.fragments.SettingsFragment;
import com.sun.net.httpserver.HttpServer;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import mailserver.MailServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The lock at start (PIN and pattern), the first run, the drawer, re-lock and the forgotten PIN. */
public class LockAndStartTest extends AppTestBase {

	@Test
	public void firstRunWithPinReachesHomeWithPresets() {
		EmailActivity email = firstRunWithPin();
		// The PIN choice is already stored as lock_type before the e-mail step.
		assertEquals("pin_code_lock", prefs().getStringPrefs("lock_type", ""));
		type(email.findViewById(R.id.etEmail), "me@");
		email.findViewById(R.id.btnNext).performClick();
		// "me@" is refused with a toast and the e-mail screen stays open.
		assertEquals(str(R.string.emailnotvalid), toast());
		assertFalse(email.isFinishing());
		assertTrue(screen(enterEmail(email)) instanceof HomeFragment);
		assertEquals("me@example.com", prefs().getStringPrefs("email", ""));
		// After the e-mail step the preset table holds one preset per entry of the default array.
		assertEquals(email.getResources().getStringArray(R.array.default_preset_messages).length,
				db().getAllPresets().size());
	}

	@Test
	public void laterStartAsksPinEvenAfterFirstRunLeftAtEmail() {
		// Backing out of the e-mail screen leaves the first run unfinished; the next launch must
		// still ask for the PIN already set.
		firstRunWithPin().onBackPressed();
		MainActivity main = launch();
		// "0000" has to differ from PIN for the wrong-PIN toast; the lock screen stays open for
		// another try.
		PasswordActivity lock = answerLock(main, "0000");
		assertFalse(lock.isFinishing());
		assertEquals(str(R.string.pin_wrong), toast());
		type(lock.findViewById(R.id.etPin), PIN);
		lock.findViewById(R.id.btnOk).performClick();
		answer(main, lock);
		assertTrue(screen(main) instanceof HomeFragment);
	}

	@Test
	public void patternLockIsSetThenAskedAtStart() {
		ChooseLockTypeActivity choose = chooseLock(R.id.btnPatternLock);
		LockPatternActivity pattern = startNext(choose, LockPatternActivity.class);
		// Creating a pattern takes it twice, the second time as confirmation.
		draw(pattern, "1235");
		draw(pattern, "1235");
		answer(choose, pattern);
		assertEquals("pattern_lock", prefs().getStringPrefs("lock_type", ""));
		assertTrue(screen(enterEmail(startNext(choose, EmailActivity.class))) instanceof HomeFragment);

		MainActivity main = launch();
		pattern = startNext(main, LockPatternActivity.class);
		// A wrong pattern keeps the lock screen open.
		draw(pattern, "1234");
		assertFalse(pattern.isFinishing());
		draw(pattern, "1235");
		answer(main, pattern);
		assertTrue(screen(main) instanceof HomeFragment);

		main = launch();
		pattern = startNext(main, LockPatternActivity.class);
		// Backing out of the lock finishes MainActivity, so Home is never reached without the
		// pattern.
		pattern.onBackPressed();
		answer(main, pattern);
		assertTrue(main.isFinishing());
	}

	@Test
	public void drawerOpensEveryScreenAndBackReturns() {
		MainActivity main = startLoggedIn();
		Class<?>[] screens = { HomeFragment.class, NewMessageFragment.class,
				ContactListFragment.class, AddContactFragment.class, BackupFragment.class,
				SettingsFragment.class, SecurityFragement.class, PagesFragment.class, AboutUs.class };
		// Starts at 1 because Home, entry 0, is already shown after login; entry i opens
		// screens[i], from 0 Home to 8 AboutUs.
		for (int i = 1; i < screens.length; i++) {
			assertEquals(screens[i], open(main, i).getClass());
		}
		// Back from AboutUs returns to PagesFragment, the previous entry, without finishing; back
		// from Home finishes the activity.
		back(main);
		assertEquals(PagesFragment.class, screen(main).getClass());
		assertFalse(main.isFinishing());
		assertEquals(HomeFragment.class, open(main, 0).getClass());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void relocksAfterBackgroundButNotAfterAResult() {
		startLoggedIn();
		// A second MainActivity with its own controller, so pause, stop, restart and resume can be
		// stepped by hand.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		MainActivity main = controller.get();
		answerLock(main, PIN);
		click(open(main, 2), R.id.ibMicrophone);
		Intent speech = shadowOf(main).getNextStartedActivity();
		// Going to the background while the speech activity is open and returning with its result
		// must not re-lock.
		controller.pause().stop().restart();
		shadowOf(main).receiveResult(speech, Activity.RESULT_CANCELED, null);
		controller.resume();
		assertNull(shadowOf(main).getNextStartedActivity());

		// Without a pending result the same round trip starts PasswordActivity; peek, unlike get,
		// leaves the intent queued for the answerLock call that follows.
		controller.pause().stop().restart().resume();
		assertEquals(PasswordActivity.class.getName(),
				shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
		answerLock(main, PIN);
		// After unlocking, the user is back on the contact list opened before.
		assertTrue(screen(main) instanceof ContactListFragment);
	}

	@Test
	public void forgottenPinIsMailed() throws Exception {
		File mailbox = File.createTempFile("mailbox", ".txt");
		Uri address = Uri.parse(str(R.string.server_address));
		// The server listens on loopback at the port of the app's server_address and, below, at
		// its path, so the app's request reaches MailServer, which writes to the mailbox file.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				address.getPort()), 0);
		server.createContext(address.getPath(), new MailServer(mailbox.getPath()));
		server.start();
		try {
			startLoggedIn();
			PasswordActivity lock = startNext(launch(), PasswordActivity.class);
			lock.findViewById(R.id.btnForgotPin).performClick();
			// Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each time
			// so a toast posted after the request completes can show.
			for (int i = 0; i < 200 && toast() == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("Mail sent to me@example.com", toast());
			String mail = new String(Files.readAllBytes(mailbox.toPath()), "UTF-8");
			assertTrue(mail, mail.startsWith("To: me@example.com") && mail.contains(PIN));
		} finally {
			server.stop(0);
			mailbox.delete();
		}
	}

	private ChooseLockTypeActivity chooseLock(int button) {
		ChooseLockTypeActivity choose = startNext(launch(), ChooseLockTypeActivity.class);
		choose.findViewById(button).performClick();
		return choose;
	}

	/** First run up to the e-mail screen with a PIN, typed once wrongly confirmed. */
	private EmailActivity firstRunWithPin() {
		ChooseLockTypeActivity choose = chooseLock(R.id.btnPincodeLock);
		PasswordActivity pin = startNext(choose, PasswordActivity.class);
		type(pin.findViewById(R.id.etPin), PIN);
		// "4321" has to differ from PIN so the mismatch toast appears before the correct
		// confirmation.
		type(pin.findViewById(R.id.etConfirmPin), "4321");
		pin.findViewById(R.id.btnOk).performClick();
		assertEquals(str(R.string.passwordnotmatched), toast());
		// Only the confirm field is retyped; the PIN field keeps PIN.
		type(pin.findViewById(R.id.etConfirmPin), PIN);
		pin.findViewById(R.id.btnOk).performClick();
		answer(choose, pin);
		return startNext(choose, EmailActivity.class);
	}

	private MainActivity enterEmail(EmailActivity email) {
		type(email.findViewById(R.id.etEmail), "me@example.com");
		email.findViewById(R.id.btnNext).performClick();
		return startNext(email, MainActivity.class);
	}

	/** Hands the result of the finished activity back to the one that started it. */
	private static void answer(Activity from, Activity started) {
		// Passes the started activity's own intent and result code with no data, then idles so the
		// caller can react.
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), null);
		ShadowLooper.idleMainLooper();
	}

	private static void back(Activity activity) {
		// A key press is a down and an up event; both are dispatched.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	private static MainActivity launch() {
		// setup() drives the activity through create, start and resume, as on a cold start.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String str(int id) {
		// Reads from the application, so no activity is needed.
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
