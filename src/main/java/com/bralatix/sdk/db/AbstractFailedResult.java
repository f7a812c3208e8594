package com.bralatix.sdk.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The common part of the failed results: the cause, the SQL if it was obtained and the statement
 * if one was created.
 */
abstract class AbstractFailedResult implements UpdateStatementResult
{
  private final Statement statement;
  private final Exception cause;
  private final String sql;
  AbstractFailedResult(Statement statement, Exception cause, String sql)
  {
    this.statement = statement;
    this.cause = cause;
    this.sql = sql;
  }
  @Override
  public final Exception getCause()
  {
    return this.cause;
  }
  @Override
  public final String getSql()
  {
    return this.sql;
  }
  @Override
  public final int getResultStatusCode()
  {
    return Statement.EXECUTE_FAILED;
  }
  @Override
  public final void close() throws SQLException
  {
    if (this.statement != null)
    {
      try (Connection c = this.statement.getConnection(); Statement s = this.statement)
      {
        // closed in reverse order: statement, then connection
      }
    }
  }
}
