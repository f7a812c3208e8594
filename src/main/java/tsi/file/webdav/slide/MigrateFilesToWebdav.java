/*
 * Runs a one-time move of the journal's file attachments and entry share files from the local
 * attachment directory into the WebDAV repository, then restarts the server.
 * doMigrationAndRestartInSeparateThread claims the single static instance and starts a worker
 * thread. The worker's migrate requires PluggableAuth as the current provider. It walks the store
 * once to count files, walks it again with a Migrator that copies them, and finally switches the
 * journal's attachmentstore property to webdav. Progress lives in static counters that Migrator
 * advances through incrementCompletedCounter and that printStatus reports. Any exception in the
 * worker logs a notice and shuts the engine down instead of restarting it.
 */
package tsi.file.webdav.slide;

import com.bralatix.sdk.MessageException;
import com.bralatix.sdk.admin.SettingsChangeException;
import com.bralatix.sdk.props.PropStore;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.atom.TractionId_;
import core.traction.sdk.OtherUserContext;

import java.io.File;
import java.io.IOException;

import tsi.admin.ServerAdmin;
import tsi.auth.AuthProvider;
import tsi.auth.AuthProviderSet;
import tsi.auth.pluggable.PluggableAuth;
import tsi.sdk.admin.AdminRecord_;
import tsi.util.ConsoleUtil;

