/*
 * A one-pass sequence of labels, read by alternating hasNext and nextLabel.
 */
package com.bralatix.sdk.iter;

import com.bralatix.sdk.Label;

public interface LabelIterator {

	boolean hasNext();

	Label nextLabel();
}
