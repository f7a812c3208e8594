package tsi.config;

import com.bralatix.sdk.config.UserDirectoryComponentFactory;

/**
 * The configured user directory components.
 */
public final class UserDirectoryFactory implements UserDirectoryComponentFactory {
}
