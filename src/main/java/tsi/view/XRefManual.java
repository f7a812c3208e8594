package tsi.view;

import tsi.entry;

/**
 * entity reference the user generated manually
 * either a parent or a child
 */
public class XRefManual extends XRef
{
	@Override
	public String toString()
	{
		return "man: dt="+dt+
			"   verb="+verb+
			"   showid="+showFqid+
			"   type="+type+
			"   column="+column;
	}
	
	/**
	 * Verb == "present as a... (child)"
	 */
	public XRefManual(long subject, int verb, entry centerMsg)
	{
		// The two constructors differ only in argument order, (subject, verb) or (verb, object).
		// Swapping the arguments silently selects the other constructor and its type.
		super(centerMsg);
		this.verb = verb;
		this.showFqid = subject;
		type = THIS_OBJECT;
		initDate();
	}
	
	/**
	 * Verb == "is a... (parent)"
	 */
	public XRefManual(int verb, long object, entry centerMsg)
	{
		super(centerMsg);
		this.verb = verb;
		this.showFqid = object;
		type = THIS_SUBJECT;
		initDate();
	}
}
