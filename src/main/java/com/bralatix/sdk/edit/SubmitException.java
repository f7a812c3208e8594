package com.bralatix.sdk.edit;

/**
 * A submit of a new record that failed. The flags qualify the failure for the caller.
 */
public class SubmitException extends Exception
{
  private static final long serialVersionUID = 1L;

  private final int flags;

  public SubmitException()
  {
    super();
    this.flags = 0;
  }

  public SubmitException(String message)
  {
    super(message);
    this.flags = 0;
  }

  public SubmitException(Throwable cause)
  {
    super(cause);
    this.flags = 0;
  }

  public SubmitException(String message, Throwable cause)
  {
    super(message, cause);
    this.flags = 0;
  }

  public SubmitException(String message, int flags)
  {
    super(message);
    this.flags = flags;
  }

  public int getFlags()
  {
    return this.flags;
  }
}
