/*
 * A new mail entry that replies to target entries, given both as ids and as an EntrySet.
 */
package com.bralatix.sdk.edit;

import com.bralatix.sdk.EntrySet;
import com.bralatix.sdk.TractionId;

public interface MailReply extends NewMailEntry
{
  public TractionId[] getTargetIds();
  public EntrySet getTargets();
}
