/*
 * Tests how UpdateStatementResultProvider reports an update statement run on a connection that a
 * Callable supplies. On success the result gives the affected row count and no cause. Each stage
 * that can fail (getting the connection, producing the SQL, setting up, executing) gives its own
 * result type, holding the exception that caused it.
 */
package com.bralatix.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

import org.junit.Test;

public class UpdateStatementResultProviderTest
{
  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its connections close, so a
   * table created by one statement is still there for the next.
   */
  private static final Callable<Connection> DB = () -> DriverManager.getConnection("jdbc:h2:mem:usrp;DB_CLOSE_DELAY=-1");

  /**
   * The result is closed by try-with-resources before it is returned, and the tests then read only
   * its count, cause and SQL.
   */
  private static UpdateStatementResult run(Callable<Connection> db, String sql) throws SQLException
  {
    try (UpdateStatementResult result = UpdateStatementResultProvider.getInstance().execute(db, () -> sql))
    {
      return result;
    }
  }

  @Test
  public void updateReportsItsCountAndBadSqlItsCause() throws SQLException
  {
    run(DB, "CREATE TABLE project(id INT PRIMARY KEY, name VARCHAR(20), active BOOLEAN)");
    // The three-row insert yields 3, the number of rows it inserted.
    assertEquals(3, run(DB, "INSERT INTO project VALUES (1, 'a', TRUE), (2, 'b', TRUE), (3, 'c', TRUE)").getResultStatusCode());

    UpdateStatementResult update = run(DB, "UPDATE project SET active = FALSE WHERE id > 1");
    // Only ids 2 and 3 match id > 1, so the count is 2.
    assertEquals(2, update.getResultStatusCode());
    assertNull(update.getCause());

    // Execution fails on the missing table, and the status code is Statement.EXECUTE_FAILED rather
    // than a row count.
    UpdateStatementResult bad = run(DB, "UPDATE no_such_table SET x = 1");
    assertTrue(bad instanceof FailedStatementResult);
    assertTrue(bad.getCause() instanceof SQLException);
    assertEquals("UPDATE no_such_table SET x = 1", bad.getSql());
    assertEquals(Statement.EXECUTE_FAILED, bad.getResultStatusCode());
  }

  @Test
  public void earlierStagesGiveTheirOwnFailures() throws SQLException
  {
    // No driver accepts this URL, so getting the connection throws SQLException before any SQL
    // runs.
    UpdateStatementResult noConnection = run(() -> DriverManager.getConnection("jdbc:nosuchdriver:x"), "DELETE FROM project");
    assertTrue(noConnection instanceof ConnectionFailedResult);
    assertTrue(noConnection.getCause() instanceof SQLException);

    IllegalStateException noSql = new IllegalStateException("no SQL");
    // The SQL supplier itself throws, and that same exception object becomes the cause.
    UpdateStatementResult failedSql = UpdateStatementResultProvider.getInstance().execute(DB, () -> { throw noSql; });
    assertTrue(failedSql instanceof OtherFailedResult);
    assertEquals(noSql, failedSql.getCause());

    // The connection is closed before it is handed over, so the failure comes after a connection
    // was obtained, and the result still records the SQL.
    UpdateStatementResult closed = run(() -> { Connection c = DB.call(); c.close(); return c; }, "DELETE FROM project");
    assertTrue(closed instanceof SetupFailedResult);
    assertEquals("DELETE FROM project", closed.getSql());
  }
}
