package com.bralatix.sdk.edit;

import com.bralatix.sdk.JournalOperation;
import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.TractionId;

/**
 * A reclassification of one entry being prepared: labels added to and removed from its items.
 * Submitting writes it and returns its id; it can be submitted once.
 */
public interface NewSingleReclassify extends JournalOperation<TractionId, SubmitException>
{
  void add(int item, LabelName labelName);

  void remove(int item, LabelName labelName);
}
