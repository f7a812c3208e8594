/*
 * A token that refers to a label by numeric id and acts as its own render form, so getToken
 * returns the same object. The label name is looked up from the engine on each use. It supplies
 * the label's rapid selector text for printing and for its single "labelname" property. The parser
 * handles it through processLabelToken.
 */
package core.traction.journal.content.token;

import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.token.TokenContext;
import com.bralatix.sdk.token.TokenRenderer;
import com.bralatix.sdk.token.TokenRendererSet;
import com.bralatix.sdk.util.IOUtil;

import core.traction.Engine;
import core.traction.journal.content.parser.Parser;
import core.traction.journal.content.parser.RawEntry;
import core.traction.journal.content.parser.RawItem;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class LabelToken extends Token implements com.bralatix.sdk.token.LabelToken {

    /**
     * The id of the label. The default of -1 remains when the no-argument constructor is used, as
     * XML binding does.
     */
    protected long catid = -1L;

    public LabelToken() {
    }

    public LabelToken(long catid) {
        this.catid = catid;
    }

    @Override
    public com.bralatix.sdk.token.Token getToken(ItemRenderer rend) {
        return this;
    }

    @Override
    public boolean printRapidSelectorFormat(TokenContext tokenContext, Appendable out) {
        // No project context is passed. When no format is available nothing is written, and false
        // tells the caller so.
        final String rsFormat = getRapidSelectorFormattedLabel(null);
        if (rsFormat == null)
            return false;
        IOUtil.runIOOperationSafe(() -> tokenContext.applyOutputTextFormat(out).append(rsFormat));
        return true;
    }

    @Override
    public String getRapidSelectorFormattedLabel(Project context) {
        return getLabelName().getRapidSelectorFormat(context);
    }

    public long getCatId() {
        return catid;
    }

    public void setCatId(long catid) {
        this.catid = catid;
    }

    @Override
    public LabelName getLabelName() {
        return Engine.atoms.getLabelName(catid);
    }

    @Override
    public String getName() {
        return "label";
    }

    @Override
    public String getProperty(String name) {
        return "labelname".equals(name) ? getRapidSelectorFormattedLabel(null) : null;
    }

    @Override
    public String[] getPropertyNames() {
        return new String[]{"labelname"};
    }

    @Override
    public TokenRenderer getRenderer(TokenRendererSet set) {
        return set.getLabelRenderer();
    }

    @Override
    public <E extends RawEntry, I extends RawItem> Token apply(Parser<E, I> parser, E rawEntry, I rawItem) {
        return parser.processLabelToken(this, rawEntry, rawItem);
    }

    @Override
    public String toString() {
        final String useName;
        final LabelName ln = getLabelName();
        // Missing or invalid labels print as "?", so a label with id 7 named "Ideas" shows "Ideas
        // (7)" and an unknown one shows "? (7)".
        if (ln == null || !ln.isValid())
            useName = "?";
        else
            useName = ln.getName(null);
        return useName + " (" + catid + ')';
    }
}
