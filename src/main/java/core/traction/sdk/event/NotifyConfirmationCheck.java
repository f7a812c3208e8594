package core.traction.sdk.event;

import core.traction.journal.atom.User_;

/**
 * Confirms, user by user, that a listener should fire for an event.
 */
public interface NotifyConfirmationCheck
{
  public boolean shouldFireForUser(User_ user);
}
