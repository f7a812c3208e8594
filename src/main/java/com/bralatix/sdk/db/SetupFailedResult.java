package com.bralatix.sdk.db;

/**
 * The SQL was obtained but no statement could be created for it.
 */
public final class SetupFailedResult extends AbstractFailedResult
{
  public SetupFailedResult(Exception cause, String sql)
  {
    super(null, cause, sql);
  }
}
