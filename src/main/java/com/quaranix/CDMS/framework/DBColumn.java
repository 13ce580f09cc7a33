package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

import java.sql.SQLException;

/**
 * One column of a DBResultSet, served as a Resource. Rows count from 0 as agents do: row r is the
 * result's row r+1, reached through the owner's setRow.
 */
public class DBColumn implements Resource
{
	private String		m_name;
	private int			m_index;
	private DBResultSet	m_owner;
	private boolean		m_eof = false;

	public DBColumn(String name, String typeName, int index, DBResultSet owner)
	{
		m_name = name;
		m_index = index;
		m_owner = owner;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * Past the last row the EOF flag is set and the read throws. The flag tells of the last read,
	 * since the cursor can be moved back.
	 */
	public String getValue(int row) throws Exception
	{
		m_owner.setRow(row + 1);
		m_eof = (m_owner.getRow() != row + 1);
		if (m_eof)
			throw new Exception("DBColumn: Request beyond EOF");
		return m_owner.getResultSet().getString(m_index);
	}

	public boolean isEOF()
	{
		return m_eof;
	}

	/**
	 * Changes the cached copy of the row, not the database.
	 */
	public void setValue(int row, Object value)
	{
		try
		{
			m_owner.setRow(row + 1);
			m_owner.getResultSet().updateString(m_index, value.toString());
		}
		catch (SQLException e)
		{
			HndlExc.doExcept(1, "Error in DBColumn::setValue()", e);
		}
	}
}
