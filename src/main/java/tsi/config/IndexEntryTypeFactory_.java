package tsi.config;

import com.bralatix.sdk.config.IndexEntryTypeFactory;

/**
 * The configured index entry types.
 */
public final class IndexEntryTypeFactory_ implements IndexEntryTypeFactory {
}
