package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

/**
 * Routes values from input agents to output agents using the Broker metadata entry whose FromAgent
 * and ToAgent lists match the added agents.
 */
public class Broker {
	/*
	 * Inner Class to represent a mapping between the key
	 * (to the field list map) and the agent and field that
	 * is referenced by that key.
	 */
	class BrokerField {
		private String m_fieldName;
		private String m_agentName;
		
		/**
		 * Splits at the first dot, so "Src.Name" gives agent "Src" and field "Name", and "a.b.c"
		 * gives agent "a" and field "b.c". With no dot, the default agent is used.
		 */
		public BrokerField(String metadataField, String defaultAgent) {
			int pos = metadataField.indexOf(".");
			if (pos == -1) {
				m_agentName = defaultAgent;
				m_fieldName = metadataField;
			}
			else {	
				m_agentName = metadataField.substring(0,pos);
				m_fieldName = metadataField.substring(pos+1);
			}
		}
		
		public String getFieldName() { return m_fieldName; }
		public String getAgentName() { return m_agentName; }
		
	}	
	/*-- End of Inner Class BrokerField------------*/
	
	private BinaryTree m_inputAgents;
	private BinaryTree m_outputAgents;
	private BinaryTree m_fieldMap = new BinaryTree();
	
	private static final String TAG_MD_BROKER = "Broker";
	private static final String TAG_MD_FROM_AGENT = "FromAgent";
	private static final String TAG_MD_TO_AGENT = "ToAgent";
	private static final String TAG_MD_FIELD_LIST = "FieldList";
	private static final String TAG_MD_FIELD = "Field";
	private static final String TAG_MD_ATTR_ID = "ID";
	private static final String TAG_MD_ATTR_FROM = "From";
	private static final String TAG_MD_ATTR_TO = "To";
	
	public Broker() { }
	
	public Broker(Agent inAgent, Agent outAgent) throws MetadataException {
		this();
		addInputAgent(inAgent);
		addOutputAgent(outAgent);
	}
	
	public void addInputAgent(Agent inAgent) {
		if (m_inputAgents == null)
			m_inputAgents = new BinaryTree();
		m_inputAgents.add(inAgent.id(), inAgent);
	}
	
	public void addOutputAgent(Agent outAgent) {
		if (m_outputAgents == null)
			m_outputAgents = new BinaryTree();
		m_outputAgents.add(outAgent.id(), outAgent);
	}
	
