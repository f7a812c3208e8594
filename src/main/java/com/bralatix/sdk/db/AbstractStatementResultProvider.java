package com.bralatix.sdk.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

/**
 * Runs one SQL statement and turns the outcome of each stage into a result of type R. A result
 * built from a statement owns that statement and its connection until the result is closed; at
 * every earlier stage the connection is closed here.
 */
public abstract class AbstractStatementResultProvider<R>
{
  protected AbstractStatementResultProvider()
  {
  }
  public abstract R getFailedConnectionResult(Exception cause);
  public abstract R getFailedToGetSqlResult(Exception cause);
  public abstract R getFailedToGetStatementResult(Exception cause, String sql);
  public abstract R getStatementExecutionResult(Statement statement, String sql) throws SQLException;
  public abstract R getFailedExecutionResult(Statement statement, Exception cause, String sql);
  public abstract R getUnexpectedFailureResult(Exception cause);
  /**
   * Gets a connection, then the SQL, creates a statement and executes it, asking this provider
   * for the result at the first stage that fails or, when all succeed, for the execution result.
   */
  public final R execute(Callable<? extends Connection> connectionSupplier, Callable<String> sqlSupplier)
  {
    final Connection connection;
    try
    {
      connection = connectionSupplier.call();
    }
    catch (Exception e)
    {
      return getFailedConnectionResult(e);
    }
    Statement statement = null;
    boolean resultOwnsStatement = false;
    try
    {
      final String sql;
      try
      {
        sql = sqlSupplier.call();
      }
      catch (Exception e)
      {
        return getFailedToGetSqlResult(e);
      }
      try
      {
        statement = connection.createStatement();
      }
      catch (SQLException e)
      {
        return getFailedToGetStatementResult(e, sql);
      }
      R ret;
      try
      {
        statement.execute(sql);
      }
      catch (SQLException e)
      {
        ret = getFailedExecutionResult(statement, e, sql);
        resultOwnsStatement = true;
        return ret;
      }
      ret = getStatementExecutionResult(statement, sql);
      resultOwnsStatement = true;
      return ret;
    }
    catch (Exception e)
    {
      return getUnexpectedFailureResult(e);
    }
    finally
    {
      if (!resultOwnsStatement)
      {
        closeQuietly(statement, connection);
      }
    }
  }
  private static void closeQuietly(Statement statement, Connection connection)
  {
    try (Connection c = connection; Statement s = statement)
    {
      // closed in reverse order: statement, then connection
    }
    catch (SQLException e)
    {
      // nothing is left to report it to; the result already tells what went wrong
    }
  }
}
