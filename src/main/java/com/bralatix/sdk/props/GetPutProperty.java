package com.bralatix.sdk.props;

public interface GetPutProperty extends GetProperty, PutProperty {

	/**
	 * A view of this store that can only be written.
	 */
	default PutProperty toWriteOnly() {
		final GetPutProperty store = this;
		return (name, value) -> store.putProperty(name, value);
	}
}
