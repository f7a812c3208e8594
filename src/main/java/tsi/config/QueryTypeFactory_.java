/*
 * Loads query type groups and configured query types from the query/groups and query/types folders
 * under a configuration root, then overlays the built-in query types. While loading, init installs
 * a thread-local bootstrap configuration whose getQueryTypes returns this factory, and restores
 * the previous one afterwards. Lookups are plain name-to-element map reads.
 */
package tsi.config;

import com.google.common.annotations.Beta;
import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.config.QueryTypeFactory;
import com.bralatix.sdk.query.BuiltInQueryType;
import com.bralatix.sdk.query.ConfiguredQueryType;
import com.bralatix.sdk.query.QueryType;
import com.bralatix.sdk.util.log.Debug;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tsi.util.ThreadLocalData_;

@Beta
public final class QueryTypeFactory_ extends AbstractConfiguredElementFactory implements QueryTypeFactory {
    
    public static final String QUERY_DIR  = "query";
    
    public static final String TYPES_DIR  = QUERY_DIR + File.separator + "types";
    public static final String GROUPS_DIR = QUERY_DIR + File.separator + "groups";


    private final Map<String, ConfiguredElement> name2group = new HashMap<String, ConfiguredElement>();
    private final Map<String, QueryType> name2queryType = new HashMap<String, QueryType>();


    public final void init (final String configDirectoryRootPath) {
        
        BootstrapConfiguration_ current = BootstrapConfiguration_.getInternalInstance();
        // Code run by the loader on this thread that asks the bootstrap configuration for query
        // types gets this factory while it is still being filled.
        ThreadLocalData_.setBootstrapConfiguration(getChainedBootstrapConfiguration(current));
        try {
            init_(configDirectoryRootPath);
        }
        finally {
            // The finally block restores the prior bootstrap configuration even when loading
            // throws.
            ThreadLocalData_.setBootstrapConfiguration(current);
        }
    }


    private final void init_ (final String configDirectoryRootPath) {
        
        final String groupsDir = configDirectoryRootPath + File.separator + GROUPS_DIR;
        // Groups are loaded into their own map and do not affect the query type map.
        loader().createConfiguredElements(groupsDir, ConfigFile.class, ConfigFile.class, name2group);

        final String typesDir = configDirectoryRootPath + File.separator + TYPES_DIR;
        loader().createConfiguredElements(typesDir, ConfiguredQueryType.class, ConfiguredQueryType.class, name2queryType);
        
        // Built-in query types replace any configured types of the same name
        for (BuiltInQueryType builtInType : BuiltInQueryType.values()) {
            final String name = builtInType.getName();
            QueryType custom = name2queryType.get(name);
            if (custom != null) {
                Debug.logWarning(name + " now associated with " + builtInType + " but was already associated with " + custom + ".");
            }
            name2queryType.put(name, builtInType);
        }
    }
    
    
    @Override
    public final QueryType getQueryType (final String name) {
        return name2queryType.get(name);
    }


    @Override
    public final ConfiguredElement getQueryTypeGroup (final String name) {
        return name2group.get(name);
    }

    
    private final BootstrapConfiguration_ getChainedBootstrapConfiguration (final BootstrapConfiguration_ current) {
        
        // The anonymous subclass overrides only getQueryTypes and forwards everything else to the
        // current configuration.
        return new StaticForwardingBootstrapConfiguration(current) {

            @Override
            public final QueryTypeFactory getQueryTypes () {
                return QueryTypeFactory_.this;
            }

        };
    }
}
