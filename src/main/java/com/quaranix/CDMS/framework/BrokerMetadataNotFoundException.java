/*
 * Reports that no Broker element matches the given input and output agent names.
 */
package com.quaranix.CDMS.framework;

public class BrokerMetadataNotFoundException extends MetadataException {
	public BrokerMetadataNotFoundException(String fromAgent,
			String toAgent) {
		super("Broker Metadata not found for Agents: " +
				fromAgent + " and " + toAgent);
	}
}
