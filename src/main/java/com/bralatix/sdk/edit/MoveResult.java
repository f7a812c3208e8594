/*
 * Result of a move, mapping old entry ids to new entry ids.
 */
package com.bralatix.sdk.edit;

import com.bralatix.sdk.TractionId;

import java.util.Map;

public interface MoveResult
{
  public abstract Map<TractionId, TractionId> oldEntryId2NewEntryId();
}
