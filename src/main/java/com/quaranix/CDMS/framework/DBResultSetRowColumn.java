/*
 * Holds a single string value for one DB column in a one-row view, plus flags for read-once and
 * EOF. setValue ignores the row and clears the read flag, getValue sets it, and isEOF reports it.
 * A caller can therefore tell when the current value has already been consumed.
 */
package com.quaranix.CDMS.framework;

// This class handles the implementation of the DataLink information stored in a Column
//  of an RDBMS table.

public class DBResultSetRowColumn implements Resource
{
	private boolean		m_beenGot;
	private String		m_colName;
	private int			m_currRow;
	private String		m_value;	
	private boolean		m_ackEOF = false;

	public DBResultSetRowColumn(String colName)
	{
		m_beenGot = false;
		m_colName = colName;
	}

	public void ackEOF(boolean ackEof)
	{
		m_ackEOF = ackEof;
	}

	public int getCurrRow()
	{
		return m_currRow;
	}

	public String getName()
	{
		return m_colName;
	}

	/**
	 * The row argument is ignored. The read is recorded before the EOF check, so a refused read
	 * still counts as read.
	 */
	public String getValue(int row) throws Exception
	{
		m_beenGot = true;
		if (m_ackEOF)
			throw new Exception("DBResultSetRowColumn: Request beyond EOF");

		return m_value;
	}

	/**
	 * This is true once the value has been read since the last setValue or resetCounter.
	 */
	public boolean isEOF()
	{
		return m_beenGot;
	}
	
	public void resetCounter()
	{
		m_beenGot = false;
		m_currRow = 1;
	}

	public void setCurrRow(int currRow)
	{
		if (currRow > 1)
			currRow = 1;
		m_currRow = currRow;
	}

	public void setValue(int row, Object value)
	{
		m_value = value.toString();
		m_beenGot = false;
	}

}
