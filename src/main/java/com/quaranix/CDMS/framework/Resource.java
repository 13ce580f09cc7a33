package com.quaranix.CDMS.framework;

/********************************************************************************************************************************
 * This class represents a source of row-indexed data values used within the framework.
 ********************************************************************************************************************************/
public interface Resource
{
	public String getValue(int row)
		throws Exception;

	public void setValue(int row, Object value);

	public boolean isEOF();
}
