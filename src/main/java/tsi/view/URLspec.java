package tsi.view;

import core.traction.sdk.UserContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a view shows: its project, its view type, the rapid selector of what it shows, and the
 * user context and URL generator it is rendered with.
 */
public class URLspec {

	private String proj;

	private String type;

	private String rs;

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
		ret.type = type;
		ret.rs = rs;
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

	public String getType() {
		return type;
	}

	public String getRs() {
		return rs;
	}

	public void setRs(String rs) {
		this.rs = rs;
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

	@Override
	public String toString() {
		return "URLspec: proj=" + proj + " type=" + type + " rs=" + rs;
	}
}
