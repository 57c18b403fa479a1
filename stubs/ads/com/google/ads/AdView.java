// Stand-in for the ad SDK's banner, which is not rebuilt here: a view that inflates from the
// layout, shows no ad, and whose loadAd does nothing.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
