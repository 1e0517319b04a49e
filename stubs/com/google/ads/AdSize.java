// Stand-in for the AdMob banner size: the banner loads no ads.
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
