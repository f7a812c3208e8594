package com.bralatix.sdk.event;

import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.User;

import java.util.Set;

/**
 * Decides which users an event listener acts for. It is configured by the listener's own
 * configuration.
 */
public abstract class NotifyUsers extends ConfiguredElement
{
  public abstract void addUsersToNotify(Context context, EventContext eventContext, Set<User> recipients);

  /** A description of the users chosen, for display. */
  public abstract String getUsersDisplay();
}
