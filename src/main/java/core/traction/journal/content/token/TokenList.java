/*
 * Wraps a mutable list of Token objects as a JAXB root element so the list can be marshalled and
 * unmarshalled. The field is public and may be left null by the list constructor or the setter.
 */
package core.traction.journal.content.token;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Encapsulates a list of Tokens so that we can get them into and out of marshaller form.
 */
@SuppressWarnings("restriction")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TokenList {
	
	@XmlElement
	public ArrayList<Token> tokens;
	
	public TokenList() {
		tokens = new ArrayList<Token>();
	}
	
	public TokenList(ArrayList<Token> tokens) {
		this.tokens = tokens;
	}
	
	public ArrayList<Token> getTokens() {
		return tokens;
	}
	
	public void setTokens(ArrayList<Token> _tokens) {
		tokens = _tokens;
	}
	
	@Override
	public String toString() {
		return "TokenList: " + tokens;
	}
	
	/**
	 * Goes through tokens(), so adding still works after the list was set to null.
	 */
	public void add(Token token) {
		tokens().add(token);
	}
	
	public void add(Collection<? extends Token> toAdd) {
		tokens().addAll(toAdd);
	}
	
	/**
	 * Inserts at index 0 in toPrepend's iteration order, ahead of the existing tokens. A null list
	 * is replaced by a new list holding those tokens.
	 */
	public void prepend(Collection<? extends Token> toPrepend) {
		if (tokens == null) tokens = new ArrayList<Token>(toPrepend);
		else tokens.addAll(0, toPrepend);
	}
	
	/** Lazy initialize. */
	private final ArrayList<Token> tokens() {
		if (tokens == null) tokens = new ArrayList<Token>();
		return tokens;
	}
}
