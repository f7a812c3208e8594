/*
 * Keeps the cached record data of entries in a Guava cache keyed by fqid, configured once from
 * CacheParameters at construction. add stores what createDataForCache returns, get yields null on
 * a miss, and recorded statistics feed getCacheStats.
 */
package tsi;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.bralatix.sdk.util.cache.CacheParameters;
import com.bralatix.sdk.util.cache.CacheStats;
import com.bralatix.sdk.util.cache.GuavaCacheStats;

import java.time.Duration;

public final class GuavaCacheJournalEntryDataCache implements JournalEntryDataCache {

  private final Cache<Long, BasicJournalRecordData> data;

  private static final Cache<Long, BasicJournalRecordData> createGuavaCache(final CacheParameters suggestedParams) {
    CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder();
    // Soft values let the garbage collector reclaim entries under memory pressure.
    if (suggestedParams.shouldUseSoftEntries())
      builder = builder.softValues();
    // When maximumSize is exceeded, the cache begins discarding entries.
    final long maxEntries = suggestedParams.getMaximumSizeEntries();
    // Zero or a negative value leaves the cache without a size bound.
    if (maxEntries > 0L)
      builder = builder.maximumSize(maxEntries);
    final Duration expireAfterAccessDuration = suggestedParams.getLifetimeAfterLastAccess();
    // A null duration or one under a whole second leaves access expiry off; e.g. 500 ms has
    // getSeconds() of 0.
    if ((expireAfterAccessDuration != null) && (expireAfterAccessDuration.getSeconds() > 0L))
      builder = builder.expireAfterAccess(expireAfterAccessDuration);
    return builder.recordStats().build();
  }

  public GuavaCacheJournalEntryDataCache(final CacheParameters suggestedParams) {
    this.data = createGuavaCache(suggestedParams);
  }

  @Override
  public final void add(final entry msg) {
    // Adding an fqid that is already cached replaces its earlier data.
    data.put(msg.getFqid(), msg.createDataForCache());
  }

  @Override
  public final void remove(final long fqid) {
    data.invalidate(fqid);
  }

  @Override
  public final BasicJournalRecordData get(final long fqid) {
    return data.getIfPresent(fqid);
  }

  @Override
  public final void clear() {
    data.invalidateAll();
  }

  @Override
  public final CacheStats getCacheStats() {
    return new GuavaCacheStats(data::stats);
  }
}
