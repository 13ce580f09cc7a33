package com.quaranix.CDMS.framework;

/**
 * This class is made available as a convenience implementation of
 * {@link com.quaranix.CDMS.framework.ASCIIFieldListener}.
 * 
 * @see com.quaranix.CDMS.framework.ASCIIFieldListener
 */
public class ASCIIFieldAdapter implements ASCIIFieldListener {

	/**
	 * Both hooks pass the value through unchanged, so a subclass overrides only the one it needs.
	 */
	public String changeFieldValue(ASCIIFieldDef field, String newFieldValue) {
		return newFieldValue;
	}
	public String initialPopulate(ASCIIFieldDef field, String fieldValue) {
		return fieldValue;
	}
}
