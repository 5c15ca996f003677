/*
 * Logs in with the PIN, opens the About us screen, checks its loaded text, then presses each
 * button twice. With a connected Wi-Fi network each press must start its own link or action. With
 * the network removed each press must start nothing and show one more toast.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;


import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** About us, drawer entry 8: the text, and the buttons with and without a network. */
public class AboutUsTest extends AppTestBase {
	/**
	 * BUTTONS and OPENS run in parallel. Index i of OPENS holds what button i must start, so both
	 * arrays keep the same order and length.
	 */
	private static final int[] BUTTONS = { R.id.btnFacebook, R.id.btnTwitter, R.id.btnWeb,
			R.id.btnMore, R.id.btnWriteViwe, R.id.btnFriend, R.id.btnContactus };
	private static final String[] OPENS = { "https://www.facebook.com/", "https://twitter.com/",
			"https://www.android.com/", "https://play.google.com/store/apps",
			"https://www.android.com/", Intent.ACTION_SEND, "mailto:support@example.com" };

	@Test
	public void textShowsAndButtonsOpenTheirLinkOnlyWithANetwork() {
		MainActivity main = startLoggedIn();
		ConnectivityManager connectivity = (ConnectivityManager) main
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow network must be both connected and available for the first loop's presses to
		// open anything.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		Fragment about = open(main, 8);
		WebView web = (WebView) about.getView().findViewById(R.id.tvAboutUs);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("SMS Locker keeps your private"));

		for (int i = 0; i < BUTTONS.length; i++) {
			click(about, BUTTONS[i]);
			Intent opened = shadowOf(main).getNextStartedActivity();
			// The share button wraps its intent in a chooser, so the inner intent is compared
			// instead.
			if (Intent.ACTION_CHOOSER.equals(opened.getAction())) {
				opened = opened.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			// An intent with data is compared by its decoded data string. The share intent has no
			// data and is compared by its action.
			assertEquals(OPENS[i], opened.getData() == null ? opened.getAction()
					: Uri.decode(opened.getDataString()));
		}

		shadowOf(connectivity).setActiveNetworkInfo(null);
		for (int button : BUTTONS) {
			// Counting toasts before the press proves this press made a new one. The latest text
			// alone could be left over from the previous button.
			int toasts = ShadowToast.shownToastCount();
			click(about, button);
			assertNull(shadowOf(main).getNextStartedActivity());
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals("No internet connection", toast());
		}
	}
}
