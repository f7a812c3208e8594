package com.bralatix.sdk.file;

/**
 * What is known of a file besides its content: its name and content type.
 */
public final class FileData {

	public static final FileData createFromFileNameAndContentType(String fileName, String contentType) {
		return new FileData(fileName, contentType);
	}

	private final String fileName;
	private final String contentType;

	private FileData(String fileName, String contentType) {
		this.fileName = fileName;
		this.contentType = contentType;
	}

	public final String getFileName() {
		return fileName;
	}

	public final String getContentType() {
		return contentType;
	}
}
