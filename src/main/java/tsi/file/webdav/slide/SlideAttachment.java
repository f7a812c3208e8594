/*
 * Presents an attachment held in the WebDAV repository as an SDK Attachment. createInstance
 * derives the repository URL from the attachment info and gives the base class a deferred resource
 * wrapper for that URL. Identity, filename, number and the generator-based URLs come from the
 * AttachmentInfo. Validity, description and direct URLs combine that info with the base class's
 * view of the remote file. The owning entry is kept if the caller supplies it, is otherwise loaded
 * once on demand, and decides getStatus when present.
 */
package tsi.file.webdav.slide;

import com.bralatix.sdk.Attachment;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.File;
import com.bralatix.sdk.FileRequest;
import com.bralatix.sdk.JournalRequest;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.Status;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrlGenerator;
import com.bralatix.sdk.file.AttachmentInfo;
import com.bralatix.sdk.file.FileLoadFailedException;
import com.bralatix.sdk.i18n;
import com.bralatix.sdk.iter.FileIterator;
import com.bralatix.sdk.search.SearchResult;
import com.bralatix.sdk.search.unified.DocumentUnifiedSearchResultUtil;
import com.bralatix.sdk.search.unified.UnifiedSearchResult;

import tsi.file.AttachmentInfoWrapper;
import tsi.file.FileRepositoryUtil;
import tsi.sdk.Context_;

/**
 * <p>Wraps a file attachment stored in the Slide WebDAV repository.</p>
 */
public class SlideAttachment
extends AbstractSlideClientFile
implements Attachment, AttachmentInfoWrapper {

//---- Construction ------------------------------------------------------------------

public static final SlideAttachment createInstance(
    Context_ context, AttachmentInfo info, Entry containingEntry,
    boolean draftModeRequested, SearchResult<?> searchResult, boolean searchActive
) {
    String url = FileRepositoryUtil.getAttachmentURL(info);
    return new SlideAttachment(
        context,
        url,
        null, // no remote server
        DeferredWebdavResourceWrapper.createInstance(context, url),
        info,
        containingEntry,
        draftModeRequested,
        searchResult,
        searchActive);
}

//---- Attributes --------------------------------------------------------------------

private final AttachmentInfo info_;
/**
 * Built once in the constructor for the current find of the default journal request. this is
 * passed only after info_ and entry have been assigned.
 */
private final UnifiedSearchResult<? extends Attachment> unifiedSearchResult;
/**
 * Not final: it is null when the caller had no entry, and getOwningEntry fills it in.
 */
private Entry entry;

//---- Construction ------------------------------------------------------------------

private SlideAttachment(
    Context_ context,
    String url,
    String remoteServer,
    WebdavResourceWrapper resourceWrapper,
    AttachmentInfo info,
    Entry entry,
    boolean draftModeRequested,
    SearchResult<?> searchResult,
    boolean searchActive
) {
    super(
        context,
        url,
        remoteServer,
        resourceWrapper,
        null,
        draftModeRequested,
        searchResult,
        searchActive);
    this.info_ = info;
    this.entry = entry;
    this.unifiedSearchResult = DocumentUnifiedSearchResultUtil.createAttachmentResultForCurrentFind(context.getDefaultJournalRequest(), this);
}

//---- AbstractRepositoryFile API ----------------------------------------------------

public final Entry getOwningEntryIfAlreadyLoaded() {
    return entry;
}

/** Get the Entry containing this Attachment. The entry is computed, but cached to avoid needing
* to be computed again. */
public final Entry getOwningEntry() {
    if (entry == null)
        entry = super.getOwningEntry();
    return entry;
}

public final String getIdentifierString() {
    // Produces the traction id followed by the base class identifier in parentheses.
    return getTractionId()+" ("+super.getIdentifierString()+")";
}

public final FileIterator getChildren(FileRequest<File> filterRequest) throws FileLoadFailedException {
    // Attachments never have a child file.
    return null;
}

public Project getProject() {
    return getTractionId().getProject();
}

public final TractionId getTractionId() {
    return info_.getTractionId();
}

public final boolean isValid() {
    // info_ is checked first, so a null info returns false before getTractionId dereferences it;
    // only a valid id lets the remote file's own validity decide.
    if (info_ == null || !info_.getTractionId().isValid())
        return false;
    else
        return super.isValid();
}

//---- ObjectWrapper API -------------------------------------------------------------

public final String getFilename() {
    return info_.getFilename();
}

public int getStatus() {
    if (entry == null) {
        // With no entry loaded, the status mask is built from the attachment's current statuses
        // through a clean journal request in the requested draft mode. A loaded entry's status is
        // returned as is.
        JournalRequest journalRequest = ctx().createCleanJournalRequest();
        journalRequest.setDraftPreviewMode(draftModeRequested);
        return Status.statusesToStatusMask(getCurrentAttachmentStatuses(journalRequest, getTractionId()));
    } else {
        return entry.getStatus();
    }
}

//---- Attachment API ----------------------------------------------------------------

/** Without a URL generator, the direct URL is returned. */
public final String getURL(TractionUrlGenerator generator) {
    if (generator == null) {
        return getDirectURL(null);
    }
    return info_.getURL(generator);
}

/** If a URL is requested for embedding into email, the URL must be a direct URL. */
public final String getEmbeddingURL(TractionUrlGenerator urlGenerator) {
    // A missing generator also gets the direct URL; otherwise the info's embedding URL is built
    // through the generator.
    if (urlGenerator == null || ctx().getDefaultJournalRequest().getRendererSet().isForEmail()) return getDirectURL(urlGenerator);
    return info_.getEmbeddingURL(urlGenerator);
}

/** An attachment is never a directory. */
public boolean isDirectory() {
    return false;
}

public String getDescription() {
    // An invalid attachment returns the localized unavailable message instead of the base class
    // description.
    if (!isValid()) return i18n.core("attachment_unavailable_on_server");
    return super.getDescription();
}

public int getNumber() {
    return info_.getNumber();
}

//---- AttachmentInfoWrapper API -----------------------------------------------------

public AttachmentInfo getAttachmentInfo() {
    return info_;
}

//---- SearchResultProvider API ------------------------------------------------------

public final UnifiedSearchResult<? extends Attachment> getUnifiedSearchResult() {
    return unifiedSearchResult;
}

}
