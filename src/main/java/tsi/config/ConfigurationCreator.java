/*
 * Contract for building a Configuration from a name, a property map and a file.
 */
package tsi.config;

import com.bralatix.sdk.Configuration;

import java.io.File;
import java.util.Map;

public interface ConfigurationCreator {
	Configuration createConfiguration(String name, Map<?, ?> properties, File f);
}
