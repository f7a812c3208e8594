package tsi.config;

import com.bralatix.sdk.config.SkinFactory;

/**
 * The configured skins for pages.
 */
public final class NormalSkinFactory implements SkinFactory {
}
