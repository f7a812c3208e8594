package tsi.config;

import com.bralatix.sdk.config.SkinFactory;

/**
 * The configured skins for digests.
 */
public final class DigestSkinFactory implements SkinFactory {
}
