package com.bralatix.sdk.props;

import tsi.sdk.admin.AdminRecord_;

/**
 * A property store whose changes are kept until they are committed.
 */
public interface PropStore extends GetPutProperty {

	/**
	 * Stores the changes made since the store was opened.
	 *
	 * @param record the administrative record the changes belong to; may be null
	 * @return 0 on success, 1 on failure
	 */
	int commitChanges(AdminRecord_ record);

	default void removeProperty(String name) {
		putProperty(name, null);
	}
}
