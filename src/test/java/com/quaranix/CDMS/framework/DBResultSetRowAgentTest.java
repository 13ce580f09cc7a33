/*
 * Copies each row of a query into a second table through a row agent. One broker fills the row
 * agent from the current source row, and a second broker inserts that row into j9_copy. Both
 * tables are created again before each test and filled with two people.
 */
package com.quaranix.CDMS.framework;

import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBResultSetRowAgentTest {

	private Connection m_db;

	@Before
	public void createTables() throws Exception {
		m_db = TestSupport.openDatabase("src/test/resources/db/rows.xml", "DROP TABLE IF EXISTS j9_people, j9_copy",
				"CREATE TABLE j9_people (id INT, first VARCHAR(10), last VARCHAR(10))",
				"CREATE TABLE j9_copy (id INT, full VARCHAR(30))");
		String insert = "INSERT INTO j9_people VALUES (?, ?, ?)";
		TestSupport.execute(m_db, insert, 1, "Ada", "Lovelace");
		TestSupport.execute(m_db, insert, 2, "Alan", "Turing");
	}

	@After
	public void dropTables() throws Exception {
		TestSupport.execute(m_db, "DROP TABLE j9_people, j9_copy");
		m_db.close();
	}

	@Test
	public void copiesEachRowIntoAnotherTable() throws Exception {
		Agent source = AgentFactory.createAgent("source");
		source.loadData(null);
		DBResultSetRowAgent row = (DBResultSetRowAgent)AgentFactory.createAgent("row");
		Broker toRow = new Broker(source, row);
		Broker toCopy = new Broker(row, AgentFactory.createAgent("copy"));

		// The row agent is set to its first row before the loop. The source then moves forward
		// with moveNext until it returns false, and both brokers run for each row.
		row.moveFirst();
		for (boolean more = source.moveFirst(); more; more = source.moveNext()) {
			toRow.perform();
			toCopy.perform();
		}
		assertEquals("1 Ada Lovelace|2 Alan Turing", TestSupport.rows(m_db, "SELECT * FROM j9_copy ORDER BY id"));

		row.ackEOF(true);
		// With ackEOF on, Full reads as an empty string and isEOF reports true.
		assertEquals("", row.getValue("Full", 0));
		assertTrue(row.isEOF("Full"));
	}
}
