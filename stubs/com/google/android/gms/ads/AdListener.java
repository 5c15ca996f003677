package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener: AdView tells it whether a banner loaded.
 */
public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
