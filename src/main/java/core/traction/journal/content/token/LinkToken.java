/*
 * A link token holding an explicit URL. It hands out a fresh RenderToken per renderer, which
 * exposes the URL, class name and rapid selector text for that renderer. The URL passes through
 * the renderer's string mapper and is optionally fully qualified by a URL generator. The class
 * name is stored as a token property and defaults to "defaultlink".
 */
package core.traction.journal.content.token;

import com.bralatix.sdk.TractionUrlGenerator;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.token.GetURL;
import com.bralatix.sdk.token.TokenContext;
import com.bralatix.sdk.token.TokenPropertyKey;
import com.bralatix.sdk.token.TokenRenderer;
import com.bralatix.sdk.token.TokenRendererSet;
import com.bralatix.sdk.util.IOUtil;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.IOException;
import java.util.Map;

import tsi.rs.RsStringMapper;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class LinkToken extends LinkableToken {

    /**
     * Reads the outer token's URL and attributes on each call, so it reflects later changes to the
     * token.
     */
    public class RenderToken extends LinkableToken.RenderToken implements com.bralatix.sdk.token.LinkToken {
        public RenderToken(ItemRenderer rend) { super(rend); }

        @Override public String getName() { return "link"; }

        @Override
        public boolean printRapidSelectorFormat(TokenContext tokenContext, Appendable out) {
            IOUtil.runIOOperationSafe(() -> printRapidSelectorLinkFragment(tokenContext.applyOutputTextFormat(out)));
            return true;
        }

        @Override public String getURL() { return getURL(null); }

        @Override
        public String getURL(TractionUrlGenerator urlgen) {
            // The explicit URL is mapped through this renderer's string mapper before
            // qualification, and getURL() passes a null generator.
            return TractionUrlGenerator.fullyQualify(urlgen, rend.getStringMapper().getSpecificUrl(LinkToken.this.getExplicitUrl()));
        }

        @Override
        public String getRapidSelectorFormat() {
            StringBuilder buff = new StringBuilder();
            // Uses this render token's own renderer as the formatting context.
            printRapidSelectorFormat(rend, buff);
            return buff.toString();
        }

        @Override
        public String getRapidSelectorFormatNoText(TokenContext tokenContext) {
            StringBuilder buff = new StringBuilder();
            // Has the same shape as the full fragment but without the label text: "/link ", the
            // URL, then the attributes.
            buff.append("/link ");
            buff.append(getURL());
            LinkToken.this.printTokenAttributesForRapidSelectorFormat(buff);
            return buff.toString();
        }

        @Override public Map<String,String> getAttributes() { return LinkToken.this.getAttributes(); }

        @Override
        public String getProperty(String name) {
            // A null name short-circuits to null before any comparison, and names other than "url"
            // and "classname" fall through to the inherited lookup.
            return name == null  ? null :
                   "url".equals(name)       ? getURL() :
                   "classname".equals(name) ? getClassName() :
                   super.getProperty(name);
        }

        @Override public String getClassName() { return LinkToken.this.getClassName(); }

        private final void printRapidSelectorLinkFragment(Appendable formattedOut) throws IOException {
            formattedOut.append("/link ");
            formattedOut.append(getURL());
            LinkToken.this.printLabel(formattedOut);
            LinkToken.this.printTokenAttributesForRapidSelectorFormat(formattedOut);
        }
    }

    @Override
    public com.bralatix.sdk.token.Token getToken(ItemRenderer rend) {
        // A new render token is made on each call, bound to the given renderer.
        return new RenderToken(rend);
    }

    @Override
    public GetURL getGetURL(ItemRenderer rend) {
        return new RenderToken(rend);
    }

    private String explicitUrl;
    public void   setExplicitUrl(String us) { explicitUrl = us; }

    @Override
    public void printRapidSelectorLinkFragment(RsStringMapper mapper, Appendable formattedOut) throws IOException { mapper.printSpecificExpression(formattedOut, getRawFormat()); }

    protected String getExplicitUrl() { return explicitUrl; }

    public String getClassName() {
        // "defaultlink" is returned when no class is stored, and the same value is passed as the
        // default when saving.
        return SimpleProperties.loadString(this, TokenPropertyKey.CLASS.key, "defaultlink");
    }

    public void setClassName(String className) {
        SimpleProperties.saveString(this, TokenPropertyKey.CLASS.key, className, "defaultlink");
    }

    @Override
    public TokenRenderer getRenderer(TokenRendererSet set) { return set.getLinkRenderer(); }
}
