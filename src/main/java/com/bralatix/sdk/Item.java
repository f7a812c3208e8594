package com.bralatix.sdk;

import com.bralatix.sdk.util.TextFormat;

/**
 * One content item of an entry (item 0 is the title).
 */
public interface Item {

	ItemLabels getLabels();

	String getContent(TextFormat format);
}
