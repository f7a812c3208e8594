/*
 * Failed result with just a cause: getSql gives null, close does nothing.
 */
package com.bralatix.sdk.db;

public final class OtherFailedResult extends AbstractFailedResult
{
  public OtherFailedResult(Exception cause)
  {
    super(null, cause, null);
  }
}
