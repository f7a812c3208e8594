package core.traction.sdk.file;

/**
 * A change to a repository file failed.
 */
public class FileManipulationException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileManipulationException(String message, Throwable cause) {
		super(message, cause);
	}
}
