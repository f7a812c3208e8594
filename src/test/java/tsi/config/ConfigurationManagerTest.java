package tsi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.config.CacheType;
import com.bralatix.sdk.settings.SettingType;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationManagerTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	static void write(File home, String path, String content) throws IOException {
		File f = new File(home, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void restoreHome() {
		Engine.config.setHomeDirectory(new File("."));
	}

	@Test
	public void initStandardLoadsTheShippedConfiguration() {
		Engine.config.setHomeDirectory(new File("home"));
		ConfigurationManager.initStandard();

		assertEquals("is answered by", ConfigurationManager.getReferenceTypeFactory().getPassiveName("answers"));
		assertEquals("marker", ConfigurationManager.getTokenFactory().getTokenPatterns()[0].name);
		assertNotNull(ConfigurationManager.getSectionFactory().getQueryType("labeled"));
		assertNotNull(ConfigurationManager.getSectionFactory().getQueryTypeGroup("standard"));
		assertEquals("8080", SettingType.SERVER.getDefaultValues().getProperty("port"));
		assertEquals("txt", ConfigurationManager.getFileTemplates().getFileTemplate("note").getExtension());
		assertNotNull(ConfigurationManager.getTransformerFactory().getTransformer("stripScripts"));
	}

	@Test
	public void resetFactoriesReloadsWhatTheClearedCacheTypesCover() {
		Engine.config.setHomeDirectory(new File("home"));
		ConfigurationManager.initStandard();
		TokenFactory tokens = ConfigurationManager.getTokenFactory();
		SdlFactory_ sdl = ConfigurationManager.getSdlFactory();

		assertEquals(EnumSet.of(CacheType.SDL), ConfigurationManager.resetFactories(EnumSet.of(CacheType.SDL)));
		assertSame(tokens, ConfigurationManager.getTokenFactory());
		assertNotSame(sdl, ConfigurationManager.getSdlFactory());

		assertEquals(EnumSet.of(CacheType.GENERAL, CacheType.PLUGINS), ConfigurationManager.resetFactories(EnumSet.of(CacheType.PLUGINS)));
		assertNotSame(tokens, ConfigurationManager.getTokenFactory());
	}

	@Test
	public void aBadElementFileIsReportedAndTheOthersLoad() throws IOException {
		write(tmp.getRoot(), "config/misc/referencetypes/cites.properties", "active=cites\n");
		write(tmp.getRoot(), "config/misc/referencetypes/broken.properties", "class=no.such.Type\n");
		Engine.config.setHomeDirectory(tmp.getRoot());
		StringWriter err = new StringWriter();
		PrintWriter old = Debug.err;
		Debug.err = new PrintWriter(err, true);
		try {
			ConfigurationManager.initStandard();
		} finally {
			Debug.err = old;
		}

		ReferenceTypeFactory refTypes = ConfigurationManager.getReferenceTypeFactory();
		assertEquals("cites", refTypes.getActiveName("cites", null));
		assertNull(refTypes.getReferenceTypeInfo("broken"));
		assertTrue(err.toString(), err.toString().contains("broken.properties") && err.toString().contains("no.such.Type"));
	}
}
