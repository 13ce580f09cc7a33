/*
 * Metadata exception whose message names the section and field holding an invalid field
 * definition.
 */
package com.quaranix.CDMS.framework;

public class InvalidFieldMetadataException extends MetadataException
{
	public InvalidFieldMetadataException(String metadataSection, String fieldName)
	{
		super("Invalid Field Definition in Metadata Section: " + metadataSection + " Field: " + fieldName);
	}

}
