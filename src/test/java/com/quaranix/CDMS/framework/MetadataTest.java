package com.quaranix.CDMS.framework;

import static org.junit.Assert.*;

import org.junit.Test;

public class MetadataTest {

	@Test
	public void parsesEntitiesAndSystemEntityAndNavigates() throws Exception {
		CDMSApplication.loadMetadata("src/test/resources/metadata/app.xml");
		MetadataDocument doc = CDMSApplication.getMetadata();
		assertEquals("CDMS", doc.getTag());

		MetadataElement app = doc.findApplication("Demo&Co");
		MetadataElement note = app.findFirstChild("Note");
		assertEquals("a <b>", note.getAttributeValue("Title"));
		assertEquals("x = 1\n", note.getValue());
		assertNull(doc.findApplication("Missing"));

		// the SYSTEM entity's file is parsed in place, its first "<" included
		MetadataElement agent = doc.lastChild();
		assertEquals("included", agent.getAttributeValue("ID"));
		assertEquals("last", agent.findFirstChild("Step").getAttributeValue("Kind"));
		assertSame(app, doc.previousChild());
		assertEquals("Other", doc.firstChild().getAttributeValue("Name"));
		assertSame(app, doc.nextChild());
	}

	@Test
	public void undefinedEntityReferenceThrows() {
		try {
			new MetadataParser("src/test/resources/metadata/bad-entity.xml").parse();
			fail();
		} catch (MetadataParserException e) {
			assertEquals("Invalid Entity Reference: &bogus;", e.getMessage());
		}
	}
}
