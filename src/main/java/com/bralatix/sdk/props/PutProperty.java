package com.bralatix.sdk.props;

/**
 * Write access to a set of string properties. A null value removes the property.
 */
public interface PutProperty {

	void putProperty(String name, String value);
}
