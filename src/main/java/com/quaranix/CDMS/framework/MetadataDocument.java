/*
 * A metadata element that serves as the document root. Its constructors pass the tag, value and
 * parser straight to MetadataElement, and it adds a lookup of Application children by name.
 */
package com.quaranix.CDMS.framework;

public class MetadataDocument extends MetadataElement
{

	public static final String ID_TAG_XML_APPLICATION			= "Application";
	public static final String ID_ATTR_XML_NAME					= "Name";

	// /////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// /////////////////////////////////////////////////////////////////////////

	public MetadataDocument(MetadataParser parser) throws MetadataParserException
	{
		super(parser);
	}

	public MetadataDocument(String tag, MetadataParser parser) throws MetadataParserException
	{
		super(tag, parser);
	}

	public MetadataDocument(String tag, String value, MetadataParser parser) throws MetadataParserException
	{
		super(tag, value, parser);
	}

	// /////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// /////////////////////////////////////////////////////////////////////////

	public MetadataElement findApplication(String appName)
	{
		// Scans the direct children in order and returns the first one tagged Application whose
		// Name attribute equals appName exactly. The comparison is case-sensitive, so "Sales" does
		// not match "sales". It returns null when no child matches.
		MetadataElement elem = firstChild();
		while (elem != null)
		{
			if (elem.getTag().compareTo(ID_TAG_XML_APPLICATION) == 0)
				if (elem.getAttributeValue(ID_ATTR_XML_NAME).compareTo(appName) == 0)
					return elem;
			elem = nextChild();
		}
		return null;
	}

}
