/*
 * Tests how a file template finds the number of its next generated file and how a generated file
 * gives back the settings stored in it. Templates and generated files are written under a
 * ConfigHome, then load is called. The file template and its generated files are reached through
 * ConfigurationManager.getFileTemplates. The static matchers check a generated file name's
 * extension and read its serial number.
 */
package tsi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.TractionRuntimeException;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;

import tsi.file.FileFactory_;

public class FileTemplateTest {

	@Rule
	public final ConfigHome home = new ConfigHome();

	@Test
	public void theNextGeneratedFileNumbersPastTheExistingOnesOfHomeAndPlugins() throws IOException {
		home.write("config/templates/report.template", "file_extension=xml\n");
		home.write("config/generated/report007.xml", "");
		home.write("config/generated/report0100.xml", "");
		home.write("config/generated/other042.xml", "");
		home.write("plugins/extra/config/generated/report012.xml", "");
		home.load();

		FileTemplate_ report = ConfigurationManager.getFileTemplates().getFileTemplate("report");
		// Counted are report007 and the plugin's report012; report0100 has four digits and
		// other042 another name, so neither counts, and the highest number, 12, plus one gives
		// 013.
		assertEquals("config" + File.separator + "generated" + File.separator + "report013.xml", report.getNextGeneratedFilePath());
		// The same next file as an absolute File under the home root, while the path above is
		// relative to the home.
		assertEquals(new File(home.getRoot(), "config/generated/report013.xml"), report.getNextGeneratedFile());

		// past 999 no number is left, rather than one that the matchers cannot see
		home.write("config/generated/report999.xml", "");
		try {
			report.getNextGeneratedFilePath();
			fail();
		} catch (TractionRuntimeException e) {
			// The message names the file pattern with NNN for the three digits.
			assertTrue(e.getMessage(), e.getMessage().contains("reportNNN.xml"));
		}
	}

	@Test
	public void aGeneratedFileGivesBackTheSettingsItWasWrittenWith() throws IOException {
		home.write("config/templates/report.template", "file_extension=xml\n");
		// The settings sit between {{ and }} inside the generated file, with __template naming its
		// template; the escaped é in title is expected back decoded as Café.
		home.write("config/generated/report001.xml", "<r>{{__et=properties\n__template=report\ntitle=Caf\\\\u00e9\n}}</r>");
		Engine.files = new FileFactory_();
		home.load();

		FileTemplate_ report = ConfigurationManager.getFileTemplates().getFileTemplate("report");
		ConfiguredElement generated = ConfigurationManager.getFileTemplates().getFile(report.getGeneratedFileDirectoryPath(), "report001", ".xml", report.getTemplateDirectoryPath());
		assertEquals("report", generated.getTemplateName());
		assertEquals("Caf\u00e9", generated.getSettingValues().get("title"));
	}

	@Test
	public void extensionOnlyMatchingNeedsANameBeforeTheDigits() {
		Predicate<String> matcher = FileTemplate_.getGeneratedElementFileNameExtensionMatcher("xml");
		assertTrue(matcher.test("a001.xml"));
		// A name must come before the digits, and the digits must all be digits, so 001.xml and
		// a0x1.xml fail.
		assertFalse(matcher.test("001.xml"));
		assertFalse(matcher.test("a0x1.xml"));
		// The serial number is read from the three digits before the extension, 042 giving 42,
		// whatever the name is.
		assertEquals(42, FileTemplate_.getGeneratedElementFileNameToSerialNumberForExtension("xml").applyAsInt("any042.xml"));
	}
}
