package tsi.file;

import com.bralatix.sdk.TractionUrlGenerator;
import com.bralatix.sdk.file.FileData;
import com.bralatix.sdk.file.FileInfo;
import com.bralatix.sdk.file.ForwardingFileInfo;

import core.traction.sdk.util.SimpleLocalFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import tsi.config.MimeTypeManager;

/**
 * The metadata the old file store keeps beside an attachment: the file "filedata.txt" in the
 * attachment's folder, a properties file naming the attachment's file ("filename") and its
 * content type ("contenttype").
 */
public final class FileDataDotText {
	public static final String FILE_NAME = "filedata.txt";

	/** The metadata in the folder, or null when it has none or it cannot be read. */
	static final FileDataDotText find(File attachmentDirectory, String repositoryFolder) {
		File text = new File(attachmentDirectory, FILE_NAME);
		if (!text.isFile()) return null;
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(text)) {
			props.load(in);
		} catch (IOException e) {
			return null;
		}
		String fileName = props.getProperty("filename");
		if (fileName == null) return null;
		return new FileDataDotText(attachmentDirectory, repositoryFolder, fileName,
				props.getProperty("contenttype", MimeTypeManager.getMimeType(fileName, MimeTypeManager.DEFAULT_BINARY_MIME_TYPE)));
	}

	private final File directory;
	private final String repositoryFolder;
	private final FileData data;

	private FileDataDotText(File directory, String repositoryFolder, String fileName, String contentType) {
		this.directory = directory;
		this.repositoryFolder = repositoryFolder;
		this.data = FileData.createFromFileNameAndContentType(fileName, contentType);
	}

	public final File getLocalAttachmentFile() {
		return new File(directory, data.getFileName());
	}

	/** The attachment's local file, served at its repository path. */
	public final FileInfo asFileInfo() {
		final FileInfo local = SimpleLocalFileInfo.createInstance(getLocalAttachmentFile(), data);
		return new ForwardingFileInfo() {
			@Override
			protected final FileInfo delegate() {
				return local;
			}

			@Override
			public final String getDirectURL(TractionUrlGenerator generator) {
				return TractionUrlGenerator.fullyQualify(generator, FileRepositoryUtil.encodePath(repositoryFolder + "/" + data.getFileName()));
			}
		};
	}
}
