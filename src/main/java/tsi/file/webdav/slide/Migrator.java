/*
 * Visitor for the migration's second traversal: it copies each attachment and entry share file
 * into the WebDAV repository and then deletes the local copy. Each public visit method wraps its
 * work in a RequestTask and runs it in the current thread as the super user. It then turns any
 * error the task recorded into a MessageException that propagates out of the visit method;
 * otherwise it returns the task's boolean result. The private visit methods create project, entry
 * and share folders on the first visit that reaches them. They look up the entry's folder data
 * through a one-entry cache. init must run first to create the repository roots.
 */
package tsi.file.webdav.slide;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.EntryOutOfRangeException;
import com.bralatix.sdk.MessageException;
import com.bralatix.sdk.file.FileData;
import com.bralatix.sdk.file.FileInfo;
import com.bralatix.sdk.file.ForwardingFileInfo;
import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.RequestTask;
import com.bralatix.sdk.util.UrlUtil;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.atom.TractionId_;
import core.traction.sdk.file.FileManipulationException;
import core.traction.sdk.util.SimpleLocalFileInfo;
import core.traction.util.task.RequestTaskService;

import java.io.File;
import java.util.Objects;

import tsi.config.MimeTypeManager;
import tsi.file.FileDataDotText;
import tsi.file.FileRepositoryUtil;
import tsi.journal.TsiDbEntryInfo;
import tsi.sdk.Context_;

