/*
 * Builds the UpdateStatementResult for each outcome of running an update statement: connection
 * failure, failure to get the SQL or a statement, execution failure, unexpected failure and
 * success. Failure results carry the cause and, where known, the SQL and statement. The success
 * result captures a status code from JdbcUtil, and only that path can throw SQLException.
 */
package com.bralatix.sdk.db;

import java.sql.SQLException;
import java.sql.Statement;

public final class UpdateStatementResultProvider extends AbstractStatementResultProvider<UpdateStatementResult>
{
  /**
   * Returns a new provider on each call; nothing is shared between instances.
   */
  public static final UpdateStatementResultProvider getInstance()
  {
    return new UpdateStatementResultProvider();
  }
  private UpdateStatementResultProvider()
  {
    super();
  }
  @Override
  public final UpdateStatementResult getFailedConnectionResult(Exception cause)
  {
    return new ConnectionFailedResult(cause);
  }
  @Override
  public final UpdateStatementResult getFailedToGetSqlResult(Exception cause)
  {
    // Failure to get the SQL and unexpected failures both produce OtherFailedResult, so the result
    // class alone does not tell them apart.
    return new OtherFailedResult(cause);
  }
  @Override
  public final UpdateStatementResult getFailedToGetStatementResult(Exception cause, String sql)
  {
    return new SetupFailedResult(cause, sql);
  }
  @Override
  public final UpdateStatementResult getStatementExecutionResult(Statement statement, String sql) throws SQLException
  {
    // The status code is read before the result is built; if JdbcUtil throws SQLException, no
    // result is created and the exception reaches the caller.
    return new SuccessfulUpdateStatementResult(statement, sql, JdbcUtil.getUpdateResultStatusCode(statement, sql));
  }
  @Override
  public final UpdateStatementResult getFailedExecutionResult(Statement statement, Exception cause, String sql)
  {
    return new FailedStatementResult(statement, cause, sql);
  }
  @Override
  public final UpdateStatementResult getUnexpectedFailureResult(Exception cause)
  {
    return new OtherFailedResult(cause);
  }
  private static final class SuccessfulUpdateStatementResult extends SuccessfulStatementResult implements UpdateStatementResult
  {
    /**
     * Captured once at construction, so later reads never go back to the statement.
     */
    private final int resultStatusCode;
    protected SuccessfulUpdateStatementResult(Statement statement, String sql, int resultStatusCode)
    {
      super(statement, sql);
      this.resultStatusCode = resultStatusCode;
    }
    @Override
    public final int getResultStatusCode()
    {
      return this.resultStatusCode;
    }
    @Override
    protected final void closeResults()
    {
      // no additional results to close
    }
  }
}
