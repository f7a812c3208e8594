package tsi.config;

import com.bralatix.sdk.config.DataFactory;

/**
 * The configured data sources.
 */
public final class DataFactory_ implements DataFactory {
}
