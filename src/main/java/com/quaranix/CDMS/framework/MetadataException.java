/*
 * Checked exception for errors in metadata content, as opposed to errors in parsing the metadata
 * text itself.
 */
package com.quaranix.CDMS.framework;

/********************************************************************************************************************************
 * Exception for errors in metadata content.
 * 
 ********************************************************************************************************************************/
public class MetadataException extends Exception {

	/**
	 * Gives a generic message when the caller has no detail.
	 */
	public MetadataException() {
		super("Error in Metadata");
	}

	/**
	 * The Required...Missing subclasses build their own message text and pass it through here.
	 */
	public MetadataException(String s) {
		super(s);
	}
}
