package com.quaranix.CDMS.framework;

import java.sql.ResultSet;
import java.sql.SQLException;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * A disconnected copy of a JDBC result, handed on to the JDK's CachedRowSet. Rows count from 1,
 * and getRow is 0 off the rows.
 */
public class CachedResultSet
{
	private CachedRowSet m_rowSet;

	public CachedResultSet() throws SQLException
	{
		m_rowSet = RowSetProvider.newFactory().createCachedRowSet();
	}

	public boolean absolute(int row) throws SQLException
	{
		return m_rowSet.absolute(row);
	}

	public void close() throws SQLException
	{
		m_rowSet.close();
	}

	public boolean first() throws SQLException
	{
		return m_rowSet.first();
	}

	public int getRow() throws SQLException
	{
		return m_rowSet.getRow();
	}

	public String getString(int columnIndex) throws SQLException
	{
		return m_rowSet.getString(columnIndex);
	}

	public boolean isLast() throws SQLException
	{
		return m_rowSet.isLast();
	}

	public boolean last() throws SQLException
	{
		return m_rowSet.last();
	}

	public boolean next() throws SQLException
	{
		return m_rowSet.next();
	}

	/**
	 * A null result leaves the copy empty.
	 */
	public void populate(ResultSet resultSet) throws SQLException
	{
		if (resultSet != null)
			m_rowSet.populate(resultSet);
	}

	public boolean previous() throws SQLException
	{
		return m_rowSet.previous();
	}

	/**
	 * Changes the cached copy of the current row only; the database is not written.
	 */
	public void updateString(int columnIndex, String value) throws SQLException
	{
		m_rowSet.updateString(columnIndex, value);
	}
}
