package tsi.file.webdav.slide;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.admin.Permission;
import com.bralatix.sdk.util.UrlUtil;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.event.FileEvent;
import core.traction.journal.event.FileEventManager;
import core.traction.journal.event.FileMoveEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.slide.common.Domain;
import org.apache.slide.common.NamespaceAccessToken;
import org.apache.slide.webdav.WebdavMethod;
import org.apache.slide.webdav.WebdavMethodFactory;
import org.apache.slide.webdav.WebdavServlet;
import org.apache.slide.webdav.WebdavServletConfig;
import org.apache.slide.webdav.method.CopyMethod;
import org.apache.slide.webdav.method.DeleteMethod;
import org.apache.slide.webdav.method.GetMethod;
import org.apache.slide.webdav.method.HeadMethod;
import org.apache.slide.webdav.method.LockMethod;
import org.apache.slide.webdav.method.MkcolMethod;
import org.apache.slide.webdav.method.MoveMethod;
import org.apache.slide.webdav.method.OptionsMethod;
import org.apache.slide.webdav.method.PropFindMethod;
import org.apache.slide.webdav.method.PropPatchMethod;
import org.apache.slide.webdav.method.PutMethod;
import org.apache.slide.webdav.method.ReportMethod;
import org.apache.slide.webdav.method.UnlockMethod;

import tsi.auth.AuthException;
import tsi.sdk.ContextFactory;
import tsi.sdk.Context_;

/**
 * The WebDAV repository at /db: Slide's WebDAV servlet over the store in the home directory's
 * "webdav" folder, set up by Domain.xml next to this class. Every PUT makes a new version, and the
 * versions are served under /db/history. Requests come from the journal's users (HTTP Basic, see
 * ContextFactory) with read permission on the path; each change is posted as a file event.
 */
public class SlideServlet extends WebdavServlet {
	private static final long serialVersionUID = 2941748355178932017L;

	private static final String STORE_PLACE_HOLDER = "${webdav.store}";

	private static final String NAMESPACE_ATTRIBUTE = "org.apache.slide.NamespaceAccessToken";

	/**
	 * Slide 2.1 was built against a commons-transaction whose MultiLevelLock.release returned
	 * nothing; the served 1.1 returns a boolean, so Slide's release of its global lock cannot link.
	 * That lock is only taken in "sequential-mode", which this repository does not use, so each
	 * method here releases nothing.
	 */
	public static final class MethodFactory extends WebdavMethodFactory {
		private WebdavServletConfig config;
		private NamespaceAccessToken token;

		@Override
		protected final void setConfig(WebdavServletConfig config) {
			this.config = config;
			this.token = (NamespaceAccessToken) config.getServletContext().getAttribute(NAMESPACE_ATTRIBUTE);
		}

		@Override
		public final WebdavMethod createMethod(String name) {
			switch (name) {
			case "GET": return new GetMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "HEAD": return new HeadMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "OPTIONS": return new OptionsMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "PROPFIND": return new PropFindMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "PROPPATCH": return new PropPatchMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "REPORT": return new ReportMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "PUT": return new PutMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "MKCOL": return new MkcolMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "DELETE": return new DeleteMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "COPY": return new CopyMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "MOVE": return new MoveMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "LOCK": return new LockMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			case "UNLOCK": return new UnlockMethod(token, config) { @Override protected void releaseGlobalLock() {} };
			default: return null;
			}
		}
	}

