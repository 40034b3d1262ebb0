package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's banner view, which no package registry serves. It shows no ad
 * but takes the space of its ad size, so the screen's own views keep their places.
 */
public class AdView extends View {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/** No ad is served here, so the unit id is not kept. */
	public void setAdUnitId(String adUnitId) {
	}

	/** No ad is served here: the request is dropped. */
	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.getWidth() * density),
				Math.round(adSize.getHeight() * density));
	}
}
