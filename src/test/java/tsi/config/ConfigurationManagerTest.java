/*
 * Uses the ConfigHome rule to load the shipped home's configuration, then reads one known value
 * from each factory. A second test checks that resetFactories returns the cache types it actually
 * cleared. It also checks that only the factories those types cover are replaced, which the test
 * tells by comparing instances for identity.
 */
package tsi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.bralatix.sdk.config.CacheType;
import com.bralatix.sdk.settings.SettingType;

import java.io.File;
import java.util.EnumSet;

import org.junit.Rule;
import org.junit.Test;

public class ConfigurationManagerTest {

	@Rule
	public final ConfigHome home = new ConfigHome();

	@Test
	public void initStandardLoadsTheShippedConfiguration() {
		// This loads the shipped home directly rather than the rule's temporary root.
		home.load(new File("home"));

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
		home.load(new File("home"));
		// The factories are kept so that replacement can be told apart from reuse by identity.
		TokenFactory tokens = ConfigurationManager.getTokenFactory();
		SdlFactory_ sdl = ConfigurationManager.getSdlFactory();

		// Clearing only SDL reports only SDL, gives a new SDL factory and leaves the token factory
		// as it was.
		assertEquals(EnumSet.of(CacheType.SDL), ConfigurationManager.resetFactories(EnumSet.of(CacheType.SDL)));
		assertSame(tokens, ConfigurationManager.getTokenFactory());
		assertNotSame(sdl, ConfigurationManager.getSdlFactory());

		// Asking to clear PLUGINS also clears GENERAL, and the token factory, left unchanged by
		// the SDL reset, is now replaced.
		assertEquals(EnumSet.of(CacheType.GENERAL, CacheType.PLUGINS), ConfigurationManager.resetFactories(EnumSet.of(CacheType.PLUGINS)));
		assertNotSame(tokens, ConfigurationManager.getTokenFactory());
	}
}
