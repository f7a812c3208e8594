/*
 * A property token holding literal text: it returns that text raw and for every locale, and it
 * matches only another fixed token with equal text.
 */
package tsi.config;

import com.bralatix.sdk.TractionLocale;

final class FixedPropertyToken extends PropertyToken
{
	private final String text;

	public FixedPropertyToken( String text )
	{
		this.text = text;
	}
	
	@Override
	public final boolean isSameToken( PropertyToken otherToken )
	{
		if ( otherToken instanceof FixedPropertyToken ) {
			FixedPropertyToken otherFixed = (FixedPropertyToken)otherToken;
			if ( text.equals( otherFixed.text ) ) {
				return true;
			}
			return false;
		}
		else {
			return false;
		}
	}

	@Override
	public final String getRaw()
	{
		return text;
	}

	@Override
	public final String eval( TractionLocale locale )
	{
		return text;
	}

	@Override
	public final String toString()
	{
		String ret = "\"" + text + "\"";
		// Appends the following tokens' strings, giving chains such as "a" -> "b".
		if ( getNext() != null )
			ret += " -> " + getNext().toString();

		return ret;
	}
}
