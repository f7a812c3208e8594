/*
 * Server mode that brings up the web server with rebuild-only servlets, then runs the rebuild step
 * on its own thread and ends by shutting down or restarting. The three factories fix a TriggerMode
 * and RebuildType pair; getType maps the pair to a server type, and the pair also picks the exit
 * path. On success the rebuild property is cleared and the server restarts, except a test run just
 * shuts down. On failure the property is also cleared, and then a test run shuts down, a
 * configured run restarts, and a requested run exits with the error code after a keypress.
 */
package core.traction.util.bootstrap;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.props.PropStore;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.sdk.OtherUserContext;
import core.traction.server.WebServer;
import core.traction.util.shutdown.ShutdownManager;

import tsi.admin.ServerAdmin;
import tsi.sdk.admin.AdminRecord_;

public final class RebuildIndicesTractionServer 
        extends AbstractSpecialTractionServer {

    /**
     * Picks the failure exit path and the reported server type; success handling ignores it.
     */
    private static enum TriggerMode {
        CONFIGURED,
        REQUESTED
    }
    
    /**
     * TEST runs end with a plain shutdown rather than a restart, on success and on failure alike.
     */
    private static enum RebuildType {
        REAL,
        TEST
    }
    
    public static final void clearRebuildProperty() {
        // Opens the server property store for writing as the superuser; the false value is only
        // staged until commitChanges persists it.
        final PropStore propStore = ServerAdmin.getServerDataInterpreter().getPropStoreForReadWrite(OtherUserContext.forUser(Engine.atoms.getSuperUser()));
        
        SimpleProperties.saveBoolean(propStore, "rebuild", false);
        
        // commit the change back to the store; a result of 1 signals failure
        final int commitResult = propStore.commitChanges(AdminRecord_.createInstance());
        
        // Any other result counts as success. A failure is only printed, not thrown, so the
        // caller's shutdown or restart still happens.
        if (commitResult == 1) {
            Debug.err.println("Unable to clear rebuild=true property from Traction.properties.");
        }
    }
    
    public static final RebuildIndicesTractionServer forConfigured() {
        return new RebuildIndicesTractionServer(TriggerMode.CONFIGURED, RebuildType.REAL);
    }
    
    public static final RebuildIndicesTractionServer forRequested() {
        return new RebuildIndicesTractionServer(TriggerMode.REQUESTED, RebuildType.REAL);
    }
    
    /**
     * The only factory pairing REQUESTED with TEST; no factory creates CONFIGURED with TEST.
     */
    public static final RebuildIndicesTractionServer forTest() {
        return new RebuildIndicesTractionServer(TriggerMode.REQUESTED, RebuildType.TEST);
    }
    
    private final TriggerMode mode;
    private final RebuildType type;
    
    private RebuildIndicesTractionServer(final TriggerMode mode,
                                         final RebuildType type) {
        this.mode = mode;
        this.type = type;
    }
    
    @Override
    public final TractionServerType getType() {
        // The nested switch expressions have no default, so they must cover every constant of both
        // enums; adding a constant fails compilation until it is mapped.
        return switch (mode) {
            case CONFIGURED -> TractionServerType.INDICES_REBUILD_CONFIGURED;
            case REQUESTED -> switch (type) {
                case REAL -> TractionServerType.INDICES_REBUILD_REQUESTED;
                case TEST -> TractionServerType.TEST_INDICES_REBUILD_REQUESTED;
            };
        };
    }
    
    @Override
    protected final WebServer.InitializationParameters getWebServerInitializationParameters() {
        return new IndicesRebuildInitializationParameters();
    }
    
    private final class IndicesRebuildInitializationParameters
            implements WebServer.InitializationParameters {
        @Override
        public final WebServer.ServletsMode getServletsMode() {
            return WebServer.ServletsMode.INDICES_REBUILD;
        }
        
        @Override
        public final void onBeforeBindWebServerConnectors() throws CannotInitializeException {
            // do nothing
        }
        
        @Override
        public final void onAfterBindWebServerConnectors() throws CannotInitializeException {
            // The rebuild thread is started but not joined, so the exit monitor starts right away
            // while the rebuild runs concurrently.
            getRebuildWrapperThread().start();
            // start the exit monitor
            RebuildIndicesTractionServer.this.startExitMonitor();
        }
    }
    
    /**
     * Returns a new, unstarted thread on every call.
     */
    private final Thread getRebuildWrapperThread() {
        return new Thread(new Runnable() {
            @Override
            public final void run() {
                doRebuild();
            }
        });
    }
    
    private final void doRebuild() {
        // Any exception from the steps inside is logged and routed to the failure path, so the
        // rebuild thread does not end with an uncaught exception.
        try {

            // tell the JournalManager that the web service is ready
            Engine.admin.getJournalManager().notifyWebServiceReady();

            // if we made it this far, everything worked
            handleRebuildSuccess();
        } catch (final Exception e) {
            Debug.logFatal(e, "Rebuild FAILED");
            
            handleRebuildFailure();
        }
    }
    
    private final void handleRebuildSuccess() {
        // disable the rebuild on next restart flag
        clearRebuildProperty();
        
        // Test runs call shutdown(false) with no exit code; real runs add EXIT_CODE_RESTART.
        if (type == RebuildType.TEST) {
            Debug.err.println("Test rebuild complete. Now restarting server.");
            Engine.shutdown.shutdown(false);
        } else {
            Debug.err.println("Rebuild complete. Now restarting server.");
            Engine.shutdown.shutdown(false, ShutdownManager.EXIT_CODE_RESTART); // restart exit code
        }
    }
    
    private final void handleRebuildFailure() {
        // disable the rebuild on next restart flag
        clearRebuildProperty();
        
        // The property was cleared above even though the rebuild failed, so the configured restart
        // below begins without rebuild=true stored.
        if (type == RebuildType.TEST) {
            Engine.shutdown.shutdown(false);
        } else switch (mode) {
            case CONFIGURED:
                // the rebuild was configured: restart the server
                Debug.err.println("The server is now restarting.");
                Engine.shutdown.shutdown(false, ShutdownManager.EXIT_CODE_RESTART); // restart exit code
                break;
            // A failed requested rebuild sets the error code and waits for a keypress, the same
            // exit sequence as BootstrapUtil.handleFatalInitException.
            case REQUESTED:
                Debug.err.println("The server is now shutting down.");
                Engine.shutdown.setExitCode(ShutdownManager.EXIT_CODE_ERROR);
                Engine.shutdown.exitTractionAfterKeypress();
                break;
            default:
                break;
        }
    }
    
}
