package com.bralatix.sdk.form;

import com.bralatix.sdk.FormParser;

/**
 * The form parser used when none is configured.
 */
public class StandardFormParser implements FormParser {
}
