/*
 * A token that stands for a numbered marker and is its own render form. Its text is the rapid
 * selector tag "[[0", followed by the id and "]]", except that id 0 has empty text. It has no
 * properties, and the parser handles it through processMarker.
 */
package core.traction.journal.content.token;

import com.bralatix.sdk.token.TextToken;
import com.bralatix.sdk.token.TokenContext;
import com.bralatix.sdk.token.TokenRenderer;
import com.bralatix.sdk.token.TokenRendererSet;
import com.bralatix.sdk.util.IOUtil;
import com.bralatix.sdk.util.TextFormat;

import core.traction.journal.content.parser.Parser;
import core.traction.journal.content.parser.RawEntry;
import core.traction.journal.content.parser.RawItem;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.IOException;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class Marker extends Token implements TextToken {

    /**
     * -1 stays in place when the no-argument constructor is used.
     */
    protected int id = -1;

    public Marker() {
    }

    public Marker(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return "marker";
    }

    @Override
    public String getText() {
        // Id 0 gives empty text, even though its rapid selector form would be "[[00]]".
        if (id == 0) {
            return "";
        }
        return getRapidSelectorFormat();
    }

    @Override
    public TextFormat getFormat() {
        return TextFormat.TEXT_ONLY;
    }

    @Override
    public final boolean printRapidSelectorFormat(TokenContext tokenContext, Appendable out) {
        // The tag is written straight to out without the context's output text format, and true is
        // always returned.
        IOUtil.runIOOperationSafe(() -> printRapidSelectorFormatImpl(out));
        return true;
    }

    public String getRapidSelectorFormat() {
        // The literal "0" comes before the id, so id 5 gives "[[05]]" and id 12 gives "[[012]]".
        return "[[0" + id + "]]";
    }

    @Override
    public TokenRenderer getRenderer(TokenRendererSet set) {
        return set.getMarkerRenderer();
    }

    @Override
    public com.bralatix.sdk.token.Token getToken(ItemRenderer rend) {
        return this;
    }

    @Override
    public String getProperty(String name) {
        return null;
    }

    @Override
    public String[] getPropertyNames() {
        return new String[0];
    }

    @Override
    public <E extends RawEntry, I extends RawItem> Token apply(Parser<E, I> parser, E rawEntry, I rawItem) {
        return parser.processMarker(this, rawEntry, rawItem);
    }

    private final void printRapidSelectorFormatImpl(Appendable out) throws IOException {
        out.append("[[0").append(String.valueOf(id)).append("]]");
    }
}
