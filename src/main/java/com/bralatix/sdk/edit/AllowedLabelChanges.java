/*
 * Represents a permitted set of labels to add to and remove from an entry. The factories turn null
 * sets into empty ones and return a fresh no-op instance when both are empty. Permission checks
 * ask the context's security manager about reclassifying every label in both sets. apply writes
 * the additions and then the removals into a NewSingleReclassify.
 */
package com.bralatix.sdk.edit;

import com.google.common.annotations.Beta;
import com.google.common.collect.ImmutableSet;
import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.LabelName;

import java.util.Set;

@Beta
public final class AllowedLabelChanges implements LabelChanges
{
  public static final AllowedLabelChanges getNoOpInstance()
  {
    return new AllowedLabelChanges(ImmutableSet.of(), ImmutableSet.of());
  }
  /**
   * Non-null sets are kept by reference rather than copied, so the caller must not change them
   * afterwards.
   */
  public static final AllowedLabelChanges getInstance(Set<LabelName> add, Set<LabelName> remove)
  {
    if (add == null)
    {
      add = ImmutableSet.of();
    }
    if (remove == null)
    {
      remove = ImmutableSet.of();
    }
    // Example: getInstance(null, {x}) turns add into an empty set, but remove is not empty, so a
    // real instance is built.
    if (add.isEmpty() && remove.isEmpty())
    {
      return  getNoOpInstance();
    }
    return new AllowedLabelChanges(add, remove);
  }
  private final Set<LabelName> add;
  private final Set<LabelName> remove;
  private AllowedLabelChanges(Set<LabelName> add, Set<LabelName> remove)
  {
    super();
    this.add = add;
    this.remove = remove;
  }
  @Override
  public final String toString()
  {
    return "AllowedLabelChanges:+" + this.add + ",-" + this.remove;
  }

  @Override
  public final boolean isPossible()
  {
    // Always true here; changes that cannot be made are represented by the IMPOSSIBLE and
    // AMBIGUOUS constants of LabelChanges.
    return true;
  }

  @Override
  public final boolean isNoOp()
  {
    if (this.add.isEmpty() && this.remove.isEmpty())
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  @Override
  public final boolean checkAllowedQ(Context context)
  {
    // Stops at the first label the security manager refuses. Removals need the same reclassify
    // permission as additions.
    for (LabelName labelName : this.add)
    {
      if (!context.getSecurityManager().checkReclassifyQ(labelName))
      {
        return false;
      }
    }
    for (LabelName labelName : this.remove)
    {
      if (!context.getSecurityManager().checkReclassifyQ(labelName))
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public final void checkAllowedX(Context context) throws AuthenticationException
  {
    // Refusal is left to checkReclassifyX, which may throw AuthenticationException; the first
    // throw skips the remaining labels.
    for (LabelName labelName : this.add)
    {
      context.getSecurityManager().checkReclassifyX(labelName);
    }
    for (LabelName labelName : this.remove)
    {
      context.getSecurityManager().checkReclassifyX(labelName);
    }
  }

  @Override
  public final void apply(NewSingleReclassify recat) throws AuthenticationException
  {
    // Additions are applied before removals, and every call passes position 0 as
    // NewSingleReclassify defines it.
    for (LabelName labelName : this.add)
    {
      recat.add(0, labelName);
    }
    for (LabelName labelName : this.remove)
    {
      recat.remove(0, labelName);
    }
  }
}
