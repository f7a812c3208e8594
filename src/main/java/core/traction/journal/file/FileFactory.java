package core.traction.journal.file;

/**
 * Hands out the files of the current journal.
 */
public interface FileFactory {

	/**
	 * @return the temporary file registered for the path, or null if there is none
	 */
	com.bralatix.sdk.file.TempFile getExistingTempFile(String path);
}
