/*
 * Lets a project event fire for a user only when that user's security manager grants access to the
 * target project; a refusal is logged on the event debug channel when that channel is enabled.
 */
package core.traction.sdk.event;

import com.bralatix.sdk.Project;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.atom.User_;

final class ProjectPermissionsCheck implements NotifyConfirmationCheck
{
  private final String event;
  private final Project target;

  ProjectPermissionsCheck(String event, Project target)
  {
    this.event = event;
    this.target = target;
  }

  @Override
  public final boolean
  shouldFireForUser(User_ user)
  {
    if (!user.createSecurityManager().checkAccessQ(target))
    {
      // Checking enabled first avoids building the message when the channel is off.
      if (Debug.event.enabled())
      {
        Debug.event.println(
            "Not firing listener for ", event, " as user ",
            user.getName(), " (", user.getId(), "): not allowed to access ",
            target);
      }
      return false;
    }
    else
    {
      return true;
    }
  }
}
