/*
 * A mutable tag/value pair from metadata. The one-argument constructor sets the value to an empty
 * string rather than null.
 */
package com.quaranix.CDMS.framework;

public class MetadataAttribute
{
	String m_tag;
	String m_value;

	public MetadataAttribute(String tag)
	{
		this(tag, "");
	}

	public MetadataAttribute(String tag, String value)
	{
		setTag(tag);
		setValue(value);
	}


	public String getTag()
	{
		return m_tag;
	}

	public String getValue()
	{
		return m_value;
	}

	public void setTag(String tag)
	{
		m_tag = tag;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

}
