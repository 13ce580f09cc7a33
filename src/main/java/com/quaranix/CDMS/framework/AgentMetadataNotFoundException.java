/*
 * Thrown by AgentFactory when no Agent element has the requested ID.
 */
package com.quaranix.CDMS.framework;

public class AgentMetadataNotFoundException extends MetadataException {

	public AgentMetadataNotFoundException(String agentName) {
		super("Metadata entry for " + agentName + " not found in Metadata file.");
	}
}
