package tsi.config;

import com.bralatix.sdk.config.TabFactory;

/**
 * The configured tabs.
 */
public final class TabFactory_ implements TabFactory {
}
