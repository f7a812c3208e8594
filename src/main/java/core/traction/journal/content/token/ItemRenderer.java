/*
 * Renders a sequence of parsed tokens for one item into a string through a TokenRendererSet, while
 * acting as the TokenContext those renderers call back into. Each token builds its render-time
 * form and chooses a renderer from the current set, and tokens with no renderer there are skipped.
 * The renderer set and the output text format are resolved lazily and cached. Render options are
 * kept per instance. Subclasses supply the item id, entry info, title lookup and moderation mode,
 * and the title lookup is guarded by a read-permission check.
 */
package core.traction.journal.content.token;

import com.google.common.collect.ImmutableSet;
import com.bralatix.sdk.CJournalRequest;
import com.bralatix.sdk.JournalRequest;
import com.bralatix.sdk.ModerationMode;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.Resource;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.token.RenderOption;
import com.bralatix.sdk.token.TokenContext;
import com.bralatix.sdk.token.TokenRenderer;
import com.bralatix.sdk.token.TokenRendererSet;
import com.bralatix.sdk.util.HtmlUtil;
import com.bralatix.sdk.util.IOUtil;
import com.bralatix.sdk.util.ResourceUtil;
import com.bralatix.sdk.util.StringWriteUtil;
import com.bralatix.sdk.util.TextFormat;
import com.bralatix.sdk.util.log.Debug;
import com.bralatix.sdk.util.meter.Meter;

import core.traction.journal.EntryInfo;
import core.traction.sdk.security.PermissionsTestModerationMode;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import tsi.config.ConfigurationManager;
import tsi.rs.RsAtomStringMapper;
import tsi.rs.RsStringMapper;
import tsi.sdk.Context_;
import tsi.sdk.JournalRequest_;
import tsi.sdk.TractionSecurityManager_;

public abstract class ItemRenderer implements TokenContext {
    /**
     * Changes are made to the object returned by copy(), not to the caller's request, and search
     * is turned off on it; the cast requires copy() to yield a JournalRequest.
     */
    protected static final JournalRequest getBaseEntryLoadingJournalRequest(CJournalRequest jrequest) {
        JournalRequest jreq = (JournalRequest)jrequest.copy();
        jreq.setSearchActive(false);
        return jreq;
    }

    /**
     * Builds on that base request and selects the "text" renderer.
     */
    protected static final CJournalRequest getTitleRendererJournalRequest(CJournalRequest jrequest) {
        JournalRequest jreq = getBaseEntryLoadingJournalRequest(jrequest);
        jreq.setRenderer("text");
        return jreq;
    }

    private TokenRendererSet renderer = null;

    public ItemRenderer(TokenRendererSet renderer) {
        this.renderer = renderer;
    }

    @Override
    public final TokenRendererSet getTokenRendererSet() {
        // Resolved again whenever the field is null, so passing null to the constructor or to
        // setTokenRendererSet falls back to the request's default set.
        if (renderer == null)
            renderer = getInitialTokenRendererSet();
        return renderer;
    }

    public abstract ModerationMode getModerationMode(Project forProject);


    /**
     * <p>Set an alternate {@link TokenRendererSet} to use (or null to revert
     * to the default set), overriding whatever was set by a default {@link
     * JournalRequest}.</p>
     */
    public void setTokenRendererSet(TokenRendererSet us) {
        renderer = us;
    }

    private final TokenRendererSet getInitialTokenRendererSet() {
        CJournalRequest jrequest = getJournalRequest();
        // Without a request there is nothing to read a set from, so the token factory's "html" set
        // is used.
        if (jrequest == null) {
            Debug.render.println("No JournalRequest for ItemRenderer; defaulting to ", "html");
            return ConfigurationManager.getTokenFactory().getSet("html", null);
        }
        return JournalRequest_.getTokenRendererSet(jrequest);
    }

    @Override
    public final boolean getIncludeItemIds() { return true; }

    @Override
    public abstract int getItemId();

    @Override
    public final boolean isTitle() {
        // Item id 0 marks the title item.
        return getItemId() == 0;
    }

    @Override
    public boolean isForPreview() { return getEntryInfo().isPreview(); }

    protected abstract EntryInfo<?, ?, ?, ?, ?, ?, ?> getEntryInfo();

    protected final TractionSecurityManager_ security() { return ctx().security(); }

