package com.bralatix.sdk;

import java.io.OutputStream;

/**
 * The byte output a page or template is written to.
 */
public abstract class TractionOutputStream extends OutputStream {
}
