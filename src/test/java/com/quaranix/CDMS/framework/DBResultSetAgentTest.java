/*
 * Tests a query agent over a live j8_people table. Rows are read through fields, passed by broker
 * into ASCII agents and written out, and the past-the-end, missing-column and empty-result cases
 * are checked. The setup loads the metadata and the connection through TestSupport before the
 * agent is created, because createAgent reads the static metadata.
 */
package com.quaranix.CDMS.framework;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBResultSetAgentTest {

	private Connection m_db;
	private DBResultSetAgent m_result;

	@Before
	public void createTable() throws Exception {
		m_db = TestSupport.openDatabase("src/test/resources/db/results.xml", "DROP TABLE IF EXISTS j8_people",
				"CREATE TABLE j8_people (id INT, first VARCHAR(10), last VARCHAR(10))");
		m_result = (DBResultSetAgent)AgentFactory.createAgent("result");
	}

	@After
	public void dropTable() throws Exception {
		TestSupport.execute(m_db, "DROP TABLE j8_people");
		m_db.close();
	}

	private void insertPeople() throws Exception {
		String insert = "INSERT INTO j8_people VALUES (?, ?, ?)";
		TestSupport.execute(m_db, insert, 1, "Ada", "Lovelace");
		TestSupport.execute(m_db, insert, 2, "Alan", "Turing");
	}

	/**
	 * Copies every row of the loaded result into delimitedOut and returns the text that was
	 * written.
	 */
	private String writeDelimited() throws Exception {
		Agent out = AgentFactory.createAgent("delimitedOut");
		new Broker(m_result, out).perform();
		String file = TestSupport.outFile("j8-delimited.txt");
		out.persist(file);
		return TestSupport.read(file);
	}

	@Test
	public void writesQueryRowsToFiles() throws Exception {
		insertPeople();
		ResultSet[] earlier = { null };
		// Keeps only the result set of the first execution, so the test can check that the second
		// load closed it.
		m_result.addQueryListener(new DBQueryListener() {
			public void postExecuteSQL(ResultSet rs) {
				if (earlier[0] == null)
					earlier[0] = rs;
			}
			public String preExecuteSQL(String sql) {
				return sql;
			}
		});
		m_result.loadData(null);
		m_result.loadData(null);
		// the second run closed the first one's statement, and its result with it
		assertTrue(earlier[0].isClosed());
		// Full joins the first and last names with a slash.
		assertEquals("Ada/Lovelace", m_result.getValue("Full", 0));
		assertEquals("1,Ada\n2,Alan\n", writeDelimited());

		String fixed = TestSupport.outFile("j8-fixed.txt");
		// The no-argument persist writes the agent's own fixed-width file: three characters for id
		// and six for first, as in "1  Ada   ".
		m_result.persist();
		assertEquals("1  Ada   \n2  Alan  \n", TestSupport.read(fixed));

		Resource[] gone = new Resource[1];
		// Gone maps to a column the result does not have, nothere. The DBColumnNotFoundException
		// is reported and getValues returns null.
		String err = TestSupport.stderrOf(() -> gone[0] = m_result.getValues("Gone"));
		assertTrue(err, err.contains("DB Column not found: nothere"));
		assertNull(gone[0]);

		StaticValues first = new StaticValues();
		first.setValue(0, "Grace");
		// Replacing a field with StaticValues overrides the column for every row.
		m_result.setValues("First", first);
		assertEquals("Grace", m_result.getValue("First", 0));
		assertEquals("Grace", m_result.getValue("First", 1));
	}

	@Test
	public void columnEndsAfterItsLastRow() throws Exception {
		insertPeople();
		m_result.loadData(null);
		Resource ids = m_result.getValues("Id");
		try {
			// Only two rows exist, so row 2 is past the end; here the read throws, while the ASCII
			// agent returns null.
			ids.getValue(2);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("Request beyond EOF"));
		}
		assertTrue(ids.isEOF());
		// Going back to row 1 clears the flag, because EOF describes only the latest read.
		assertEquals("2", ids.getValue(1));
		assertFalse(ids.isEOF());
		ids.setValue(1, "9");
		// setValue changes the cached row, and the agent's next read of Id sees the change.
		assertEquals("9", m_result.getValue("Id", 1));
	}

	@Test
	public void emptyOrNullResultsHaveNoRows() throws Exception {
		// No rows were inserted, so moveFirst returns false and the copy writes an empty file.
		m_result.loadData(null);
		assertFalse(m_result.moveFirst());
		assertEquals("", writeDelimited());

		// A DBResultSet built on null has no rows and no columns, so getAllValues for id throws
		// DBColumnNotFoundException.
		DBResultSet none = new DBResultSet(null, null);
		assertFalse(none.moveFirst());
		try {
			none.getAllValues("id");
			fail();
		} catch (DBColumnNotFoundException e) {
			assertEquals("DB Column not found: id", e.getMessage());
		}
	}
}
