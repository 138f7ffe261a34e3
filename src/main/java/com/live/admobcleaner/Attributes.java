package com.live.admobcleaner;

/**
 * Attribute arrays for the app's custom views, as aapt declares them in res/values/attrs.xml.
 */
public class Attributes {
	public static class PinProgressStyleable {
		/**
		 * circleColor, max, pinned, progress, progressColor, in ascending id order.
		 */
		public static final int[] PinProgressButton = R.styleable.PinProgressButton;
	}
}
