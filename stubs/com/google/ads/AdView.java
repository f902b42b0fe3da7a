// Stand-in for the legacy ads SDK (com.google.ads): an empty View that takes no room in place of the
// banner; loading requests nothing and nothing is ever received.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(final Activity activity, final AdSize adSize, final String adUnitId) {
		super(activity);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void loadAd(final AdRequest adRequest) {
	}

	public void destroy() {
	}
}
