/*
 * Caches the child listings of WebDAV directories, keyed by directory path with a trailing slash,
 * and keeps them current from file events instead of reloading them. On a cache miss, a retrieval
 * operation loads the listing. It registers itself first, so events for that directory that arrive
 * during the load wait in the operation and are applied when it closes. Events for other
 * directories that are already cached are applied straight to their listing. Added or edited files
 * are not fetched when their event arrives: they become place-holder or expired entries, and each
 * reloads its own resource when the listing is next read. A single shared instance is built by
 * createAndRegisterInstance, which also subscribes it to cache-clear and file events.
 */
package tsi.file.webdav.slide;

import com.google.common.annotations.Beta;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.eventbus.Subscribe;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.Resource;
import com.bralatix.sdk.TractionRuntimeException;
import com.bralatix.sdk.config.CacheType;
import com.bralatix.sdk.file.FileNotFoundException;
import com.bralatix.sdk.util.RequestTask;
import com.bralatix.sdk.util.UrlUtil;
import com.bralatix.sdk.util.log.Debug;
import com.bralatix.sdk.util.meter.Meter;
import com.tractionsoftware.commons.util.ThreadsUtil;

import core.traction.event.CachesClearedEvent;
import core.traction.journal.event.FileEvent;
import core.traction.journal.event.FileEventListener;
import core.traction.journal.event.FileEventManager;
import core.traction.journal.event.FileMoveEvent;
import core.traction.server.background.SuperUserTaskService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.WebdavRuntimeException;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;

import tsi.admin.ServerAdmin;
import tsi.sdk.Context_;

/**
 * A temporary cache for Slide child file resources.
 *
 */
@Beta
public final class SlideChildrenCache
{
    //~ Inner Classes --------------------------------------------------------

    //Needs to be kept mutable to support thread-safe expiration.
    private static final class WebdavResourceFileData
    {
        /**
         * READY entries publish their stored fields. PLACE_HOLDER entries, for files added by an
         * event, hold only a path and a name and must load before they can be published. EXPIRED
         * entries, for files edited by an event, try to reload but fall back to their stale
         * fields.
         */
        private enum State
        {
            READY, PLACE_HOLDER, EXPIRED;
        }

        private final String filePath;
        private final String fileName;
        private boolean isCollection;
        private String contentType;
        private long lastModified;
        private long contentLength;
        private ImmutableMap<String, String> properties;
        private LockDiscoveryProperty lockDiscovery;
        private int version;

        //Decides whether the properties must be reloaded before publishing.
        private State state;


        /**
         * Builds a READY entry from a loaded resource, copying its properties into an immutable
         * map. The raw path is URL-decoded before the file name is taken from it, so both the
         * cache entry and any later reload use the decoded path.
         */
        public final static WebdavResourceFileData createInstance(WebdavResource r)
        {
            final String filePath = UrlUtil.getUrlDecoded(String.valueOf(r.getURI().getRawPath()));
            final String fileName = AbstractWebdavResourceWrapper.getFileNameFromURLPath(filePath);

            return new WebdavResourceFileData(State.READY, filePath, fileName, r.isCollection(), r.getGetContentType(),
                                              r.getGetLastModified(), r.getGetContentLength(),
                                              ImmutableMap.copyOf(r.getProperties()), r.getLockDiscovery(),
                                              Integer.MIN_VALUE);
        }

        /**
         * Builds one PLACE_HOLDER per added name with path directoryPath + fileName, so
         * directoryPath must end with a slash, which getDirectoryPath guarantees. For example
         * "/docs/" and "a.txt" give "/docs/a.txt". The other fields are sentinels that a
         * successful tryToUpdate overwrites before the entry is ever published.
         */
        public final static List<WebdavResourceFileData> getAddedInstances(String directoryPath,
                                                                           Set<String> addedFileNames)
        {
            final List<WebdavResourceFileData> results = new ArrayList<>(addedFileNames.size());
            for (final String fileName : addedFileNames) {
                results.add(new WebdavResourceFileData(
                        State.PLACE_HOLDER, directoryPath + fileName, fileName, false, null, Long.MIN_VALUE,
                        Long.MIN_VALUE, null, null, Integer.MIN_VALUE));
            }

            return results;
        }


