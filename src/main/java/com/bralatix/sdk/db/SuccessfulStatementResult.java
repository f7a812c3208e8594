/*
 * A result for a statement that executed: it has no cause, and closing it releases the subclass's
 * results, the statement and its connection.
 */
package com.bralatix.sdk.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class SuccessfulStatementResult implements StatementResult
{
  private final Statement statement;
  private final String sql;
  protected SuccessfulStatementResult(Statement statement, String sql)
  {
    this.statement = statement;
    this.sql = sql;
  }
  @Override
  public final Exception getCause()
  {
    return null;
  }
  @Override
  public final String getSql()
  {
    return this.sql;
  }
  /** Closes what the subclass read from the statement, before the statement is closed. */
  protected abstract void closeResults() throws SQLException;
  @Override
  public final void close() throws SQLException
  {
    // The connection is taken from the statement first; the statement is closed before it, and
    // both are closed even if closeResults throws.
    try (Connection c = this.statement.getConnection(); Statement s = this.statement)
    {
      closeResults();
    }
  }
}
