package com.bralatix.sdk.query;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.ConfiguredElement;

import java.io.PrintWriter;

/**
 * A query type from the configuration's query types directory.
 */
public class ConfiguredQueryType extends ConfiguredElement implements QueryType {

	@Override
	public boolean validateConfiguration(Configuration config, PrintWriter errorStream) {
		return false;
	}
}
