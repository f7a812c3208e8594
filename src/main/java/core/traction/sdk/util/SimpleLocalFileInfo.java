package core.traction.sdk.util;

import com.bralatix.sdk.TractionUrlGenerator;
import com.bralatix.sdk.file.FileData;
import com.bralatix.sdk.file.FileInfo;
import com.bralatix.sdk.util.JavaFileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * The FileInfo of a file on this machine's disk, with the name and type its FileData gives.
 */
public final class SimpleLocalFileInfo implements FileInfo {

	public static final SimpleLocalFileInfo createInstance(File file, FileData data) {
		return new SimpleLocalFileInfo(file, data);
	}

	private final File file;
	private final FileData data;

	private SimpleLocalFileInfo(File file, FileData data) {
		this.file = file;
		this.data = data;
	}

	@Override
	public final boolean isValid() {
		return JavaFileUtil.isValidFileForRead(file);
	}

	@Override
	public final String getFilename() {
		return data.getFileName();
	}

	@Override
	public final String getContentType() {
		return data.getContentType();
	}

	/** A local file is reached by its file: URL. */
	@Override
	public final String getDirectURL(TractionUrlGenerator generator) {
		return file.toURI().toString();
	}

	/** Changes with the file's path, time and length. */
	@Override
	public final String getContentId() {
		return Integer.toHexString(Objects.hash(file, file.lastModified(), file.length()));
	}

	@Override
	public final InputStream getInputStream() throws IOException {
		return new BufferedInputStream(new FileInputStream(file));
	}
}
