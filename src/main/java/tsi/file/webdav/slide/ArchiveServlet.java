/*
 * Serves a past version of a repository file for URIs of the form "/db/archive/v<version>/<path>".
 * serviceImpl decodes and checks the URI, requires an authenticated user, asks SlideClientFile for
 * the history URI of that version, and hands the request to the SlideServlet as an ArchiveRequest
 * pointing at the history location. While the SlideServlet runs, the original request carries the
 * file path under CURRENT_SLIDE_URI, removed afterwards even on failure. Any exception from this
 * path goes to RequestHandlingUtil.handleError.
 */
package tsi.file.webdav.slide;

import com.bralatix.sdk.AbstractTractionHttpServlet;
import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.ConfigurationException;
import com.bralatix.sdk.MessageException;
import com.bralatix.sdk.file.FileVersionNotFoundException;
import com.bralatix.sdk.props.NativeTypeConversion;
import com.bralatix.sdk.util.UrlUtil;
import com.bralatix.sdk.util.log.Debug;
import com.bralatix.sdk.view.ViewCompleteException;

import core.traction.server.RequestHandlingUtil;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import tsi.auth.AuthException;
import tsi.http.TsiServletRequest;
import tsi.http.TsiServletResponse;
import tsi.sdk.ContextFactory;
import tsi.sdk.Context_;

/**
 * <code>ArchiveServlet</code> is responsible for retrieving and returning a
 * specific version of a repository file.
 */
public class ArchiveServlet extends AbstractTractionHttpServlet {
	private static final long serialVersionUID = 383658500464070863L;
	
	/**
	 * Request attribute naming the file path inside the archive, such as "/docs/a.txt", set only
	 * while the SlideServlet serves the version.
	 */
	public static final String CURRENT_SLIDE_URI = "current_slide_uri";
	
	private static final String ARCHIVE_PATH_PREFIX = "/db/archive/v";
	
	private SlideServlet slideServlet;
	
	public ArchiveServlet(SlideServlet slideServlet) {
		this.slideServlet = slideServlet;
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	
	/**
	 * The casts require the container to pass its own TsiServletRequest and TsiServletResponse
	 * types.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		TsiServletRequest req = (TsiServletRequest) request;
		TsiServletResponse res = (TsiServletResponse) response;
		
		try {
			serviceImpl(req, res);
		} catch (Exception e) {
			RequestHandlingUtil.handleError(req, res, e);
		}
	}
	
	@Override
	public String getServletInfo() {
		return "Acme Pages 'WebDAV Archive' Servlet (c) Acme Widgets Co.";
	}
	
	private final void serviceImpl(TsiServletRequest req, TsiServletResponse res) throws IOException, ServletException {
		String uri = UrlUtil.getUrlDecoded(req.getRequestURI());
		if (uri==null) throw new MessageException("Invalid request.");
		
		// A URI outside "/db/archive" means the servlet is mapped wrongly and is a configuration
		// error; one inside it but lacking the "/db/archive/v" prefix is just an invalid request.
		if (!UrlUtil.isOrIsDescendantPath("/db/archive", uri)) throw new ConfigurationException("The ArchiveServlet appears to be misconfigured.");
		
		if (!uri.startsWith(ARCHIVE_PATH_PREFIX)) throw new MessageException("Invalid request.");
		// For "/db/archive/v3/docs/a.txt" this leaves "3/docs/a.txt"; the slash at index 1 then
		// gives versionSpec "3" and uri "/docs/a.txt".
		uri = uri.substring(ARCHIVE_PATH_PREFIX.length());
		
		int slash = uri.indexOf('/');
		if (slash==-1) throw new MessageException("Invalid request.");
		
		String versionSpec = uri.substring(0, slash);
		if (StringUtils.isBlank(versionSpec)) throw new MessageException("Invalid request.");
		
		// Text that does not parse gives -1 and negatives are rejected, while version 0 is
		// accepted.
		int version = NativeTypeConversion.string2int(versionSpec, -1);
		if (version<0) throw new MessageException("Invalid request.");
		uri = uri.substring(slash);
		if (StringUtils.isBlank(uri)) throw new MessageException("Invalid request.");
		
		// Make sure there is an authenticated user
		Context_ ctx;
		try {
			// An unauthenticated user is redirected, and ViewCompleteException ends the request
			// without further output.
			ctx = ContextFactory.createWithNoRedirect(req, res);
		} catch (AuthException e) {
			e.sendRedirect(req, res);
			throw new ViewCompleteException();
		}
		
		// The file serve action is delegated to the SlideServlet through an ArchiveRequest.
		ArchiveRequest arcReq;
		try {
			arcReq = createArchiveRequest(ctx, uri, version);
		} catch (com.bralatix.sdk.AuthenticationException e) {
			// An AuthenticationException from the lookup is handed to bail on the context, and the
			// request then ends the same way.
			e.bail(ctx);
			throw new ViewCompleteException();
		}
		
		// The attribute is set on the original request, not on the ArchiveRequest, and the finally
		// block removes it even if serving fails.
		req.setAttribute(CURRENT_SLIDE_URI, uri);
		try {
			slideServlet.service(arcReq, res);
		} finally {
			req.removeAttribute(CURRENT_SLIDE_URI);
		}
	}
	
	/**
	 * Rebuilds the repository URL as "/db" plus the path, then fails with
	 * FileVersionNotFoundException when no valid file exists there or the requested version has no
	 * history URI. The ArchiveRequest gets the history URI minus its first four characters,
	 * because it reports "/db" as its servlet path and joins the two back into the request URI.
	 */
	private final ArchiveRequest createArchiveRequest(Context_ ctx, String path, int version) throws com.bralatix.sdk.AuthenticationException {
		Debug.webdav.println("[ArchiveServlet] path=", path, " version=", version);
		
		// Get the current SlideFile and use it to retrieve 
		// a URL of the historic copy
		String slideUrl = "/db" + path;
		SlideClientFile current = SlideClientFile.createInstance(ctx, slideUrl, false, null, false);
		
		// Ensure that the slide reference is valid
		if (!current.isValid()) throw new FileVersionNotFoundException("Sorry, but no file could be located at " + slideUrl);
		
		// Find the URL of the historic copy
		String historyUrl = current.getHistoryURI(version);
		if (historyUrl==null) throw new FileVersionNotFoundException("Sorry, but that version cannot be located in the archive.");
		Debug.webdav.println("[ArchiveServlet] historyUrl=", historyUrl);
		
		// All info has been gathered, create the request
		return new ArchiveRequest(ctx.req, historyUrl.substring("/db".length()));
	}
}
