package com.quaranix.CDMS.framework;

/********************************************************************************************************************************
* This class allows a static value to be used as a resource. It returns the same value for
* every row and never reaches EOF.
********************************************************************************************************************************/
public class StaticValues implements Resource
{
	private String m_value;

	public String getValue(int row)
	throws Exception
	{
		return m_value;
	}

	public boolean isEOF()
	{
		return false;
	}

	public void setValue(int row, Object value)
	{
		m_value = value.toString();
	}
}
