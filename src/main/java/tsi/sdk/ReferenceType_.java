package tsi.sdk;

import com.bralatix.sdk.ReferenceType;
import com.bralatix.sdk.ReferenceTypeCode;

import java.util.EnumMap;
import java.util.Map;

/**
 * A reference type: its name, its type bit and, for configured relationship types, how it is
 * displayed.
 */
public class ReferenceType_ implements ReferenceType {

    /**
     * How a configured reference type reads in either direction.
     */
    public interface DisplayProperties {

        String getActiveVoiceVerb();

        String getPassiveVoiceVerb();

        String getDescription();
    }

    private static final Map<ReferenceTypeCode, ReferenceType_> byCode = new EnumMap<ReferenceTypeCode, ReferenceType_>(ReferenceTypeCode.class);

    static {
        for (ReferenceTypeCode code : ReferenceTypeCode.values()) {
            byCode.put(code, new ReferenceType_(code.name().toLowerCase(), code.getType(), null));
        }
    }

    /**
     * The type of the references of a kind.
     */
    public static ReferenceType_ forCode(ReferenceTypeCode code) {
        return byCode.get(code);
    }

    private final String name;

    private final int type;

    private final DisplayProperties display;

    public ReferenceType_(String name, int type, DisplayProperties display) {
        this.name = name;
        this.type = type;
        this.display = display;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }

    /** How the type is displayed, or null when it is not configured. */
    public DisplayProperties getDisplayProperties() {
        return display;
    }
}
