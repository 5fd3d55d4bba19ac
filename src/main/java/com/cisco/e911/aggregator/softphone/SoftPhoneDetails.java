package com.cisco.e911.aggregator.softphone;

import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

//----------------------------------------------------------------------------
/**
 *  This class is a data record for a single softphone.
 *  It inherits from CERPhoneDetails
 */
//----------------------------------------------------------------------------
public class SoftPhoneDetails extends CERPhoneDetails
{
	//------------------------------------------------------------------------------
	// Constants
	//------------------------------------------------------------------------------

	private static final long serialVersionUID = 4037567679934854893L;
	// Various Line States for Softphone
	public static final String	SOFTPHONE_LINE_STATE_OPEN 	= "Open";
	public static final String	SOFTPHONE_LINE_STATE_CLOSED 	= "Closed";
	public static final String 	SOFTPHONE_LINE_STATE_TIMEDOUT 	= "Expired";
	public static final String 	SOFTPHONE_LINE_STATE_UNKNOWN 	= "Unknown";

	//------------------------------------------------------------------------------
	// Local Data
	//------------------------------------------------------------------------------
	private String[]  	_states = { "" }; // array states corresponding to _extensionArray
	private long[]		_reqReceivedTimes = { -1 }; // array of times per extension (millisecs)
	private String 		_version = "";
	private String		_lastRegTime = "";
	private long		_lastUpdateTime;		/* timestamp on last update */

	//Do we need to query CM to find the number of lines for this device ?
	//By default this is true.
	
	private boolean		_discoveryNeededFlag = true;
	private static E911TracerLog 		_tracer = E911Tracer.getInstance().newTracer("CER_CALLENGINE");

	//The insertion time into the ELIN queue. If this is set to zero then ELIN is not required for this phone.
	private long		_insertTime = 0;
	
	public SoftPhoneDetails(String macAddress, String[] extensionArray, String bAddress, String deviceName, String phoneType, String ccmAddress, String softphoneversion, String[] states)
	{
		super(bAddress, extensionArray, phoneType, macAddress, ccmAddress, deviceName);
		_version = softphoneversion;
		if( extensionArray.length!=states.length )
			_tracer.error("SoftphoneDetails ctor: Invalid args, num ext not equal to num states for softphone: "+deviceName);
		setLineStates(states);
		_reqReceivedTimes = new long[extensionArray.length]; // array of times per extension (millisecs)
		for (int i=0; i<extensionArray.length ; i++ )
		{
			_reqReceivedTimes[i] = -1;
		}

	}
	
	/**
	 * Constructor that sets every line state to unknown.
	 * @param macAddress
	 * @param extensionArray
	 * @param bAddress
	 * @param deviceName
	 * @param phoneType
	 * @param ccmAddress
	 * @param softphoneversion
	 */

	public SoftPhoneDetails(String macAddress, String[] extensionArray, String bAddress, String deviceName, String phoneType, String ccmAddress, String softphoneversion)
	{
		super(bAddress, extensionArray, phoneType, macAddress, ccmAddress, deviceName);
		_version = softphoneversion;
		_states = new String[extensionArray.length];
		for (int i=0; i<extensionArray.length ; i++ )
		{
			_states[i] = SOFTPHONE_LINE_STATE_UNKNOWN;
		}

		_reqReceivedTimes = new long[extensionArray.length]; // array of times per extension (millisecs)
		for (int i=0; i<extensionArray.length ; i++ )
		{
			_reqReceivedTimes[i] = -1;
		}
		_tracer = E911Tracer.getInstance().newTracer("CER_CALLENGINE");
	}
	
	public SoftPhoneDetails()
	{
	}

	/**
	 * @return String the callManagerAddress of the SoftPhoneDetails.
	 */
	public synchronized String getCallManagerAddress()
	{
		return getCCMIp();
	}

	/**
	 * Sets the callManagerAddress of the SoftPhoneDetails
	 * @param callManagerAddress The callManagerAddress to set
	 */
	public synchronized void setCallManagerAddress(String callManagerAddress)
	{
		if (callManagerAddress != null)
			setCCMIp(callManagerAddress);
	}

	/**
	 * Gets the lastUpdateTime of the SoftPhoneDetails.
	 */
	public synchronized long getLastUpdateTime()
	{
		return _lastUpdateTime;
	}

