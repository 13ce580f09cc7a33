/*
 * AgentException carrying the name of a column an agent lacks.
 */
package com.quaranix.CDMS.framework;

public class AgentFieldNotFoundException extends AgentException {
	public AgentFieldNotFoundException(String fieldName) {
		super("Agent Field not found: " + fieldName);
	}
}
