package com.bralatix.sdk.token;

import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.Project;

public interface LabelToken extends Token {

	/**
	 * The label's rapid-selector form, relative to the given project (null for none).
	 */
	String getRapidSelectorFormattedLabel(Project context);

	LabelName getLabelName();
}
