package com.bralatix.sdk;

import java.io.Writer;

/**
 * The character output a page or template is written to.
 */
public abstract class TractionWriter extends Writer {
}
