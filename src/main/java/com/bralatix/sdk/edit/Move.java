package com.bralatix.sdk.edit;

import com.google.common.annotations.Beta;
import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.JournalOperation;
import com.bralatix.sdk.LicenseException;
import com.bralatix.sdk.MessageException;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.TractionId;

import java.util.Set;

/**
 * Journal operation that moves a set of entries into one destination project.
 */
@Beta
public interface Move extends JournalOperation<MoveResult,SubmitException>
{
  /**
   * Returns the set of entries that are to be moved.
   */
  Set<TractionId> getEntriesToMove();
  /**
   * The destination project for the move operation.
   */
  Project getDestination();
  @Override
  MoveResult submit() throws AuthenticationException, SubmitException, LicenseException, MessageException;
}
