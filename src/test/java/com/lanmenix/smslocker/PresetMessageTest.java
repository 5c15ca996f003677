/*
 * Runs the e-mail step so the default presets exist and stores one message so Home has a
 * conversation, then changes the presets in Settings, drawer entry 5. expected mirrors each change
 * in order and is compared with what rows() reads from the adapter. The list needs at least two
 * defaults: after one is added on top, row 2 has to exist for the delete.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lanmenix.smslocker.fragments.ChatFragment;
import com.lanmenix.smslocker.fragments.HomeFragment;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Settings → Preset messages after a first run: the defaults, a preset added, edited, deleted and
 * an empty one refused, then the same presets offered by the Chat preset button.
 */
public class PresetMessageTest extends AppTestBase {

	@Test
	public void presetsKeptInSettingsAreOfferedInChat() {
		// Both flags are static and are reset so values from another test cannot carry over.
		HomeFragment.isDeleteEnable = false;
		ChatFragment.isDeleteEnable = false;
		EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
		type(email.findViewById(R.id.etEmail), "me@example.com");
		email.findViewById(R.id.btnNext).performClick();
		// Contact id -1, number "555", date 1000 ms: an unknown sender's message, enough for one
		// Home row.
		db().addSMS(new SMSGetterSetters(-1, "555", "", "1000", "0", "-1", "1", "0", "hi"));
		MainActivity main = startLoggedIn();
		click(open(main, 5), R.id.rlPresetMessages);
		Fragment presets = screen(main);
		ListView list = (ListView) presets.getView().findViewById(R.id.lvPresets);
		List<String> expected = new ArrayList<String>(Arrays.asList(
				main.getResources().getStringArray(R.array.default_preset_messages)));
		// Defaults are listed newest first, the reverse of the array.
		Collections.reverse(expected);
		assertEquals(expected, rows(list));

		save(presets, "See you soon");
		expected.add(0, "See you soon");
		// Tapping row 1 loads it for editing, so the next save replaces that row instead of adding
		// one.
		list.performItemClick(null, 1, 1);
		save(presets, "Call me tonight");
		expected.set(1, "Call me tonight");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		expected.remove(2);
		assertEquals(expected, rows(list));
		// Whitespace only counts as empty: refused with a toast, list unchanged.
		save(presets, "  ");
		assertEquals(main.getString(R.string.preset_empty), toast());
		assertEquals(expected, rows(list));

		ListView home = (ListView) open(main, 0).getView().findViewById(R.id.lvSMSCategory);
		home.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		Fragment chat = screen(main);
		click(chat, R.id.ibPresetMessages);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(expected, rows(dialog.getListView()));
		dialog.getListView().performItemClick(null, 1, 1);
		assertEquals("Call me tonight", text(chat.getView().findViewById(R.id.etMessage)));
	}

	private static void save(Fragment presets, String message) {
		type(presets.getView().findViewById(R.id.etPresetMessage), message);
		click(presets, R.id.btnSave);
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds every row, so rows that are not laid out, as in
			// the dialog's list, are read too.
			rows.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.tvPresetMessage)));
		}
		return rows;
	}
}
