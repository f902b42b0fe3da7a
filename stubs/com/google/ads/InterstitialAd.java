// Stand-in for the legacy ads SDK (com.google.ads): an interstitial that never receives an ad, so
// its listener is never called and there is nothing to show.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	public InterstitialAd(final Activity activity, final String adUnitId) {
	}

	public void loadAd(final AdRequest adRequest) {
	}

	public void setAdListener(final AdListener adListener) {
	}

	public void show() {
	}
}
