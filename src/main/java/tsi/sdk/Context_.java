package tsi.sdk;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Journal;
import com.bralatix.sdk.RapidSelector;
import com.bralatix.sdk.SdkFactory;

import core.traction.journal.atom.User_;
import core.traction.sdk.UserContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.webdav.lib.WebdavClient;

import tsi.view.URLspec;

/**
 * A user's view of the current journal: what it reads is filtered by the user's permissions.
 */
public class Context_ implements Context, UserContext {

	public static Context_ forUser(User_ user) {
		return new Context_(user, new URLspec());
	}

	public static final Context_ forUser(User_ user, URLspec urlspec) {
		return new Context_(user, urlspec);
	}

	/** What the context looks at; rapid selector lookups resolve against it. */
	public final URLspec urlspec;

	private final User_ user;

	private final TractionSecurityManager_ security;

	private final JournalRequest_ defaultJournalRequest;

	protected Context_(User_ user, URLspec urlspec) {
		this.user = user;
		this.urlspec = urlspec;
		this.security = user.createSecurityManager();
		this.defaultJournalRequest = new JournalRequest_(this);
		urlspec.setUserContext(this);
	}

	@Override
	public final User_ user() {
		return user;
	}

	@Override
	public final User_ getUser() {
		return user;
	}

	public final URLspec getUrlspec() {
		return urlspec;
	}

	public final TractionSecurityManager_ security() {
		return security;
	}

	@Override
	public final TractionSecurityManager_ getSecurityManager() {
		return security;
	}

	@Override
	public final SdkFactory getSdkFactory() {
		return SdkFactory_.getUniversalInstance();
	}

	@Override
	public final Journal getJournal() {
		return new Journal_(this);
	}

	@Override
	public final JournalRequest_ getDefaultJournalRequest() {
		return defaultJournalRequest;
	}

	@Override
	public final RapidSelector getRapidSelector() {
		return new RapidSelector_(this);
	}

	/**
	 * The context of an HTTP request of the user; its query parameters are the URL's properties.
	 */
	public static final Context_ forRequest(User_ user, HttpServletRequest req, HttpServletResponse res) {
		URLspec urlspec = new URLspec();
		for (java.util.Map.Entry<String, String[]> p : req.getParameterMap().entrySet()) {
			if (p.getValue().length > 0) urlspec.setProperty(p.getKey(), p.getValue()[0]);
		}
		urlspec.setProj(req.getParameter("proj"));
		Context_ ctx = new Context_(user, urlspec);
		ctx.req = req;
		ctx.res = res;
		return ctx;
	}

	/** The HTTP request this context answers, or null outside a request. */
	public HttpServletRequest req;

	private HttpServletResponse res;

	/** The HTTP response of the context's request, or null outside a request. */
	public final HttpServletResponse getResponse() {
		return res;
	}

	/** The URL the context's request asked for. */
	public final TractionUrl_ getUrl() {
		return new TractionUrl_(this, urlspec);
	}

	/** A journal request with the default settings, independent of the default one. */
	public final JournalRequest_ createCleanJournalRequest() {
		return new JournalRequest_(this);
	}

	/** A client of the WebDAV repository acting as this context's user. */
	public final WebdavClient getWebdavClient() {
		return ContextFactory.createWebdavClient(this);
	}

	/** Holds nothing open: closing it, once or more, ends nothing else. */
	@Override
	public void close() {
	}

	@Override
	public String toString() {
		return "Context of " + user;
	}
}
