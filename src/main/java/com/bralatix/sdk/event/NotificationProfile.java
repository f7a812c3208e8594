package com.bralatix.sdk.event;

/**
 * A named set of a user's notification choices.
 */
public interface NotificationProfile
{
  public String getName();
}
