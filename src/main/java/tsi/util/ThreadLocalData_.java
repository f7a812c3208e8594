package tsi.util;

import com.bralatix.sdk.props.SimpleProperties;

import java.time.Duration;

import tsi.admin.ServerAdmin;

/**
 * Data kept for the thread that handles a request, and the settings that go with it.
 */
public final class ThreadLocalData_ {

    public static final int DEFAULT_REQUEST_TIMEOUT_SECONDS = 300;

    private static volatile Duration requestTimeoutDuration = Duration.ofSeconds(DEFAULT_REQUEST_TIMEOUT_SECONDS);

    /**
     * Reads how long a request may run from the server data's "request_timeout" (seconds).
     */
    public static final void initRequestTimeoutDuration() {
        requestTimeoutDuration = Duration.ofSeconds(SimpleProperties.loadInt(ServerAdmin.getServerData().getProperties(), "request_timeout", DEFAULT_REQUEST_TIMEOUT_SECONDS));
    }

    private static final ThreadLocal<tsi.config.BootstrapConfiguration_> bootstrapConfiguration = new ThreadLocal<tsi.config.BootstrapConfiguration_>();

    /**
     * @return the configuration set for this thread while the configuration loads, or null
     */
    public static final tsi.config.BootstrapConfiguration_ getBootstrapConfiguration() {
        return bootstrapConfiguration.get();
    }

    public static final void setBootstrapConfiguration(final tsi.config.BootstrapConfiguration_ config) {
        bootstrapConfiguration.set(config);
    }

    private ThreadLocalData_() {}
}
