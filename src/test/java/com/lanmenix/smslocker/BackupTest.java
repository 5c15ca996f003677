/*
 * Tests the Backup screen with two saved contacts, each holding one message on a fixed date. The
 * first press on a cloud button only connects it; the second starts CloudSyncService. sync runs
 * that service by hand and checks that the progress dialog closes with the result toast. The SD
 * card button writes its files directly. assertBackups compares every written file, in name order,
 * with the text that expected builds.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.lanmenix.smslocker.fragments.BackupFragment;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.services.CloudSyncService;
import com.lanmenix.smslocker.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The Backup screen with two saved contacts that have messages: Dropbox, Google Drive, SD card. */
public class BackupTest extends AppTestBase {
	/**
	 * Fixed message time in milliseconds. expected formats it through Utils.getDateFromLong, so
	 * the date line does not depend on when the test runs.
	 */
	private static final String DATE = "1400000000000";
	private Application app;
	private MainActivity main;
	private Fragment backup;

	/**
	 * JUnit runs the base class's resetAppState before this method, so the contacts are saved with
	 * fresh singleton state.
	 */
	@Before
	public void twoContactsOnTheBackupScreen() {
		app = RuntimeEnvironment.getApplication();
		// Each upload runs when started; its result is posted to the main looper as on a device.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Type "1" is written to the file as Received and "2" as Sent, as expected shows.
		save("Ann", "5551234", "1", "Hello Ann");
		save("Bob", "5559876", "2", "Hi Bob");
		main = startLoggedIn();
		backup = open(main, 4);
	}

	@Test
	public void dropboxLinksOnFirstPressThenUploadsOneFilePerContact() {
		click(backup, R.id.btnDropbox);
		// The first press only connects the account and starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		click(backup, R.id.btnDropbox);
		sync(BackupFragment.KEY_CONNECTION_TYPE_DROPBOX, "Files are synced successfully!");
		assertBackups(new File(app.getFilesDir(), "Dropbox"), "backup_5551234_.txt", "backup_5559876_.txt");
	}

	@Test
	public void googleDriveConnectsOnFirstPressThenUploadsOneFilePerContact() {
		click(backup, R.id.btnGoogleDrive);
		assertNull(shadowOf(app).getNextStartedService());
		// The first press on this button records the connection in the preferences.
		assertTrue(prefs().getBoolean("is_google_drive_connected", false));
		click(backup, R.id.btnGoogleDrive);
		sync(BackupFragment.KEY_CONNECTION_TYPE_GOOGLE_DRIVE, "Files are synced successfully!");
		assertBackups(new File(app.getFilesDir(), "Google Drive"), "backup_5551234_.txt", "backup_5559876_.txt");
	}

	@Test
	public void sdCardBackupWritesOneFilePerContactAndUnsavedSenderAndLogsNoMessage() {
		// Unsaved senders have contact id -1 and no name, yet each one still gets its own file
		// named by its number.
		db().addSMS(new SMSGetterSetters(-1, "5550000", null, DATE, "1", "0", "1", "1", "Who?"));
		db().addSMS(new SMSGetterSetters(-1, "5550001", null, DATE, "1", "0", "1", "1", "Who?"));
		click(backup, R.id.btnSdcard);
		assertEquals("Backup successfully", toast());
		File folder = new File(Environment.getExternalStorageDirectory(), "SMS Locker");
		// SD card file names end in digits matched by \d+ and have no .txt ending. Sorted by name,
		// 5550000 comes first.
		assertBackups(folder, "backup_5550000_\\d+", "backup_5550001_\\d+", "backup_5551234_\\d+",
				"backup_5559876_\\d+");
		// Message bodies must not appear in any log line.
		assertNotLogged("Hello Ann", "Who?");
	}

	@Test
	public void aBackupThatWritesNoFileIsReportedAsFailed() throws Exception {
		// each backup folder is a plain file, so no backup file can be made in it
		File folder = new File(Environment.getExternalStorageDirectory(), "SMS Locker");
		// The folder must exist here and is replaced by a plain file with the same name; the
		// assertion fails if either step fails.
		assertTrue(folder.delete() && folder.createNewFile());
		click(backup, R.id.btnSdcard);
		assertEquals("Backup failed", toast());

		// A plain file with the same folder name in the app's files dir makes the cloud sync fail
		// as well.
		assertTrue(new File(app.getFilesDir(), "SMS Locker").createNewFile());
		prefs().saveBoolean("is_google_drive_connected", true);
		click(backup, R.id.btnGoogleDrive);
		sync(BackupFragment.KEY_CONNECTION_TYPE_GOOGLE_DRIVE, "Files could not be synced!");
		// listFiles gives null, so no drive folder was made as a directory.
		assertNull(new File(app.getFilesDir(), "Google Drive").listFiles());
		// offline, nothing is uploaded
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(backup, R.id.btnDropbox);
		click(backup, R.id.btnDropbox);
		// Offline, the second press still starts the service, and it reports failure.
		sync(BackupFragment.KEY_CONNECTION_TYPE_DROPBOX, "Files could not be synced!");
		// the system restarts a killed sync with no intent
		Robolectric.buildService(CloudSyncService.class).create().get().onStartCommand(null, 0, 2);
	}

	private void save(String name, String number, String type, String body) {
		// addContact returns the new row id, which becomes the message's contact id so the message
		// belongs to that contact.
		int id = (int) db().addContact(new ContactGetterSetters(number, name, null));
		db().addSMS(new SMSGetterSetters(id, number, name, DATE, "1", "0", type, "1", body));
	}

	/** Runs the service that the press started, as the platform would, until the dialog closes. */
	private void sync(String connectionType, String result) {
		// The press must have shown the progress dialog before the service runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(connectionType, intent.getStringExtra(BackupFragment.KEY_CONNECTION_TYPE));
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1. The upload runs
		// inline through the overridden executor, and idling the main looper delivers its result.
		Robolectric.buildService(CloudSyncService.class, intent).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(result, toast());
	}

	private static void assertBackups(File folder, String... names) {
		File[] files = folder.listFiles();
		// listFiles gives no fixed order, so the files are sorted and callers must pass the
		// patterns in sorted order.
		Arrays.sort(files);
		assertEquals(names.length, files.length);
		for (int i = 0; i < files.length; i++) {
			assertTrue(files[i].getName(), files[i].getName().matches(names[i]));
			assertEquals(expected(files[i].getName()), read(files[i]));
		}
	}

	private static String expected(String fileName) {
		// For an unsaved sender the regex keeps the seven-digit number from the file name and uses
		// it as both name and number. For example, backup_5550001_123 gives "Name:5550001".
		String message = fileName.contains("5551234") ? "Name:Ann\nPhone number:5551234\n\n\nHello Ann\nReceived\n"
				: fileName.contains("5559876") ? "Name:Bob\nPhone number:5559876\n\n\nHi Bob\nSent\n"
				: fileName.replaceAll(".*(555000.).*", "Name:$1\nPhone number:$1\n\n\nWho?\nReceived\n");
		// Every file ends with the formatted date and a dashed separator line.
		return message + Utils.getDateFromLong(Long.parseLong(DATE)) + "\n-------------------------\n";
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (java.io.IOException e) {
			// I/O errors become assertion failures, so the helper callers need no throws clause.
			throw new AssertionError(e);
		}
	}
}
