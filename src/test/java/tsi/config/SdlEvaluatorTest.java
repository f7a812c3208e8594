/*
 * Tests SDL templates evaluated through evaluators from ConfigurationManager.getSdlFactory after a
 * home has loaded. newScope starts a scope, and variables set on the evaluator go into its current
 * scope. A template counts as valid only when it parses; an invalid one evaluates to its raw text.
 */
package tsi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.sdl.Scope;
import com.bralatix.sdk.sdl.SdlEvaluator;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

public class SdlEvaluatorTest {

	@Rule
	public final ConfigHome home = new ConfigHome();

	@Test
	public void aPlainTemplateEvaluatesToItsTextWithTheVariablesInItsScope() throws IOException {
		// Loads the home directory relative to the working directory, whose note.sdl is evaluated
		// below.
		home.load(new File("home"));
		SdlEvaluator eval = ConfigurationManager.getSdlFactory().createSdlEvaluator(null, "note.sdl");
		assertTrue(eval.isValid());

		Scope outer = eval.newScope();
		eval.setVariables(new String[] {"a"}, new Object[] {"1"});
		eval.setVariables(SimpleProperties.asGetProperty(Map.of("b", "2")));
		// Inner is made from outer, so a global set on inner is visible from outer, and a and b
		// set on outer are visible through inner.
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
		// The brackets here do not make valid markup, so the template is invalid and evaluates to
		// its raw text.
		home.write("config/sdl/tagged.sdl", "Dear [user name], [see [x]");
		home.load();
		SdlEvaluator tagged = ConfigurationManager.getSdlFactory().createSdlEvaluator(null, "tagged.sdl");
		assertFalse(tagged.isValid());
		tagged.newScope();
		assertEquals("Dear [user name], [see [x]", tagged.eval());
		assertFalse(ConfigurationManager.getSdlFactory().createSdlEvaluator(null, "missing.sdl").isValid());
	}
}
