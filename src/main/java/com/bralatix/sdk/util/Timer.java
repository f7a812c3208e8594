package com.bralatix.sdk.util;

import com.bralatix.sdk.Resource;

/**
 * Times what runs while the resource that start returns is open.
 */
public interface Timer {

	Timer NO_OP = () -> ResourceUtil.NO_OP_RESOURCE;

	Resource start();
}
