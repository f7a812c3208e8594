/*
 * Immutable holder of a directory, a file extension and a search scope. The factory fills it with
 * the properties extension and a root-only scope.
 */
package tsi.config;

import com.bralatix.sdk.util.JavaFileUtil;

import java.io.File;

public class SimplestConfigurationSearchParameters implements ConfigurationSearchParameters {
  
    public static final SimplestConfigurationSearchParameters withDefaultOptions (String directoryPath) {
        // The path is converted to the platform's form before the File is made, and only the
        // folder root is searched for properties files.
        return new SimplestConfigurationSearchParameters(
                new File(JavaFileUtil.platformSpecificPath(directoryPath)),
                ConfigurationFile.PROPERTIES,
                ConfigurationSearchScope.ROOT_ONLY);
    }

    private final File directory;
    private final ConfigurationFile.Extension fileExtension;
    private final ConfigurationSearchScope baseScope;

    public SimplestConfigurationSearchParameters (
            File directory,
            ConfigurationFile.Extension fileExtension,
            ConfigurationSearchScope baseScope) {

        this.directory = directory;
        this.fileExtension = fileExtension;
        this.baseScope = baseScope;
    }

    @Override
    public final File getDirectory () {
        return this.directory;
    }

    @Override
    public final ConfigurationFile.Extension getExtension () {
        return this.fileExtension;
    }

    @Override
    public final ConfigurationSearchScope getBaseScope () {
        return this.baseScope;
    }
}
