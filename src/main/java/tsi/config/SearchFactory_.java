package tsi.config;

import com.bralatix.sdk.config.SearchFactory;

/**
 * The configured search components.
 */
public final class SearchFactory_ implements SearchFactory {
}
