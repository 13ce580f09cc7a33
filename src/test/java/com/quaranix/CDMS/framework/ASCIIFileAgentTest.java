/*
 * Tests the ASCII file agents end to end. Each test reloads the metadata, builds agents by ID
 * through AgentFactory, reads their files and checks values, listener hooks, writes and error
 * reports. CDMSApplication keeps the metadata in a static field, so the @Before step has to run
 * before any agent is created. Output files go under target/test-out, and errors that are reported
 * rather than thrown are checked by capturing standard error.
 */
package com.quaranix.CDMS.framework;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

public class ASCIIFileAgentTest {

	/**
	 * Upper-cases a value and returns null for null, so it can format an absent value without
	 * failing.
	 */
	public static class Upper implements AgentFormatter {
		public String onFormat(Agent owner, String value) {
			return value == null ? null : value.toUpperCase();
		}
	}

	@Before
	public void loadMetadata() throws Exception {
		CDMSApplication.loadMetadata("src/test/resources/ascii/ascii.xml");
	}

	/**
	 * Creates the agent for the ID and reads its whole file; the cast holds only if the metadata
	 * gives that ID an ASCIIFileAgent class.
	 */
	private static ASCIIFileAgent load(String id) throws Exception {
		ASCIIFileAgent agent = (ASCIIFileAgent)AgentFactory.createAgent(id);
		agent.loadData(null);
		return agent;
	}

	@Test
	public void createsAgentsWithFieldsAndFormatters() throws Exception {
		Agent agent = load("people");
		assertEquals("1", agent.getValue("Id", 0));
		// Name reads upper-cased while a formatter is set; setting the formatter to null gives
		// back the raw file value.
		assertEquals("ALICE", agent.getValue("Name", 0));
		agent.setFormatter("Name", null);
		assertEquals("alice", agent.getValue("Name", 0));
	}

	@Test
	public void readsDelimitedAndFixedRecords() throws Exception {
		ASCIIFileAgent people = load("people");
		assertEquals("3", people.getValues("Id").getValue(2));
		// Rows count from 0, so row 2 is the third and last record. Reading row 3, one past the
		// end, returns null instead of throwing, and only that read sets the field's EOF flag.
		assertFalse(people.isEOF("Id"));
		assertNull(people.getValue("Id", 3));
		assertTrue(people.isEOF("Id"));

		ASCIIFileAgent fixed = load("peopleFixed");
		assertEquals("0002", fixed.getValue("Id", 1));
		// Fixed-width values keep their padding: Id is four characters and Name ten, so bob comes
		// back with seven trailing spaces.
		assertEquals("bob       ", fixed.getValue("Name", 1));
		assertNull(fixed.getValue("Id", 2));

		// a short last record, whose é spans the end of the first 1024 bytes
		Files.write(Paths.get(TestSupport.outFile("accents.txt")), ("0123456789".repeat(102) + "abcé").getBytes());
		// 102 runs of ten characters fill bytes 0 to 1019, so record 102 starts at byte 1020 and
		// is shorter than the others.
		assertEquals("abcé", load("accents").getValue("Name", 102));
	}

	@Test
	public void listenersChangeAndVetoRecords() throws Exception {
		ASCIIFileAgent agent = (ASCIIFileAgent)AgentFactory.createAgent("peopleFixed");
		// The field hook gets each raw value before it is stored and returns the value to keep;
		// here it trims the padding.
		agent.addFieldListener(new ASCIIFieldAdapter() {
			public String initialPopulate(ASCIIFieldDef field, String value) {
				return value.trim();
			}
		});
		// A false return from addRecord drops the record. The first call sees m_count 0 and
		// returns false, so record 0001 is skipped and bob becomes row 0.
		agent.addRecordSetListener(new ASCIIRecordSetAdapter() {
			private int m_count = 0;
			public boolean addRecord() {
				return m_count++ != 0;
			}
		});
		agent.loadData(null);
		assertEquals("0002", agent.getValue("Id", 0));
		assertEquals("bob", agent.getValue("Name", 0));
		// Only one record was kept, so row 1 is already past the end.
		assertNull(agent.getValue("Id", 1));
	}

