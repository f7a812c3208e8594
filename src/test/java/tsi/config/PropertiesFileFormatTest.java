/*
 * Tests how PropertiesFileFormat reads configuration files of a plugin folder into
 * LoadedProperties. getAllProperties fills the given map with one entry per .properties file of a
 * ConfigurationFolder, keyed by the file name without its extension. getProperties reads one named
 * file of any extension. Each set also gets the special PATH and PLUGIN properties.
 */
package tsi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;

public class PropertiesFileFormatTest {

	@Rule
	public final ConfigHome home = new ConfigHome();

	@Test
	public void aFolderIsReadIntoOnePropertiesSetPerFileByName() throws IOException {
		File root = home.getRoot();
		// The bad unicode escape drops only its own key: k and after are still read.
		home.write("conf/a.properties", "k=v\nbad=\\u00zz\nafter=1\n");
		home.write("conf/b.template", "t=1\n");
		home.write("conf/c.xml", "<x/>");
		PropertiesFileFormat format = PropertiesFileFormat.createInstance();
		PluginFolder plugin = new PluginFolder(root.toPath(), "extra");

		Map<String, LoadedProperties> props = new HashMap<>();
		// Only a.properties matches the folder's PROPERTIES kind, so the .template and .xml files
		// are left out of the map.
		format.getAllProperties(plugin, new ConfigurationFolder("conf", ConfigurationFile.PROPERTIES), props);
		assertEquals(1, props.size());
		Properties a = props.get("a").getProperties();
		assertEquals("v", a.getProperty("k"));
		assertEquals("1", a.getProperty("after"));
		assertNull(a.getProperty("bad"));
		// The full path of the file read and the plugin name are added to every set as special
		// properties.
		assertEquals(root.toPath().resolve(Path.of("conf", "a.properties")).toString(), a.getProperty(SpecialConfigurationProperty.PATH));
		assertEquals("extra", a.getProperty(SpecialConfigurationProperty.PLUGIN));

		ConfigurationFile b = new ConfigurationFile("conf/b.template");
		// Read one file at a time, the .template file is read like a properties file.
		assertEquals("1", format.getProperties(plugin, b).getProperties().getProperty("t"));
		Properties c = format.getProperties(plugin, new ConfigurationFile("conf/c.xml")).getProperties();
		assertEquals(2, c.size());
	}

	@Test
	public void anUnreadableFileIsReportedAndStillListed() throws IOException {
		File root = home.getRoot();
		// A directory named like a properties file cannot be read as a file.
		new File(root, "conf/dir.properties").mkdirs();
		PropertiesFileFormat format = PropertiesFileFormat.createInstance();
		StringWriter err = new StringWriter();
		format.setErrorStream(new PrintWriter(err));
		Map<String, LoadedProperties> props = new HashMap<>();
		format.getAllProperties(new PluginFolder(root.toPath(), null), new ConfigurationFolder("conf", ConfigurationFile.PROPERTIES), props);
		assertTrue(err.toString(), err.toString().contains("dir.properties"));
		// The failing file still gets an entry, holding a single property though nothing was read
		// from it.
		assertEquals(1, props.get("dir").getProperties().size());
	}
}
