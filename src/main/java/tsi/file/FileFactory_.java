package tsi.file;

import com.bralatix.sdk.file.TempFile;

import core.traction.journal.file.FileFactory;

/**
 * The server's files. No file is edited through a temporary copy here, so every file is read
 * from its own path.
 */
public final class FileFactory_ implements FileFactory {

	@Override
	public final TempFile getExistingTempFile(String path) {
		return null;
	}
}
