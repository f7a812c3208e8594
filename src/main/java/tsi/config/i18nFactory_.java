package tsi.config;

import com.bralatix.sdk.config.i18nFactory;

/**
 * The configured translations.
 */
public final class i18nFactory_ implements i18nFactory {
}
