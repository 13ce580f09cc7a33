package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Wraps a cached copy of a JDBC result. m_offset counts rows from earlier fetches, so positions
 * continue across requeries.
 */
public class DBResultSet
{
	public CachedResultSet m_resultSet = null;
	DBQueryAgent m_query = null;
	BinaryTree m_columns = new BinaryTree();
	int m_offset = 0;
	boolean m_eof = false;

	public DBResultSet(ResultSet resultSet, DBQueryAgent query) throws SQLException
	{
		int maxCols;
		int curCol;

		m_resultSet = new CachedResultSet();
		m_resultSet.populate(resultSet);
		m_query = query;
		if (resultSet != null)
		{
			ResultSetMetaData md = resultSet.getMetaData();

			// Get the number of columns in the result set
			maxCols = md.getColumnCount();

			// For each column in the result, create a DBColumn and add it to the Column BinaryTree
			for (curCol = 1; curCol <= maxCols; curCol++)
			{
				// Columns are keyed by their database column name. Each DBColumn is also served as
				// a Resource.
				DBColumn col = new DBColumn(md.getColumnName(curCol), md.getColumnTypeName(curCol), curCol, this);
				m_columns.add(col.getName(), col);
			}
		}
	}

	public void finalize() throws Throwable
	{
		super.finalize();
		m_resultSet.close();
	}

	public Resource getAllValues(String columnName) throws DBException
	{
		Resource col = (Resource)m_columns.find(columnName);
		if (col == null)
			throw new DBColumnNotFoundException(columnName);
		else
			return col;
	}

	public CachedResultSet getResultSet()
	{
		return m_resultSet;
	}

	/**
	 * Example: after a 50-row fetch and a requery forward, m_offset is 50, so cached row 1 reports
	 * 51. Returns -1 on error.
	 */
	public int getRow()
	{
		int row = -1;

		try
		{
			row = m_resultSet.getRow() + m_offset;
		}
		catch (Exception e)
		{
			HndlExc.doExcept(1, "getRow() not supported on JDBC driver", e);
		}

		return row;
	}

	public String getValue(String columnName, int row)
	{
		try
		{
			Resource column = (Resource)m_columns.find(columnName);

			if (column != null)
				return column.getValue(row);
			else
				return null;
		}
		catch (Exception e)
		{
			HndlExc.doExcept(1, "Error in DBResultSet::getValue()", e);
		}

		return null;
	}

	protected boolean isEOF()
	{
		return m_eof;
	}

	public boolean moveFirst()
	{
		try
		{
			return m_resultSet.first();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	public boolean moveLast()
	{
		try
		{
			return m_resultSet.last();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	public boolean moveNext()
	{
		boolean validRow = false;
		try
		{
			// Put SQL recordset in context
			int holdOffset = m_resultSet.getRow();

			// If we are on the last row, re-execute the query and get a new result set
			if (m_resultSet.isLast())
			{
				if (m_query != null)
				{
					// The offset must absorb the current fetch's rows before requery replaces
					// m_resultSet through setResultSet.
					m_offset += holdOffset;
					validRow = m_query.requery(this, DBQueryAgent.MOVE_NEXT);
					// Once requery fails, the set is flagged as EOF.
					m_eof = !validRow;
				}
			}
			else
			{
				validRow = m_resultSet.next();
			}

			return validRow;
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	public boolean movePrevious()
	{
		try
		{
			// Put SQL recordset in context
			int holdOffset = m_resultSet.getRow();

			// If we are on the first row, re-execute the query and get a new result set
			boolean validRow = m_resultSet.previous();
			if (!validRow)
			{
				if (m_query != null)
				{
					m_offset -= holdOffset;
					validRow = m_query.requery(this, DBQueryAgent.MOVE_PREVIOUS);
					m_eof = !validRow;
				}
			}
			return validRow;
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/**
	 * Stores the given Resource in place of the DBColumn. The column must already exist.
	 */
	public void setAllValues(String columnName, Resource values) throws DBException
	{
		Resource col = (Resource)m_columns.find(columnName);
		if (col == null)
			throw new DBColumnNotFoundException(columnName);
		else
			m_columns.update(columnName, values);
	}

	/**
	 * Failures while populating are reported and leave an empty cache.
	 */
	protected void setResultSet(ResultSet resultSet)
	{
		try
		{
			m_resultSet = new CachedResultSet();
			m_resultSet.populate(resultSet);
		}
		catch (Exception e)
		{
			HndlExc.doExcept(1, "Error in DBResultSet::setResultSet()", e);
		}
	}

	public void setRow(int row)
	{
		// Check for row below offset
		try
		{
			// Rows below m_offset are not in the current cache and need a requery backwards. A
			// failed absolute() marks EOF.
			if ((row - m_offset) >= 0)
			{
				// The following statement could throw an error
				m_resultSet.absolute(row - m_offset);
			}
			else
			{
				// Need to requery to get this row
				m_query.requery(this, DBQueryAgent.MOVE_PREVIOUS);
			}
		}
		catch (SQLException e)
		{
			m_eof = true;
		}
	}

}
