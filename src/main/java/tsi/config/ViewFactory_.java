package tsi.config;

import com.bralatix.sdk.config.ViewFactory;

/**
 * The configured views.
 */
public final class ViewFactory_ implements ViewFactory {
}
