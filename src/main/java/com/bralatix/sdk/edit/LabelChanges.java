/*
 * Describes a change to an entry's labels that can be tested, checked and applied. Callers can
 * test isPossible and isNoOp, check permission quietly with checkAllowedQ or by exception with
 * checkAllowedX, and then apply the change to a NewSingleReclassify. createReclassification makes
 * the reclassify from an entry and applies the change in one step. The IMPOSSIBLE and AMBIGUOUS
 * constants pass every permission check and fail only when applied.
 */
package com.bralatix.sdk.edit;

import com.google.common.annotations.Beta;
import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.MessageException;

@Beta
public interface LabelChanges
{
  /**
   * Label changes whose application always fails with a message.
   */
  abstract static class ImpossibleLabelChanges implements LabelChanges
  {
    @Override
    public final boolean isPossible()
    {
      return false;
    }

    @Override
    public final boolean isNoOp()
    {
      return false;
    }


    @Override
    public final boolean checkAllowedQ(Context context)
    {
      // Reports allowed; the refusal comes instead from apply, which throws MessageException with
      // the subclass's message.
      return true;
    }

    @Override
    public final void checkAllowedX(Context context)
    {
    }

    @Override
    public final void apply(NewSingleReclassify recat)
    {
      throw new MessageException(this.getImpossibleMessage());
    }
    /**
     * Package-private, so only subclasses in this package can supply the message.
     */
    abstract String getImpossibleMessage();
  }
  LabelChanges IMPOSSIBLE = new ImpossibleLabelChanges()
  {
    @Override
    public final String toString()
    {
      return "Impossible LabelChanges";
    }
    @Override
    final String getImpossibleMessage()
    {
      return "It is not possible to effect the requested transition.";
    }
  };
  LabelChanges AMBIGUOUS = new ImpossibleLabelChanges()
  {
    @Override
    public final String toString()
    {
      return "Ambiguous LabelChanges";
    }
    @Override
    final String getImpossibleMessage()
    {
      return "There was no unambiguous way to effect the requested transition.";
    }
  };
  /**
   * Whether it is possible to effect this transition.
   */
  boolean isPossible();
  boolean isNoOp();
  boolean checkAllowedQ(Context context);
  void checkAllowedX(Context context) throws AuthenticationException;
  default NewSingleReclassify createReclassification(Entry entry) throws AuthenticationException
  {
    NewSingleReclassify recat = entry.createNewSingleReclassify();
    // If apply throws, as it does for the impossible constants, no reclassify is returned.
    this.apply(recat);
    return recat;
  }
  void apply(NewSingleReclassify recat) throws AuthenticationException;
}
