/*
 * Exercises content tokens with the shipped configuration under home/config. Raw text is split
 * into fixed text and configured tokens, and items of tokens are saved to XML and loaded back.
 * Items are rendered as HTML, as plain text and in their source form, and entry markup is parsed
 * into numbered items. The configuration is loaded once for the class; the journal-backed test
 * also selects a journal and initialises projects in global engine state, which the tests after it
 * keep.
 */
package core.traction.journal.content.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.token.HtmlTokenRendererSet;
import com.bralatix.sdk.token.TextTokenRendererSet;

import core.traction.Engine;
import core.traction.journal.atom.Project_;
import core.traction.journal.content.parser.Parser;
import core.traction.journal.content.parser.RawEntry;
import core.traction.journal.content.parser.RawItem;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.admin.TsiDbFileJournalInfo;
import tsi.config.ConfigurationManager;
import tsi.config.ParserConfiguration;
import tsi.sdk.BlogJournal;

/**
 * Content tokens and items with the shipped configuration in home/config.
 */
public class ContentTokensTest {

	/**
	 * Sets the home directory first, because both init calls read configuration from under it; the
	 * parser configuration is loaded after the standard one.
	 */
	@BeforeClass
	public static void loadConfiguration() {
		Engine.config.setHomeDirectory(new File("home"));
		ConfigurationManager.initStandard();
		ConfigurationManager.initParserConfiguration();
	}

	/**
	 * Prints each fixed text in quotes and each configured token as name(first,second) from its
	 * "=1" and "=2" properties. A token with one argument shows null for the second, as the label
	 * case does.
	 */
	private static String tokenize(String text) {
		List<String> found = Text.findRegexTokens(text, new Text.TokenCreator<String>() {
			@Override public String createFixedText(String fullMatch) { return "'" + fullMatch + "'"; }
			@Override public String createConfigured(String fullMatch, String name, Map<String, String> props) {
				return name + "(" + props.get("=1") + "," + props.get("=2") + ")";
			}
		});
		return String.join(" ", found);
	}

	@Test
	public void tokenizesLabelsLinksAndWords() {
		// The label has only one argument, so its second value is null, while /link splits into
		// the URL and the rest as the label, spaces included.
		assertEquals("'See ' label(:Blog:news,null) ' and ' link(http://example.org,Example Site) ' now'",
			tokenize("See [[:Blog:news]] and [[/link http://example.org Example Site]] now"));
		// a bare URL is a link, without the sentence's full stop; markers go before anything else
		assertEquals("'Go to ' link(https://example.org/a?b=1,null) '. ' marker(7,null)",
			tokenize("Go to https://example.org/a?b=1. [[07]]"));
		// Text with no tokens comes back as a single fixed-text piece.
		assertEquals("'no tokens here'", tokenize("no tokens here"));
	}

	/**
	 * Builds a link token by hand, with a raw format that matches what the tokenizer would have
	 * read.
	 */
	private static LinkToken link(String url, String label) {
		LinkToken link = new LinkToken();
		link.setName("link");
		link.setExplicitUrl(url);
		link.setLabel(label);
		link.setRawFormat("[[/link " + url + " " + label + "]]");
		return link;
	}

	/**
	 * Item 1 holds text that is already HTML-escaped, a link whose URL contains & and opens in
	 * _blank, and marker 5. Item 2 holds only label 12. The render and XML tests depend on these
	 * exact values.
	 */
	private static TokenizedItemList items() {
		TokenizedItem item = new TokenizedItem();
		item.setItemId(1);
		LinkToken link = link("http://example.org/?a=1&b=2", "Example");
		link.setTargetFrameName("_blank");
		item.addToken(new Text("a &lt; b "));
		item.addToken(link);
		item.addToken(new Marker(5));
		TokenizedItem labelled = new TokenizedItem();
		labelled.setItemId(2);
		labelled.addToken(new LabelToken(12L));
		ArrayList<TokenizedItem> all = new ArrayList<>();
		all.add(item);
		all.add(labelled);
		return new TokenizedItemList(all);
	}

	private static String xml(TokenizedItemList list) throws Exception {
		StringWriter out = new StringWriter();
		TokenizedItemList.xml.save(list, out);
		return out.toString();
	}

	@Test
	public void itemsGoToXmlAndBack() throws Exception {
		String saved = xml(items());
		TokenizedItemList loaded = TokenizedItemList.xml.load(new StringReader(saved), null);
		// Saving the loaded list must give the same XML text, so loading loses nothing; the & in
		// the URL and the label's numeric id come back intact.
		assertEquals(saved, xml(loaded));
		List<Token> tokens = loaded.getTokenizedItems().get(0).getTokens();
		assertEquals("http://example.org/?a=1&b=2", ((LinkToken)tokens.get(1)).getExplicitUrl());
		assertEquals(12L, ((LabelToken)loaded.getTokenizedItems().get(1).getTokens().get(0)).getCatId());
	}

