package com.quaranix.CDMS.framework;

/**
 * Hook applied to a field value, returning the value to use instead.
 */
public interface AgentFormatter {
	/*
	 * This interface defines the On Format event.
	 */
	public String onFormat(Agent owner, String  value);
}
