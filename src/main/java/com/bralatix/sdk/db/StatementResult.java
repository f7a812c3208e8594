package com.bralatix.sdk.db;

import java.sql.SQLException;

/**
 * The outcome of running a statement. Closing it releases the statement and connection it holds.
 */
public interface StatementResult extends AutoCloseable
{
  /** @return the failure, or null when the statement ran */
  Exception getCause();
  /** @return the statement's SQL, or null when it was never obtained */
  String getSql();
  @Override
  void close() throws SQLException;
}
