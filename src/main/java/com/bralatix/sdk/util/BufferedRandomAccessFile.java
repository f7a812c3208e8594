package com.bralatix.sdk.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random access file that reads through a buffer, so that reading many small values (as a word
 * table's) does not read the disk for each. Writes go straight to the file.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

	private final byte[] buf = new byte[8192];

	/** The file position of buf[0], and the number of valid bytes in buf. */
	private long bufStart;
	private int bufLen, bufPos;

	public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	@Override
	public int read() throws IOException {
		if (bufPos >= bufLen && !fill()) return -1;
		return buf[bufPos++] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) return 0;
		if (bufPos >= bufLen && !fill()) return -1;
		int n = Math.min(len, bufLen - bufPos);
		System.arraycopy(buf, bufPos, b, off, n);
		bufPos += n;
		return n;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	private boolean fill() throws IOException {
		bufStart = getFilePointer();
		super.seek(bufStart);
		bufPos = 0;
		bufLen = Math.max(0, super.read(buf, 0, buf.length));
		return bufLen > 0;
	}

	@Override
	public long getFilePointer() throws IOException {
		return bufLen > 0 ? bufStart + bufPos : super.getFilePointer();
	}

	@Override
	public void seek(long pos) throws IOException {
		drop();
		super.seek(pos);
	}

	@Override
	public void write(int b) throws IOException {
		drop();
		super.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		drop();
		super.write(b, off, len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	/** Gives up the buffer, leaving the file at the position read up to. */
	private void drop() throws IOException {
		if (bufLen > 0) {
			long pos = bufStart + bufPos;
			bufLen = bufPos = 0;
			super.seek(pos);
		}
	}
}
