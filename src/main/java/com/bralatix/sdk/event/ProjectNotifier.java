package com.bralatix.sdk.event;

/**
 * Notifies listeners of one kind of project event.
 */
public abstract class ProjectNotifier
{
  protected final String event;

  protected ProjectNotifier(String event)
  {
    this.event = event;
  }
}
