package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.databases.DatabaseSingleton;
import com.lanmenix.smslocker.databases.PrefsSingleton;
import com.lanmenix.smslocker.fragments.AboutUs;
import com.lanmenix.smslocker.handlers.UploadGetterSetters;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a user would: MainActivity started, the lock answered, screens opened from the
 * drawer. The app keeps its preferences and database in static fields, which outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String PIN = "1234";

	@Before
	public void resetAppState() {
		PrefsSingleton.appPrefs = null;
		AppPrefrences.mPrefs = null;
		DatabaseSingleton.databaseHandler = null;
		MainActivity.isAppInBackground = false;
		AboutUs.isEventClick = false;
	}

	protected DatabaseHandler db() {
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	protected AppPrefrences prefs() {
		return PrefsSingleton.getInstances(RuntimeEnvironment.getApplication());
	}

	/** Starts the activity that the given activity started last, as the device would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A later start with a PIN lock set: MainActivity asks the PIN, which is typed in. */
	protected MainActivity startLoggedIn() {
		prefs().saveStringPrefs("lock_type", "pin_code_lock");
		prefs().saveStringPrefs("email", "me@example.com");
		if (db().getAllUpload().isEmpty()) {
			db().addUpload(new UploadGetterSetters(0, PIN));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		answerLock(main, PIN);
		return main;
	}

	/** Types the PIN into the PasswordActivity that the activity asked for, and hands back its result. */
	protected PasswordActivity answerLock(Activity main, String pin) {
		Intent lock = shadowOf(main).getNextStartedActivity();
		PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, lock).setup().get();
		type(password.findViewById(R.id.etPin), pin);
		password.findViewById(R.id.btnOk).performClick();
		if (password.isFinishing()) {
			shadowOf(main).receiveResult(lock, shadowOf(password).getResultCode(), null);
		}
		ShadowLooper.idleMainLooper();
		return password;
	}

	/** Touches the points of the pattern screen in order, then Done (the last view of the screen). */
	protected static void draw(Activity pattern, String points) {
		for (char point : points.toCharArray()) {
			pattern.findViewById(point - '0').performClick();
		}
		ViewGroup root = (ViewGroup) ((ViewGroup) pattern.findViewById(android.R.id.content))
				.getChildAt(0);
		root.getChildAt(root.getChildCount() - 1).performClick();
	}

	/** Opens the drawer entry at the given position (Home 0 ... About us 8). */
	protected Fragment open(MainActivity main, int entry) {
		ListView drawer = (ListView) main.findViewById(R.id.lvDrawer);
		drawer.performItemClick(null, entry, entry);
		ShadowLooper.idleMainLooper();
		return screen(main);
	}

	protected Fragment screen(MainActivity main) {
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.flContent);
	}

	protected static void type(View field, String text) {
		((EditText) field).setText(text);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static void click(Fragment fragment, int id) {
		fragment.getView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Private data must stay out of the system log: no line may hold any of the texts. */
	protected static void assertNotLogged(String... texts) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			for (String text : texts) {
				assertFalse(item.msg, item.msg.contains(text));
			}
		}
	}
}
