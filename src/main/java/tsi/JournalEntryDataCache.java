package tsi;

import com.bralatix.sdk.util.cache.CacheStats;

/**
 * Cache of per-entry journal record data. Entries are added by entry and removed or looked up by
 * fqid.
 */
public interface JournalEntryDataCache {

  /**
   * Adds an entry's data to the cache.
   */
  void add(entry msg);

  /**
   * Remove the entry from the cache.
   */
  void remove(long fqid);

  /**
   * Retrieve an entry from the cache
   */
  BasicJournalRecordData get(long fqid);

  /**
   * Completely clears the cache
   */
  void clear();

  /**
   * Returns cache stats
   */
  CacheStats getCacheStats();

}
