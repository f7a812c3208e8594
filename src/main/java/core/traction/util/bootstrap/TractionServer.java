package core.traction.util.bootstrap;

import com.bralatix.sdk.CannotInitializeException;

/**
 * The kind of server this process runs.
 */
public interface TractionServer {

    TractionServerType getType();

    void start() throws CannotInitializeException;
}