	/*
	 * Find the broker metadata which correlates to the list of input
	 * agents and the list of output agents.  Load up the map with
	 * key/value pairs from that metadata.
	 */
	private void findBrokerMetadata() throws MetadataException {
		// Requires at least one input and one output agent. Agent IDs are joined through the same
		// tree traversal as the metadata lists below, so both sides compare in the same order.
		String inputAgents = m_inputAgents.toString();
		String outputAgents = m_outputAgents.toString();

		MetadataDocument doc = CDMSApplication.getMetadata();
			MetadataElement brokerMD = doc.findFirstChild(TAG_MD_BROKER);
			while (brokerMD != null) {
				BinaryTree inAgentList = new BinaryTree();
				BinaryTree outAgentList = new BinaryTree();
				
				MetadataElement agentMD =
					brokerMD.findFirstChild(TAG_MD_FROM_AGENT);
				while (agentMD != null) {
					inAgentList.add(agentMD.getValue(), agentMD.getValue());
					agentMD = brokerMD.findNextChild(TAG_MD_FROM_AGENT);
				}
				agentMD = brokerMD.findFirstChild(TAG_MD_TO_AGENT);
				while (agentMD != null) {
					outAgentList.add(agentMD.getValue(), agentMD.getValue());
					agentMD = brokerMD.findNextChild(TAG_MD_TO_AGENT);
				}
				String mdInputAgents = inAgentList.toString();
				String mdOutputAgents = outAgentList.toString();

				// Check to see if all the agents match the agents in this
				// broker metadata.
				if (inputAgents.equals(mdInputAgents) &&
						outputAgents.equals(mdOutputAgents))
					 break;
				
				brokerMD = doc.findNextChild(TAG_MD_BROKER);
			}
		
		// Throw exception if Metadata was not found.
		if (brokerMD == null) {
			throw new BrokerMetadataNotFoundException(
					m_inputAgents.toString(", "),
					m_outputAgents.toString(", ") );
		}
			
		/* 
		 * These variables will hold the default agent, therefore if
		 * the user does not enter an agent name in the Field 
		 * metadata, the broker will use this as the default.
		 */
		String defaultInAgent = ((Agent)m_inputAgents.moveFirst()).id();
		String defaultOutAgent = ((Agent)m_outputAgents.moveFirst()).id();
		
		MetadataElement fieldList =
			brokerMD.findFirstChild(TAG_MD_FIELD_LIST);
		MetadataElement field =
			fieldList.findFirstChild(TAG_MD_FIELD);
		
		// Clear out map keeping track of fields
		m_fieldMap = new BinaryTree();
		
		while (field != null) {
			String fromName =
				field.getAttributeValue(TAG_MD_ATTR_FROM);
			
			// Qualify names without an agent with the default agent names.
			if (fromName != null && fromName.indexOf(".") == -1)
					fromName = defaultInAgent + "." + fromName;
			
			String toName =
				field.getAttributeValue(TAG_MD_ATTR_TO);
			if (toName != null && toName.indexOf(".") == -1)
				toName = defaultOutAgent + "." + toName;
			
			if (fromName == null)
				throw new RequiredMetadataAttributeMissingException(
						TAG_MD_ATTR_FROM,
						"<" + TAG_MD_FIELD + ">");
			if (toName == null)
				throw new RequiredMetadataAttributeMissingException(
						TAG_MD_ATTR_TO,
						"<" + TAG_MD_FIELD + ">");
			// Keyed by the qualified target name, for example "OutAgent.Field", which is what
			// AgentBase.perform asks for.
			m_fieldMap.add(toName, new BrokerField(fromName, defaultInAgent));
			
			field = fieldList.findNextChild(TAG_MD_FIELD);
		}
	}

	/**
	 * Null for an unmapped column. Throws when the mapped agent is not among the inputs.
	 */
	public Agent getSourceAgent(String columnName) throws MetadataException {
		BrokerField brokerField =
			(BrokerField)m_fieldMap.find(columnName);
		if (brokerField != null) {
			String agentName = brokerField.getAgentName();
			// Find out which Agent has the source column.
			// If there is no agent, or the agent is not found, throw an exception.
			Agent agent = (Agent)m_inputAgents.find(agentName);
			if (agent == null) {
				throw new InvalidFieldMetadataException("Broker",
						agentName + "." + columnName);
			}
			return agent;
		}
		else
			return null;
	}
	
	public String getSourceField(String columnName) {
		BrokerField brokerField =
			(BrokerField)m_fieldMap.find(columnName);
		if (brokerField != null) {
			return brokerField.getFieldName();
		}
		else
			return null;
	}
	
	/**
	 * Returns the source agent's values for its own field name. Null means the column is not
	 * mapped.
	 */
	public Resource getValues(String columnName) throws MetadataException {
		BrokerField brokerField =
			(BrokerField)m_fieldMap.find(columnName);
		if (brokerField != null) {
			String agentName = brokerField.getAgentName();
			// Find out which Agent has the source column.
			// If there is no agent, or the agent is not found, throw an exception.
			Agent agent = (Agent)m_inputAgents.find(agentName);
			String agentFieldName = brokerField.getFieldName(); 
			if (agent != null) {
				return agent.getValues(agentFieldName);
			}
			else {
				throw new InvalidFieldMetadataException("Broker",
						agentName + "." + columnName);
			}
		}
		else
			return null;
	}
	
	public void perform() {
		try {
			// Mappings must be resolved before output agents pull values. On failure, the error is
			// reported and no output agent runs.
			findBrokerMetadata();
		}
		catch (MetadataException e) {
			HndlExc.doExcept(1,
					"Error in Broker::perform()", 
					e.getMessage());
			return;
		}


		if (m_outputAgents != null) {
			// Output agents call back into lookups on the field map and input agents only, so this
			// tree's cursor survives each perform.
			Agent outAgent = (Agent)m_outputAgents.moveFirst();
			while (outAgent != null) {
				outAgent.perform(this);
				outAgent = (Agent)m_outputAgents.moveNext();
			}		
		}
	}
}
