package tsi.file;

import com.bralatix.sdk.AbstractTractionHttpServlet;
import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.atom.User_;
import core.traction.server.RequestHandlingUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tsi.atom.TsiDbUser;
import tsi.auth.AuthException;
import tsi.auth.pluggable.PluggableAuth;
import tsi.config.MimeTypeManager;

/**
 * Serves the files of the web root (the working directory) that a request asks for, as
 * ValidatedFileRequest resolves them, under the policy of their resource class. The licence and
 * the security data are never served.
 */
public class FileServlet extends AbstractTractionHttpServlet {
	private static final long serialVersionUID = 6172218830947012295L;

	/** Who may be served a file of the class; null: nobody. */
	private static final RealFileServeAccessAllowedPolicy getPolicy(ValidatedFileRequest.ResourceClass type) {
		switch (type) {
		case STATIC_NON_PERMISSIONED:
		case PUBLIC_NON_PERMISSIONED:
		case ROOT:
		case ROBOTS:
			return RealFileServeAccessAllowedPolicy.ALWAYS;
		case LIB:
			return RealFileServeAccessAllowedPolicy.FOR_SERVER_ADMINISTRATORS;
		case LICENSE:
		case SECURITY_DATA:
			return null;
		default:
			return RealFileServeAccessAllowedPolicy.FOR_READERS;
		}
	}

	@Override
	protected void service(final HttpServletRequest req, final HttpServletResponse res) throws IOException {
		try {
			serve(req, res);
		} catch (Exception e) {
			RequestHandlingUtil.handleError(req, res, e);
		}
	}

	private void serve(final HttpServletRequest req, final HttpServletResponse res) throws IOException, AuthException, AuthenticationException {
		// Only a request with credentials logs in; without, the user is nobody.
		final User_ user = req.getHeader("Authorization") == null ? TsiDbUser.invalid("") : PluggableAuth.getInstance().login(req);
		// The path the container decoded and normalized; one still holding a "." or ".." segment
		// (backslashes counting as separators) is refused.
		final String path = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		final String segments = path.replace('\\', '/') + "/";
		if (segments.contains("/./") || segments.contains("/../")) {
			res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Bad path " + path);
			return;
		}
		final String query = req.getQueryString();
		final String fullUrl = req.getRequestURL() + (query == null ? "" : "?" + query);
		final ValidatedFileRequest vfr = ValidatedFileRequest.createInstance(new FileRequestParameters() {
			@Override
			public String getRequestedPath() {
				return path;
			}

			@Override
			public String getFullRequestUrl() {
				return fullUrl;
			}

			@Override
			public User_ getUser() {
				return user;
			}
		});
		Debug.fileservlet.println("[FileServlet] ", path, " -> ", vfr.getRequestedFileName(), " (", vfr.getResourceClass(), ")");

		final RealFileServeAccessAllowedPolicy policy = getPolicy(vfr.getResourceClass());
		if (policy == null) throw new AuthenticationException("The file " + vfr.getCanonicalRequestPath() + " is not served.");
		if (policy != RealFileServeAccessAllowedPolicy.ALWAYS && !user.isValid()) throw new AuthException("Please log in.");
		vfr.apply(policy);

		File file = vfr.getFile();
		if (file.isDirectory()) file = new File(file, "index.html");
		if (!file.isFile()) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND, "No file " + vfr.getCanonicalRequestPath());
			return;
		}
		res.setContentType(MimeTypeManager.getMimeType(file.getName(), MimeTypeManager.DEFAULT_BINARY_MIME_TYPE));
		res.setContentLengthLong(file.length());
		res.setDateHeader("Last-Modified", file.lastModified());
		res.setHeader("Cache-Control", vfr.getResourceClass().shouldBeClientCacheable() ? "public, max-age=86400" : "no-cache");
		if (!"HEAD".equals(req.getMethod())) Files.copy(file.toPath(), res.getOutputStream());
	}
}
