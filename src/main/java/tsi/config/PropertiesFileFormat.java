/*
 * Loads a plugin's configuration folder into a map of parsed properties, one entry per matching
 * file, and builds single property sets on request. loadProperties lists the folder under the
 * plugin's root, keeps files whose names match the folder's extension, and sends each to
 * loadSingleProperties. That method parses the file, or leaves it unparsed when its extension is
 * not a properties format, and stores it under its extension-stripped name. Each property set also
 * receives metadata entries from SpecialConfigurationProperty. Read and list errors in the folder
 * path are passed to report and are not thrown; the draft-file variant is the exception.
 */
package tsi.config;

import com.bralatix.sdk.file.TempFile;
import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

public class PropertiesFileFormat extends AbstractFormat {

    public static PropertiesFileFormat createInstance () {
        return new PropertiesFileFormat();
    }

    private PropertiesFileFormat() { }

    /** {@inheritDoc} */
    @Override
    void loadProperties (PluginFolder plugin,
            ConfigurationFolder folder,
            Map<ConfigurationFile, LoadedProperties> outParams) {
        // The timing pair brackets the whole folder scan, and the catch does not rethrow an
        // IOException, so stopTiming still runs after a failed listing.
        startTiming();
        Path root = plugin.getPath();
        Path path = root.resolve(folder.getPath());
        try {
            // A folder that does not exist adds no entries and reports nothing.
            if (Files.exists(path)) {
                // The try-with-resources closes the directory stream that Files.list opens once
                // the forEach finishes.
                try (Stream<Path> files = Files.list(path).filter((file) -> isExtension(folder, file))) {
                    files.forEach((file) -> loadSingleProperties(plugin, folder, file, outParams));
                }
            }
        } catch (IOException e) {
            report(path, e);
        }
        stopTiming();
    }

    private boolean isExtension (final ConfigurationFolder folder, final Path file) {
        return folder.getExtension().matches(file.getFileName().toString());
    }
    private void loadSingleProperties (final PluginFolder plugin,
            final ConfigurationFolder folder,
            final Path file,
            final Map<ConfigurationFile, LoadedProperties> outParams) {
        // Only files whose extension reports the properties format are parsed. Any other matching
        // file gets an empty Properties that holds only the metadata entries.
        final Properties p = newProperties(plugin, file, ConfigurationFile.Extension.get(file.toString()).isPropertiesFormat());
        final String name = name(file);
        final ConfigurationFile configfile = folder.getFile(name);
        // put replaces any earlier entry for the same ConfigurationFile. Two matching files that
        // strip to the same base name leave only the later-listed one in the map.
        outParams.put(configfile, new NormalLoadedProperties(folder, name, p));
    }

    private String name (final Path file) {
        return JavaFileUtil.stripExtension(file.getFileName().toString());
    }

    public Properties newProperties (PluginFolder plugin,
            Path file) {
        // Always parses the file, so it is the same as passing true to the three-argument
        // overload.
        return newProperties(plugin, file, true);
    }
    /**
     * Unlike newProperties, an IOException from opening or reading the temp file propagates. The
     * metadata step receives a null plugin here.
     */
    public Properties newDraftProperties (TempFile tempFile) throws IOException {
        final Properties p = new Properties();
        final Path file = new File(tempFile.getTempFilePath()).toPath();
        try(final Reader reader = tempFile.getReader(StandardCharsets.UTF_8)) {
            PropertiesUtil.loadPropertiesAllowError(p, reader);
        }
        SpecialConfigurationProperty.addNormalMetaDataProperties(null, file, p);
        return p;
    }
    public Properties newProperties (PluginFolder plugin,
            Path file,
            boolean loadProperties) {

        final Properties p = new Properties();
        if (loadProperties) {
            try {
                // Parse errors inside the file are tolerated by the loader. Any exception that
                // still escapes is reported, and the metadata entries are added to whatever was
                // loaded.
                PropertiesUtil.loadPropertiesUtf8AllowError(p, file.toFile());
            } catch (Exception e) {
                report(file, e);
            }
        }
        SpecialConfigurationProperty.addNormalMetaDataProperties(plugin, file, p);
        return p;
    }
}
