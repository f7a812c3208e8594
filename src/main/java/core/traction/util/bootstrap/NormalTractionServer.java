/*
 * Defines the standard server mode by supplying web-server hooks that run around binding of the
 * connectors. Before binding, background task processing is armed only when a journal is current.
 * After binding, the request timeout, journal manager notice, shutdown hook, statistics thread,
 * notifier, feed manager and license listener are set up in sequence, with the exit monitor
 * started last.
 */
package core.traction.util.bootstrap;

import com.bralatix.sdk.CannotInitializeException;

import core.traction.Engine;
import core.traction.sdk.event.Notifier_;
import core.traction.sdk.feed.FeedManager_;
import core.traction.server.WebServer;
import core.traction.server.background.StatsThread;
import core.traction.util.task.TaskProcessor;

import tsi.admin.ServerAdmin;
import tsi.config.PluginFactory_;
import tsi.util.ThreadLocalData_;

public final class NormalTractionServer 
        extends AbstractWebBasedTractionServer {
    
    @Override
    public final TractionServerType getType() {
        return TractionServerType.NORMAL;
    }
    
    @Override
    protected final WebServer.InitializationParameters getWebServerInitializationParameters() {
        return new NormalWebServerInitializationParameters();
    }
    
    /**
     * A non-static inner class, so the after-bind hook can call startExitMonitor on the enclosing
     * server; a new instance is returned on each getWebServerInitializationParameters call.
     */
    private final class NormalWebServerInitializationParameters
            implements WebServer.InitializationParameters {
        @Override
        public final WebServer.ServletsMode getServletsMode() {
            return WebServer.ServletsMode.NORMAL;
        }
        
        @Override
        public final void onBeforeBindWebServerConnectors() throws CannotInitializeException {
            // With no current journal this hook does nothing at all.
            if (ServerAdmin.hasCurrentJournal()) {
                TaskProcessor.startWhenWebServerStarted();
            }
        }
        
        @Override
        public final void onAfterBindWebServerConnectors() throws CannotInitializeException {
            // Runs first in the after-bind sequence, before the journal manager is told the web
            // service is ready.
            ThreadLocalData_.initRequestTimeoutDuration();
            // tell the JournalManager that the web service is ready
            Engine.admin.getJournalManager().notifyWebServiceReady();
            
            // now, attach a ShutdownHook to the JVM runtime
            Engine.shutdown.setupShutdownHook();
            
            // start the StatsThread
            StatsThread.getInstance().start();
            
            Notifier_.notifyOfFirstServerInitialization();
            
            FeedManager_.firstInit();
            
            PluginFactory_.initCachedLicenseExpirationListener();

            // start the exit monitor
            NormalTractionServer.this.startExitMonitor();
        }
    }
    
}
