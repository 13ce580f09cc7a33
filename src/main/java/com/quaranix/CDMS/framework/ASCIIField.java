package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

import java.util.Vector;

/**
 * This class is for internal framework use only, and is used to manage a
 * field's values in an ASCII file.
 * 
 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
 */
public class ASCIIField implements Resource {

	/**
	 * Set by getValue when a read reaches a row at or past the value count; it tells of the last
	 * read, so the same values can be read again from the start.
	 */
	private boolean m_eof = false;
	private Vector m_values;
	public ASCIIField() {
		super();
		m_values = new Vector();
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param row The record position in ASCIIRecordSet.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public String getValue(int row) {
		String result = null;
		// A negative row fails inside elementAt and is caught, so null comes back with m_eof false.
		m_eof = (row >= m_values.size());
		if (!m_eof) {
			try {
				result = (String)m_values.elementAt(row);
			}
			catch (Exception e) {
				// Non-string values are reported as null
			}
		}
		return result;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public int getValueCount() {
		return m_values.size();
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return <code>true</code> when the last read went past the last value
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public boolean isEOF() {
		return m_eof;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param row The record position in ASCIIRecordSet.
	 * @param datum The datum to be set.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public void setValue(int row, Object datum) {
		setValue(row, datum.toString());
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param row The record position in ASCIIRecordSet.
	 * @param newValue The value to be set.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	protected void setValue(int row, String newValue) {
		if ((row) >= 0) {
			try {
				// Growing pads the gap with nulls: size 2 and row 5 give size 6, and rows 2 to 4
				// then read as null.
				if (m_values.size() < (row + 1)) {
					m_values.setSize(row + 1);
				}
				m_values.setElementAt(newValue, row);
			}
			catch (ArrayIndexOutOfBoundsException e) {
				HndlExc.doExcept(1,
					 "Error in ASCIIField::setValue()", e) ;
				e.printStackTrace();
			}
		}
	}
}
