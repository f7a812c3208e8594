/*
 * Creates SlideClientFile objects for a path, each backed by a deferred WebDAV resource wrapper,
 * and attaches a unified search result built once in the constructor. createInstance checks read
 * permission on the path before building, while createInstanceForAllowedResource builds with no
 * check. createInstanceForImport splits a remote URL into server and path and builds a draft-mode
 * file with no search result.
 */
package tsi.file.webdav.slide;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.File;
import com.bralatix.sdk.admin.Permission;
import com.bralatix.sdk.search.SearchResult;
import com.bralatix.sdk.search.unified.DocumentUnifiedSearchResultUtil;
import com.bralatix.sdk.search.unified.UnifiedSearchResult;
import com.bralatix.sdk.util.UrlUtil;

import org.apache.commons.lang3.StringUtils;

import tsi.sdk.Context_;

public class SlideClientFile extends AbstractSlideClientFile
{
    //~ Fields --------------------------------------------------------------

    private final UnifiedSearchResult<? extends File> unifiedSearchResult;

    //~ Methods --------------------------------------------------------------

    /**
     * This method checks read access.
     *
     * @param url The path
     */
    public final static SlideClientFile createInstance(Context_ ctx, String url,
                                                       boolean draftModeRequested,
                                                       SearchResult<?> searchResult,
                                                       boolean searchActive)
        throws AuthenticationException
    {
        // The check runs before construction, so the object is only built once the check has
        // returned.
        ctx.getSecurityManager().checkFileX(url, Permission.READ);
        return createInstanceForAllowedResource(ctx, url, draftModeRequested, searchResult,
                                                searchActive);
    }

    /**
     * Performs no permission check, so callers must already have established read access, as
     * SlideChildrenCache assumes when reloading entries.
     */
    public final static SlideClientFile createInstanceForAllowedResource(Context_ ctx, String url,
                                                             boolean draftModeRequested,
                                                             SearchResult<?> searchResult,
                                                             boolean searchActive)
    {
        return new SlideClientFile(ctx, url,
                                   null,
                                   DeferredWebdavResourceWrapper.createInstance(ctx, url),
                                   null, draftModeRequested,
                                   searchResult, searchActive);
    }

    public final static SlideClientFile createInstanceForImport(Context_ ctx, String remoteUrl)
    {
        StringBuilder server = new StringBuilder();
        // stripServer returns the path part of remoteUrl and writes the stripped server part into
        // the builder.
        String url = UrlUtil.stripServer(remoteUrl, server);
        //A blank server becomes null.
        String remoteServer = StringUtils.trimToNull(server.toString());

        // Import files are always built in draft mode, with no parent and no search result.
        return new SlideClientFile(ctx, url, remoteServer,
                                   DeferredWebdavResourceWrapper.createInstance(ctx, remoteServer, url), null,
                                   true, null, false);
    }

    //~ Constructors --------------------------------------------------------

    SlideClientFile(Context_ ctx, String url, String remoteServer,
                    WebdavResourceWrapper resourceWrapper,
                    AbstractSlideClientFile parent, boolean draftModeRequested,
                    SearchResult<?> searchResult,
                    boolean searchActive)
    {
        super(ctx, url, remoteServer, resourceWrapper, parent, draftModeRequested, searchResult,
              searchActive);
        // Computed once per object from the context's default journal request; this is passed
        // before the constructor has returned.
        unifiedSearchResult = DocumentUnifiedSearchResultUtil.createFileResultForCurrentFind(ctx.getDefaultJournalRequest(),
                                                                                             this);
    }


    @Override
    public final UnifiedSearchResult<? extends File> getUnifiedSearchResult()
    {
        return unifiedSearchResult;
    }
}