        public WebdavResourceFileData(State initialState, String filePath, String fileName, boolean isCollection,
                                      String contentType, long lastModified, long contentLength,
                                      ImmutableMap<String, String> properties, LockDiscoveryProperty lockDiscovery,
                                      int version)
        {
            this.state = initialState;
            this.filePath = filePath;
            this.fileName = fileName;
            this.isCollection = isCollection;
            this.contentType = contentType;
            this.lastModified = lastModified;
            this.contentLength = contentLength;
            this.properties = properties;
            this.lockDiscovery = lockDiscovery;
            this.version = version;
        }

        public final String getFilename()
        {
            return this.fileName;
        }

        /**
         * Synchronized with toPublishedData, so an expiry lands either before a publish, which
         * then reloads, or after it, in which case the next publish reloads.
         */
        public final synchronized void expire()
        {
            this.state = State.EXPIRED;
        }

        /**
         * Converts these attributes to an immutable form. May block.
         * @return the published data, or null if a place holder could not be loaded.
         */
        public final synchronized CachedWebdavResourceData toPublishedData()
        {
            // Runs under this entry's monitor, so a slow reload blocks other readers of the same
            // entry but not of other entries. A place holder that fails to load returns null,
            // which DirectoryListing.getAll filters out; it stays PLACE_HOLDER, so the next read
            // retries.
            if (this.state == State.PLACE_HOLDER && !this.tryToUpdate()) {
                return null;
            } else if (this.state == State.EXPIRED) {
                final boolean result = this.tryToUpdate();
                if (!result) {
                    Debug.webdav.println("Temporarily using out-dated version of resource at ", this.filePath);
                }
            }

            return new CachedWebdavResourceData(
                    this.filePath, this.isCollection, this.contentType,
                    this.lastModified, this.contentLength, this.properties,
                    this.lockDiscovery, this.version);
        }


        private final boolean tryToUpdate()
        {
            // Fetches the resource afresh through an Updater task run by the super-user task
            // service, reading its result right after runTask returns. A null result, from a
            // missing resource or an error, leaves every field and the state as they were.
            final Updater updater = new Updater(this.filePath);
            SuperUserTaskService.getInstance().runTask(updater);

            final WebdavResourceFileData other = updater.getResult();
            if (other == null) {
                return false;
            }
            this.isCollection = other.isCollection;
            this.contentType = other.contentType;
            this.lastModified = other.lastModified;
            this.contentLength = other.contentLength;
            this.properties = other.properties;
            this.lockDiscovery = other.lockDiscovery;
            this.version = other.version;
            // Only a successful copy of all fields marks the entry READY, so later publishes skip
            // the reload.
            this.state = State.READY;

            return true;
        }
    }

    /**
     * Resolves the resource through SlideClientFile.createInstanceForAllowedResource, which does
     * no permission check, with draft mode off and no search result.
     */
    private final static WebdavResource getResource(Context_ ctx, final String url)
    {
        return SlideClientFile.createInstanceForAllowedResource(ctx, url, false, null, false).getResourceWrapper().get();
    }

    /**
     * Task that loads one resource by path. execute fills result, which stays null when the
     * resource cannot be found or loading throws. The synchronized write in execute pairs with the
     * synchronized getResult, so the reading thread sees the value.
     */
    private final static class Updater implements RequestTask
    {
        private final String filePath;
        private WebdavResourceFileData result;

        private Updater(String urlPath)
        {
            this.filePath = urlPath;
        }

