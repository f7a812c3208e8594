package tsi.config;

/**
 *	The scope of a configuration search.
 */
public enum ConfigurationSearchScope {
	/**
	 * Look only in the project root directory
	 */
	ROOT_ONLY, 
	
	/**
	 * Look in home and project root directories
	 */
	HOME_AND_ROOT,
	
	/**
	 * Look in project home directory if it contains files
	 * for this form/field combination; otherwise look
	 * in the root directory.
	 */
	HOME_IF_SET_ROOT_OTHERWISE
}