	/**
	 * Sets the lastUpdateTime of the SoftPhoneDetails
	 */
	public synchronized void setLastUpdateTime(long lastUpdateTime)
	{
		_lastUpdateTime = lastUpdateTime;
	}
	
	/**
	 * Gets if n Discovery Needed Flag for this softphone object
	 */
	public synchronized boolean getDiscoveryNeededFlag() {
		return _discoveryNeededFlag;
	}

	/**
	 * Sets if Discovery is Needed Flag for this softphone object
	 */
	public synchronized void setDiscoveryNeededFlag(boolean discoveryNeededFlag) {
		this._discoveryNeededFlag = discoveryNeededFlag;
	}

	/**
	 * Gets Version of SoftPhone registered for this softphone object
	 */
	public synchronized String getSoftPhoneVersion()
	{
		return _version;
	}

	/**
	 * Sets Version of SoftPhone registered for this softphone object
	 */
	public synchronized void setSoftPhoneVersion(String softphoneversion)
	{
		if (softphoneversion != null)
			_version = softphoneversion;
	}
	
	/* (non-Javadoc)
	 * @see com.cisco.e911.common.CERPhoneDetails#getDeviceName()
	 */
	public synchronized String getDeviceName() {
		return super.getTrackedDeviceName();
	}
	
	/* (non-Javadoc)
	 * @see com.cisco.e911.common.CERPhoneDetails#setDeviceName(java.lang.String)
	 */
	public synchronized void setDeviceName(String deviceName) {
		if(deviceName != null)
				super.setDeviceName(deviceName);
	}
	
	public void setInsertTime(long time_ms)
	{
		_insertTime = time_ms;
	}

	public long getInsertTime()
	{
		return _insertTime;
	}

	/**
	 * @return String the lineState of the SoftPhoneDetails.
	 */
	public synchronized String[] getLineStates()
	{
		String[] sArray = new String[_states.length];
		System.arraycopy(_states, 0, sArray,0, _states.length);
		return sArray;
	}

	/**
	 * Sets the lineStates array of the SoftPhoneDetails
	 * @param states The lineState array to set
	 */
	private synchronized void setLineStates(String[] states)
	{
		if( states == null )
			return;

		_states = new String[states.length];
		System.arraycopy(states, 0, this._states,0, states.length);
	}

	/**
	 * @return String the line state of the SoftPhoneDetails for a given extension.
	 */
	public synchronized String getLineStateForExtension(String ext)
	{
		String[] extensions = getExtensions();
		for( int i=0; i<extensions.length; i++)
		{
			if (extensions[i].equals(ext))
				return _states[i];
		}
		return "";
	}

	/**
	 * Sets the lineState for the const. extension of the SoftPhoneDetails
	 */
	public synchronized void setLineStateForExtension(String ext, String state)
	{
		String[] extensions = getExtensions();
		for( int i=0; i<extensions.length; i++)
		{
			if (extensions[i].equals(ext))
				_states[i] = state;
		}
	}

	/**
	 * Sets the lineState for the extension of the SoftPhoneDetails
	 * if the extension is not found, simply adds to the list of existing ext's and state's
	 * otherwise, updates the state in the _states array.
	 */
	public synchronized void addUpdateExtensionInfo(String extension, String state,long timeReqRecd)
	{
		String[] extensions = getExtensions();
		for( int i=0; i<extensions.length; i++)
		{
			if (extensions[i].equals(extension))
			{
				_states[i] = state;
				_reqReceivedTimes[i] = timeReqRecd;
				_tracer.info("Updated state of extension: "+extension+" to "+state);
				return;
			}
		}

		// not found, add extension and state
		String[] newMem = new String[extensions.length+1];
		System.arraycopy(extensions, 0, newMem,0, extensions.length);
		newMem[extensions.length] = extension;
		setExtensions(newMem);
		_tracer.info("Added extension: "+extension+". Total num ext for softphone are:  "+newMem.length);

		String[] newState = new String[_states.length+1];
		System.arraycopy(_states, 0, newState,0, _states.length);
		newState[_states.length] = state;
		setLineStates(newState);
		_tracer.info("Added state: "+state+". Total num states for softphone are:  "+newState.length);

		long [] newTimeArr = new long[_reqReceivedTimes.length+1];
		for( int i=0; i<_reqReceivedTimes.length; i++)
			newTimeArr[i] = _reqReceivedTimes[i];
		newTimeArr[_reqReceivedTimes.length] = timeReqRecd;
		setReqReceivedTimes(newTimeArr);
		_tracer.info("Added line times: "+timeReqRecd+". Total num time elements for softphone are:  "+newTimeArr.length);
	}
		
