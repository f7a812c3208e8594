package core.traction.util.bootstrap;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.util.shutdown.ShutdownManager;

import java.io.File;
import java.nio.charset.Charset;

import tsi.admin.DbList;
import tsi.admin.ServerAdmin;
import tsi.config.ConfigurationManager;
import tsi.file.FileFactory_;
import tsi.file.webdav.slide.MigrateFilesToWebdav;

/**
 * Starts the server for the command line's arguments and keeps them for the rest of the run.
 */
public final class StartupManager {
    
    private static final StartupManager instance = new StartupManager();
    
    public static final StartupManager getInstance() {
        return instance;
    }
    
    private volatile ArgumentInterpreter arguments = ArgumentInterpreter.createDefaultInstance();
    
    private StartupManager() {}
    
    /**
     * The arguments the server was started with; every option at its default before the start.
     */
    public final ArgumentInterpreter getArguments() {
        return arguments;
    }
    
    /**
     * Checks the arguments (printing the usage text when they are bad), loads the configuration,
     * the server data and the journal list (which selects the current journal and so sets the
     * Engine fields), chooses the server type and starts it.
     */
    public final void start(final ArgumentInterpreter args) throws CannotInitializeException {
        arguments = args;
        try {
            args.checkValidX(BootstrapUtil.NO_OP_ON_SUCCESS_CANNOT_INITIALIZE_EXCEPTION_ON_FAILURE);
        } catch (final CannotInitializeException e) {
            System.err.println("Unrecognized or invalid arguments. The options are:");
            ArgumentInterpreter.printUsage(System.err, Charset.defaultCharset());
            throw e;
        }
        Debug.init(args.debuglevel);
        Engine.env.setRunningServerProgram();
        if (args.serverHomeDirectory != null) {
            Engine.config.setHomeDirectory(new File(args.serverHomeDirectory));
        }
        Debug.logInfo("Home directory: " + Engine.config.getHome().getPath());
        
        ConfigurationManager.initStandard();
        ConfigurationManager.initParserConfiguration();
        ConfigurationManager.initServerConfiguration();
        
        ServerAdmin.loadServerData();
        Engine.files = new FileFactory_();
        DbList.ensureJournalConfigurationDirectoryExists();
        final DbList dbList = DbList.createNewInstance(ServerAdmin.getServerData());
        Debug.logInfo("Current journal: " + dbList.getCurrentDisplayName());
        
        final TractionServer server;
        if (args.testRebuild) {
            server = RebuildIndicesTractionServer.forTest();
        } else if (args.rebuild) {
            server = RebuildIndicesTractionServer.forRequested();
        } else if (ServerAdmin.getServerDataInterpreter().isRebuildConfigured()) {
            server = RebuildIndicesTractionServer.forConfigured();
        } else {
            server = new NormalTractionServer();
        }
        
        // -exitAfterRebuild: a run after a rebuild run ends where it would rebuild again
        final boolean exitInsteadOfRebuild = args.exitAfterRebuild && server.getType().isRebuild()
                && ServerAdmin.getServerDataInterpreter().wasRebuiltOnLastRun();
        ServerAdmin.getServerDataInterpreter().setRebuiltOnLastRun(server.getType().isRebuild() && !exitInsteadOfRebuild);
        if (exitInsteadOfRebuild) {
            Debug.err.println("A rebuild was performed on the previous run; exiting instead of rebuilding again.");
            Engine.shutdown.shutdown(false, ShutdownManager.EXIT_CODE_SHUTDOWN);
            return;
        }
        
        Engine.traction = server;
        server.start();
        // -migrate2webdav: the WebDAV migration (MigrateFilesToWebdav) is started here.
        if (args.migrate2webdav && !server.getType().isRebuild()) {
            MigrateFilesToWebdav.doMigrationAndRestartInSeparateThread();
        }
    }
}
