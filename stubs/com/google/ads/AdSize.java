package com.google.ads;

/** Stand-in for the ad service's banner sizes, in dp. */
public class AdSize {
	/**
	 * Fixed at 320x50 dp here; the ad service's smart banner spans the screen's width.
	 */
	public static final AdSize SMART_BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
