package com.bralatix.search;

import com.bralatix.sdk.TractionId;

/**
 * The search document type of entries.
 */
public final class EntryType
{
  public static final String DOCUMENT_ID_PREFIX = "entry:";

  private EntryType() {}

  /**
   * The document id of the exact entry version an event is about, such as "entry:Blog12".
   */
  public static final String getExactEntryDocumentIdForNotification(TractionId id)
  {
    return DOCUMENT_ID_PREFIX + id.getName();
  }
}