	/**
	 * Slide keeps its domain in statics that it reads only once, and a stopped servlet closes its
	 * namespace. A server started again in this process (as tests do, maybe with another home) has
	 * them cleared, so that the domain is read again with the store of its home.
	 */
	private static synchronized void initDomain() throws ServletException {
		File store = Engine.config.getFileOrHomeDirectoryRelativeFile("webdav").getAbsoluteFile();
		try {
			for (String name : new String[] {"namespaces", "activeNamespaces", "domain"}) {
				java.lang.reflect.Field field = Domain.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new ServletException("Unable to set up the WebDAV repository again", e);
		}
		try (InputStream in = SlideServlet.class.getResourceAsStream("Domain.xml")) {
			String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replace(STORE_PLACE_HOLDER, StringEscapeUtils.escapeXml10(store.getAbsolutePath().replace(File.separatorChar, '/')));
			Domain.init(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new ServletException("Unable to set up the WebDAV repository in " + store, e);
		}
	}

	@Override
	public void init(final ServletConfig config) throws ServletException {
		initDomain();
		// The repository's paths keep their "/db" (scope), so history URLs start with "/db" too.
		final Map<String, String> params = Map.of(
				"default-servlet", "false",
				"scope", "/db",
				"method-factory", MethodFactory.class.getName());
		super.init(new ServletConfig() {
			@Override
			public String getServletName() {
				return config.getServletName();
			}

			@Override
			public ServletContext getServletContext() {
				return config.getServletContext();
			}

			@Override
			public String getInitParameter(String name) {
				return params.containsKey(name) ? params.get(name) : config.getInitParameter(name);
			}

			@Override
			public Enumeration<String> getInitParameterNames() {
				return Collections.enumeration(params.keySet());
			}
		});
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		final Context_ ctx;
		final String path = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		try {
			ctx = ContextFactory.createWithNoRedirect(req, res);
			checkPathX(req, ctx, path);
			// A COPY or MOVE writes to its Destination, which is checked as the request path is.
			final String destination = getDestinationPath(req);
			if (destination != null) checkPathX(req, ctx, destination);
			// An infinite PROPFIND (a missing Depth is infinite) would list what the user may not
			// read; WebDAV lets a server refuse it.
			final String depth = req.getHeader("Depth");
			if ("PROPFIND".equals(req.getMethod()) && !"0".equals(depth) && !"1".equals(depth) && !ctx.getUser().isSuperUser()) {
				throw new AuthenticationException(ctx.getUser().getName() + " may not read " + path + " at infinite depth.");
			}
		} catch (AuthException e) {
			e.sendRedirect(req, res);
			return;
		} catch (AuthenticationException e) {
			res.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
			return;
		}
		
		try {
			super.service(req, res);
		} finally {
			// Slide keeps nothing of use in a session: the users log in with every request.
			final HttpSession session = req.getSession(false);
			if (session != null && session.isNew()) session.invalidate();
		}
		postFileEvent(req, path, res.getStatus(), ctx);
	}

	/** Read permission on the path; the versions of every file only for a super user or the ArchiveServlet. */
	private static void checkPathX(HttpServletRequest req, Context_ ctx, String path) throws AuthException, AuthenticationException {
		ctx.getSecurityManager().checkFileX(path, Permission.READ);
		// The versions of every file are kept together: a user reaches them through the
		// ArchiveServlet, which checked the current file.
		if (!(req instanceof ArchiveRequest) && isVersionPath(path) && !ctx.getUser().isSuperUser()) {
			throw new AuthenticationException(ctx.getUser().getName() + " may not read " + path + " directly.");
		}
	}

	/** The decoded path of a COPY's or MOVE's Destination, or null. */
	private static String getDestinationPath(HttpServletRequest req) {
		final String destination = req.getHeader("Destination");
		if (destination == null || !("COPY".equals(req.getMethod()) || "MOVE".equals(req.getMethod()))) return null;
		return UrlUtil.getUrlDecoded(URI.create(destination).getRawPath());
	}

	/** True for the folders where the repository keeps its versions. */
	public static final boolean isVersionPath(String path) {
		for (String folder : new String[] {"/db/history", "/db/workspace", "/db/workingresource"}) {
			if (UrlUtil.isOrIsDescendantPath(folder, path)) return true;
		}
		return false;
	}

	/**
	 * A change the repository made is told to the file event listeners.
	 */
	private static void postFileEvent(HttpServletRequest req, String path, int status, Context_ ctx) {
		if (status < 200 || status >= 300) return;
		final Date now = new Date();
		switch (req.getMethod()) {
		case "PUT":
			FileEventManager.fireFileEvent(new FileEvent(status == HttpServletResponse.SC_CREATED ? "file_create" : "file_edit", path, ctx.getUser(), now));
			break;
		case "MKCOL":
			FileEventManager.fireFileEvent(new FileEvent("directory_create", path, ctx.getUser(), now));
			break;
		case "DELETE":
			FileEventManager.fireFileEvent(new FileEvent("file_delete", path, ctx.getUser(), now));
			break;
		case "COPY":
		case "MOVE":
			final String destinationPath = getDestinationPath(req);
			if (destinationPath == null) return;
			if ("MOVE".equals(req.getMethod())) FileEventManager.fireFileMoveEvent(new FileMoveEvent(path, destinationPath, ctx.getUser(), now));
			else FileEventManager.fireFileEvent(new FileEvent("file_create", destinationPath, ctx.getUser(), now));
			break;
		default:
			return;
		}
		Debug.webdav.println("[SlideServlet] ", req.getMethod(), " ", path, " -> ", status);
	}
}
