package com.bralatix.sdk.props;

/**
 * A value kept as several properties of a store.
 */
public interface ComplexProperty {

	/**
	 * @return true if the value was loaded
	 */
	boolean loadInstance(GetProperty properties);

	void saveInstance(GetPutProperty store);
}
