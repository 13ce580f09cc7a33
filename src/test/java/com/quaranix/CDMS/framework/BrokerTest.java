/*
 * Tests Broker transfers from a source agent into a target, where fields are mapped by the broker
 * metadata. Mapping errors are reported on standard error and not thrown. The names agent is
 * loaded again before each test.
 */
package com.quaranix.CDMS.framework;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class BrokerTest {

	private Agent m_names;

	@Before
	public void loadAgents() throws Exception {
		CDMSApplication.loadMetadata("src/test/resources/broker/broker.xml");
		m_names = AgentFactory.createAgent("names");
		m_names.loadData(null);
	}

	@Test
	public void mapsFieldsThroughFormattersIntoFixedWidthOutput() throws Exception {
		Agent cards = AgentFactory.createAgent("cards");
		new Broker(m_names, cards).perform();
		String out = TestSupport.outFile("cards.txt");
		cards.persist(out);
		// One perform passes both rows of names, and each number is padded to three characters.
		assertEquals("7  ADA\n8  ALA\n", TestSupport.read(out));
	}

	@Test
	public void joinsCompositeFields() throws Exception {
		// Composite values are built from the same row's fields; the trailing space in Tur8 is
		// kept.
		assertEquals("ADA Lovelace", m_names.getValue("Full", 0));
		assertEquals("Tur8 ", m_names.getValue("Code", 1));
	}

	@Test
	public void reportsBrokerErrorsAndPassesNoValues() throws Exception {
		Agent row = AgentFactory.createAgent("row");
		Agent cards = AgentFactory.createAgent("cards");
		String out = TestSupport.outFile("none.txt");
		String err = TestSupport.stderrOf(() -> {
			new Broker(row, cards).perform();
			cards.persist(out);
		});
		// There is no broker entry for this pair of agent classes, so perform only reports it and
		// cards writes an empty file.
		assertTrue(err, err.contains("Broker Metadata not found for Agents: DBResultSetRowAgent and ASCIIFileAgent"));
		assertEquals("", TestSupport.read(out));

		err = TestSupport.stderrOf(() -> new Broker(m_names, row).perform());
		assertTrue(err, err.contains("Required Metadata Attribute: From is missing on Element: <Field>"));
		// A Field entry without From is reported, and the target field gets no value.
		assertNull(row.getValue("Num", 0));

		// names has no field Nick to hand on
		new Broker(m_names, cards).perform();
		// A source field that does not exist leaves the target field null instead of failing the
		// perform.
		assertNull(cards.getValue("Nick", 0));
	}
}
