package com.quaranix.CDMS.framework;

/**
 * This class is used to manage a field's definition and value(s) in an
 * ASCII file.  This class is the representation of a field object for an
 * ASCII file.
 *
 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
 */
public class ASCIIFieldDef {

	private String			m_name;
	private int					m_width;
	private ASCIIRecordSet	m_dataset;
	private Resource			m_values;

	/**
	 * This method is for internal framework use only.
	 *
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public ASCIIFieldDef() {
		this("", 0, null);
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param name The field name.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public ASCIIFieldDef(String name) {
		this(name, 0, null);
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param name The field name.
	 * @param width The field width.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public ASCIIFieldDef(String name, int width) {
		this(name, width, null);
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param name The field name.
	 * @param width The field width.
	 * @param dataset The field's dataset.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public ASCIIFieldDef(String name, int width, ASCIIRecordSet dataset) {
		super();
		m_name = name;
		m_width = width;
		m_dataset = dataset;
		// Each definition starts with its own empty ASCIIField; setAllValues can later swap in any
		// Resource or null.
		m_values = new ASCIIField();
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param stringValue The string to be set.
	 * @return An integer representing the position in the record set.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public int addValue(String stringValue) {
		// The next row is the current count: with 3 values the new one lands at row 3 and 3 is
		// returned. The cast needs an ASCIIField, which ASCIIRecordSet checks through canAdd
		// first.
		int max = ((ASCIIField)m_values).getValueCount();
		m_values.setValue(max, stringValue);
		return max;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return <code>true<code> if we can add the string value
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public boolean canAdd() {
		boolean result = true;
		try {
			// Matching is by class-name suffix, so any class whose name ends in ASCIIField passes;
			// a null m_values throws here and gives false.
			String cl = m_values.getClass().getName();
			if (cl.endsWith("ASCIIField") == false) {
				result = false;
			}
		}
		catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return The resource representing this field.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public Resource getAllValues() {
		return m_values;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return The field name.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param row The record position in ASCIIRecordSet.
	 * @throws Exception All exceptions are passed up to the caller
	 * @return The field value.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public String getValue(int row) throws Exception {
		// With no values resource, reads return an empty string and setValue drops the write.
		if (m_values != null) {
			return m_values.getValue(row);
		}
		return "";
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return The field width.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public int getWidth() {
		return m_width;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param newValues The resource representing this field's values.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	protected void setAllValues(Resource newValues) {
		// Replaces rather than merges; the previous values are no longer reachable from this
		// definition.
		m_values = newValues;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param row The record position in ASCIIRecordSet.
	 * @param newValue The value to be set.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public void setValue(int row, String newValue) {
		if (m_values != null) {
			m_values.setValue(row, newValue);
		}
	}
}