final class Migrator implements Visitor {

/**
 * Read flags passed to every TsiDbEntryInfo this class builds.
 */
private static final int READ_FLAGS = 15;

//---- State ------------------------------------------------------------------

private volatile AttachmentFolderData last;

//---- Static Methods --------------------------------------------------------------

private static final TsiDbEntryInfo getEntryInfo(long fqid) throws EntryOutOfRangeException {
    return new TsiDbEntryInfo(fqid, READ_FLAGS);
}

/**
 * Trims one trailing slash, then creates the folder only when it does not exist. A
 * FileManipulationException from the check or the creation is swallowed, while an
 * AuthenticationException still reaches the caller.
 */
public static void mkdir(Context_ user, String uri) throws FileManipulationException, AuthenticationException {
  try {
    if (uri.endsWith("/"))
        uri = uri.substring(0, uri.length() - 1);
        
    Debug.webdav.println("mkdir: ", uri);
    SlideFileRef dir = SlideFileRef.getInstance(user, uri);
    if (!dir.exists())
      dir.mkdir();
  } catch (FileManipulationException ignore) {
    // A failure to create the folder is ignored.
  }     
}

//---- Request Tasks -----------------------------------------------------------------

private static abstract class MigrationRequestTask
implements RequestTask {
    private volatile String errorMessage;
    private volatile boolean result = false;

    /**
     * Every exception is caught and recorded here, including those that subclasses log and
     * rethrow. The caller reads it back through getResultOrThrowException after the task service
     * returns.
     */
    public final void execute(Context context) {
        try {
            result = doMigrationOperation((Context_)context);
        } catch (Exception e) {
            onError(e);
        }
    }

    public final void onError(Exception e) {
        result = false;
        errorMessage = Objects.toString(e.getMessage(), e.toString());
    }

    public final String getId() {
        return "slide-migration-task";
    }

    /**
     * Throws when an exception was recorded, with its message, or its name when it had none.
     */
    public final boolean getResultOrThrowException() throws MessageException {
        if (errorMessage != null)
            throw new MessageException(errorMessage);
        return result;
    }

    protected abstract boolean doMigrationOperation(Context_ context)
    throws FileManipulationException, AuthenticationException;
}

/**
 * Creates the two top-level folders, one for attachments and one for share files; an
 * AuthenticationException is logged as fatal and recorded.
 */
private static final class MakeRepositoryRootsTask
extends MigrationRequestTask {
    public final boolean doMigrationOperation(Context_ context)
    throws FileManipulationException, AuthenticationException {
        try {
            mkdir(context, "/db/attachments/");
            mkdir(context, "/db/share/");
            return true;
        } catch (FileManipulationException | AuthenticationException e) {
            Debug.logFatal(e, "Failed to create repository root directory");
            throw e;
        }
    }
}

/**
 * Keeps only the project id and entry number, and rebuilds the TractionId_ through Engine.atoms
 * each time entryId() is called inside the running task.
 */
private static abstract class EntryFileMigrationRequestTask
extends MigrationRequestTask {

    private final int projId, entryNumber;
    protected final File file;

    protected EntryFileMigrationRequestTask(TractionId_ entryId, File file) {
        this.projId = entryId.getProject().getId();
        this.entryNumber = entryId.getEntry();
        this.file = file;
    }

    protected final TractionId_ entryId() {
        return Engine.atoms.getEntryId(projId, entryNumber);
    }
}

/**
 * An inner, non-static class, so it can call the outer private visitEntryShareRoot and share the
 * outer folder-data cache.
 */
private final class VisitEntryShareRootTask
extends EntryFileMigrationRequestTask {
    private final boolean firstInProject, firstInEntry;

    private VisitEntryShareRootTask(TractionId_ entryId, File file, boolean firstInProject, boolean firstInEntry) {
        super(entryId, file);
        this.firstInProject = firstInProject;
        this.firstInEntry = firstInEntry;
    }

    public final boolean doMigrationOperation(Context_ context)
    throws FileManipulationException, AuthenticationException {
        TractionId_ entryId = entryId();
        try {
            return visitEntryShareRoot(context, entryId, firstInProject, firstInEntry, file);
        } catch (FileManipulationException | AuthenticationException e) {
            Debug.logFatal(e, "Webdav migration failed on entry share folder for " + entryId);
            throw e;
        } catch (EntryOutOfRangeException eoor) {
            Debug.logError(eoor, "Webdav migration failed to load attachment folder data for entry share root for " + entryId);
        }
        return false;
    }
}

private final class VisitEntryShareFileTask
extends EntryFileMigrationRequestTask {
    private final boolean firstInDirectory;

    private VisitEntryShareFileTask(TractionId_ entryId, File file, boolean firstInDirectory) {
        super(entryId, file);
        this.firstInDirectory = firstInDirectory;
    }

    public final boolean doMigrationOperation(Context_ context)
    throws FileManipulationException, AuthenticationException {
        TractionId_ entryId = entryId();

        try {
            return visitEntryShareFile(context, entryId, firstInDirectory, file);
        } catch (FileManipulationException | AuthenticationException e) {
            Debug.logFatal(e, "Webdav migration failed on entry share file " + file);
            throw e;
        } catch (EntryOutOfRangeException eoor) {
            Debug.logError(eoor, "Webdav migration failed to load attachment folder data for file entry share file " + file);
        }
        return false;
    }
}

private final class VisitAttachmentTask
extends EntryFileMigrationRequestTask {

    private final int attachmentNumber;
    private final boolean firstInProject, firstInEntry;

    private VisitAttachmentTask(TractionId_ entryId, boolean firstInProject, boolean firstInEntry) {
        // Here entryId is the attachment id. The base class keeps its project and entry, and its
        // own id is kept as attachmentNumber so that attachId() can rebuild the full id. No local
        // file is passed, because the file is found later from the attachment's metadata.
        super(entryId, null);
        this.attachmentNumber = entryId.getId();
        this.firstInProject = firstInProject;
        this.firstInEntry = firstInEntry;
    }

    private final TractionId_ attachId() {
        return entryId().getAttachmentId(attachmentNumber);
    }

    public final boolean doMigrationOperation(Context_ context)
    throws FileManipulationException, AuthenticationException {

        TractionId_ attachId = attachId();
        try {
            boolean copied = copyAttachmentToSlide(context, attachId, firstInProject, firstInEntry);
            // The counter advances after every completed call, whether or not a file was copied,
            // giving one count per attachment as in the counting pass.
            MigrateFilesToWebdav.incrementCompletedCounter();
            return copied;
        } catch (FileManipulationException | AuthenticationException e) {
            Debug.logFatal(e, "Webdav migration failed on attachment " + attachId);
            throw e;
        } catch (EntryOutOfRangeException eoor) {
            Debug.logError(eoor, "Webdav migration failed to load attachment folder data for attachment " + attachId);
            return false;
        }
    }
}

//---- Attachment Folder Data --------------------------------------------------------

private final AttachmentFolderData getAttachmentFolderData(TractionId_ entryOrAttachId) throws EntryOutOfRangeException {
    // A cache hit occurs when the previous lookup was for the same entry. AttachmentFolderData.get
    // may return null, and callers treat that as a skip; a null is also stored in last, so the
    // next call loads again.
    if (last != null && last.sameEntry(entryOrAttachId))
        return last;
    TsiDbEntryInfo entryInfo = getEntryInfo(entryOrAttachId.getFqid());
    last = AttachmentFolderData.get(entryInfo, entryOrAttachId);
    return last;
}

//---- Visitor Implementation --------------------------------------------------------

public Migrator() {
}

/**
 * Runs the root-folder task synchronously as the super user and throws if the task recorded an
 * error; MigrateFilesToWebdav calls this before it traverses.
 */
public void init()
throws MessageException {
    MakeRepositoryRootsTask task = new MakeRepositoryRootsTask();
    RequestTaskService.runInCurrentThreadAsUser(task, Engine.atoms.getSuperUser(), "/traction/migration");
    task.getResultOrThrowException();
}

/**
 * A fresh task is created for each visit, because each task holds its own result and error.
 */
public boolean visitAttachment(TractionId_ attachId, boolean firstInProject, boolean firstInEntry) {
    VisitAttachmentTask task = new VisitAttachmentTask(attachId, firstInProject, firstInEntry);
    RequestTaskService.runInCurrentThreadAsUser(task, Engine.atoms.getSuperUser(), "/traction/migration");
    return task.getResultOrThrowException();
}

public boolean visitEntryShareRoot(TractionId_ entryId, boolean firstInProject, boolean firstInEntry, File file) {
    VisitEntryShareRootTask task = new VisitEntryShareRootTask(entryId, file, firstInProject, firstInEntry);
    RequestTaskService.runInCurrentThreadAsUser(task, Engine.atoms.getSuperUser(), "/traction/migration");
    return task.getResultOrThrowException();
}

public boolean visitEntryShareFile(TractionId_ entryId, boolean firstInDirectory, File file) {
    VisitEntryShareFileTask task = new VisitEntryShareFileTask(entryId, file, firstInDirectory);
    RequestTaskService.runInCurrentThreadAsUser(task, Engine.atoms.getSuperUser(), "/traction/migration");
    return task.getResultOrThrowException();
}

private boolean visitEntryShareRoot(
    Context_ context, TractionId_ entryId, boolean firstInProject, boolean firstInEntry, File file
) throws FileManipulationException, AuthenticationException, EntryOutOfRangeException {
    // If no attachment folder data is available, just skip this entry.
    AttachmentFolderData data = getAttachmentFolderData(entryId);
    if (data == null)
        return false;
    
    // Creates the project and entry folders only when this is their first visit, then the entry's
    // share folder.
    createParentDirectories(
        context,
        firstInProject,
        firstInEntry,
        data.getUriProject(),
        data.getUriEntry());
    mkdir(context, data.getUriShare());

    return true;
}

private boolean visitEntryShareFile(
    Context_ context, TractionId_ entryId, boolean firstInDirectory, File file
) throws FileManipulationException, AuthenticationException, EntryOutOfRangeException {
    AttachmentFolderData data = getAttachmentFolderData(entryId);
    if (data == null)
        return false;

    // A directory only gets a folder at its mapped URI and is not counted. A regular file is
    // uploaded, deleted locally and counted, matching the counting pass.
    if (file.isDirectory()) {
        String uri_dir = getNewUriForFile(data.getUriShare(), file);
        mkdir(context, uri_dir);
    } else {
        copyFile(context, data.getUriShare(), file);
        MigrateFilesToWebdav.incrementCompletedCounter();
    }

    return true;
}

//---- Move files ------------------------------------------------------------------

private final boolean copyAttachmentToSlide(
    Context_ context,
    TractionId_ attachId,
    boolean firstInProject,
    boolean firstInEntry
) throws EntryOutOfRangeException, AuthenticationException, FileManipulationException {

    AttachmentFolderData data = getAttachmentFolderData(attachId);
    if (data == null) return false;

    // The attachment is skipped with false when it has no metadata or its local file no longer
    // exists.
    FileDataDotText filedata = FileRepositoryUtil.findAttachmentMetadata(attachId);

    if (filedata != null && filedata.getLocalAttachmentFile().exists()) {
        // The target URI is the decoded direct URL from the attachment's metadata. Its parent is
        // the per-attachment folder that is created below.
        String uri_file = UrlUtil.getUrlDecoded(filedata.asFileInfo().getDirectURL(null));
        String uri_id = JavaFileUtil.getParentUri(uri_file);

        Debug.webdav.println("0=", data.getUriProject());
        Debug.webdav.println("1=", data.getUriEntry());
        Debug.webdav.println("2=", uri_id);
        Debug.webdav.println("firstInProject=",firstInProject, " firstInEntry=",firstInEntry);

        createParentDirectories(context, firstInProject, firstInEntry, data.getUriProject(), data.getUriEntry());
        mkdir(context, uri_id);

        SlideFileRef file = SlideFileRef.getInstance(context, uri_file);
        // An existing remote file is left as it is. Either way the local file is deleted next, and
        // a failed delete is only logged.
        if (!file.exists()) file.put(filedata.asFileInfo());

        File local = filedata.getLocalAttachmentFile();
        if (!local.delete()) {
            Debug.err.println("delete failed: " + local.getPath());
        }
        return true;
    } else {
        return false;
    }
}

private final void createParentDirectories(
    Context_ context,
    boolean firstInProject, boolean firstInEntry,
    String uri_project, String uri_entry
) throws FileManipulationException, AuthenticationException {
    // The project and entry folders are only created the first time
    // the traversal reaches that project or entry.
    if (firstInProject) {
        mkdir(context, uri_project);
    }

    if (firstInEntry) {
        mkdir(context, uri_entry);
    }
}

private final void copyFile(Context_ context, String uri_share, File fileToCopy)
throws AuthenticationException, FileManipulationException {
    // Uploads only when nothing exists yet at the mapped URI, then deletes the local file in every
    // case; a failed delete is logged, not thrown.
    String uri_file = getNewUriForFile(uri_share, fileToCopy);
    SlideFileRef file = SlideFileRef.getInstance(context, uri_file);
    FileInfo fileInfo = getFileInfoForLocalFile(fileToCopy);
    if (!file.exists()) {
        file.put(fileInfo);
    }
    if (!fileToCopy.delete()) {
        Debug.err.println("delete failed: " + fileToCopy.getPath());
    }
}

private final String getNewUriForFile(String uri_share, File fileToCopy) {
    // The part of the local path after "share/" is appended to the share URI
    String fileToCopyPath = JavaFileUtil.platformIndependentPath(fileToCopy.getPath());
    // The first "share/" is used. For example, with share URI "/s/" and path "x/share/docs/a.txt",
    // indexOf gives 2, plus 6 is 8, which leaves "docs/a.txt" and the result "/s/docs/a.txt".
    return uri_share + fileToCopyPath.substring(fileToCopyPath.indexOf("share/") + 6);
    }

private final FileInfo getFileInfoForLocalFile(final File fileToCopy) {
    // The content type is looked up from the file name and falls back to the default binary type.
    // The wrapper reports the file as valid only while it can be read. Its content id is the hex
    // form of Objects.hash of the File, which follows from the File's path.
    FileData metadata = FileData.createFromFileNameAndContentType(fileToCopy.getName(), MimeTypeManager.getMimeType(fileToCopy.getName(), MimeTypeManager.DEFAULT_BINARY_MIME_TYPE));
    final FileInfo simple = SimpleLocalFileInfo.createInstance(fileToCopy, metadata);
    return new ForwardingFileInfo() {
        protected final FileInfo delegate() { return simple; }
        public final boolean isValid() {
            return JavaFileUtil.isValidFileForRead(fileToCopy);
        }
        public final String getContentId() {
            return Integer.toHexString(Objects.hash(fileToCopy));
        }
    };
}

}
