package tsi.config;

import com.bralatix.sdk.config.JavascriptFactory;

/**
 * The configured scripts.
 */
public final class JavascriptFactory_ implements JavascriptFactory {
}
