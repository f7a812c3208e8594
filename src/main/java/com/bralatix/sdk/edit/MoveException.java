package com.bralatix.sdk.edit;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class MoveException extends SubmitException
{
  private static final long serialVersionUID = -8547022366625717060L;
  /**
   * Utility method; if the exception or its root cause is a MoveException, return it,
   * otherwise creates a new MoveException with the given exception.
   * @param cause throwable
   * @return A MoveException with cause.
   */
  public static final MoveException moveExceptionFromException(Throwable cause)
  {
    if (cause instanceof MoveException)
    {
      return (MoveException)cause;
    }
    final Throwable rootCause = ExceptionUtils.getRootCause(cause);
    if (!(rootCause instanceof MoveException))
    {
      return new MoveException(cause);
    }
    // Recursion stops after one step, since a root cause has no further cause.
    return moveExceptionFromException(rootCause);
  }
  public MoveException()
  {
    super();
  }
  public MoveException(String message)
  {
    super(message);
  }
  public MoveException(Throwable cause)
  {
    super(cause);
  }
  public MoveException(String message, Throwable cause)
  {
    super(message, cause);
  }
  public MoveException(String message, int flags)
  {
    super(message, flags);
  }
  public MoveException(String message, Throwable cause, int flags)
  {
    super(message, cause);
  }
}
