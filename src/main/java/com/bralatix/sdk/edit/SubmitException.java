package com.bralatix.sdk.edit;

/**
 * A submit of a new record that failed.
 */
public class SubmitException extends Exception
{
  private static final long serialVersionUID = 1L;

  public SubmitException()
  {
    super();
  }

  public SubmitException(String message)
  {
    super(message);
  }

  public SubmitException(Throwable cause)
  {
    super(cause);
  }

  public SubmitException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * The flags are not kept: nothing reads them.
   */
  public SubmitException(String message, int flags)
  {
    super(message);
  }
}
