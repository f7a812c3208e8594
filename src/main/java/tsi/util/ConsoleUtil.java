package tsi.util;

/**
 * Formats for what the server prints on its console.
 */
public final class ConsoleUtil {

	/** A duration in seconds as hours, minutes and seconds: 3725 gives "1:02:05". */
	public static final String fmtTime(long seconds) {
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	private ConsoleUtil() {
	}
}
