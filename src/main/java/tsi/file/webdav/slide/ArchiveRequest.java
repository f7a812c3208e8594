package tsi.file.webdav.slide;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * <code>HttpServletRequest</code> implementation which represents a request
 * to retrieve a file from the repository archive.  An archived file is one 
 * which is retrieved using a specific version number and this request type 
 * is used to provide the servlet container with all of the request information
 * conducive to finding and displaying a file archive. 
 */
public final class ArchiveRequest extends HttpServletRequestWrapper {
	/**
	 * The path under "/db", taken from the history URL with "/db" removed.
	 */
	private final String slideUrl_;
	
	/**
	 * Creates an <code>ArchiveRequest</code> for the given 
	 * <code>HttpServletRequest</code> and history URL.
	 */
	public ArchiveRequest(HttpServletRequest req, String slideUrl) {
		super(req);
		slideUrl_ = slideUrl;
	}
	
	/**
	 * The URI is rebuilt as "/db" plus the path info, so the path "/x/1" yields "/db/x/1". The
	 * original query string is hidden by getQueryString.
	 */
	@Override
	public final String getRequestURI() {
		return getServletPath() + getPathInfo();
	}
	
	@Override
	public final String getServletPath() {
		return "/db";
	}
	
	@Override
	public final String getPathInfo() {
		return slideUrl_;
	}
	
	@Override
	public final String getQueryString() {
		return null;
	}
}
