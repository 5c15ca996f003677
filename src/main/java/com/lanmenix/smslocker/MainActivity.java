package com.lanmenix.smslocker;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.PrefsSingleton;
import com.lanmenix.smslocker.fragments.AboutUs;
import com.lanmenix.smslocker.fragments.AddContactFragment;
import com.lanmenix.smslocker.fragments.BackupFragment;
import com.lanmenix.smslocker.fragments.ContactListFragment;
import com.lanmenix.smslocker.fragments.HomeFragment;
import com.lanmenix.smslocker.fragments.NewMessageFragment;
import com.lanmenix.smslocker.fragments.PagesFragment;
import com.lanmenix.smslocker.fragments.SecurityFragement;
import com.lanmenix.smslocker.fragments.SettingsFragment;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * Asks the saved lock before anything shows, then hosts every screen in flContent. The drawer lists
 * the screens; each one opened keeps the screen before on the back stack.
 */
public class MainActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	public static final int ACTION_REQUEST_LOCK = 1;

	/**
	 * Set whenever this screen is left. PasswordActivity and the results for fragments clear it
	 * again, so only a return from elsewhere asks the lock.
	 */
	public static boolean isAppInBackground = false;
	/**
	 * Set by EmailActivity just before it opens this activity at the end of the first run, so that
	 * one shows Home without asking the lock just chosen.
	 */
	static boolean isFirstRun = false;

	DrawerLayout mDrawerLayout;
	ListView lvDrawer;
	ActionBarDrawerToggle mDrawerToggle;
	AppPrefrences prefs;
	boolean mBackAllowed = false;
	boolean mRestarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = PrefsSingleton.getInstances(this);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.dlMain);
		lvDrawer = (ListView) findViewById(R.id.lvDrawer);
		// The order here is the order of the cases in onItemClick.
		String[] entries = new String[] { getString(R.string.home), getString(R.string.newmessege),
				getString(R.string.contactlist), getString(R.string.addcontact),
				getString(R.string.backup_title), getString(R.string.settings),
				getString(R.string.nav_security), getString(R.string.nav_change_password),
				getString(R.string.about_title) };
		lvDrawer.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				entries));
		lvDrawer.setOnItemClickListener(this);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open,
				R.string.drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// After a rotation the fragment manager brings the shown screens back by itself.
		if (savedInstanceState == null) {
			String lockType = prefs.getStringPrefs("lock_type", "");
			if (lockType.equals("")) {
				// First run: ChooseLockTypeActivity goes on to EmailActivity, which opens this
				// activity again.
				startActivity(new Intent(this, ChooseLockTypeActivity.class));
				finish();
			} else if (isFirstRun) {
				isFirstRun = false;
				showHome();
			} else {
				askLock();
			}
		}
	}

	/**
	 * Starts the lock screen of the saved lock type; the answer comes to onActivityResult.
	 */
	public void askLock() {
		String lockType = prefs.getStringPrefs("lock_type", "");
		if (lockType.equals("pin_code_lock")) {
			Intent i = new Intent(this, PasswordActivity.class);
			i.putExtra("login", true);
			startActivityForResult(i, ACTION_REQUEST_LOCK);
		} else if (lockType.equals("pattern_lock")) {
			Intent i = new Intent(this, LockPatternActivity.class);
			i.putExtra(LockPatternActivity._Mode, LockPatternActivity.LPMode.ComparePattern);
			startActivityForResult(i, ACTION_REQUEST_LOCK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for fragments pass through here too: coming back from any screen started for a
		// result is no return from the background.
		isAppInBackground = false;
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTION_REQUEST_LOCK) {
			if (resultCode == RESULT_OK) {
				// At start nothing is shown yet; after a re-lock the screen left stays.
				if (getSupportFragmentManager().findFragmentById(R.id.flContent) == null) {
					showHome();
				}
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isAppInBackground = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mRestarted = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read here and not in onRestart, because results (which clear the flag) arrive between
		// the two. A page that About us opened is no return from the background either.
		if (mRestarted && isAppInBackground && !AboutUs.isEventClick) {
			askLock();
		}
		mRestarted = false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens and closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new NewMessageFragment();
			break;
		case 2:
			fragment = new ContactListFragment();
			break;
		case 3:
			fragment = new AddContactFragment();
			break;
		case 4:
			fragment = new BackupFragment();
			break;
		case 5:
			fragment = new SettingsFragment();
			break;
		case 6:
			fragment = new SecurityFragement();
			break;
		case 7:
			fragment = new PagesFragment();
			break;
		case 8:
			fragment = new AboutUs();
			break;
		}
		mDrawerLayout.closeDrawer(lvDrawer);
		switchFragment(fragment);
	}

	/**
	 * The first screen, with nothing under it on the back stack.
	 */
	private void showHome() {
		getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new HomeFragment())
				.commit();
	}

	/**
	 * Shows the screen and keeps the one before on the back stack, so back (or a screen popping
	 * itself after saving) returns to it.
	 */
	public void switchFragment(Fragment fragment) {
		mBackAllowed = false;
		getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * HomeFragment allows back when its back key is pressed, so back on Home leaves the app even
	 * with screens on the back stack.
	 */
	public void setBackAllowed(boolean backAllowed) {
		mBackAllowed = backAllowed;
	}

	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(lvDrawer)) {
			mDrawerLayout.closeDrawer(lvDrawer);
			mBackAllowed = false;
		} else if (mBackAllowed) {
			finish();
		} else {
			// Pops the back stack, or leaves the app when it is empty.
			super.onBackPressed();
		}
	}
}
