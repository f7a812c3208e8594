package core.traction.journal.content.token;

import com.google.common.collect.ImmutableList;
import com.bralatix.sdk.token.TextToken;
import com.bralatix.sdk.token.TextTokenRenderer;
import com.bralatix.sdk.token.TokenContext;
import com.bralatix.sdk.token.TokenRenderer;
import com.bralatix.sdk.token.TokenRendererSet;
import com.bralatix.sdk.util.TextFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tsi.config.ConfigurationManager;
import tsi.config.TokenFactory;

/**
 * A XML-iable raw text Token.
 */
@SuppressWarnings("restriction")
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class Text extends Token implements TextToken {
	
	/** Our actual text. */
	protected String text;
	
	/**
	 * Creates text-related Tokens out of <code>tokenizedText</code>.
	 * <p>
	 * This code supports Java <code>Pattern</code>s defined by the
	 * <code>TokenFactory</code>.
	 * <p>
	 * creator callbacks are made for fixed text fields and pattern matches.
	 * Recursion is used to make sure embedded text is properly tokenized or
	 * added as fixed text. When a callback is made to the creator, the full
	 * matched string is also passed along as well as any pattern match groups.
	 * Also passed are the Token type name and configured properties.
	 */
	public static final <T> ImmutableList<T> findRegexTokens(String tokenizedText,
		TokenCreator<T> creator
	) {
		// Array order sets priority: an earlier pattern claims its matches before any later
		// pattern sees that text.
		TokenFactory.TokenPattern[] possibleTokens =
			ConfigurationManager.getTokenFactory().getTokenPatterns();
		
		ImmutableList.Builder<T> tokens = ImmutableList.builder();
		findRegexTokensRecurse(tokenizedText, 0, creator, possibleTokens, tokens);
		return tokens.build();
	}
	
	/**
	 * Each pattern from regexStart onward is tried in turn. The first one that matches splits the
	 * text, and only the pieces around its matches are re-scanned, with the patterns after it.
	 * Tokens are added in text order. For example, "a X b X c" where pattern i matches "X" gives
	 * the tokens for "a ", X, the tokens for " b ", X, then the tokens for " c".
	 */
	private static final <T> void findRegexTokensRecurse(String tokenizedText, int regexStart,
		TokenCreator<T> creator, TokenFactory.TokenPattern[] possibleTokens,
		ImmutableList.Builder<T> tokens
	) {
		
		boolean foundOne = false;
		
		// try each registered regex one at a time
		for (int i = regexStart; i < possibleTokens.length; ++i) {
		
			TokenFactory.TokenPattern cur = possibleTokens[i];
			Pattern p = cur.pattern;
			Matcher m = p.matcher(tokenizedText);
			
			// keep track of where the loop left off
			int prevEnd = 0;
			
			// The left piece is re-scanned even when it is empty (a match at the start, or two
			// adjacent matches). Unless a later pattern matches empty text, it becomes an empty
			// fixed-text token.
			while (m.find()) {
				foundOne = true;
				
				// any unmarked characters are fixed text
				String left = tokenizedText.substring(prevEnd, m.start());
				String hit = m.group();
				
				// if we hit one, everything to the left (including after the
				// previous properly marked group for this pattern) must also
				// match patterns after this one
				findRegexTokensRecurse(left, i + 1, creator, possibleTokens, tokens);
				
				HashMap<String, String> properties = new HashMap<String, String>();
				// Group 0 is the whole match, stored as "=0". A group that did not take part in
				// the match is stored with a null value.
				for (int g = 0; g <= m.groupCount(); ++g) {
					properties.put("=" + g, m.group(g));
				}
				properties.put("regexindex", String.valueOf(cur.index));
				tokens.add(creator.createConfigured(hit, cur.name, properties));
				prevEnd = m.end();
			}
			
			// Only the first pattern that matches handles this level. The break stops the later
			// patterns, which see the remaining text only through the recursive calls.
			if (foundOne) {
				// everything to the right (what's left after the previous properly
				// marked group for this pattern) must also match patterns after
				// this one
				int len = tokenizedText.length();
				// An empty remainder is not re-scanned, so no trailing empty fixed text is added.
				if (prevEnd < len) {
				
					String remain = tokenizedText.substring(prevEnd);
					findRegexTokensRecurse(remain, i + 1, creator, possibleTokens, tokens);
				}
				break;
			}
		}
		
		// No pattern from regexStart onward matched, so the whole text, empty or not, becomes a
		// single fixed-text token.
		if (!foundOne) {
			// nothing marked up found: just a string!
			tokens.add(creator.createFixedText(tokenizedText));
		}
	}
	
	public interface TokenCreator<T> {
		
		/** Add a new fixed text portion. This usually happens for non-marked up text in the
		 * entry content.
		 * @param fullMatch the fixed text
		 */
		T createFixedText(String fullMatch);
		
		/**
		 * @param fullMatch is the full match from this pattern
		 * @param tokenName is the type configured
		 * @param properties are the groups found in the pattern match plus the regex index
		 */
		T createConfigured(String fullMatch, String tokenName, Map<String, String> properties);
	}
	
	/**
	 * No-arg constructor needed for XML unmarshalling.
	 */
	public Text() {}
	
	public Text(String text) {
		this.text = text;
	}
	
	@Override
	public final String getRapidSelectorFormat(TokenContext tokenContext) {
		return TextTokenRenderer.getFormattedText(getFormat(), tokenContext.getOutputTextFormat(),
			text);
	}
	
	@Override
	public final boolean printRapidSelectorFormat(TokenContext tokenContext, Appendable out) {
		TextTokenRenderer.renderText(out, getFormat(), tokenContext.getOutputTextFormat(), text);
		// Always reports that output was written.
		return true;
	}
	
	@Override
	public com.bralatix.sdk.token.Token getToken(ItemRenderer rend) {
		// this token is its own SDK token, so return ourself
		return this;
	}
	
	@Override
	public String getName() {
		return "text";
	}
	
	/** @see TextToken#getText() */
	@Override
	public String getText() {
		return text;
	}
	
	/**
	 * @inheritDoc Returns TextFormat#TEXT_ONLY_FOR_HTML
	 */
	@Override
	public TextFormat getFormat() {
		return TextFormat.TEXT_ONLY_FOR_HTML;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String getProperty(String key) {
		// Text carries no properties: every key gives null and the name list is empty.
		return null;
	}
	
	@Override
	public String[] getPropertyNames() {
		return new String[]{};
	}
	
	@Override
	public TokenRenderer getRenderer(TokenRendererSet rs) {
		return rs.getTextRenderer();
	}
	
	@Override
	public String toString() {
		return "\"" + text + "\"";
	}
}
