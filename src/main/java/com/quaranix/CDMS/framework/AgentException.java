/*
 * Checked exception that AgentBase.getValue throws when a column value cannot be produced.
 */
package com.quaranix.CDMS.framework;

public class AgentException extends Exception {
 
	public AgentException() {
		super();
	}

	public AgentException(String s) {
		super(s);
	}
}
