/*
 * A submit failure caused by a name collision, which also records whether the caller may see the
 * colliding name.
 */
package com.bralatix.sdk.edit;

public final class NamingCollisionException extends SubmitException
{
  private static final long serialVersionUID = 391866071032304053L;
  private boolean canSeeName;
  /**
   * The one-argument form assumes the name is visible and sets canSeeName to true.
   */
  public NamingCollisionException(String msg)
  {
    super(msg);
    this.canSeeName = true;
  }
  public NamingCollisionException(String msg,boolean seeName)
  {
    super(msg);
    this.canSeeName = seeName;
  }
  public boolean canSeeName()
  {
    return this.canSeeName;
  }
}
