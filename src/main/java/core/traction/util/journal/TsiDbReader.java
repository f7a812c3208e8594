package core.traction.util.journal;

/**
 * Names of the files a journal reader writes beside its record batches.
 */
public final class TsiDbReader {

	/** A reader data file is named "...-data.xml", which no stats or batch file is. */
	public static final boolean isDataFile(String fileName) {
		return fileName.endsWith("-data.xml");
	}

	private TsiDbReader() {}
}
