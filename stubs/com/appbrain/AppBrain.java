// Stand-in for the AppBrain ad service: it shows no ads. Only the members CuteMirror calls.
package com.appbrain;

import android.content.Context;

public final class AppBrain {
	private static final Ads ADS = new Ads();

	private AppBrain() {
	}

	public static void init(Context context) {
	}

	public static Ads getAds() {
		return ADS;
	}

	/** The interstitial side of the service; both calls show nothing. */
	public static final class Ads {
		public void showInterstitial(Context context) {
		}

		public void maybeShowInterstitial(Context context) {
		}
	}
}
