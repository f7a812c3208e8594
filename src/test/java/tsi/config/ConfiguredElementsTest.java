package tsi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tsi.config.ConfigurationManagerTest.write;

import com.bralatix.sdk.form.StandardFormParser;
import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.settings.SettingType;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfiguredElementsTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restoreHome() {
		Engine.config.setHomeDirectory(new File("."));
	}

	@Test
	public void registriesAnswerFromTheirElementFiles() throws IOException {
		File home = tmp.getRoot();
		write(home, "config/misc/referencetypes/quotes.properties", "active=quotes\neligible_for_comment=false\n");
		write(home, "plugins/extra/config/misc/referencetypes/quotes.properties", "active=old\n");
		write(home, "plugins/extra/config/misc/referencetypes/refers.properties", "active=refers\n");
		write(home, "config/settings/types/user.properties", "");
		write(home, "config/settings/props/user/alpha.properties", "name=a\ndefault=1\ndefault.x=2\ndefault.x.y=3\n");
		Engine.config.setHomeDirectory(home);
		ConfigurationManager.initStandard();

		ReferenceTypeFactory refTypes = ConfigurationManager.getReferenceTypeFactory();
		assertEquals("quotes", refTypes.getActiveName("quotes"));
		assertEquals("quotes", refTypes.getPassiveName("quotes"));
		assertEquals("x", refTypes.getPassiveName("unknown", "x"));
		assertFalse(refTypes.getReferenceTypeInfo("quotes").isEligibleForDisplayingAsComment());
		assertFalse(refTypes.getReferenceTypeInfo("quotes").isFromPlugin());
		assertTrue(refTypes.getReferenceTypeInfo("refers").isFromPlugin());

		assertEquals("a", SettingType.USER.getSetting("a").getName());
		GetProperty defaults = SettingType.USER.getDefaultValues();
		assertEquals("1", defaults.getProperty("a"));
		assertEquals("2", defaults.getProperty("a.x"));
		assertNull(defaults.getProperty("a.x.y"));
	}

	@Test
	public void anElementItsValidationRejectsIsLeftOut() throws IOException {
		write(tmp.getRoot(), "config/formparsers/odd.properties", "class=java.lang.String\n");
		Engine.config.setHomeDirectory(tmp.getRoot());
		StringWriter err = new StringWriter();
		PrintWriter old = Debug.err;
		Debug.err = new PrintWriter(err, true);
		try {
			ConfigurationManager.initStandard();
		} finally {
			Debug.err = old;
		}

		assertTrue(err.toString(), err.toString().contains("odd.properties not loaded: rejected"));
		assertTrue(ConfigurationManager.getFormFactory().getFormParser("odd") instanceof StandardFormParser);
	}
}
