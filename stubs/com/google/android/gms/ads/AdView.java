package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view. No ad network is reached here, so every load
 * reports a failed load to the listener.
 */
public class AdView extends View {
	// the ad network's "no fill" error code
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener mAdListener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (mAdListener != null)
			mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
	}
}
