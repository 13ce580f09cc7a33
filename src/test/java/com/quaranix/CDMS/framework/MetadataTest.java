/*
 * Parses metadata files and walks the elements it produces. It covers entity expansion, a SYSTEM
 * entity included from another file, the child cursor, and the MetadataParserException messages
 * for malformed or missing files.
 */
package com.quaranix.CDMS.framework;

import static org.junit.Assert.*;

import org.junit.Test;

public class MetadataTest {

	@Test
	public void parsesEntitiesAndSystemEntityAndNavigates() throws Exception {
		CDMSApplication.loadMetadata("src/test/resources/metadata/app.xml");
		MetadataDocument doc = CDMSApplication.getMetadata();
		assertEquals("CDMS", doc.getTag());

		// findApplication finds an application by name and returns null when there is none.
		MetadataElement app = doc.findApplication("Demo&Co");
		MetadataElement note = app.findFirstChild("Note");
		// Entity references are expanded in attribute values and in element text.
		assertEquals("a <b>", note.getAttributeValue("Title"));
		assertEquals("x = 1\n", note.getValue());
		assertNull(doc.findApplication("Missing"));

		// the SYSTEM entity's file is parsed in place, its first "<" included
		MetadataElement agent = doc.lastChild();
		assertEquals("included", agent.getAttributeValue("ID"));
		assertEquals("last", agent.findFirstChild("Step").getAttributeValue("Kind"));
		// The document keeps a cursor over its children: lastChild moves it to the end,
		// previousChild steps back to the application, firstChild goes to Other, and nextChild
		// reaches the application again.
		assertSame(app, doc.previousChild());
		assertEquals("Other", doc.firstChild().getAttributeValue("Name"));
		assertSame(app, doc.nextChild());
	}

	@Test
	public void standardEntitiesServeADocumentWithoutDoctype() throws Exception {
		MetadataElement note = new MetadataParser("src/test/resources/metadata/no-doctype.xml").parse().firstChild();
		assertEquals("a <b>", note.getAttributeValue("Title"));
		// The standard entities are expanded even when no DOCTYPE declares them.
		assertEquals("x & y", note.getValue());
	}

	/**
	 * The timeout fails the test if a malformed file keeps the parser from returning.
	 */
	@Test(timeout = 10000)
	public void malformedOrMissingMetadataThrows() {
		String[][] cases = {
			{ "bad-entity.xml", "Invalid Entity Reference: &bogus;" },
			{ "bad-attribute.xml", "Invalid Attribute: Flag" },
			{ "bad-system.xml", "Invalid System Entity inc: src/test/resources/metadata/none.xml" },
			{ "none.xml", "Metadata file can't be read: src/test/resources/metadata/none.xml" } };
		for (String[] c : cases) {
			try {
				new MetadataParser("src/test/resources/metadata/" + c[0]).parse();
				fail(c[0]);
			} catch (MetadataParserException e) {
				// Only the start of each message is compared, so any text after it does not
				// matter.
				assertTrue(e.getMessage(), e.getMessage().startsWith(c[1]));
			}
		}
	}
}
