package com.bralatix.sdk.config;

import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.query.QueryType;

public interface QueryTypeFactory {

	/**
	 * @return the query type, or null if none has that name
	 */
	QueryType getQueryType(String name);

	/**
	 * @return the query type group, or null if none has that name
	 */
	ConfiguredElement getQueryTypeGroup(String name);
}
