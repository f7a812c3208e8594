package com.bralatix.sdk.token;

import java.util.Map;

public interface LinkToken extends Token, GetURL {

	/**
	 * "/link url label attributes".
	 */
	String getRapidSelectorFormat();

	/**
	 * "/link url attributes", without the label.
	 */
	String getRapidSelectorFormatNoText(TokenContext tokenContext);

	Map<String, String> getAttributes();

	String getClassName();
}
