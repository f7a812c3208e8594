package com.bralatix.sdk;

/**
 * A name of an entry page.
 */
public interface PageName {

	String getName();
}
