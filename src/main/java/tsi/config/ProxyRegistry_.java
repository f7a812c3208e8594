/*
 * Loads ProxyType elements from <config>/proxy/types and answers lookups by asking those types in
 * descending priority order. init fills a name map and then a priority-sorted list, and every
 * lookup except getProxyType walks that list, so init must run first or the lookups find nothing.
 * Claim and mapping lookups stop at the first type that answers. The document-ID and proxy-ID
 * conversions instead pass the value through every type in turn. Results are traced to
 * Debug.proxies.
 */
package tsi.config;

import com.google.common.collect.Lists;
import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.config.ProxyRegistry;
import com.bralatix.sdk.config.ProxyType;
import com.bralatix.sdk.search.SearchEngine;
import com.bralatix.sdk.util.log.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyRegistry_ extends AbstractConfiguredElementFactory implements ProxyRegistry {

    private static final String PROXY_DIR = "proxy";

    private static final String TYPES_DIR = PROXY_DIR + File.separator + "types";
    private static final String getTypesDirectoryPath (String configurationDirectoryPath) {
        // With "/conf" on a Unix-style system this gives "/conf/proxy/types".
        return configurationDirectoryPath + File.separator + TYPES_DIR;
    }


    /** map name to ProxyType during loading */
    private final Map<String, ProxyType> proxyTypes = new HashMap<String, ProxyType>();

    /** Sort by priority when loading complete */
    private final List<ProxyType> sortedProxyTypes = new ArrayList<ProxyType>();

    public final void init (String configurationDirectoryPath) {

        // The loader fills proxyTypes keyed by element name.
        loader().createConfiguredElements(getTypesDirectoryPath(configurationDirectoryPath), ProxyType.class, null, proxyTypes);

        // The sorted list is built once from the loaded map, and every lookup below except
        // getProxyType walks it.
        sortedProxyTypes.addAll(proxyTypes.values());
        // Descending order puts the highest-priority type first, so it gets the first chance to
        // claim an ID or URL.
        sortedProxyTypes.sort(ConfiguredElement.getDescendingPriorityOrderComparator());
    }
    
    
    @Override
    public final ProxyType getProxyType (String type) {
        
        // Exact name lookup that returns null for an unknown name.
        return proxyTypes.get(type);
    }

    @Override
    public final ProxyType getProxyTypeForProxyId (final Context context, String proxyId) {
        
        for (ProxyType pt : sortedProxyTypes) {
            
            // The first claiming type wins, and lower-priority types are not asked.
            if (pt.claimsProxyId(context, proxyId)) {
                
                Debug.proxies.println(pt.getName(), " claims proxy ID ", proxyId);
                
                return pt;
            }
        }
        
        Debug.proxies.println("WARNING: No proxy type claims proxy ID ", proxyId);
        
        // Null means no loaded type claimed the ID, and also results when init has not run.
        return null;
    }
    
    @Override
    public final ProxyType getProxyTypeForUrl (Context context, String url) {
        
        for (ProxyType pt : sortedProxyTypes) {
            
            if (pt.claimsUrl(context, url)) {
            
                Debug.proxies.println(pt.getName(), " claims URL ", url);
            
                return pt;
            }
        }
        
        Debug.proxies.println("WARNING: No proxy type claims URL ", url);
        
        return null;
    }
    
    @Override
    public final ProxyType getProxyTypeForDocumentId (final Context context,
                                                      final SearchEngine<?, ?> engine,
                                                      final String docId) {
        
        for (ProxyType pt : sortedProxyTypes) {
            
            if (pt.claimsDocumentId(context, engine, docId)) {
            
                Debug.proxies.println(pt.getName(), " claims document ID ", docId);
            
                return pt;
            }
        }
        
        Debug.proxies.println("WARNING: No proxy type claims document ID ", docId);
        
        return null;
    }

    @Override
    public final String getUrlForProxyId (final Context context, final String proxyId) {
        
        String retval = null;
        
        for (ProxyType pt : sortedProxyTypes) {
            
            // The first type that returns a non-null URL decides the result; a null return means
            // that type does not map this ID and the next one is tried.
            if ((retval = pt.getUrlForProxyId(context, proxyId)) != null) {
                
                Debug.proxies.println(pt.getName(), " mapped proxy ID ", proxyId, " => URL ", retval);
                
                return retval;
            }
        }
        
        Debug.proxies.println("WARNING: No proxy type mapped proxy ID ", proxyId, " to a URL.");
        
        return null;
    }
    
    @Override
    public final String getProxyIdForUrl (final Context context, final String url) {
        
        String retval = null;
        
        for (ProxyType pt : sortedProxyTypes) {
            
            if ((retval = pt.getProxyIdForUrl(context, url)) != null) {
                
                Debug.proxies.println(pt.getName(), " mapped URL ", url, " => proxy ID ", retval);
                
                return retval;
            }
        }
        
        Debug.proxies.println("WARNING: No proxy type mapped URL ", url, " to a proxy ID.");
        
        return null;
    }

    @Override
    public final String getProxyIdForDocumentId (final Context context,
                                                 final SearchEngine<?, ?> engine,
                                                 final String docId) {
        
        // Unlike the lookups above, every type is applied in turn, each receiving the previous
        // output, and a type returning null leaves the value unchanged. With types A (priority 10)
        // and B (priority 5), document ID "d" could become "a:d" after A and "b:a:d" after B. With
        // no types it returns docId unchanged, never null.
        String proxyId = docId;
        
        for (ProxyType pt : sortedProxyTypes) {
            
            final String id;
            
            if ((id = pt.getProxyIdForDocumentId(context, engine, proxyId)) != null) {
                
                Debug.proxies.println(pt.getName(), " transformed proxy ID ", proxyId, " => ", id);
                
                proxyId = id;
            }
        }
        
        Debug.proxies.println("Registry mapped document ID ", docId, " => proxy ID ", proxyId);
        
        return proxyId;
    }

    @Override
    public final String getDocumentIdForProxyId (final Context context,
                                                 final SearchEngine<?, ?> engine,
                                                 final String proxyId) {
        
        // This chains in reverse, lowest priority first, so the result undoes
        // getProxyIdForDocumentId.
        String docId = proxyId;
        
        // Continuing the example, proxy ID "b:a:d" goes to B first and becomes "a:d", and then A
        // turns it into "d".
        for (ProxyType pt : Lists.reverse(sortedProxyTypes)) {
            
            final String id;
            
            if ((id = pt.getDocumentIdForProxyId(context, engine, docId)) != null) {
                
                Debug.proxies.println(pt.getName(), " transformed document ID ", docId, " => ", id);
                
                docId = id;
            }
        }
        
        Debug.proxies.println("Registry mapped proxy ID ", proxyId, " => document ID ", docId);
        
        return docId;
    }
}