	@Test
	public void rendersItemAsHtmlAndTextWithItsSourceForm() {
		List<Token> tokens = items().getTokenizedItems().get(0).getTokens();
		EntryItemRenderer html = new EntryItemRenderer(null, null, null, 1, HtmlTokenRendererSet.INSTANCE);
		// The HTML renderer writes the text as stored, escapes the href's & as &amp; and adds
		// class and target. The marker prints as [[05]], its number padded to two digits.
		assertEquals("a &lt; b <a href=\"http://example.org/?a=1&amp;b=2\" class=\"defaultlink\" target=\"_blank\">Example</a>[[05]]",
			html.render(tokens.iterator()));
		EntryItemRenderer text = new EntryItemRenderer(null, null, null, 1, TextTokenRendererSet.INSTANCE);
		// The text renderer unescapes &lt; to < and keeps only the link's label.
		assertEquals("a < b Example[[05]]", text.render(tokens.iterator()));
		// Whitespace, a <br> and a marker count as empty content; the first item's text and link
		// do not.
		assertTrue(!text.isEmpty(tokens.iterator()) && text.isEmpty(List.of(new Text(" <br> "), new Marker(0)).iterator()));

		StringBuilder source = new StringBuilder();
		for (Token tok : tokens)
			tok.getToken(text).printRapidSelectorFormat(text, source);
		assertEquals("a < b /link http://example.org/?a=1&b=2 Example target=\"_blank\"[[05]]", source.toString());
	}

	@Test
	public void parsesEntryMarkupIntoItemsAndTokens() throws Exception {
		Parser<RawEntry, RawItem> parser = new Parser<>(ParserConfiguration.getParser());
		RawEntry entry = new RawEntry(1);
		TokenizedItemList items = parser.parse(
			"  <p>Hello <B>world</b> <blink>see</blink> http://example.org/x.</p>\n<p>Second [[05]]<br></p> after", entry);
		StringBuilder found = new StringBuilder();
		for (TokenizedItem item : items.getTokenizedItems()) {
			found.append(item.getItemId()).append(':');
			for (Token tok : item.getTokens())
				found.append(tok instanceof Marker ? ((Marker)tok).getRapidSelectorFormat()
					: tok instanceof LinkToken ? "link " + ((LinkToken)tok).getExplicitUrl() : tok.toString()).append('|');
		}
		// Each paragraph and the trailing text become items 1, 2 and 3. <B> is lowered to <b>,
		// <blink> is escaped as text, the URL becomes a link without the full stop, <br> is
		// written as <br /> and the leading blanks are dropped.
		assertEquals("1:\"Hello <b>world</b> &lt;blink&gt;see&lt;/blink&gt; \"|link http://example.org/x|\".\"|"
			+ "2:\"Second \"|[[05]]|\"<br />\"|3:\" after\"|", found.toString());
	}

	/**
	 * A fresh folder for each test, so the journal written below is separate from the other tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void labelsAndUsersComeFromTheJournal() throws Exception {
		BlogJournal.write(tmp.getRoot());
		// Selecting the journal makes its users, projects and labels the ones the parser adapter
		// looks up.
		new TsiDbFileJournalInfo("journal", "Blog", new File(tmp.getRoot(), "journal")).selectForProcess();
		// ANN finds user 1 regardless of case, while "an" and "zed" get the distinct codes -1 and
		// -2.
		assertEquals(1, JaxoParserAdapter.getUserId(null, "ANN"));
		assertEquals(-1, JaxoParserAdapter.getUserId(null, "an"));
		assertEquals(-2, JaxoParserAdapter.getUserId(null, "zed"));

		JaxoParserAdapter.initProjects();
		RawEntry entry = new RawEntry(1);
		List<Token> tokens = new Parser<RawEntry, RawItem>(ParserConfiguration.getParser())
			.parse("<p>[[:Blog:news]] not [[:Blog:nothing]] (Blog12, Blog)</p>", entry).getTokenizedItems().get(0).getTokens();
		// Only the known label is recorded, as id 1, and only Blog12 counts as a reference; the
		// bare project name "Blog" does not.
		assertEquals(Set.of(1L), entry.getLabels());
		assertEquals(Set.of("Blog12"), entry.getReferences());
		String html = new EntryItemRenderer(null, null, null, 1, HtmlTokenRendererSet.INSTANCE).render(tokens.iterator());
		// The known label renders as a span without the leading colon, and the unknown label stays
		// in its bracketed source form.
		assertEquals("<span class=\"label\">Blog:news</span> not [[:Blog:nothing]] (Blog12, Blog)", html);

		// a deleted project's references are text
		for (Project_ p : Engine.atoms.getProjects())
			if (p.getName().equals("Blog")) JaxoParserAdapter.removeDeletedProject(p);
		entry = new RawEntry(1);
		new Parser<RawEntry, RawItem>(ParserConfiguration.getParser()).parse("<p>Blog1 News1</p>", entry);
		assertEquals(Set.of("News1"), entry.getReferences());
	}

	@Test
	public void aTargetThatKeepsItsInputLeavesItOpen() throws Exception {
		// Wrapped in a BufferedInputStream, whose read throws IOException once it has been closed.
		InputStream in = new BufferedInputStream(new ByteArrayInputStream("<p>one</p> two".getBytes(StandardCharsets.UTF_8)));
		// The false argument is the case where the target's close must leave the caller's stream
		// alone.
		try (JaxoParserAdapter.ParseTarget target = JaxoParserAdapter.createSimpleTarget(in, new RawEntry(1), false)) {
			assertTrue(ParserConfiguration.getParser().parse(target).wasSuccessful());
		}
		// Reading after the target closed returns -1 instead of throwing, so the stream is still
		// open and fully consumed.
		assertEquals(-1, in.read());
	}
}