	@Test
	public void writesRecordsBackAndAppends() throws Exception {
		String delimited = TestSupport.outFile("people.txt");
		ASCIIFileAgent people = load("people");
		people.persist(delimited);
		// The written values are the formatted ones, ALICE and not alice.
		assertEquals("1,ALICE\n2,BOB\n3,CAROL\n", TestSupport.read(delimited));
		people.setAppend(true);
		people.persist();
		// After persist(name) the agent writes to that file again when persist is called without a
		// name; with append on, the records are added after the ones already there.
		assertEquals("1,ALICE\n2,BOB\n3,CAROL\n1,ALICE\n2,BOB\n3,CAROL\n", TestSupport.read(delimited));

		String fixed = TestSupport.outFile("people-fixed.txt");
		String expected = TestSupport.read("src/test/resources/ascii/people-fixed.txt");
		ASCIIFileAgent fixedAgent = load("peopleFixed");
		fixedAgent.persist(fixed);
		assertEquals(expected, TestSupport.read(fixed));
		fixedAgent.setAppend(true);
		fixedAgent.persist();
		assertEquals(expected + expected, TestSupport.read(fixed));

		// The values people has already written delimited are written again, fixed-width.
		String copied = TestSupport.outFile("people-copy.txt");
		Agent copy = AgentFactory.createAgent("peopleFixed");
		new Broker(people, copy).perform();
		copy.persist(copied);
		// Each value is padded to its field width, four for Id and ten for Name, and no line break
		// separates the records.
		assertEquals("1   ALICE     2   BOB       3   CAROL     ", TestSupport.read(copied));

		// A one-element array lets the anonymous listener set a flag that the test can read.
		boolean[] told = { false };
		people.addRecordSetListener(new ASCIIRecordSetAdapter() {
			public void persistRecordSet() {
				told[0] = true;
			}
		});
		// The write fails because the none directory is expected not to exist. The failure goes to
		// standard error instead of being thrown, and persistRecordSet is not called.
		String err = TestSupport.stderrOf(() -> people.persist("target/test-out/none/people.txt"));
		assertTrue(err, err.contains("Error in ASCIIRecordSet::persist()"));
		assertFalse(told[0]);
	}

	@Test
	public void reportsMetadataAndFieldErrors() throws Exception {
		// Each case pairs an agent ID with the MetadataException message that createAgent must
		// raise: an ID with no entry, an entry without Class, and an ASCIIFileAgent entry without
		// FieldList.
		String[][] cases = {
			{ "unknown", "Metadata entry for unknown not found in Metadata file." },
			{ "noClass", "Required Metadata Element: Class is missing in Section: <Agent ID=noClass>" },
			{ "noFieldList", "Required Metadata Element: FieldList is missing in Section: ASCIIFileAgent" } };
		for (String[] c : cases) {
			try {
				AgentFactory.createAgent(c[0]);
				fail(c[0]);
			} catch (MetadataException e) {
				assertEquals(c[1], e.getMessage());
			}
		}
		try {
			// An unknown field name throws AgentFieldNotFoundException rather than returning null.
			load("people").getValue("Nope", 0);
			fail();
		} catch (AgentFieldNotFoundException e) {
			assertEquals("Agent Field not found: Nope", e.getMessage());
		}

		Agent[] agent = new Agent[1];
		// A formatter class that cannot be loaded is only reported, and the agent is still
		// created.
		String err = TestSupport.stderrOf(() -> agent[0] = AgentFactory.createAgent("badFormatter"));
		assertTrue(err, err.contains("no.such.Formatter Class not found"));
		agent[0].setValues("Id", new StaticValues());
		agent[0].getValues("Id").setValue(0, "x");
		// A StaticValues resource gives the same value for any row: it is set at row 0 and read
		// back at row 5.
		assertEquals("x", agent[0].getValue("Id", 5));
	}
}
