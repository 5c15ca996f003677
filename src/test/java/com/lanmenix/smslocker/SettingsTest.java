/*
 * Covers three Settings rows, drawer entry 5: the ringtone list, the profile picture and the
 * notification switch. Playback runs on ShadowMediaPlayer, whose new players are captured through
 * a listener so the played source and state can be checked; saved choices are read back from prefs
 * and from the user bitmap.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanmenix.smslocker.fragments.ProfileFragment;
import com.lanmenix.smslocker.fragments.SettingsFragment;
import com.lanmenix.smslocker.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

public class SettingsTest extends AppTestBase {

	@Test
	public void ringtoneListsTunesPreviewsOneAndSavesTheChoice() {
		final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		// An empty MediaInfo for every source lets the shadow player accept any data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// A one-element array because a lambda can only capture effectively final locals; each new
		// player overwrites it, so it holds the latest.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> played[0] = shadow);
		MainActivity main = startLoggedIn();
		click(open(main, 5), R.id.rlRingtone);
		ListView tunes = (ListView) screen(main).getView().findViewById(R.id.lvSoundAndMusic);
		assertEquals(14, tunes.getCount());
		// Row 2 plays the whistle tune from the app's raw resources.
		tunes.getChildAt(2).performClick();
		assertEquals(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/"
				+ R.raw.galaxy_s3_whistle), played[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
		ShadowMediaPlayer first = played[0];
		// Lets two seconds of main looper time pass while the first tune plays.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		tunes.getChildAt(3).performClick();
		// Picking another tune ends the first player.
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		tunes.getChildAt(2).performClick();
		click(screen(main), R.id.btnSave);
		// The saved value is the list position of the choice.
		assertEquals(2, prefs().getIntegerPrefs("notification_tune_position", 0));
		assertTrue(screen(main) instanceof SettingsFragment);
	}

	@Test
	public void profilePictureIsTheOneShownForSentMessages() {
		MainActivity main = startLoggedIn();
		click(open(main, 5), R.id.rlProfile);
		Fragment profile = screen(main);
		assertTrue(profile instanceof ProfileFragment);
		AddContactTest.pickPhoto(main, profile, 1, Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
		assertEquals(6, AddContactTest.photo(profile).getWidth());
		click(profile, R.id.btnSave);
		assertEquals(main.getString(R.string.profile_picture_set_successfully), toast());
		assertEquals(6, Utils.getUserBitmap(main).getWidth());
		// Setting the profile picture must not add a contact.
		assertTrue(db().getAllContacts().isEmpty());
	}

	@Test
	public void notificationRowTurnsTheSettingOffAndOn() {
		MainActivity main = startLoggedIn();
		Fragment settings = open(main, 5);
		CheckBox box = (CheckBox) settings.getView().findViewById(R.id.cbNotification);
		assertTrue(box.isChecked());
		click(settings, R.id.rlNotification);
		// The default passed is the opposite of the expected value, so a missing key fails: true
		// here, false below.
		assertFalse(prefs().getBoolean("notification", true) || box.isChecked());
		assertEquals(main.getString(R.string.notification_is_disabled), toast());
		click(settings, R.id.rlNotification);
		assertTrue(prefs().getBoolean("notification", false) && box.isChecked());
		assertEquals(main.getString(R.string.notification_is_enabled), toast());
	}
}
