/*
 * A one-pass sequence of label names, read by alternating hasNext and nextLabelName.
 */
package com.bralatix.sdk.iter;

import com.bralatix.sdk.LabelName;

public interface LabelNameIterator {

	boolean hasNext();

	LabelName nextLabelName();
}