	/**
	 * @return timeReqRecd - array of time in mills of when the last request was received for the particular extension.
	 */
	public synchronized long[] getReqReceivedTimes()
	{
		long reqRcvdTimes[] = new long[_reqReceivedTimes.length];
		for( int i=0; i<_reqReceivedTimes.length; i++ )
			reqRcvdTimes[i] = _reqReceivedTimes[i];
		return reqRcvdTimes;
	}
	
	/**
	 * @return timeReqRecd in mills for the extension
	 */
	public synchronized long getReqReceivedTimeForExtension(String ext)
	{
		String[] extensions = getExtensions();
		for( int i=0; i<extensions.length; i++)
		{
			if (extensions[i].equals(ext))
				return _reqReceivedTimes[i];
		}
		return 0;
	}

	/**
	 * @param timeReqRecd array of timestamps of when a request was received, one per extension.
	 */	
	private synchronized void setReqReceivedTimes(long[] timeReqRecd)
	{
		if (timeReqRecd==null)
			return;
		_reqReceivedTimes = new long[timeReqRecd.length];
		System.arraycopy(timeReqRecd, 0, _reqReceivedTimes,0, timeReqRecd.length);
	}

	/**
	 * @return lastRegTime - When was the last registration for this Softphone.
	 */
	public synchronized String getLastRegTime()
	{
		return _lastRegTime;
	}

	/**
	 * @param lastRegTime
	 */
	public synchronized void setLastRegTime(String lastRegTime)
	{
		if (lastRegTime!=null)
			_lastRegTime = lastRegTime;
	}
	
	/**
	 * @return boolean true if all lines on the softphone are closed or expired.
	 */
	public synchronized boolean allLinesClosedOrExpired()
	{
		for( int i=0; i<_states.length; i++)
		{
			if( (!_states[i].equals(SOFTPHONE_LINE_STATE_CLOSED)) &&
					(!_states[i].equals(SOFTPHONE_LINE_STATE_TIMEDOUT)) )
				return false;
		}
		return true;
	}

	/**
	 * Removes the closed lines by rebuilding the extension, state and time arrays.
	 */
	public synchronized void removeClosedLines()
	{
		if(_states.length <= 0)
			return;
		
		Vector indicesToDelete = new Vector(3);
		for( int i=0; i<_states.length; i++)
		{
			if( _states[i].equals(SOFTPHONE_LINE_STATE_CLOSED) )
				indicesToDelete.addElement(new Integer(i));
		}

		// copy from old arrays to new, except skipping lines set to closed
		String oldExtArray[] = getExtensions();
		int newArraySize = oldExtArray.length - indicesToDelete.size();
		String newExtArray[] = new String[newArraySize];
		String newStateArray[] = new String[newArraySize];
		long newTimeArray[] = new long[newArraySize];
		int index = 0;
		for( int i=0; i<_states.length; i++ )
		{
			if( indicesToDelete.contains( new Integer(i) ) )
			{
				_tracer.info("SoftphoneDetails: removing closed extension: "+oldExtArray[i]+
						" for devName:"+this.getDeviceName());
				continue;
			}
			else
			{
				newExtArray[index] = oldExtArray[i];
				newStateArray[index] = _states[i];
				newTimeArray[index] = _reqReceivedTimes[i];
				index++;
			}
		}
		setExtensions(newExtArray);
		setLineStates(newStateArray);
		setReqReceivedTimes(newTimeArray);
	}
	
	public String toString()
	{
		String out = getCCMIp() + " " + getDeviceName() + " " + _version +
			" " + _lastRegTime + " " + _lastUpdateTime;

		if (_states!=null)
		{
			out += "States["; 
			for (int i = 0; i < _states.length; i++) {
				out += " " + _states[i] + ",";
			}
			out += "]";
		}
		else
		{
			out += " States null ";
		}
		
		if( _reqReceivedTimes!=null )
		{
			out += "ReceivedTimes["; 
			for (int i = 0; i < _reqReceivedTimes.length; i++) {
				out += " " + _reqReceivedTimes[i] + ",";
			}
			out += "]";
		}
		else
		{
			out += " ReceivedTimes null ";
		}
		return super.toString() + out;
	}

}
