/*
 * A base for tokens that can yield a URL for a renderer. The target frame name is stored as a
 * token property and read back by the render token under the same key.
 */
package core.traction.journal.content.token;

import com.bralatix.sdk.token.GetURL;
import com.bralatix.sdk.token.TokenPropertyKey;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.IOException;

import tsi.rs.RsStringMapper;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class LinkableToken extends GenericToken {
    /**
     * Each subclass decides what supplies the URL for a given renderer.
     */
    public abstract GetURL getGetURL(ItemRenderer rend);

    protected abstract void printRapidSelectorLinkFragment(RsStringMapper mapper, Appendable formattedOut) throws IOException;

    public void setTargetFrameName(String target) {
        putProperty(TokenPropertyKey.TARGET.key, target);
    }

    protected class RenderToken extends GenericToken.RenderToken {
        public RenderToken(ItemRenderer rend) { super(rend); }

        public String getTargetFrameName() { return getProperty(TokenPropertyKey.TARGET.key); }
    }
}
