/*
 * Failed result holding only its cause: no SQL, nothing to close.
 */
package com.bralatix.sdk.db;

public final class ConnectionFailedResult extends AbstractFailedResult
{
  public ConnectionFailedResult(Exception cause)
  {
    super(null, cause, null);
  }
}
