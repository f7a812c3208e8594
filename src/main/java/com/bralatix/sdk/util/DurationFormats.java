package com.bralatix.sdk.util;

public final class DurationFormats {

	/**
	 * "850 ms" under a second, "2.35 s" under a minute, else "3 min 5 s".
	 */
	public static final String getFormattedDuration(long ms) {
		if (ms < 1000)
			return ms + " ms";
		if (ms < 60000)
			return String.format("%.2f s", ms / 1000.0);
		return (ms / 60000) + " min " + (ms % 60000) / 1000 + " s";
	}

	private DurationFormats() {}
}
