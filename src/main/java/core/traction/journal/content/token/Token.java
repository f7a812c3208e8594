package core.traction.journal.content.token;

import com.bralatix.sdk.token.TokenRenderer;
import com.bralatix.sdk.token.TokenRendererSet;

import core.traction.journal.content.parser.Parser;
import core.traction.journal.content.parser.RawEntry;
import core.traction.journal.content.parser.RawItem;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Conversion tokens live in the Journal only as an XML-iable form.
 * <p>
 * Each <code>Token</code> serves as a descriptor for a
 * <code>com.bralatix.sdk.token.Token</code> and provides the data needed for
 * XML marshalling/unmarshalling. The "text" Token is a special case and always
 * has name "text".
 */
@SuppressWarnings("restriction")
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Token {
	
	/**
	 * Returns the renderer for this token from the given TokenRendererSet.
	 */
	public abstract TokenRenderer getRenderer(TokenRendererSet trs);
	
	/**
	 * Return the SDK token for this token.
	 * 
	 * @param rend may contain enclosing contextual data for the calling entry
	 *        item.
	 */
	public abstract com.bralatix.sdk.token.Token getToken(ItemRenderer rend);
	
	/**
	 * Default implementation that delegates to the parser. Sub-classes should override
	 * if something special needs to happen.
	 */
	public <E extends RawEntry, I extends RawItem> Token apply(Parser<E, I> parser, E rawEntry,
			I rawItem) {
		// The parser decides what stands in for this token, so callers must use the returned
		// Token. It may be this one or a different one.
		return parser.processToken(this, rawEntry, rawItem);
	}
}
