/*
 * Metadata error whose message names both the missing required attribute and the element lacking
 * it.
 */
package com.quaranix.CDMS.framework;

public class RequiredMetadataAttributeMissingException extends MetadataException {
    public RequiredMetadataAttributeMissingException(String attributeName, String elementName) {
        super("Required Metadata Attribute: "+attributeName+" is missing on Element: "+elementName);
    }
}
