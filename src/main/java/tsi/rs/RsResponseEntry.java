package tsi.rs;

import java.util.Vector;

import tsi.view.URLspec;

/**
 * The top-ranked reading of a spec: its labels (value is the first), its entry ids (object is
 * the single id when exactly one was named), and for navigation the URL it leads to.
 */
public class RsResponseEntry {

	public RsProjectTypeValue value;

	public Vector<RsProjectTypeValue> values = new Vector<RsProjectTypeValue>();

	public Vector<RsProjectEntryID> misc = new Vector<RsProjectEntryID>();

	public RsProjectEntryID object;

	public URLspec urlspec;
}
