/*
 * Builds MainActivity with no lock type saved, as on a first run. It must finish and start the
 * lock-type chooser. The chooser's visible texts, gathered depth first by print, are printed and
 * must include "PIN".
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: a first run, as a device starts the launcher activity, printing what
 * the screen shows.
 */
public class AppStartTest extends AppTestBase {

	@Test
	public void firstRunShowsTheLockTypeChoice() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		ChooseLockTypeActivity choose = startNext(main, ChooseLockTypeActivity.class);
		StringBuilder screen = new StringBuilder();
		print(choose.getWindow().getDecorView(), screen);
		System.out.println("Screen shown: " + choose.getClass().getSimpleName() + "\n" + screen);
		assertTrue(!choose.isFinishing() && screen.toString().contains("PIN"));
	}

	private static void print(View view, StringBuilder out) {
		// A hidden view is skipped along with all its children, so only what the user sees is
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out. Buttons are TextViews, so their labels are printed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  [").append(view.getClass().getSimpleName()).append("] ")
					.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
