package core.traction.util.bootstrap;

import com.bralatix.sdk.CannotInitializeException;

import core.traction.Engine;
import core.traction.server.WebServer;

/**
 * A server whose work is done behind the web server: starting it starts the web server with the
 * servlets and callbacks its parameters give.
 */
public abstract class AbstractWebBasedTractionServer 
        implements TractionServer {
    
    protected abstract WebServer.InitializationParameters getWebServerInitializationParameters();
    
    @Override
    public void start() throws CannotInitializeException {
        WebServer.start(getWebServerInitializationParameters());
    }
    
    /**
     * Starts reading the console for the "quit" command.
     */
    protected void startExitMonitor() {
        Engine.shutdown.startExitMonitor();
    }
}
