package com.bralatix.sdk.db;

public interface UpdateStatementResult extends StatementResult
{
  /**
   * @return the update count of a statement that ran, else Statement.EXECUTE_FAILED
   */
  int getResultStatusCode();
}
