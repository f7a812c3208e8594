package tsi.view;

import com.bralatix.sdk.TractionUrlGenerator;

import core.traction.journal.atom.PageName_;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds the server's view URLs below a base URL (scheme, host and context path; "" for
 * server-relative URLs).
 */
public class URLgen implements TractionUrlGenerator {

	private final String base;

	public URLgen(String base) {
		this.base = base;
	}

	/**
	 * The URL that shows what the rapid selector spec selects.
	 */
	@Override
	public String rapidSelector(String rs) {
		return base + "/traction?rs=" + encode(rs);
	}

	/**
	 * The URL that navigates the way the rapid selector spec says.
	 */
	public String rsNavigate(String rs) {
		return base + "/traction?type=rsnavigate&rs=" + encode(rs);
	}

	/**
	 * The URL of the history of a page name.
	 */
	public String pageNameHistory(PageName_ name) {
		return base + "/traction?type=namehistory&name=" + encode(name.getName());
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
