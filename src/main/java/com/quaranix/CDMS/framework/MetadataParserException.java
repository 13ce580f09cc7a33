/*
 * Checked exception thrown while reading the metadata file, decoding entities, splitting tag
 * attributes or building the element tree.
 */
package com.quaranix.CDMS.framework;

/********************************************************************************************************************************
 * This class is for MetadataParser Exception related objects
 * 
 ********************************************************************************************************************************/
public class MetadataParserException extends Exception {
	/**
	 * Gives a generic parse-failure message when no detail is given.
	 */
	public MetadataParserException() {
		super("Error parsing Metadata Document.");
	}

	/**
	 * Callers pass the reason, such as the bad attribute or entity.
	 */
	public MetadataParserException(String s) {
		super(s);
	}
}
