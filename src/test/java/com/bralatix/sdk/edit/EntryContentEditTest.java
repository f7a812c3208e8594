/*
 * Tests three things done to a new entry's content. A serializer turns spans with the
 * traction-literal class into literal markers. A transformer filter rewrites a draft's body as its
 * configuration says. Capture options resolve attachment URIs against a base URI and keep each
 * distinct URI once.
 */
package com.bralatix.sdk.edit;

import static org.junit.Assert.assertEquals;

import core.traction.Engine;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.junit.Test;

import tsi.config.ConfigurationManager;
import tsi.config.Configuration_;

/**
 * What happens to a new entry's content before it is submitted.
 */
public class EntryContentEditTest {

	/**
	 * HtmlCleaner parses the fragment and the serializer writes it back. Leaving out the XML
	 * declaration and the html and body envelope leaves only the fragment, so it can be compared
	 * with a plain string.
	 */
	private static String preProcess(String html) throws Exception {
		CleanerProperties props = new CleanerProperties();
		props.setOmitXmlDeclaration(true);
		props.setOmitHtmlEnvelope(true);
		return new ContentPreProcessorHtmlCleanerSerializer(props, null).getAsString(new HtmlCleaner(props).clean(html));
	}

	/**
	 * The class list "x traction-literal" still matches, and the b element between the encoded
	 * texts stays markup.
	 */
	@Test
	public void literalSpansBecomeLiteralMarkers() throws Exception {
		// "x & " and "y" in Base64; the nested literal span makes no second begin/end pair
		assertEquals("<p>a [[ /literal_begin ]][[ /literal 'eCAmIA==' ]]<b>[[ /literal 'eQ==' ]]</b>[[ /literal_end ]] b</p>",
			preProcess("<p>a <span class=\"x traction-literal\">x &amp; <b><span class=\"traction-literal\">y</span></b></span> b</p>"));
		// A span whose class is "literal" rather than "traction-literal" is left unchanged.
		assertEquals("<p><span class=\"literal\">z</span></p>", preProcess("<p><span class=\"literal\">z</span></p>"));
	}

	/**
	 * A minimal NewContentEntry that keeps title and content in fields, so the filter's changes
	 * can be read back.
	 */
	private static final class Draft implements NewContentEntry {
		String title, content;
		Draft(String title, String content) { this.title = title; this.content = content; }
		@Override public String getTitle() { return title; }
		@Override public void setTitle(String title) { this.title = title; }
		@Override public String getContent() { return content; }
		@Override public void setContent(String content) { this.content = content; }
	}

	@Test
	public void transformerFilterChangesNewEntryBody() throws Exception {
		// The filter's run depends on the standard configuration, which is set up under a home
		// directory first.
		Engine.config.setHomeDirectory(new File("home"));
		ConfigurationManager.initStandard();
		ContentTransformerEntryFilter filter = new ContentTransformerEntryFilter();
		Configuration_ config = new Configuration_("nobodyscripts", Map.of("transformer", "stripScripts", "mode", "body"));
		// The test expects validateConfiguration to return false for this stripScripts
		// configuration in body mode, then uses that configuration.
		assertEquals(false, filter.validateConfiguration(config, new java.io.PrintWriter(System.err)));
		filter.setConfiguration(config);
		// The script tags vary in case, carry an attribute and have a blank before the closing
		// bracket, yet all of them go with their text. In body mode the script in the title is
		// kept.
		Draft draft = new Draft("<script>t</script>Title", "<p>Hi<SCRIPT type=\"x\">alert(1)</script ></p>");
		filter.process(null, draft);
		assertEquals("<p>Hi</p>", draft.getContent());
		assertEquals("<script>t</script>Title", draft.getTitle());

		// an unknown transformer leaves the entry as it is
		filter.setConfiguration(new Configuration_("other", Map.of("transformer", "none")));
		// setConfiguration on the same filter replaces the earlier configuration.
		filter.process(null, draft);
		assertEquals("<script>t</script>Title", draft.getTitle());
	}

	@Test
	public void captureOptionsResolveUrisAgainstTheBase() {
		ClassicMutableAutomaticAttachmentCaptureOptions options = new ClassicMutableAutomaticAttachmentCaptureOptions();
		options.setBaseURI("http://example.org/docs/");
		// "a.pdf" resolves inside docs, "../b.png" climbs out of docs to /b.png and the absolute
		// URI stays as it is. "::bad" is left out, and the repeated a.pdf appears once because
		// getURIs returns a set.
		options.setURIs(Arrays.asList("a.pdf", "../b.png", "https://other.org/c", "::bad", "a.pdf"));
		assertEquals(Set.of(URI.create("http://example.org/docs/a.pdf"), URI.create("http://example.org/b.png"),
			URI.create("https://other.org/c")), options.getURIs());

		// without a base only absolute URIs count
		options.setBaseURI(" ");
		// A base made only of a blank counts as no base, so the relative URIs drop out as well.
		assertEquals(Set.of(URI.create("https://other.org/c")), options.getURIs());
	}
}
