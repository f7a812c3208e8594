package tsi.view;

import core.traction.sdk.UserContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a view shows: its project, its request parameters (the view type among them), and the
 * user context and URL generator it is rendered with.
 */
public class URLspec {

	private String proj;

	private UserContext userContext;

	private URLgen urlgen;

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public URLspec() {
		this(new URLgen(""));
	}

	public URLspec(URLgen urlgen) {
		this.urlgen = urlgen;
	}

	/**
	 * An independent copy: changing it leaves this spec alone.
	 */
	public URLspec copy() {
		URLspec ret = new URLspec(urlgen);
		ret.proj = proj;
		ret.userContext = userContext;
		ret.params.putAll(params);
		return ret;
	}

	public String getProj() {
		return proj;
	}

	public void setProj(String proj) {
		this.proj = proj;
	}

	/** The view type: the "type" parameter, or null. */
	public String getType() {
		return getProperty("type");
	}

	public void setUserContext(UserContext userContext) {
		this.userContext = userContext;
	}

	/** A request parameter of the view, or null. */
	public String getProperty(String name) {
		return params.get(name);
	}

	/** Sets a request parameter; null removes it. */
	public void setProperty(String name, String value) {
		if (value == null) {
			params.remove(name);
		} else {
			params.put(name, value);
		}
	}

	public String[] getPropertyNames() {
		return params.keySet().toArray(new String[params.size()]);
	}

	public URLgen getUrlgen() {
		return urlgen;
	}
}
