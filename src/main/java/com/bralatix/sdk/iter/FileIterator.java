/*
 * A one-pass sequence of files, read by alternating hasNext and nextFile.
 */
package com.bralatix.sdk.iter;

import com.bralatix.sdk.File;

public interface FileIterator {

	boolean hasNext();

	File nextFile();
}
