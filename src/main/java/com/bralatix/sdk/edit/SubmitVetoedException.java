package com.bralatix.sdk.edit;

/**
 * A submit refused on purpose, e.g. by an entry filter, rather than one that failed.
 */
public class SubmitVetoedException extends SubmitException
{
  private static final long serialVersionUID = 1L;

  public SubmitVetoedException()
  {
    super();
  }

  public SubmitVetoedException(String message)
  {
    super(message);
  }

  public SubmitVetoedException(Throwable cause)
  {
    super(cause);
  }

  public SubmitVetoedException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public SubmitVetoedException(String message, int flags)
  {
    super(message, flags);
  }
}
