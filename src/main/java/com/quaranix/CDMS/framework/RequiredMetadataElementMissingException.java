/*
 * Metadata error naming a required element that is missing.
 */
package com.quaranix.CDMS.framework;

public class RequiredMetadataElementMissingException extends MetadataException {
    public RequiredMetadataElementMissingException(String elementName) {
        super("Required Metadata Element: "+elementName+" is missing.");
    }
	/**
	 * Also names the section, so the message tells where the element was expected.
	 */
	public RequiredMetadataElementMissingException(String elementName, String sectionName) {
		super("Required Metadata Element: "+elementName+" is missing in Section: "+sectionName);
	}

}
