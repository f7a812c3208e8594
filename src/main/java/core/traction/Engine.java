/*
 * Holds process-wide shared state as static fields. The volatile fields name the journal, atom,
 * admin, meta, file and processor factories, and they are assigned outside this class while the
 * server runs. The final fields obtain the startup, shutdown, task, environment and configuration
 * instances when Engine is first initialized, so the first access to any member of Engine creates
 * all of them. hasJournal tells callers whether a journal has been set.
 */
package core.traction;

import com.bralatix.Environment;

import core.traction.journal.Meta;
import core.traction.journal.admin.AdminFactory;
import core.traction.journal.admin.JournalInfo;
import core.traction.journal.atom.AtomFactory;
import core.traction.journal.atom.LabelName_;
import core.traction.journal.atom.PageName_;
import core.traction.journal.atom.Project_;
import core.traction.journal.atom.TractionId_;
import core.traction.journal.atom.User_;
import core.traction.journal.file.FileFactory;
import core.traction.journal.record.processor.ProcessorFactory;
import core.traction.sdk.AbstractEntry;
import core.traction.server.background.BackgroundTaskManager;
import core.traction.server.background.DefaultBackgroundTaskManager;
import core.traction.util.bootstrap.StartupManager;
import core.traction.util.bootstrap.TractionServer;
import core.traction.util.shutdown.ShutdownManager;

import tsi.config.ConfigurationSystem;
import tsi.sdk.ReferenceType_;

public class Engine {

    /**
     * Volatile makes a reference assigned by one thread visible to threads that read it later,
     * without locking.
     */
    public static volatile TractionServer traction;
    public static volatile JournalInfo<?> journal;
    public static volatile JournalInfo<?> newJournal;
    public static volatile AtomFactory<? extends Project_, ? extends User_, ? extends TractionId_, ? extends LabelName_, ? extends ReferenceType_, ? extends PageName_> atoms;
    public static volatile AdminFactory<?, ? extends User_, ? extends Project_, ? extends LabelName_, ? extends JournalInfo<?>> admin;
    public static volatile Meta<? extends JournalInfo<?>, ? extends AbstractEntry<?, ?, ?, ?, ?, ?, ?, ?>, ?, ? extends TractionId_, ? extends PageName_, ? extends AtomFactory<?, ?, ?, ?, ?, ?>> meta;
    public static volatile FileFactory files;
    public static volatile ProcessorFactory<?> processors;
    /**
     * These run in declaration order during class initialization, before any method of Engine can
     * be used.
     */
    public static final StartupManager startup = StartupManager.getInstance();
    public static final ShutdownManager shutdown = ShutdownManager.getInstance();
    public static final BackgroundTaskManager tasks = DefaultBackgroundTaskManager.getInstance();
    public static final Environment env = Environment.createInstance();
    public static final ConfigurationSystem config = ConfigurationSystem.createDefaultInstance();

    /**
     * Tests only journal: a value held in newJournal alone still gives false.
     */
    public static final boolean hasJournal() {
        return journal == null ? false : true;
    }
}
