/*
 * Thrown when a new record that was already submitted is submitted again; the message is fixed.
 */
package com.bralatix.sdk.edit;

public final class AlreadySubmittedException extends SubmitException
{
  private static final long serialVersionUID = -4863026679605640319L;

  public AlreadySubmittedException()
  {
    super("This new record has already been submitted.");
  }
}