        @Override
        public final void execute(final Context ctx)
        {
            // tries only feeds the logs: it is 1 when the first lookup succeeds, and 2 when that
            // lookup returned null and a second one followed 250 ms later.
            int tries = 0;
            WebdavResource r;
            try {
                r = getResource((Context_)ctx, this.filePath);
                ++tries;

                if (r == null) {
                    //Try one more time before erroring.
                    ThreadsUtil.tryToSleep(250L);
                    ++tries;
                    //Assuming there was a null due to transience.
                    r = getResource((Context_)ctx, this.filePath);
                }
            } catch (Exception e) {
                // An exception from either attempt is logged by onError and leaves result null,
                // which tryToUpdate treats as a failed update.
                onError(e);

                return;
            }

            //Logged rather than thrown.
            if (r == null) {
                // Two null lookups are logged as a missing file rather than thrown, so the caller
                // simply gets no result.
                final FileNotFoundException error = new FileNotFoundException(this.filePath);
                Debug.logError(error, "Could not retrieve a WebdavResource for this file (" + tries + " tries)");

                return;
            } else if (tries > 1) {
                //One failed try, then a success.
                Debug.logWarning("Needed two tries to retrieve WebdavResource for " + this.filePath);
            }

            synchronized (this) {
                this.result = WebdavResourceFileData.createInstance(r);
            }
        }

        @Override
        public final void onError(Exception e)
        {
            Debug.logError(e, "Failed to load slide file webdav resource for URL '" + this.filePath + "'");
        }

        @Override
        public final String getId()
        {
            return "SlideChildrenCache-update-" + this.filePath;
        }

        public final synchronized WebdavResourceFileData getResult()
        {
            return this.result;
        }
    }

    /**
     * Cached listing of one directory. The whole children list is swapped under this object's
     * monitor, so a reader sees either the list from before a batch of changes or the one from
     * after it.
     */
    private final static class DirectoryListing
    {
        private final String directoryUrlPath;
        private ImmutableList<WebdavResourceFileData> children;

        public final static DirectoryListing createInstance(String directoryUrlPath,
                                                            List<? extends WebdavResource> rawResources)
        {
            final ImmutableList.Builder<WebdavResourceFileData> children = ImmutableList.builder();
            for (final WebdavResource r : rawResources) {
                children.add(WebdavResourceFileData.createInstance(r));
            }

            return new DirectoryListing(directoryUrlPath, children.build());
        }

        DirectoryListing(String directoryUrlPath, ImmutableList<WebdavResourceFileData> children)
        {
            this.directoryUrlPath = directoryUrlPath;
            this.children = children;
        }

        public final synchronized void update(DirectoryListingChanges changes)
        {
            // apply returns a new list rather than editing the old one, so a stream already taken
            // from getAll keeps iterating its earlier snapshot.
            this.children = changes.apply(directoryUrlPath, this.children);
        }

        public final Stream<CachedWebdavResourceData> getAll()
        {
            // Takes a snapshot of the children, then publishes each one lazily as the stream is
            // consumed. Reloads of place holders or expired entries therefore happen during
            // consumption and may block, and place holders that fail to load are dropped.
            return this.getChildren().stream().map(WebdavResourceFileData::toPublishedData).filter(Objects::nonNull);
        }

        private synchronized final ImmutableList<WebdavResourceFileData> getChildren()
        {
            return this.children;
        }
    }

    private enum FileEventType
    {
        ADDED, UPDATED, DELETED, NONE;

        /**
         * Orders events by file date, oldest first, so getEffectiveType folds them in the order
         * they happened.
         */
        private static final Comparator<FileEvent> CHRON_EVENTS = Comparator.comparing(FileEvent::getFileDate);

        public final static FileEventType get(FileEvent event)
        {
            return get(event, FileEventType.NONE);
        }

