/*
 * Loads reference type definitions from <config>/misc/referencetypes into a name-keyed map and
 * resolves active or passive display names for a verb. A verb with no definition falls back to a
 * caller-supplied default, or to itself.
 */
package tsi.config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferenceTypeFactory extends AbstractConfiguredElementFactory {

    public static final String REFERENCE_TYPES_DIR = "referencetypes";
 
    private static final String getReferenceTypesDirectoryPath (String configurationDirectoryPath) {
        
        // With "/conf" on a Unix-style system this gives "/conf/misc/referencetypes".
        return configurationDirectoryPath + File.separator + "misc" + File.separator + REFERENCE_TYPES_DIR;
    }

    /**
     * Indexing.
     */
    private final Map<String, ReferenceTypeInfo> name2reftype;

    /**
     * Allocate it.
     *
     */
    public ReferenceTypeFactory () {

        name2reftype = new HashMap<String, ReferenceTypeInfo>();
    }

    /**
     * Initialize the container.
     * @param configurationDirectoryPath configuration directory path
     */
    public final void init (String configurationDirectoryPath) {

        // Fills name2reftype keyed by each element's name; lookups before this return null or the
        // default.
        loader().createConfiguredElements(
                getReferenceTypesDirectoryPath(configurationDirectoryPath), ReferenceTypeInfo.class,
                ReferenceTypeInfo.class, name2reftype);
    }

    /**
     * Retrieve the object.
     *
     * @param verb  name of the object.
     * @return the reference type, or null if none
     */
    public final ReferenceTypeInfo getReferenceTypeInfo (String verb) {

        return name2reftype.get(verb);
    }

    /**
     * Get all.
     *
     * @return List of reference types.
     */
    public final List<ReferenceTypeInfo> getAll () {

        // Returns a new list each call, so callers can modify it without touching the map. The
        // order follows HashMap iteration and is unspecified.
        return new ArrayList<ReferenceTypeInfo>(name2reftype.values());
    }
    
    public final String getActiveName (String verb) {
        // The verb doubles as the default, so an unknown verb such as "cites" returns "cites".
        return getActiveName(verb, verb);
    }

    public final String getActiveName (String verb, String defval) {
        String ret;
        ReferenceTypeInfo refType = getReferenceTypeInfo(verb);
        if (refType != null) {
            // For a known type the default is passed on and used only when its "active" property
            // is absent.
            ret = refType.getActiveName(defval);
        } else {
            ret = defval;
        }
        return ret;
    }
    
    public final String getPassiveName (String verb) {
        // The verb doubles as the default, so an unknown verb returns itself.
        return getPassiveName(verb, verb);
    }

    public final String getPassiveName (String verb, String defval) {
        String ret;
        ReferenceTypeInfo refType = getReferenceTypeInfo(verb);
        if (refType != null) {
            // For a known type the default is passed on and used only when its "passive" property
            // is absent.
            ret = refType.getPassiveName(defval);
        } else {
            ret = defval;
        }
        return ret;
    }
}
