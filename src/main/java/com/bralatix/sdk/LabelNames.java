package com.bralatix.sdk;

import com.bralatix.sdk.iter.LabelNameIterator;

/**
 * The label names of a label group.
 */
public interface LabelNames {

	LabelNameIterator getActive();
}