    @Override
    public final String getEntryTitle(TractionId entid) {
        // Null is returned both for a missing id and for a failed read check, so callers can't
        // tell the two apart.
        if (entid == null || !security().checkReadQ(entid, PermissionsTestModerationMode.PERMISSION))
            return null;
        return getTitle_(entid);
    }

    protected abstract String getTitle_(TractionId entid);

    private final void render(Iterator<? extends Token> tokens, PrintWriter out) throws IOException {
        while (tokens.hasNext()) {
            Token tok = tokens.next();
            com.bralatix.sdk.token.Token rtok = tok.getToken(this);
            TokenRenderer rend = tok.getRenderer(getTokenRendererSet());
            if (rend == null)
                continue; // next token
            rend.render(rtok, this, out);
        }
    }

    public final String render(Iterator<? extends Token> tokens) {
        final long meter = Meter.contentRenderItemGeneral.start();
        try {
            // An IOException is logged and turned into an empty string, and the meter ends in
            // every case.
            return StringWriteUtil.getPrintedString(renderConsumer(tokens), IOException.class);
        }
        catch (IOException e) {
            Debug.logError(e, "Unable to complete rendering of " + this);
            return "";
        }
        finally {
            Meter.contentRenderItemGeneral.end(meter);
        }
    }

    private final Consumer<PrintWriter> renderConsumer(final Iterator<? extends Token> tokens) {
        return (pw) -> IOUtil.runIOOperation(() -> render(tokens, pw));
    }

    /**
     * <p>Returns true unless some token has a renderer that reports it as
     * non-empty.</p>
     */
    public final boolean isEmpty(Iterator<? extends Token> tokens) {
        Token tok;
        com.bralatix.sdk.token.Token rtok;
        TokenRenderer rend;
        // Returns at the first token whose renderer reports content, and tokens with no renderer
        // never count. The iterator is consumed, so it can't be reused for render.
        while (tokens.hasNext()) {
            tok = tokens.next();
            rtok = tok.getToken(this);
            rend = tok.getRenderer(getTokenRendererSet());
            if (rend != null && !rend.isEmpty(rtok, this))
                    return false;
        }
        return true;
    }

    /**
     * Insertion-ordered, so getRenderOptions lists options in the order they were first set, as an
     * immutable snapshot.
     */
    private final Set<RenderOption> options = new LinkedHashSet<>();

    @Override
    public final boolean hasOption(RenderOption option) {
        return options.contains(option);
    }

    @Override
    public final Set<? extends RenderOption> getRenderOptions() {
        return ImmutableSet.copyOf(options);
    }

    public final void setRenderOption(RenderOption opt, boolean set) {
        // A null option is logged with a stack trace and ignored instead of throwing.
        if (opt == null) {
            Debug.logWarning(Debug.render, new NullPointerException(), "no RenderOption specified");
            return;
        }
        if (set)
            options.add(opt);
        else
            options.remove(opt);
    }

    private final RsStringMapper mapper = new RsAtomStringMapper();

    public final RsStringMapper getStringMapper() { return mapper; }

    public final Context_ ctx() { return (Context_)getContext(); }

    protected final JournalRequest_ jreq() { return (JournalRequest_)getJournalRequest(); }

    private TextFormat format = null;

    @Override
    public final TextFormat getOutputTextFormat() {
        if (format == null)
            format = getTokenRendererSet().getTextFormat();
        return format;
    }

    @Override
    public final Resource changeOutputTextFormat(TextFormat fmt) {
        // This is an identity comparison, and the same format yields a no-op resource.
        if (format == fmt)
            return ResourceUtil.NO_OP_RESOURCE;
        // Closing the returned resource restores the previous value. If none had been resolved,
        // old is null and the next read re-derives it from the renderer set. Nested changes must
        // be closed in reverse order.
        final TextFormat old = format;
        format = fmt;
        return ResourceUtil.createResourceWithTaskOnClose(() -> { format = old; });
    }

    @Override
    public final Appendable applyOutputTextFormat(Appendable app) {
        // For HTML output the appendable is wrapped so appended text is written literally, using
        // the context's non-space-break setting; other formats get it back unchanged.
        if (getOutputTextFormat().isHtml())
            app = HtmlUtil.getLiteralAppendable(app, HtmlUtil.getNonSpaceBreaksHtml(getContext()));
        return app;
    }
}
