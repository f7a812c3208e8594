/*
 * Signals a vetoed submission of a mail message that is to be ignored; every constructor delegates
 * to a SubmitVetoedException constructor.
 */
package com.bralatix.sdk.edit;

public class IgnoreMailMessageException extends SubmitVetoedException
{
  private static final long serialVersionUID = 8495540303940041545L;

  public IgnoreMailMessageException()
  {
    super();
  }

  public IgnoreMailMessageException(String message)
  {
    super(message);
  }

  public IgnoreMailMessageException(Throwable cause)
  {
    super(cause);
  }

  public IgnoreMailMessageException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * The flags value is passed on to SubmitVetoedException, which gives it its meaning.
   */
  public IgnoreMailMessageException(String message, int flags)
  {
    super(message, flags);
  }

  public IgnoreMailMessageException(String message, Throwable cause, int flags)
  {
    super(message, cause);
  }

}
