/*
 * Tests that the configuration registries answer from the element files a ConfigHome writes under
 * a temporary home and its plugins. Each test writes property files first and then calls load,
 * which returns the text of any load errors. After that, the static accessors of
 * ConfigurationManager give the reference type factory, the form factory and the proxy registry
 * built from those files. A home file wins over a plugin file of the same name. The Prefixing
 * proxy type shows in what order several proxy types are applied.
 */
package tsi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.config.ProxyType;
import com.bralatix.sdk.form.StandardFormParser;
import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.search.SearchEngine;
import com.bralatix.sdk.settings.SettingType;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

public class ConfiguredElementsTest {

	@Rule
	public final ConfigHome home = new ConfigHome();

	@Test
	public void registriesAnswerFromTheirElementFiles() throws IOException {
		// The home and the plugin both define quotes; the assertions expect the home's active name
		// and isFromPlugin false, so the plugin file of the same name is passed over, while
		// refers, found only in the plugin, is kept and marked as from a plugin.
		home.write("config/misc/referencetypes/quotes.properties", "active=quotes\neligible_for_comment=false\n");
		home.write("plugins/extra/config/misc/referencetypes/quotes.properties", "active=old\n");
		home.write("plugins/extra/config/misc/referencetypes/refers.properties", "active=refers\n");
		home.write("config/settings/types/user.properties", "");
		// The name key gives the setting its name a; default, default.x and default.x.y are read
		// below as the defaults of a, a.x and a.x.y.
		home.write("config/settings/props/user/alpha.properties", "name=a\ndefault=1\ndefault.x=2\ndefault.x.y=3\n");
		home.load();

		ReferenceTypeFactory refTypes = ConfigurationManager.getReferenceTypeFactory();
		assertEquals("quotes", refTypes.getActiveName("quotes"));
		// No passive key is written, yet the passive name is quotes, the active name; for an
		// unknown type the second argument x is what comes back.
		assertEquals("quotes", refTypes.getPassiveName("quotes"));
		assertEquals("x", refTypes.getPassiveName("unknown", "x"));
		assertFalse(refTypes.getReferenceTypeInfo("quotes").isEligibleForDisplayingAsComment());
		assertFalse(refTypes.getReferenceTypeInfo("quotes").isFromPlugin());
		assertTrue(refTypes.getReferenceTypeInfo("refers").isFromPlugin());

		assertEquals("a", SettingType.USER.getSetting("a").getName());
		GetProperty defaults = SettingType.USER.getDefaultValues();
		assertEquals("1", defaults.getProperty("a"));
		assertEquals("2", defaults.getProperty("a.x"));
		// Only one suffix level is carried over: default.x becomes a.x, but default.x.y yields no
		// a.x.y default.
		assertNull(defaults.getProperty("a.x.y"));
	}

	@Test
	public void badElementFilesAreReportedAndLeftOutAndTheOthersLoad() throws IOException {
		home.write("config/misc/referencetypes/cites.properties", "active=cites\n");
		// This class does not exist, so this file fails while cites still loads; the error text
		// returned by load names both the file and the class.
		home.write("config/misc/referencetypes/broken.properties", "class=no.such.Type\n");
		// String loads as a class but is no form parser, so load reports the file as rejected, yet
		// getFormParser still hands back a StandardFormParser for the name odd.
		home.write("config/formparsers/odd.properties", "class=java.lang.String\n");
		String err = home.load();

		ReferenceTypeFactory refTypes = ConfigurationManager.getReferenceTypeFactory();
		assertEquals("cites", refTypes.getActiveName("cites", null));
		assertNull(refTypes.getReferenceTypeInfo("broken"));
		assertTrue(err, err.contains("broken.properties") && err.contains("no.such.Type"));
		assertTrue(err, err.contains("odd.properties not loaded: rejected"));
		assertTrue(ConfigurationManager.getFormFactory().getFormParser("odd") instanceof StandardFormParser);
	}

	@Test
	public void formParserConfigsOfOneClassAreOneInASet() {
		FormParserConfig a = new FormParserConfig(), b = new FormParserConfig();
		a.setConfiguration(new Configuration_("a", Map.of("class", StandardFormParser.class.getName())));
		b.setConfiguration(new Configuration_("b", Map.of("class", StandardFormParser.class.getName())));
		// Two configs with different names but the same parser class count as one element of a
		// HashSet.
		assertEquals(1, new HashSet<>(List.of(a, b)).size());
	}

	/** Puts its "prefix" before a document id to make the proxy id. */
	public static final class Prefixing extends ProxyType {
		/**
		 * Read from the configuration on each call, so the prefix follows whatever configuration
		 * the type was given.
		 */
		private String prefix() {
			return getConfiguration().getProperty("prefix");
		}

		@Override public boolean validateConfiguration(Configuration config, PrintWriter errorStream) { return false; }
		@Override public boolean claimsProxyId(Context context, String proxyId) { return false; }
		@Override public boolean claimsUrl(Context context, String url) { return false; }
		@Override public boolean claimsDocumentId(Context context, SearchEngine<?, ?> engine, String docId) { return false; }
		@Override public String getUrlForProxyId(Context context, String proxyId) { return null; }
		@Override public String getProxyIdForUrl(Context context, String url) { return null; }
		@Override public String getProxyIdForDocumentId(Context context, SearchEngine<?, ?> engine, String docId) { return prefix() + docId; }
		@Override public String getDocumentIdForProxyId(Context context, SearchEngine<?, ?> engine, String proxyId) {
			// Only a proxy id that starts with this type's prefix gives a document id, the rest
			// after the prefix; any other id gives null.
			return proxyId.startsWith(prefix()) ? proxyId.substring(prefix().length()) : null;
		}
	}

	@Test
	public void proxyTypesChainByPriorityAndBackInReverse() throws IOException {
		// Type a has priority 2 and prefix a:, type b has priority 1 and prefix b:.
		home.write("config/proxy/types/a.properties", "class=" + Prefixing.class.getName() + "\npriority=2\nprefix=a:\n");
		home.write("config/proxy/types/b.properties", "class=" + Prefixing.class.getName() + "\npriority=1\nprefix=b:\n");
		home.load();

		ProxyRegistry_ proxies = ConfigurationManager.getProxyRegistry();
		// Context and engine can be null here because Prefixing never reads them. Forward, d
		// becomes a:d by a and then b:a:d by b. Back, b strips b: to give a:d and a strips a: to
		// give d, the reverse order.
		assertEquals("b:a:d", proxies.getProxyIdForDocumentId(null, null, "d"));
		assertEquals("d", proxies.getDocumentIdForProxyId(null, null, "b:a:d"));
	}
}