        /**
         * Returns the type of file update represented by a FileEvent.
         * @return the type, or defaultValue if the event type is unknown.
         */
        public final static FileEventType get(FileEvent event, FileEventType defaultValue)
        {
            Objects.requireNonNull(event, "FileEvent");
            // Maps event names onto the three kinds of change. For example "file_status_change"
            // counts as an update and "directory_create" as an addition.
            switch (event.getEvent()) {
                case "file_delete":
                    return DELETED;

                case "file_edit":
                case "file_status_change":
                    return UPDATED;

                case "file_create":
                case "directory_create":
                    return ADDED;

                default:
                    Debug.logWarning(Debug.webdav, new IllegalArgumentException(event.getEvent()), "Unknown event type");
                    // Unknown names are logged and yield defaultValue, which the one-argument get
                    // sets to NONE so they have no effect.
                    return defaultValue;
            }
        }

        /**
         * Folds all events for one file into a single net change. The list must not be empty, and
         * a list with more than one event is sorted in place. For example, create then edit then
         * delete folds to ADDED, then ADDED again, because an edit keeps an addition, and finally
         * NONE.
         */
        public final static FileEventType getEffectiveType(List<FileEvent> events)
        {
            if (events.size() == 1) {
                return get(events.getFirst());
            }

            //Sort oldest-first.
            events.sort(CHRON_EVENTS);

            final Iterator<FileEvent> iter = events.iterator();
            FileEventType type = get(iter.next());

            while (iter.hasNext()) {
                type = getEffectiveType(type, get(iter.next()));
            }

            return type;
        }

        /**
         * ADDED stays ADDED unless a delete follows, which cancels it to NONE. UPDATED followed by
         * DELETED gives DELETED, and UPDATED followed by ADDED stays UPDATED. Every other pair
         * takes the newer type through default: DELETED then ADDED gives ADDED, and UPDATED then
         * UPDATED gives UPDATED.
         */
        public final static FileEventType getEffectiveType(FileEventType currentEffectiveType, FileEventType nextType)
        {
            if (nextType == NONE) {
                //No effect.
                return currentEffectiveType;
            }
            switch (currentEffectiveType) {
                case ADDED:
                    if (nextType == DELETED) {
                        //Created and deleted.
                        return NONE;
                    }

                    return ADDED;

                case UPDATED:
                    if (nextType == DELETED) {
                        //Updated, then deleted.
                        return DELETED;
                    } else if (nextType == ADDED) {
                        //Cannot add an item that is already there.
                        return UPDATED;
                    }

                default:
                    return nextType;
            }
        }
    }

    /**
     * One batch of file events for a single directory, keyed by file name and applied at most
     * once. Calling enqueue after apply throws IllegalStateException.
     */
    private final static class DirectoryListingChanges
    {
        public final static DirectoryListingChanges forSingleEvent(FileEvent event)
        {
            final DirectoryListingChanges changes = new DirectoryListingChanges();
            changes.enqueue(event);

            return changes;
        }

        //Events per file name.
        private final Map<String, List<FileEvent>> queued = new HashMap<>();
        private static final Comparator<WebdavResourceFileData> BY_FILE_NAME = Comparator.comparing(
                WebdavResourceFileData::getFilename);
        private boolean applied = false;

        public DirectoryListingChanges()
        {
        }


        public final synchronized void enqueue(FileEvent event)
        {
            if (this.applied) {
                throw new IllegalStateException();
            }

            // Events are grouped per name so that each file's history can be folded into one net
            // change. Every list holds at least one event, as getEffectiveType requires.
            this.queued.computeIfAbsent(event.getFileName(), k -> new ArrayList<>(1)).add(event);
        }

        public final synchronized boolean isEmpty()
        {
            return this.queued.isEmpty();
        }

