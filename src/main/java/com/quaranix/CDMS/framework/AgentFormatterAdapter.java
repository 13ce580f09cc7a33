package com.quaranix.CDMS.framework;

/**
 * Pass-through formatter that returns the value unchanged. Subclass it to override onFormat only.
 */
public class AgentFormatterAdapter implements AgentFormatter {
	public String onFormat(Agent owner, String value) {
		return value;
	}
}
