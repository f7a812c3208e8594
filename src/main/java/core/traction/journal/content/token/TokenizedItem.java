/*
 * Pairs an item id with its TokenList for XML form. Each token method forwards to that list:
 * addToken and addTokens append at the end, and addStatusChangeTokens puts tokens at the front.
 */
package core.traction.journal.content.token;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An item that represents a list of tokens.
 */
@SuppressWarnings("restriction")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public final class TokenizedItem {
	
	public TokenList tokenList;
	
	/**
	 * Stays -1 until setItemId is called or unmarshalling fills it in.
	 */
	public int itemId = -1;
	
	/**
	 * No-arg constructor for XML parsing.
	 */
	public TokenizedItem() {
		tokenList = new TokenList();
	}
	
	public int getItemId() {
		return itemId;
	}
	
	public void setItemId(int theItemId) {
		itemId = theItemId;
	}
	
	@Override
	public String toString() {
		return "{" + itemId + ":" + tokenList + "}";
	}
	
	public TokenList getTokenList() {
		return tokenList;
	}
	
	public ArrayList<Token> getTokens() {
		return tokenList.getTokens();
	}
	
	public void addToken(Token token) {
		tokenList.add(token);
	}
	
	public void addTokens(Collection<? extends Token> tokens) {
		tokenList.add(tokens);
	}
	
	/**
	 * Prepends, so a list holding [a, b] given [s1, s2] becomes [s1, s2, a, b].
	 */
	public void addStatusChangeTokens(Collection<? extends Token> tokens) {
		tokenList.prepend(tokens);
	}
}