        /**
         * Example: children a, b, c with queued events "b edited", "c deleted" and "d created"
         * under "/docs/" give a, then b marked expired, then a new place holder "/docs/d".
         * Surviving entries keep their order, and additions are appended after them.
         */
        public final synchronized ImmutableList<WebdavResourceFileData> apply(
                String directoryUrlPath,
                ImmutableList<WebdavResourceFileData> children)
        {
            final Set<String> added = new HashSet<>();
            final Set<String> updated = new HashSet<>();
            final Set<String> deleted = new HashSet<>();

            for (Map.Entry<String, List<FileEvent>> e : this.queued.entrySet()) {
                final FileEventType type = FileEventType.getEffectiveType(e.getValue());
                switch (type) {
                    case ADDED:
                        added.add(e.getKey());
                        break;
                    case UPDATED:
                        updated.add(e.getKey());
                        break;
                    case DELETED:
                        deleted.add(e.getKey());
                    default:
                        //No effective change for this file.
                }
            }

            final List<WebdavResourceFileData> newChildren = new ArrayList<>(
                    children.size() + added.size() - deleted.size());
            for (final WebdavResourceFileData file : children) {
                final String fileName = file.getFilename();

                if (!deleted.contains(fileName)) {
                    newChildren.add(file);

                    // Edited files stay where they are but are marked expired, so their data
                    // reloads on the next read rather than now.
                    if (updated.contains(fileName)) {
                        file.expire();
                    }
                }
            }
            if (!added.isEmpty()) {
                newChildren.addAll(WebdavResourceFileData.getAddedInstances(directoryUrlPath, added));
            }

            // Marks the batch as used; from here on enqueue throws.
            this.applied = true;
            return ImmutableList.copyOf(newChildren);
        }
    }

    /**
     * Tracks pending directory listing retrievals.
     *
     */
    private final static class DirectoryListingRetrievalOperations
    {
        /**
         * running maps a directory path to the operation currently loading it. register and
         * onCompleted take the write lock, and the enqueueChange methods take the read lock, so
         * routing an event and changing the registry do not interleave.
         */
        private final ReadWriteLock runningLock = new ReentrantReadWriteLock();
        private final Map<String, DirectoryListingRetrievalOperation> running = new HashMap<>();

        public DirectoryListingRetrievalOperations()
        {
        }


        public final void register(DirectoryListingRetrievalOperation operation)
        {
            Lock lock = this.runningLock.writeLock();
            lock.lock();

            try {
                this.running.put(operation.getDirectoryPath(), operation);
            } finally {
                lock.unlock();
            }
        }

        public final void onCompleted(DirectoryListingRetrievalOperation operation)
        {
            operation.getDirectoryPath();

            Lock lock = this.runningLock.writeLock();
            lock.lock();

            try {
                this.running.remove(operation.getDirectoryPath());
            } finally {
                lock.unlock();
            }
        }

