package tsi.config;

import java.util.Properties;

/**
 * The properties read from one configuration file, with the metadata properties the format adds.
 */
public interface LoadedProperties {

	/**
	 * @return the file name without its extension
	 */
	String getName();

	Properties getProperties();
}
