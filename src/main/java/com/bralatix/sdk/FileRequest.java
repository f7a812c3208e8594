package com.bralatix.sdk;

/**
 * Picks the files a listing gives.
 */
public interface FileRequest<T extends File> {

	boolean accept(T file);
}
