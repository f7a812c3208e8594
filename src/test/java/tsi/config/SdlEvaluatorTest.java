package tsi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tsi.config.ConfigurationManagerTest.write;

import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.sdl.Scope;
import com.bralatix.sdk.sdl.SdlEvaluator;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SdlEvaluatorTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restoreHome() {
		Engine.config.setHomeDirectory(new File("."));
	}

	@Test
	public void aPlainTemplateEvaluatesToItsTextWithTheVariablesInItsScope() throws IOException {
		Engine.config.setHomeDirectory(new File("home"));
		ConfigurationManager.initStandard();
		SdlEvaluator eval = ConfigurationManager.getSdlFactory().createSdlEvaluator(null, "note.sdl");
		assertTrue(eval.isValid());

		Scope outer = eval.newScope();
		eval.setVariables(new String[] {"a"}, new Object[] {"1"});
		eval.setVariables(SimpleProperties.asGetProperty(Map.of("b", "2")));
		Scope inner = outer.create(null);
		inner.setGlobalVariable("c", "3");
		eval.setScope(inner);
		assertEquals("1", eval.getScope().getVariable("a"));
		assertEquals("2", eval.getScope().getVariable("b"));
		assertEquals("3", outer.getVariable("c"));
		assertEquals("A note written from the note template.\n", eval.eval());
	}

	@Test
	public void markupAndMissingTemplatesAreInvalid() throws IOException {
		write(tmp.getRoot(), "config/sdl/tagged.sdl", "Dear [user name], [see [x]");
		Engine.config.setHomeDirectory(tmp.getRoot());
		ConfigurationManager.initStandard();
		SdlEvaluator tagged = ConfigurationManager.getSdlFactory().createSdlEvaluator(null, "tagged.sdl");
		assertFalse(tagged.isValid());
		tagged.newScope();
		assertEquals("Dear [user name], [see [x]", tagged.eval());
		assertFalse(ConfigurationManager.getSdlFactory().createSdlEvaluator(null, "missing.sdl").isValid());
	}
}
