package tsi.config;

import java.io.File;

/**
 *	Encapsulation of directory/ file extension and scope settings
 *	applicable to finding preferences files matching configuration
 *	specifications.
 */
public interface ConfigurationSearchParameters {

	File getDirectory();

	/**
	 * The extension that matching preference files must carry.
	 */
	ConfigurationFile.Extension getExtension();
	
	/**
	 * Decides which of the home and root directories are searched.
	 */
	ConfigurationSearchScope getBaseScope();
}
