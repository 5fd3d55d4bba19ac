/*
 * Carries one message between modules: a source host and module, destination modules, host
 * statuses, a command ID and type, and a payload object. It implements both definition interfaces
 * to use their constants unqualified. The main method shows the expected flow: build a payload of
 * name=value pairs joined by EVENT_DATA_DELIMITER, fill fields through setters, then print with
 * toString. parseData splits such a payload through AppProperties.tokenize.
 */
package com.cisco.e911.server.systemUpdate.events;

import com.cisco.e911.util.AppProperties;

import java.io.Serializable;

public class E911Event implements Serializable, AppModuleDef, E911EventDef {


	/**
	 * A fixed serial version keeps serialized events readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6259192072812309638L;
    
    /**
     * Separator between name=value pairs in string payloads; it is not final, so it can be
     * reassigned at runtime.
     */
    public static String EVENT_DATA_DELIMITER = "|";
	
	private String _srcHostId = "";
	private String _srcHostStatus = "";
	private String _destHostStatus = "";
	private String _srcModuleId = "";
	/**
	 * Starts as null, unlike the string fields that start empty; toString skips it while null.
	 */
	private String[] _destModuleIds = null;
	private Object _eventData = "";
	private String _cmdId = "";
	private String _cmdType = "";


	/**
	 * Stores every argument as given, nulls included, unlike the setters; note the order puts
	 * srcMod before srcStatus and destStatus after destMod.
	 */
	public E911Event(String srcHost,String srcMod, String srcStatus, String[] destMod, String destStatus, Object data, String cmdId, String cmdType) {

		_srcHostId = srcHost;
		_srcHostStatus = srcStatus;
		_destHostStatus = destStatus;
		_srcModuleId = srcMod;
		_destModuleIds = destMod;
		_eventData = data;
		_cmdId = cmdId;
		_cmdType = cmdType;
	}


	/**
	 * Leaves the defaults in place (empty strings, null destinations), for filling through setters
	 * as main does.
	 */
	public E911Event() {
	}

	public String getSrcHostId() {
		return _srcHostId;
	}
	
	public String getSrcHostStatus() {
		return _srcHostStatus;
	}
	
	public String getDestHostStatus() {
		return _destHostStatus;
	}

	public String getSrcModuleId() {
		return _srcModuleId;
	}

	/**
	 * Returns the field's own array, so a caller's changes to it show in this event.
	 */
	public String[] getDestModuleIds() {
		return _destModuleIds;
	}
	
	public Object getEventData() {
		return _eventData;
	}
	
	public String getCommandId() {
		return _cmdId;
	}
	
	public String getCommandType() {
		return _cmdType;
	}
	
	/**
	 * Each setter ignores null and keeps the prior value, so no field can be cleared to null this
	 * way.
	 */
	public void setSrcHostId(String hostId) {
		if ( hostId  != null )
			_srcHostId = hostId;
	}
	
	public void setSrcModuleId(String moduleId) {
		if ( moduleId  != null )
			_srcModuleId = moduleId;
	}
	
	public void setDestModuleIds(String moduleId[]) {
		if ( moduleId  != null )
			_destModuleIds = moduleId;
	}
	
	public void setEventData(Object evtData) {
		if ( evtData  != null )
			_eventData = evtData;
	}
	
	public void setCommandId(String cmdId) {
		if ( cmdId != null )
			_cmdId = cmdId;
	}

	public void setCommandType(String cmdType) {
		if ( cmdType != null )
			_cmdType = cmdType;
	}
	
	public void setSrcHostStatus(String stat) {
		if ( stat != null )
			_srcHostStatus = stat;
	}

	public void setDestHostStatus(String stat) {
		if ( stat != null )
			_destHostStatus = stat;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer(128);
		sb.append("SrcHost:").append(_srcHostId).append(", ");
		sb.append("SrcModId:").append(_srcModuleId).append(", ");
		if (_destModuleIds != null) {
			for (int i = 0; i < _destModuleIds.length; i++) {
				sb.append("DestModId:").append(_destModuleIds[i]).append(", ");
			}
		}
		sb.append("Data:").append(_eventData).append(", ");
		sb.append("EventId:").append(_cmdId).append(", ");
		sb.append("EventType:").append(_cmdType);
		return sb.toString();
	}
	
	/**
	 * Pass EVENT_DATA_DELIMITER as delim for payloads built like the one in main.
	 */
	public static String[] parseData(String data,String delim ) {
		return AppProperties.tokenize(data, delim);
	}

	public static void main(String[] args) {
		String evtData = new StringBuilder().append(PARAM_SWITCHNAME).append("=").append("172.20.20.1").append(
				EVENT_DATA_DELIMITER).append(PARAM_SWITCHNAME).append("=").append("172.20.20.2").toString();

		E911Event evt = new E911Event();
		evt.setSrcHostId("172.20.20.3");
		evt.setSrcModuleId(E911SERVLET);
		String[] dests = new String[] {E911SERVER_DISCOVERY, E911SERVER_E911};
		evt.setDestModuleIds(dests);
		evt.setEventData(evtData);
		evt.setCommandId(CMD_DISCOVER);
		evt.setCommandType(CMDTYPE_SEEDSWITCH);

		System.out.println(evt.toString());
	}

}
