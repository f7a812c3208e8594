package tsi;

import tsi.journal.dbfile;

/**
 * The file journal of this process: its data and its database files. Set when the journal is
 * selected for the process.
 */
public final class tsiDb {

	public static volatile meta Meta;

	public static volatile dbfile iodriver;

	private tsiDb() {}
}