public class MigrateFilesToWebdav {

/* ************************************************************************************************
 *
 * These static methods track the state of the migration.
 *
 **************************************************************************************************/

/** As long as this instance exists, the migration is running (or inMigration() would
* return false). */
private static volatile MigrateFilesToWebdav instance = null;

public static final boolean inMigration() {
    return instance != null;
}

public static final MigrateFilesToWebdav getCurrentInstance() {
    return instance;
}

/** Report the total number of files and the number of files processed */
private static volatile long total = 0;
private static volatile long current = 0;

private static volatile long startTime = 0;

private static volatile long lastPrintStatusTime = 0;

/**
 * Integer percentage by truncating division, e.g. 37 of 200 done gives 3700 / 200 = 18. An empty
 * store (total 0) reports 100 rather than dividing by zero.
 */
protected static final int getPercentComplete() {
    if (total == 0) {
        return 100;
    }
    return (int) ((current * 100) / total);
}

/**
 * Called by Migrator once per handled attachment or copied share file, the same cases the counting
 * pass added to total.
 */
protected static final void incrementCompletedCounter() {
    ++current;
    printStatusIfTime();
}

/**
 * Prints only when more than 1000 ms have passed since the last print, so output comes at most
 * about once a second. lastPrintStatusTime starts at 0, so the first call always prints.
 */
private static final void printStatusIfTime() {
    long now = System.currentTimeMillis();
    if (now > (lastPrintStatusTime + 1000)) {
        printStatus();
        lastPrintStatusTime = now;
    }
}

public static final void printStatus() {
    // The leading carriage return makes each report overwrite the previous one on a console;
    // migrate prints a newline at the end so the final report stays visible.
    Debug.err.print("\rWebDAV Attachment Migration Progress:  [" + current + "/" + total + "] " + getPercentComplete() + "% (" + ConsoleUtil.fmtTime((System.currentTimeMillis() - startTime) / 1000) + " elapsed)");
}

/** Start the migration of the attachment repository in a separate thread and restart the
* server once it completes. */
public static final synchronized void doMigrationAndRestartInSeparateThread() {
    // synchronized makes the check and the assignment one step, so two concurrent callers cannot
    // both start a worker; the second one gets an IllegalStateException.
    if (instance != null) {
        String errorMessage = "Migration already in progress.";
        Debug.err.println(errorMessage);
        throw new IllegalStateException(errorMessage);
    } else {
        instance = new MigrateFilesToWebdav();
    }

    Thread thread = new Thread(getRunnable(), "migrate2webdav");
    thread.start();
}

private static final Runnable getRunnable() {
    return new Runnable() { @Override public void run() {
        try {
            // The restart runs only if migrate returns normally, which is after the storage
            // property has been switched.
            instance.migrate();
            ServerAdmin.restart(false);
        } catch (Exception e) {
            // Any failure ends here, including a MessageException raised from a task error inside
            // the traversal, and the engine is stopped rather than restarted.
            instance.handleExceptionAndShutDown(e);
        }
    }};
}

private MigrateFilesToWebdav() {
}

/* ************************************************************************************************
 *
 * Migration code.
 *
 **************************************************************************************************/

private final void migrate() throws SettingsChangeException, IOException {
    // Make sure PluggableAuth is enabled
    AuthProvider ap = AuthProviderSet.getCurrentProvider();
    try {
        // The cast is the check: any other provider type raises ClassCastException, which is
        // reported as a MessageException before any file is touched.
        PluggableAuth pa = (PluggableAuth) ap;
        pa.configureLoginForWebdavMigration();
    } catch (ClassCastException cce) {
        throw new MessageException("For WebDAV to work, PluggableAuth must be enabled.");
    }

    // Walk original file store and tally file count.
    Debug.err.println("Starting WebDAV Attachment Migration...");
    // Counting pass. Attachments and non-directory share files add to total, the same cases in
    // which Migrator advances current; share roots and directories are not counted.
    FileAttachmentStoreTraverser traverser = new FileAttachmentStoreTraverser(Engine.journal.getAttachmentsDirectory());
    traverser.traverse(new Visitor() {
        public final void init() { /* nothing to do */ }
        public boolean visitAttachment(TractionId_ attachId, boolean firstInProject, boolean firstInEntry) {
            ++total;
            return true;
        }
        public boolean visitEntryShareRoot(TractionId_ entryId, boolean firstInProject, boolean firstInEntry, File file) {
            return true;
        }
        public boolean visitEntryShareFile(TractionId_ entryId, boolean firstInDirectory, File file) {
            if (!file.isDirectory()) ++total;
            return true;
        }
    });

    // Set after counting, so the elapsed time shown covers only the copy pass.
    startTime = System.currentTimeMillis();

    // Run migration
    printStatus();
    Migrator migrator = new Migrator();
    try {
        // Creates the repository root folders; any failure is wrapped and aborts migrate before
        // the copy traversal starts.
        migrator.init();
    } catch (Exception e) {
        throw new MessageException(e);
    }
    traverser.traverse(migrator);

    // Update storage location
    PropStore journalProps = ServerAdmin.getJournalInfo().getJournalDataInterpreter().getPropStoreForReadWrite(OtherUserContext.forUser(Engine.atoms.getSuperUser()));
    // The store switch is written only after the whole traversal. If an error stops the run
    // earlier, files already copied have been deleted locally while the journal still names the
    // old store, which is the transitional state the failure notice describes.
    journalProps.putProperty("attachmentstore", "webdav");
    journalProps.commitChanges(AdminRecord_.createInstance());

    // Done
    printStatus();
    System.err.println();
    Debug.err.println("\nMigration Complete.");
}

/**
 * Writes the stack trace and a boxed notice to the debug error stream, then shuts the engine down
 * instead of restarting it.
 */
private final void handleExceptionAndShutDown(Exception e) {
    e.printStackTrace(Debug.err);

    Debug.err.println("+-------------------------------------------------------------+");
    Debug.err.println("| Because of the above error, WebDAV migration was unable to  |");
    Debug.err.println("| complete and your journal was left in a transitional state. |");
    Debug.err.println("|                                                             |");
    Debug.err.println("| Please report this error to bug@helpdesk-ltd.example and    |");
    Debug.err.println("| restore the journal from your backup.                       |");
    Debug.err.println("+-------------------------------------------------------------+");

    Engine.shutdown.shutdown(false);
}

}
