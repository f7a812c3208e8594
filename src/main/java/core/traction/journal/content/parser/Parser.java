package core.traction.journal.content.parser;

import com.bralatix.sdk.UnrecognizedLabelException;

import core.traction.journal.atom.LabelName_;
import core.traction.journal.content.token.JaxoParserAdapter;
import core.traction.journal.content.token.LabelToken;
import core.traction.journal.content.token.LinkToken;
import core.traction.journal.content.token.Marker;
import core.traction.journal.content.token.Text;
import core.traction.journal.content.token.Token;
import core.traction.journal.content.token.TokenizedItem;
import core.traction.journal.content.token.TokenizedItemList;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import tsi.rs.RsProcessor;
import tsi.sdk.RapidSelector_;

/**
 * Turns entry markup into tokenized items: the markup parser splits it into items, the configured
 * token patterns split each item into tokens, and each token is applied to this parser, which
 * may replace it. Token names: "label" (group 1: the label's rapid-selector form), "link" (group
 * 1: the URL, group 2: the label) and "marker" (group 1: the id); any other match, and a label
 * the journal does not have, stays text.
 */
public class Parser<E extends RawEntry, I extends RawItem> implements Text.TokenCreator<Token> {

	private final JaxoParserAdapter adapter;

	public Parser(JaxoParserAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Fills entry from the markup and returns its items' tokens; throws the parse's error.
	 */
	@SuppressWarnings("unchecked")
	public TokenizedItemList parse(String markup, E entry) throws Exception {
		JaxoParserAdapter.ParseResult result;
		try (JaxoParserAdapter.ParseTarget target = JaxoParserAdapter.createSimpleTarget(markup, entry)) {
			result = adapter.parse(target);
		}
		if (!result.wasSuccessful())
			throw result.getError();
		ArrayList<TokenizedItem> items = new ArrayList<TokenizedItem>();
		for (RawItem raw : entry.getItems()) {
			TokenizedItem item = new TokenizedItem();
			item.setItemId(raw.getItemId());
			for (Token tok : Text.findRegexTokens(raw.getMarkup(), this))
				item.addToken(tok.apply(this, entry, (I)raw));
			items.add(item);
		}
		return new TokenizedItemList(items);
	}

	@Override
	public Token createFixedText(String fullMatch) {
		return new Text(fullMatch);
	}

	@Override
	public Token createConfigured(String fullMatch, String tokenName, Map<String, String> properties) {
		switch (tokenName) {
		case "label":
			try {
				LabelName_ ln = RapidSelector_.parse_label_name(properties.get("=1"), null, null, RsProcessor.LABELS);
				return ln.isValid() ? new LabelToken(ln.getId()) : new Text(fullMatch);
			}
			catch (UnrecognizedLabelException e) {
				return new Text(fullMatch);
			}
		case "link":
			LinkToken link = new LinkToken();
			link.setName(tokenName);
			link.setRawFormat(fullMatch);
			link.setExplicitUrl(properties.get("=1"));
			if (StringUtils.isNotBlank(properties.get("=2")))
				link.setLabel(properties.get("=2").trim());
			return link;
		case "marker":
			return new Marker(Integer.parseInt(properties.get("=1")));
		default:
			return new Text(fullMatch);
		}
	}

	public Token processToken(Token token, E rawEntry, I rawItem) {
		return token;
	}

	/**
	 * A label named in the content labels the entry.
	 */
	public Token processLabelToken(LabelToken token, E rawEntry, I rawItem) {
		rawEntry.addLabel(token.getCatId());
		return token;
	}

	public Token processMarker(Marker marker, E rawEntry, I rawItem) {
		return marker;
	}
}
