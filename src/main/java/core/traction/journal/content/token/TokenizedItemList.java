/*
 * Holds the list of TokenizedItems that forms the XML root for a whole set of items, together with
 * a shared codec for loading and saving it.
 */
package core.traction.journal.content.token;

import com.bralatix.sdk.util.JAXBCodec;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

/**
 * Encapsulates a list of TokenizedItems for xml unmarshalling/marshalling.
 */
@SuppressWarnings("restriction")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public final class TokenizedItemList {
	
	public ArrayList<TokenizedItem> tokenizedItems;
	
	/**
	 * Built once from this package's name and shared by every caller through the static field.
	 */
	public static final JAXBCodec<TokenizedItemList> xml = JAXBCodec
	    .forPackagesAndSchema("core.traction.journal.content.token", null);
	
	public TokenizedItemList() {
		tokenizedItems = new ArrayList<TokenizedItem>();
	}
	
	public TokenizedItemList(ArrayList<TokenizedItem> titems) {
		tokenizedItems = titems;
	}
	
	/** This is a copy, and can be worked with without messing up original order. */
	public ArrayList<TokenizedItem> getTokenizedItems() {
		// Only the list is copied. Reordering or removing entries in the result leaves the stored
		// order alone, but the TokenizedItem objects inside are the same instances.
		return new ArrayList<TokenizedItem>(tokenizedItems);
	}
	
	public void setTokenizedItems(ArrayList<TokenizedItem> titems) {
		tokenizedItems = titems;
	}
	
	@Override
	public String toString() {
		return "TokenizedItemList:" + tokenizedItems;
	}
}
