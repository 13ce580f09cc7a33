/*
 * Builds an agent from metadata: findAgentMetadata picks the Agent element whose ID attribute
 * equals agentID, createAgent loads the class named in its Class child, instantiates it through
 * the no-argument constructor, then calls preinitialize and initialize with that same element.
 */
package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

public class AgentFactory {
	private static final String TAG_MD_AGENT = "Agent";
	private static final String TAG_MD_ID = "ID";
	
	public static Agent createAgent(String agentID) throws MetadataException {
		String agentClassName = null;
		Agent returnAgent = null;
		
		// A null here means no Agent element matched, which is turned into
		// AgentMetadataNotFoundException below.
		MetadataElement agentMetadata = findAgentMetadata(agentID);
		
		if (agentMetadata != null) {
			MetadataElement classElement = agentMetadata.findFirstChild("Class");
			if (classElement != null) {
				agentClassName = classElement.getValue();
			}
			else
				throw new RequiredMetadataElementMissingException("Class",
						"<Agent ID=" + agentID + ">" );
		}
		else
			throw new AgentMetadataNotFoundException(agentID);
		
		if (agentClassName != null) {
			try {
				Class agentClass = Class.forName(agentClassName);
				returnAgent = (Agent)agentClass.newInstance();
				
				if (returnAgent != null) {
					// preinitialize runs first; for AgentBase subclasses it registers the
					// FieldList fields, and its MetadataException propagates to the caller, not
					// caught below.
					returnAgent.preinitialize(agentMetadata);
					returnAgent.initialize(agentMetadata);
				}
			}
			catch(InstantiationException e) {
				// Reflection failures are reported through HndlExc rather than rethrown, so
				// createAgent then returns null.
				HndlExc.doExcept(1,
						"Error Instantiating " + agentClassName,
						e.getMessage());
				e.printStackTrace();
			}
			catch(IllegalAccessException e) {
				HndlExc.doExcept(1,
						"Illegal Access Error for " +  agentClassName,
						e.getMessage());
				e.printStackTrace();
			}
			catch(ClassNotFoundException e) {
				HndlExc.doExcept(1,
						agentClassName + " Class not found",
						e.getMessage());
				e.printStackTrace();
			}
		}
		return returnAgent;
	}
	
	private static MetadataElement findAgentMetadata(String agentID) {
		MetadataDocument metadata = CDMSApplication.getMetadata();
		
		// Find the <Agent> metadata with the given agentID
		MetadataElement elem = metadata.findFirstChild(TAG_MD_AGENT);
		
		while (elem != null) {
			String elemID = elem.getAttributeValue(TAG_MD_ID);
			// The first Agent element whose ID matches wins; later duplicates are never reached.
			if (elemID.compareTo(agentID) == 0)
				break;
			
			elem = metadata.findNextChild(TAG_MD_AGENT);
		}
		return elem;
	}
}
