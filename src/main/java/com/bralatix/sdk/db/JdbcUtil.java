package com.bralatix.sdk.db;

import java.sql.SQLException;
import java.sql.Statement;

public final class JdbcUtil
{
  private JdbcUtil()
  {
  }
  /**
   * @return the update count of the executed statement; -1 when sql gave a result set instead
   */
  public static int getUpdateResultStatusCode(Statement statement, String sql) throws SQLException
  {
    return statement.getUpdateCount();
  }
}
