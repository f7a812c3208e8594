package com.bralatix.sdk.props;

import com.bralatix.sdk.util.Transformer;

/**
 * A store that passes each value through a transformer before putting it; null values (removals)
 * pass unchanged.
 */
public final class PropertyValueMappingPutProperty implements PutProperty {

	public static final PutProperty wrapWithValueTransformer(PutProperty store, Transformer transformer) {
		return new PropertyValueMappingPutProperty(store, transformer);
	}

	private final PutProperty store;
	private final Transformer transformer;

	private PropertyValueMappingPutProperty(PutProperty store, Transformer transformer) {
		this.store = store;
		this.transformer = transformer;
	}

	@Override
	public void putProperty(String name, String value) {
		store.putProperty(name, value == null ? null : transformer.transform(value));
	}
}