        /**
         * Routes an event to the operation loading its directory if there is one, and otherwise
         * hands it to onNotRunning, which runs while the read lock is held. The lookup only
         * matches when getContainingDirectoryPath returns the same form as getDirectoryPath,
         * trailing slash included.
         */
        public final void enqueueChange(FileEvent event, Consumer<FileEvent> onNotRunning)
        {
            String directoryPath = event.getContainingDirectoryPath();
            Lock lock = this.runningLock.readLock();
            lock.lock();
            try {
                final DirectoryListingRetrievalOperation operation = this.running.get(directoryPath);
                if (operation == null) {
                    onNotRunning.accept(event);
                } else {
                    operation.getWaitingChanges().enqueue(event);
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * A move becomes a delete at the source path and a create at the destination path, both
         * carrying the move's date, and each is routed to its own directory. For a rename within
         * one directory, both events go to the same target.
         */
        public final void enqueueChange(FileMoveEvent event, Consumer<FileEvent> onNotRunning)
        {
            final FileEvent delete = new FileEvent("file_delete", event.getSourceFilePath(),
                                                   event.getAuthor(), event.getFileDate());
            final FileEvent add = new FileEvent("file_create", event.getDestinationFilePath(),
                                                event.getAuthor(), event.getFileDate());

            Lock lock = this.runningLock.readLock();
            lock.lock();

            try {
                DirectoryListingRetrievalOperation operation = this.running.get(delete.getContainingDirectoryPath());
                if (operation == null) {
                    onNotRunning.accept(delete);
                } else {
                    operation.getWaitingChanges().enqueue(delete);
                }

                operation = this.running.get(add.getContainingDirectoryPath());
                if (operation == null) {
                    onNotRunning.accept(add);
                } else {
                    operation.getWaitingChanges().enqueue(add);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * One read of a directory listing through the cache. It acts as the cache loader, collects the
     * events that arrive while it is loading, and applies them on close. It is used in
     * try-with-resources so that close runs right after the cache lookup.
     */
    private final class DirectoryListingRetrievalOperation implements AutoCloseable, Callable<DirectoryListing>
    {
        private final ExistentWebdavResourceWrapper resourceWrapper;
        private final DirectoryListingChanges waitingChanges = new DirectoryListingChanges();
        private DirectoryListing result = null;

        private DirectoryListingRetrievalOperation(ExistentWebdavResourceWrapper resourceWrapper)
        {
            this.resourceWrapper = resourceWrapper;
        }

        @Override
        public final boolean equals(Object other)
        {
            if (!(other instanceof DirectoryListingRetrievalOperation)) return false;

            return Objects.equals(this.resourceWrapper.get(),
                                  ((DirectoryListingRetrievalOperation)other).resourceWrapper.get());
        }

        @Override
        public final int hashCode()
        {
            return Objects.hash(this.resourceWrapper);
        }

        @Override
        public final DirectoryListing call()
            throws WebdavException
        {
            // Runs as the Cache.get loader. A WebdavException thrown here reaches getImpl wrapped
            // in an ExecutionException. Registered first, so that file events arriving during the
            // load wait in this operation and close applies them.
            operationsRegistry.register(this);
            final List<? extends WebdavResource> resources = getChildResources(this.resourceWrapper.get());
            // result is set only when this operation is the one that loads the listing. On a cache
            // hit call never runs and result stays null.
            result = DirectoryListing.createInstance(getDirectoryPath(), resources);

            return result;
        }

        public final String getDirectoryPath()
        {
            // For example "/docs" and "/docs/" both give "/docs/", the form used as both the cache
            // key and the registry key.
            final String path = this.resourceWrapper.getPath();
            if (path.endsWith("/")) {
                return path;
            } else {
                return path + "/";
            }
        }

        public final DirectoryListingChanges getWaitingChanges()
        {
            return this.waitingChanges;
        }

        @Override
        public final void close()
        {
            // Only the operation that loaded the listing applies its queued events and then
            // removes itself from the registry; close after a cache hit does nothing.
            if (this.result != null) {
                applyChanges(result);

                onAfterFill(this);
            }
        }

        private final void applyChanges(DirectoryListing result)
        {
            // Skips update when nothing was queued, which avoids rebuilding the children list.
            if (!this.waitingChanges.isEmpty()) {
                result.update(this.waitingChanges);
            }
        }
    }


    /**
     * Set once by createAndRegisterInstance; volatile so getInstance sees an instance that is
     * already subscribed. Until that call, getInstance returns null.
     */
    private static volatile SlideChildrenCache instance;

    //~ Fields ---------------------------------------------------------------

    private final Cache<String, DirectoryListing> cache;
    private final DirectoryListingRetrievalOperations operationsRegistry = new DirectoryListingRetrievalOperations();
    private final Object listener = new Object()
    {
        @Subscribe
        public final void onClearCaches(CachesClearedEvent event)
        {
            // A GENERAL clear drops every cached listing. A GC-only clear just runs the cache's
            // pending maintenance, such as removing entries whose soft values were collected.
            Set<CacheType> types = event.getTypes();
            if (types.contains(CacheType.GENERAL)) {
                SlideChildrenCache.this.cache.invalidateAll();
            } else if (types.contains(CacheType.GC)) {
                SlideChildrenCache.this.cache.cleanUp();
            }
        }
    };

    private final FileEventListener fileEventListener = new FileEventListener()
    {
        @Override
        public final void notifyFileEvent(FileEvent event)
        {
            SlideChildrenCache.this.onFileEvent(event);
        }

        @Override
        public final void notifyFileMoveEvent(FileMoveEvent event)
        {
            SlideChildrenCache.this.onFileMove(event);
        }
    };

    //~ Constructors ---------------------------------------------------------

    /**
     * Use {@link #createAndRegisterInstance()}.
     */
    private SlideChildrenCache()
    {
        // Soft values let the garbage collector drop listings under memory pressure. There is no
        // time-based expiry, so a listing otherwise lives until it is collected or invalidated.
        this.cache = CacheBuilder.newBuilder()
                                 .concurrencyLevel(5).softValues().build();
    }

    //~ Methods --------------------------------------------------------------

    public final static SlideChildrenCache getInstance()
    {
        return instance;
    }

    /**
     * Creates an instance, if there is no instance yet.
     */
    public final static synchronized void createAndRegisterInstance()
    {
        // Synchronized and checked against null so that only the first call builds and subscribes
        // an instance. instance is assigned last, after both subscriptions are in place.
        if (instance == null) {
            final SlideChildrenCache newInstance = new SlideChildrenCache();
            ServerAdmin.events.register(newInstance.listener);
            FileEventManager.addFileEventListener(newInstance.fileEventListener);
            instance = newInstance;
        }
    }


    /**
     * Lists the resource's children while timing the request, and the timer closes even when
     * listing throws. A WebdavRuntimeException that wraps a WebdavException is unwrapped so
     * callers see the checked exception; other runtime exceptions pass through unchanged.
     */
    public final static List<? extends WebdavResource> getChildResources(WebdavResource resource)
        throws WebdavException
    {
        try {
            try (final Resource runningTimer = Meter.webdavRequestListResources.getTimer().start()) {
                return resource.listWebdavResources();
            }
        } catch (WebdavRuntimeException e) {

            if (e.getCause() instanceof WebdavException x) {
                throw x;
            }

            throw e;
        }
    }

    /**
     * The listing comes from the cache or is loaded on a miss. The operation closes before the
     * stream is returned, so any events queued during the load have already been applied. The
     * returned stream publishes entries lazily and may block while it is consumed.
     */
    final Stream<CachedWebdavResourceData> get(ExistentWebdavResourceWrapper wrapper)
        throws WebdavException
    {
        final DirectoryListing listing;

        try (DirectoryListingRetrievalOperation operation = new DirectoryListingRetrievalOperation(wrapper)) {
            listing = getImpl(operation);
        }

        return listing.getAll();
    }

    private final DirectoryListing getImpl(DirectoryListingRetrievalOperation operation)
        throws WebdavException
    {
        DirectoryListing children;
        try {
            // Cache.get runs operation.call only when no listing is cached for the path, and
            // concurrent callers for the same path wait for that single load.
            children = this.cache.get(operation.getDirectoryPath(), operation);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();

            //Rethrow Slide's checked exception unwrapped.
            if (cause instanceof WebdavException) {
                throw (WebdavException)cause;
            }

            // Any other checked cause is converted by the SDK's runtime exception factory.
            throw TractionRuntimeException.fromException(cause);
        }

        return children;
    }


    private final void onAfterFill(DirectoryListingRetrievalOperation operation)
    {
        this.operationsRegistry.onCompleted(operation);
    }

    private final void onFileEvent(FileEvent event)
    {
        this.operationsRegistry.enqueueChange(event, this::onFileEventNotRunning);
    }

    private final void onFileEventNotRunning(FileEvent event)
    {
        // Events for directories with no cached listing are dropped, since the next read loads a
        // fresh listing anyway.
        DirectoryListing listing = this.cache.getIfPresent(event.getContainingDirectoryPath());
        if (listing == null) {
            return;
        }

        FileEventType type = FileEventType.get(event);
        // Unknown event names map to NONE and are ignored here.
        if (type == FileEventType.NONE) {
            //Nothing to apply.
            return;
        }

        listing.update(DirectoryListingChanges.forSingleEvent(event));
    }

    private final void onFileMove(FileMoveEvent event)
    {
        this.operationsRegistry.enqueueChange(event, this::onFileEventNotRunning);
    }
}
