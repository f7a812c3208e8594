package tsi.http.data;

/**
 * The data served over HTTP, by request path.
 */
public final class DataCache {

	/**
	 * No served data is kept between requests, so there is nothing to drop.
	 */
	public static final void clear() {
	}

	private DataCache() {
	}
}
