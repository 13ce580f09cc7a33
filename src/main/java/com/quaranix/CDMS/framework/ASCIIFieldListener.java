package com.quaranix.CDMS.framework;

/**
 * This interface should be implemented by management classes which want
 * to perform specialized data validation and/or manipulation operations on
 * field values.
 *
 * The methods specified by this interface provide a mechanism for managing
 * ASCII file fields.
 *
 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
 * @see com.quaranix.CDMS.framework.ASCIIRecordSetListener
 */
public interface ASCIIFieldListener {

	/**
	 * This method is triggered/fired when a field value is changed either
	 * through end-user or logical manipulation.
	 * <p>
	 * The <code>field</code> parameter is the field for which the produce
	 * code value has changed.  The user will have access to the field name
	 * in order to filter on any fields that should be manipulated.
	 * <p>
	 * The <code>newFieldValue</code> parameter is set to the value that
	 * the field is changing to.
	 * <p>
	 * Through careful checking of the <code>field</code> and
	 * <code>newFieldValue</code> parameters any manipulation of the
	 * field value can be performed prior to setting the field value
	 * permanently.
	 *
	 * @param field The field for which the data has changed.
	 * @param newFieldValue The value to be set.
	 * @return The field value.
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSetListener
	 */
    public String changeFieldValue(ASCIIFieldDef field, String newFieldValue);

	/**
	 * This method is triggered/fired when a field value is first read
	 * from the ASCII file.
	 * <p>
	 * The <code>field</code> parameter is the field being populated.
	 * The user will have access to the field name in order to filter on
	 * any fields that should be manipulated.
	 * <p>
	 * The <code>value</code> parameter is set to the value read for
	 * the field.
	 * <p>
	 * Through careful checking of the <code>field</code> and
	 * <code>value</code> parameters any manipulation of the
	 * field value can be performed prior to setting the field value
	 * permanently.
	 *
	 * @param field The field being populated.
	 * @param value The value to be set.
	 * @return The field value.
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSetListener
	 */
    public String initialPopulate(ASCIIFieldDef field, String value);
}
