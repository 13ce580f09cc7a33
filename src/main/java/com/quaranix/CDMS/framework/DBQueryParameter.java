/*
 * Holds one named query parameter: its JDBC type code and the Resource holding its per-row values.
 * DBQueryAgent binds a parameter by reading one row of it with getValue.
 */
package com.quaranix.CDMS.framework;

import java.sql.Types;

public class DBQueryParameter
{
	private String m_name;
	private int m_dbDataType;
	private Resource m_values = null;

	// /////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR/DESTRUCTOR METHODS
	// /////////////////////////////////////////////////////////////////////////
    
	public DBQueryParameter() {}
	/**
	 * Type names match without regard to case. An unrecognised name leaves m_dbDataType at its
	 * default 0, and "DateTime" maps to DATE rather than TIMESTAMP.
	 */
	public DBQueryParameter(String name, String dataType)
	{
		m_name = name;
		if (dataType.equalsIgnoreCase("VarChar"))
			m_dbDataType = Types.VARCHAR;
		else if (dataType.equalsIgnoreCase("DateTime"))
			m_dbDataType = Types.DATE;
		else if (dataType.equalsIgnoreCase("Int"))
			m_dbDataType = Types.INTEGER;
		else if (dataType.equalsIgnoreCase("Text"))
			m_dbDataType = Types.LONGVARCHAR;
		else if (dataType.equalsIgnoreCase("Char"))
			m_dbDataType = Types.CHAR;
	}

	// /////////////////////////////////////////////////////////////////////////
	// PROTECTED METHODS
	// /////////////////////////////////////////////////////////////////////////

	protected Resource getAllValues()
	{
		return m_values;
	}

	public int getDataType()
	{
		return m_dbDataType;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * Any exception from the Resource, or a missing Resource, comes back as null.
	 * DBQueryAgent.requery treats null as "no value for that row".
	 */
	public String getValue(int row)
	{
		String value = null;

		try
		{
			value = m_values.getValue(row);
		}
		catch (Exception e) {}

		return value;
	}

	/**
	 * setValues must have supplied a Resource first, since this writes straight into m_values.
	 */
	public void setValue(int row, Object value)
	{
		m_values.setValue(row, value);
	}

	public void setValues(Resource values)
	{
		m_values = values;
	}
}
