/*
 * Runs an insert agent once for each row of a file against a live database. A row whose statement
 * fails is reported and skipped, and the other rows are still stored. The j7_people table is
 * created before each test and dropped after it.
 */
package com.quaranix.CDMS.framework;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBQueryAgentTest {

	private Connection m_db;

	@Before
	public void createTable() throws Exception {
		m_db = TestSupport.openDatabase("src/test/resources/db/query.xml", "DROP TABLE IF EXISTS j7_people",
				"CREATE TABLE j7_people (id INT, name VARCHAR(20), source VARCHAR(20))");
	}

	@After
	public void dropTable() throws Exception {
		TestSupport.execute(m_db, "DROP TABLE j7_people");
		m_db.close();
	}

	@Test
	public void insertsEveryRowOfAFile() throws Exception {
		Agent people = AgentFactory.createAgent("people");
		people.loadData(null);
		DBQueryAgent insert = (DBQueryAgent)AgentFactory.createAgent("insert");
		// Source is given a fixed value through StaticValues, so every stored row has source file.
		StaticValues source = new StaticValues();
		source.setValue(0, "file");
		insert.setValues("Source", source);
		int[] runs = { 0 };
		// Counts the statements that completed; preExecuteSQL returns the SQL unchanged.
		insert.addQueryListener(new DBQueryListener() {
			public void postExecuteSQL(ResultSet rs) {
				runs[0]++;
			}
			public String preExecuteSQL(String sql) {
				return sql;
			}
		});

		// The second row's Id, x, is refused while it is bound; it is reported and skipped.
		Broker broker = new Broker(people, insert);
		String err = TestSupport.stderrOf(() -> {
			// The loop only counts rows while Id is not null. Each perform takes the next row, as
			// the two different stored ids show.
			for (int row = 0; people.getValue("Id", row) != null; row++)
				broker.perform();
		});

		assertTrue(err, err.contains("Error executing SQL Statement"));
		// Two executions completed, so postExecuteSQL is not called for the refused row.
		assertEquals(2, runs[0]);
		assertEquals("1 alice file|2 bob file", TestSupport.rows(m_db, "SELECT * FROM j7_people ORDER BY id"));
	}
}
