package com.bralatix.sdk.db;

import java.sql.Statement;

/**
 * The statement was created but executing it failed.
 */
public final class FailedStatementResult extends AbstractFailedResult
{
  public FailedStatementResult(Statement statement, Exception cause, String sql)
  {
    super(statement, cause, sql);
  }
}
