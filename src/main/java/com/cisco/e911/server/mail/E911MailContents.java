/*
 * Supplies the text pieces used to build notification mails, read from three properties files (a
 * default one, a Canadian French one and a Spanish one) plus the SMTP server and source mail id
 * taken from the server-group attributes. The object from getInstance must have init called before
 * any getter returns text: init loads the files, reads the mail attributes, copies each key's
 * value into a field, and then runs the format methods that add separators and indentation to some
 * of those fields. Most getters only return these cached fields. isLocalized,
 * getE911MailPropertiesFileName and getLocalCallTimeFormat instead ask getEnduserLanguage, which
 * refreshes the server-group parameters on every call. Each translated text comes as a plain
 * field, a _localized field (Canadian French file) and a _localized_spanishSpain field (Spanish
 * file), all looked up under the same key names.
 */
package com.cisco.e911.server.mail;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;

import java.util.Properties;

/**
 * Every text field stays null until init copies a value into it. The format methods then change
 * several of those fields in place. As a result, a plain getter such as getZone and its Format
 * twin such as getZoneFormat return the same string, already suffixed.
 */
public class E911MailContents
{
	/**
	 * Private, so getInstance is the only way to obtain an object. Constructing it reads no files,
	 * and the Properties fields start empty, so lookups made before init return null instead of
	 * failing.
	 */
	private E911MailContents()
	{
	}

	public static E911MailContents getInstance()
	{
		// Creates the object on the first call and returns that same object on every later call,
		// through the static _instance field. Callers still need to call init before the texts are
		// filled.
		return (null == _instance) ? (_instance = new E911MailContents()) : _instance;
	}

	public boolean isLocalized()
	{
		// Calls getEnduserLanguage each time, which refreshes the server-group parameters, so the
		// result follows the current setting rather than the one seen when init ran. Any language
		// not equal to E911Defaults._ENGLISH, ignoring case, counts as localized, including values
		// that have no file of their own.
		boolean isLocalized = false;
		String language = getEnduserLanguage();
		if(!language.equalsIgnoreCase(E911Defaults._ENGLISH))
		{
			isLocalized = true;
		}
		return isLocalized;
	}

	public String getE911MailPropertiesFileName()
	{
		String language = getEnduserLanguage();
		// Canadian French is tested before Spanish, and both comparisons ignore case. Any other
		// language, English included, gets the default file name. The name returned is relative,
		// without BASE_PATH, exactly as init joins it.
		if(language.equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH))
		{
			return _E911_CANADIAN_FRENCH_MAIL_PROPERTIES;
		}
		if (language.equalsIgnoreCase(E911Defaults._SPANISH))
		{
			return _E911_SPANISH_SPAIN_MAIL_PROPERTIES;
		}
		return _E911_MAIL_PROPERTIES;
	}   //End of getE911MailPropertiesFileName

	/**
	  *This function reads the "_E911_SUB_STR" attribute for mail subject
	  *@return the string that appear in the subject line of mail
	  */
	protected String readSubjectString()
	{
		return _appProperties.getProperty( _E911_SUB_STR );
	}

	/**
	 * Uses the same key as readSubjectString but looks it up in the Canadian French file. It
	 * returns null while that file has never loaded.
	 */
	protected String readSubjectStringLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_SUB_STR);
	}

	/**
	 * Uses the same key as readSubjectString but looks it up in the Spanish file. It returns null
	 * while that file has never loaded.
	 */
	protected String readSubjectStringLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_SUB_STR);
	}

	/**
	 * This function reads the "_E911_TRANSITION_SUB_STR" attribute
	 * for mail Transition subject
	 * @return the string that appear in the transition subject line of mail
	 */
	protected String readTransitionSubjectString()
	{
		return _appProperties.getProperty(_E911_TRANSITION_SUB_STR);
	}

	/**
	 * This function reads the str _E911_TRANSITION_TO_PUB_STR
	 * @return the string that appear in the transition to publisher
	 */
	protected String readTransitionToPubSubjectString()
	{
		return _appProperties.getProperty( _E911_TRANSITION_TO_PUB_STR );
	}

	/**
	 * This function reads the str _E911_TRANSITION_TO_SUB_STR
	 * @return the string that appear in the transition to subscriber
	 */
	protected String readTransitionToSubSubjectString()
	{
		return _appProperties.getProperty( _E911_TRANSITION_TO_SUB_STR );
	}

	/**
	 * Called by init, which caches the result in _adminnotes for getAdminNoteString. The two
	 * variants below look up the same key in the two translated files.
	 */
	protected String readAdminNotesString()
	{
		return _appProperties.getProperty( _E911_ADMIN_NOTES );
	}

	protected String readAdminNotesStringLocalized()
	{
		return _appProperties_localized.getProperty( _E911_ADMIN_NOTES);
	}

	protected String readAdminNotesStringLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_ADMIN_NOTES);
	}

	/**
	 * Follows the admin-notes pattern: init caches the result in _event_viewer, and the variants
	 * below read _E911_EVENT_VIEWER from the translated files.
	 */
	protected String readEventViewerString()
	{
		return _appProperties.getProperty( _E911_EVENT_VIEWER );
	}

	protected String readEventViewerStringLocalized()
	{
		return _appProperties_localized.getProperty( _E911_EVENT_VIEWER);
	}

	protected String readEventViewerStringLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_EVENT_VIEWER);
	}

	/**
	 * Must run on the object from getInstance before any getter returns text. It loads the three
	 * files, reads the SMTP attributes, copies every text into its field, and only then runs the
	 * format methods, which rely on those fields already holding the raw values. Calling it again
	 * re-reads every field before formatting, so the suffixes are not doubled.
	 */
	public void init()
	{
		try
		{
	  		// BASE_PATH is joined with a relative name built from the platform file separator,
	  		// giving the full location of the default file.
	  		_appProperties = AppProperties.load(BASE_PATH + _E911_MAIL_PROPERTIES );
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}

		try
		{
			// Each file loads in its own try block, so a translated file that cannot be read does
			// not stop the default file or the other translation from loading.
			_appProperties_localized = AppProperties.load(BASE_PATH + _E911_CANADIAN_FRENCH_MAIL_PROPERTIES);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			_appProperties_localized_spanishSpain = AppProperties.load(BASE_PATH + _E911_SPANISH_SPAIN_MAIL_PROPERTIES);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
	  		// readMailAttributes clears the SMTP server and source mail id before anything in it
	  		// can throw, so after a printed failure both stay null.
	  		readMailAttributes();
		}
		catch (E911MailException ex)
		{
			ex.printStackTrace();
		}
		// A load that throws is only printed, and its Properties field keeps what it held (empty
		// until a load succeeds), so the texts of a file that never loaded read as null.
		_subject_localized = readSubjectStringLocalized();
		_info_localized = readInformationLocalized();
		_callDetails_localized = readCallDetailsLocalized();
		_callExtn_localized = readCallerExtnLocalized();
		_dispName_localized = readDispNameLocalized();
		_portdesc_localized = readPortDescLocalized();
		_zone_localized = readZoneLocalized();
		// The location label has no read helper and is looked up directly. The same holds for the
		// gen, backup and transition prefix texts on the following lines.
		_location_localized = _appProperties_localized.getProperty( _E911_LOCALIZED_LOCATION_STR );
		_callTime_localized = readCallTimeLocalized();
		_url_localized = readURLLocalized();
		_macAddress_localized = readMACAddressLocalized();
		_line_localized = readLineLocalized();
		_genStr_localized = _appProperties_localized.getProperty( _E911_LOCALIZED_GEN_STR);
		_genBackupStr_localized = _appProperties_localized.getProperty( _E911_LOCALIZED_GEN_BACKUP_STR );
		_backupCallStr_localized = _appProperties_localized.getProperty( _E911_LOCALIZED_BACKUP_CALL_STR );
		_transitionInfoPrefix_localized = _appProperties_localized.getProperty(_E911_LOCALIZED_TRANSITION_INFO_PREFIX );
		_transitionToMasterInfoPrefix_localized = _appProperties_localized.getProperty( _E911_LOCALIZED_TRANSITION_TO_MASTER_INFO_PREFIX );
		_admin_notes_localized = readAdminNotesStringLocalized();
		_event_viewer_localized = readEventViewerStringLocalized();
		// The Spanish block mirrors the Canadian French one key for key, reading
		// _appProperties_localized_spanishSpain instead.
		_subject_localized_spanishSpain = readSubjectStringLocalizedSpanishSpain();
		_info_localized_spanishSpain = readInformationLocalizedSpanishSpain();
		_callDetails_localized_spanishSpain = readCallDetailsLocalizedSpanishSpain();
		_callExtn_localized_spanishSpain = readCallerExtnLocalizedSpanishSpain();
		_dispName_localized_spanishSpain = readDispNameLocalizedSpanishSpain();
		_portdesc_localized_spanishSpain = readPortDescLocalizedSpanishSpain();
		_zone_localized_spanishSpain = readZoneLocalizedSpanishSpain();
		_location_localized_spanishSpain = _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_LOCATION_STR );
		_callTime_localized_spanishSpain = readCallTimeLocalizedSpanishSpain();
		_url_localized_spanishSpain = readURLLocalizedSpanishSpain();
		_macAddress_localized_spanishSpain = readMACAddressLocalizedSpanishSpain();
		_line_localized_spanishSpain = readLineLocalizedSpanishSpain();
		_genStr_localized_spanishSpain = _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_GEN_STR);
		_genBackupStr_localized_spanishSpain = _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_GEN_BACKUP_STR );
		_backupCallStr_localized_spanishSpain = _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_BACKUP_CALL_STR );
		_transitionInfoPrefix_localized_spanishSpain = _appProperties_localized_spanishSpain.getProperty(_E911_LOCALIZED_TRANSITION_INFO_PREFIX );
		_transitionToMasterInfoPrefix_localized_spanishSpain = _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_TRANSITION_TO_MASTER_INFO_PREFIX );
		_admin_notes_localized_spanishSpain = readAdminNotesStringLocalizedSpanishSpain();
		_event_viewer_localized_spanishSpain = readEventViewerStringLocalizedSpanishSpain();
		// These texts come from the default file. Unlike the translated sets, this set also holds
		// the transition, failover, routing, route-point and cluster database messages, which have
		// no translated form in this class.
		_subject  = readSubjectString();
		_transitionSubject = readTransitionSubjectString();
		_transitionToPubSubject = readTransitionToPubSubjectString();
		_transitionToSubSubject = readTransitionToSubSubjectString();
		_callDetails = readCallDetails();
		_line = readLine();
		_callExtn = readCallerExtn();
		_dispName = readDispName();
		_portDesc = readPortDesc();
		_macAddress = readMACAddress();
		_zone = readZone();
		_callTime = readCallTime();
		// _data and _lenStr are derived from _dataStr here: its character array and its length.
		_data = _dataStr.toCharArray();
		_lenStr = _dataStr.length();
		_info = readInformation();
		_url = readURL();
		_adminnotes = readAdminNotesString();
		_event_viewer = readEventViewerString();
		_transitionInfoPrefix = _appProperties.getProperty( _E911_TRANSITION_INFO_PREFIX );
		_transitionInfoSuffix = _appProperties.getProperty( _E911_TRANSITION_INFO_SUFFIX );
		_transitionTime = _appProperties.getProperty( _E911_TRANSITION_TIME );
		_genStr = _appProperties.getProperty( _E911_GEN_STR );
		_genBackupStr = _appProperties.getProperty( _E911_GEN_BACKUP_STR );
		_backupCallStr = _appProperties.getProperty( _E911_BACKUP_CALL_STR );
		_location = _appProperties.getProperty( _E911_LOCATION_STR );
		_deFailOverSub = _appProperties.getProperty( _E911_DE_FAIL_SUB_STR );
		_deFailOverInfo = _appProperties.getProperty( _E911_DE_FAIL_INFO_STR );
		_deEngineId = _appProperties.getProperty( _E911_DE_ENGINEID_STR );
		_deHostInfo = _appProperties.getProperty( _E911_DE_HOST_STR );
		_routeFailSub = _appProperties.getProperty( _E911_ROUTEFAIL_SUB );
		_routeFailInitialStr =
			_appProperties.getProperty( _E911_ROUTEFAIL_INITIAL_STR );
		_routeFailStr = _appProperties.getProperty( _E911_ROUTEFAIL_STR );
		_reRouteSub = _appProperties.getProperty( _E911_REROUTE_SUB );
		_reRouteInitialStr =
			_appProperties.getProperty( _E911_REROUTE_INITIAL_STR );
		_reRouteStr = _appProperties.getProperty( _E911_REROUTE_STR );
		_endRouteSub = _appProperties.getProperty( _E911_ENDROUTE_SUB );
		_endRouteInitialStr =
			_appProperties.getProperty( _E911_ENDROUTE_INITIAL_STR );
		_endRouteStr = _appProperties.getProperty( _E911_ENDROUTE_STR );
		_providerFailSub = _appProperties.getProperty( _E911_PROVIDER_FAIL_SUB_STR );
		_providerFailInfo = _appProperties.getProperty( _E911_PROVIDER_FAIL_INFO_STR );
		_ctiHostInfo = _appProperties.getProperty( _E911_PROVIDER_HOST_STR );
		_deFailRegInfo = _appProperties.getProperty( _E911_DE_REG_FAIL_INFO_STR );
		_deFailRegSub = _appProperties.getProperty( _E911_DE_REG_FAIL_SUB_STR );
		_intraClusterFailSub = _appProperties.getProperty( _E911_INTRACLUSTER_FAIL_SUB_STR );
		_intraClusterFailInfo = _appProperties.getProperty( _E911_INTRACLUSTER_FAIL_INFO_STR );
		_intraClusterFailServers = _appProperties.getProperty( _E911_INTRACLUSTER_FAIL_SERVERS_STR );
		_unreachableDevicesSub = _appProperties.getProperty( _E911_UNREACHABLE_DEVICES_SUB_STR );
		_unreachableDevicesInfo = _appProperties.getProperty( _E911_UNREACHABLE_DEVICES_INFO_STR );
		_unreachableDevicesSwitch = _appProperties.getProperty( _E911_UNREACHABLE_DEVICES_SWITCH_STR );
		_unreachableDevicesCCM = _appProperties.getProperty( _E911_UNREACHABLE_DEVICES_CCM_STR );
		_checkEventViewer = _appProperties.getProperty( _E911_CHECK_EVENT_VIEWER_STR );
		_transitionToMasterInfoPrefix = _appProperties.getProperty( _E911_TRANSITION_TO_MASTER_INFO_PREFIX );
		_rpInServiceMsg = _appProperties.getProperty ( _E911_ROUTEPOINT_INSERVICE_STR );
		_rpOutOfServiceMsg =_appProperties.getProperty ( _E911_ROUTEPOINT_OUTOFSERVICE_STR );
		_rpInfoSubReg = _appProperties.getProperty ( _E911_ROUTEPOINT_INFO_SUB1_STR );
		_rpInfoSubUnReg = _appProperties.getProperty ( _E911_ROUTEPOINT_INFO_SUB2_STR );
		_clusterDBFailureSub = _appProperties.getProperty( _CER_CLUSTERDB_FAILURE_SUB);
		_clusterDBFailureMsg1 = _appProperties.getProperty( _CER_CLUSTERDB_FAILURE_STR1);
		_clusterDBFailureMsg2 = _appProperties.getProperty( _CER_CLUSTERDB_FAILURE_STR2);
		_clusterDBFailureMsg3 = _appProperties.getProperty( _CER_CLUSTERDB_FAILURE_STR3);
		_clusterDBFailureMsg4 = _appProperties.getProperty( _CER_CLUSTERDB_FAILURE_STR4);
		_clusterDBFailureMsg5 = _appProperties.getProperty( _CER_CLUSTERDB_FAILURE_STR5);
		// _mailgeneratedby is the value that getServer returns.
		_mailgeneratedby = _appProperties.getProperty( _MAIL_GENERATED_BY_SERVER);

		// The format steps must follow the reads, because each one rewrites a field that a read
		// has just filled. Example: if the file maps _E911_CALLTIME to "Call Time", formatCallTime
		// leaves "Call Time : " in _callTime. If a key is absent from its file, the field is null
		// and the concatenation produces "null : ".
		formatCallDetails();
		formatCallExtn();
		formatDispName();
		formatPortDesc();
		formatMACAddress();
		formatZone();
		formatCallTime();
		formatLocation();

		// The localized passes apply the same suffixes and the four-space indent to the Canadian
		// French texts, then to the Spanish ones. In no language do subjects, info, URLs, line
		// labels or gen texts get a format step.
		formatCallDetailsLocalized();
		formatCallExtnLocalized();
		formatDispNameLocalized();
		formatPortDescLocalized();
		formatMACAddressLocalized();
		formatZoneLocalized();
		formatCallTimeLocalized();
		formatLocationLocalized();

		formatCallDetailsLocalizedSpanishSpain();
		formatCallExtnLocalizedSpanishSpain();
		formatDispNameLocalizedSpanishSpain();
		formatPortDescLocalizedSpanishSpain();
		formatMACAddressLocalizedSpanishSpain();
		formatZoneLocalizedSpanishSpain();
		formatCallTimeLocalizedSpanishSpain();
		formatLocationLocalizedSpanishSpain();
	}

	/**
	 * Reads the server-group attribute strings and keeps two of them. Each entry is split on
	 * _EQUAL_STR by AppProperties.tokenize. When the first token equals SMTPServer or SourceMailId
	 * exactly, case included, the second token becomes the value.
	 */
	public void readMailAttributes() throws E911MailException
	{
			String[] tagValues;
			String[] mailAttributes = new String[0];
		// Cleared first, so that an attribute list without these tags leaves them null rather than
		// holding values from an earlier call.
		_smtpServerName = null;
		_sourceMailId = null;

		try
		{
			mailAttributes = E911ServerGroupParameters.instance().getServerGroupAttributes();
		}
		catch (E911AdminException ex)
		{
			// The admin exception becomes an E911MailException carrying its toString text. init
			// catches and prints it.
			throw new E911MailException (ex.toString());
		}

		// A null or empty list skips the loop, and both values stay null.
		if ( mailAttributes != null && mailAttributes.length > 0 )
		{
			for ( int j = 0; j < mailAttributes.length; j++ )
			{
				tagValues = AppProperties.tokenize( mailAttributes[j], _EQUAL_STR);
				// Entries that give fewer than two tokens are skipped, and tokens after the second
				// are ignored. Example: if tokenize returns SMTPServer and hostA for an entry,
				// _smtpServerName becomes hostA. A later entry with the same tag overwrites it, so
				// the last match wins.
				if ( tagValues != null && tagValues.length > 1 )
				{
					if( tagValues[0].equals( _SMTP_SERVER_TAG_STR) )
					{
						_smtpServerName = tagValues[1];
					}
					else if ( tagValues[0].equals( _SOURCE_MAIL_ID_TAG_STR) )
					{
						_sourceMailId = tagValues[1];
					}
				}
			}
		}
	}
	/**
	 * This function returns the Subject string
	 * @return the String to be printed in the Subject line.

	 */
	public String getSubjectString()
	{
		// Returns the value cached by init; it is not re-read if the file changes afterward.
		return _subject;
	}

	public String getSubjectStringLocalized()
	{
		// Null until init runs, and still null afterward if the Canadian French file lacks
		// _E911_SUB_STR or never loaded.
		return _subject_localized;
	}

	public String getSubjectStringLocalizedSpanishSpain()
	{
		return _subject_localized_spanishSpain;
	}

	/**
	 * Returns the text read under _MAIL_GENERATED_BY_SERVER from the default file; no host lookup
	 * takes place here.
	 */
	public String getServer()
	{
		return _mailgeneratedby;
	}
	/**
	 * This function returns the transition Subject string
	 * @return the String to be printed in the Subject line.

	 */
	public String getTransitionSubjectString()
	{
		return _transitionSubject;
	}


	/**
	 * This function returns the Subject string to notify transition
	 * to Publisher
	 * @return the String to be printed in the Subject line.

	 */
	public String getTransitionToPubSubjectString()
	{
		return _transitionToPubSubject;
	}


	/** This function returns the Subject string to notify transition
	 * to subscriber.
	 * @return the String to be printed in the Subject line.
	 */
	public String getTransitionToSubSubjectString()
	{
		return  _transitionToSubSubject;
	}

	/**
	 * There is no admin-notes format step, so this returns the text exactly as the default file
	 * holds it.
	 */
	public String getAdminNoteString()
	{
		return _adminnotes;
	}

	public String getAdminNotesStringLocalized()
	{
		return _admin_notes_localized;
	}

	public String getAdminNotesStringLocalizedSpanishSpain()
	{
		return _admin_notes_localized_spanishSpain;
	}

	public String getEventViewerString()
	{
		return _event_viewer;
	}

	public String getEventViewerStringLocalized()
	{
		return _event_viewer_localized;
	}
	public String getEventViewerStringLocalizedSpanishSpain()
	{
		return _event_viewer_localized_spanishSpain;
	}

	protected String readCallDetails()
	{
		return _appProperties.getProperty( _E911_CALL_DETAILS );
	}

	protected String readCallDetailsLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_CALL_DETAILS );
	}

	protected String readCallDetailsLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_CALL_DETAILS );
	}

	public String getCallDetails()
	{
		// Returns the field after init has formatted it, so it starts with four spaces. The same
		// text begins the strings built by getCallDetailsFormat and getCallDetailsFormatForBackup.
		return _callDetails;
	}

	public String getCallDetailsLocalized()
	{
		return _callDetails_localized;
	}

	public String getCallDetailsLocalizedSpanishSpain()
	{
		return _callDetails_localized_spanishSpain;
	}

	public String getTransitionInfoPrefix()
	{
		// The transition prefix, suffix and time are stored raw, with no separator added.
		return _transitionInfoPrefix;
	}

	public String getTransitionInfoPrefixLocalized()
	{
		return _transitionInfoPrefix_localized;
	}

	public String getTransitionInfoPrefixLocalizedSpanishSpain()
	{
		return _transitionInfoPrefix_localized_spanishSpain;
	}

	public String getTransitionInfoSuffix()
	{
		return _transitionInfoSuffix;
	}

	public String getTransitionTime()
	{
		return _transitionTime;
	}

	protected String readCallerExtn()
	{
		return _appProperties.getProperty( _E911_CALL_EXTN );
	}

	protected String readCallerExtnLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_CALL_EXTN);
	}

	protected String readCallerExtnLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_CALL_EXTN);
	}

	public String getCallerExtn()
	{
		// After init this already ends in a space, colon and space, because formatCallExtn rewrote
		// the field. It returns the same string as getCallExtnFormat.
		return _callExtn;
	}

	public String getCallerExtnLocalized()
	{
		return _callExtn_localized;
	}

	public String getCallerExtnLocalizedSpanishSpain()
	{
		return _callExtn_localized_spanishSpain;
	}

	protected String readDispName()
	{
		return _appProperties.getProperty( _E911_DISP_NAME );
	}

	/**
	 * Returns the same field as getdispNameFormat, so after init both carry the suffix appended by
	 * formatDispName.
	 */
	public String getDispName()
	{
		return ( this._dispName );
	}

	protected String readPortDesc()
	{
		return _appProperties.getProperty( _E911_PORT_DESCRIPTION );
	}

	public String getPortDesc()
	{
		// Same field as getPortDescFormat, which carries the suffix from formatPortDesc after
		// init.
		return ( this._portDesc);
	}

	protected String readDispNameLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_DISP_NAME);
	}

	protected String readDispNameLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_DISP_NAME);
	}

	public String getDispNameLocalized()
	{
		return ( this._dispName_localized);
	}

	protected String readPortDescLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_PORT_DESC);
	}

	protected String readPortDescLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty	( _E911_LOCALIZED_PORT_DESC);
	}

	public String getPortDescLocalized()
	{
		return ( this._portdesc_localized);
	}

	protected String readMACAddress()
	{
		return _appProperties.getProperty( _E911_MAC );
	}

	protected String readMACAddressLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_MAC);
	}

	protected String readMACAddressLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_MAC);
	}

	public String getMACAddress()
	{
		// Same string as getMACAddressFormat after init, since formatMACAddress rewrites this
		// field in place.
		return _macAddress;
	}

	public String getMACAddressLocalized()
	{
		return _macAddress_localized;
	}

	public String getMACAddressLocalizedSpanishSpain()
	{
		return _macAddress_localized_spanishSpain;
	}

	protected String readZone()
	{
		return _appProperties.getProperty( _E911_ZONE );
	}

	protected String readZoneLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_ZONE);
	}

	protected String readZoneLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_ZONE);
	}

	public String getZone()
	{
		// Same string as getZoneFormat once init has appended the suffix.
		return _zone;
	}

	public String getZoneLocalized()
	{
		return _zone_localized;
	}

	public String getZoneLocalizedSpanishSpain()
	{
		return _zone_localized_spanishSpain;
	}

	protected String readCallTime()
	{
		return _appProperties.getProperty( _E911_CALLTIME );
	}

	protected String readCallTimeLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_CALLTIME);
	}

	protected String readCallTimeLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_CALLTIME);
	}

	public String getCallTimeFormat()
	{
		// Returns the text under _E911_CALLTIME with the suffix added by formatCallTime.
		// getLocalCallTimeFormat is the method that reads _E911_LOCALCALLTIME.
		return _callTime;
	}

	public String getCallTimeFormatLocalized()
	{
		return _callTime_localized;
	}

	public String getCallTimeFormatLocalizedSpanishSpain()
	{
		return _callTime_localized_spanishSpain;
	}

	protected String formatCallTime()
	{
		// Appends in place on every call. The field goes from "Call Time" to "Call Time : " during
		// init, and a second direct call would give "Call Time :  : ". A null field becomes "null
		// : ".
		_callTime = _callTime + " : ";
		return _callTime;
	}

	protected String formatCallTimeLocalized()
	{
		_callTime_localized = _callTime_localized + " : ";
		return _callTime_localized;
	}

	protected String formatCallTimeLocalizedSpanishSpain()
	{
		_callTime_localized_spanishSpain = _callTime_localized_spanishSpain + " : ";
		return _callTime_localized_spanishSpain;
	}

	//Read information
	protected String readInformation()
	{
		// Read once by init into _info. getInformation returns it unchanged, without a separator.
		return _appProperties.getProperty( _E911_INFO );
	}

	protected String readInformationLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_INFO);
	}

	protected String readInformationLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_INFO);
	}

	/**
	  *This function returns the information line of the mail.
	  *@return the String to be printed in the Information line.
	  */
	public String getInformation()
	{
		return _info;
	}

	public String getInformationLocalized()
	{
		return _info_localized;
	}

	public String getInformationLocalizedSpanishSpain()
	{
		return _info_localized_spanishSpain;
	}
	//Read URL
	protected String readURL()
	{
		// _url holds the text of _E911_URL exactly as read; no format step touches it.
		return _appProperties.getProperty( _E911_URL );
	}

	protected String readURLLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_URL);
	}

	protected String readURLLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_URL);
	}

	/**
	  *This function returns the web url line
	  *@return the String to be printed in the web url line
	  */
	public String getURL()
	{
		return _url;
	}
	public String getURLLocalized()
	{
		return _url_localized;
	}

	public String getURLLocalizedSpanishSpain()
	{
		return _url_localized_spanishSpain;
	}

	protected String formatCallDetails()
	{

		// Prepends four spaces instead of appending a separator, so "Details" becomes "
		// Details". Like the other format methods, it changes the field itself and repeats the
		// change on each call.
		_callDetails = "    " + _callDetails;

		return _callDetails;
	}   //End of formatCallDetails

	protected String formatCallDetailsLocalized()
	{
		_callDetails_localized = "    " + _callDetails_localized;

		return _callDetails_localized;
	}   //End of formatCallDetailsLocalized

	protected String formatCallDetailsLocalizedSpanishSpain()
	{
		_callDetails_localized_spanishSpain = "    " + _callDetails_localized_spanishSpain;

		return _callDetails_localized_spanishSpain;
	}   //End of formatCallDetailsLocalizedSpanishSpain


	public String getCallDetailsFormat()
	{
		// Built fresh on every call from the indented call details, one space, the gen text and a
		// line feed. With details "    Call" and gen text "by A", the result is "    Call by A"
		// followed by a newline. The trailing empty string adds nothing, and a null gen text
		// appears as null.
		return _callDetails +" " + _genStr + _NEW_LINE_STR + "";
	}

	public String getCallDetailsFormatLocalized()
	{
		// The Canadian French version pairs the localized details with the localized gen text; the
		// Spanish one below does the same with its own fields.
		return _callDetails_localized + " " + _genStr_localized + _NEW_LINE_STR + "";
	}

	public String getCallDetailsFormatLocalizedSpanishSpain()
	{
		return _callDetails_localized_spanishSpain + " " + _genStr_localized_spanishSpain + _NEW_LINE_STR + "";
	}

	public String getCallDetailsFormatForBackup()
	{
		// Same layout as getCallDetailsFormat, but uses the backup gen text in place of the gen
		// text.
		return _callDetails +" " + _genBackupStr + _NEW_LINE_STR + "";
	}
	public String getCallDetailsFormatForBackupLocalized()
	{
		return _callDetails_localized + " " + _genBackupStr_localized + _NEW_LINE_STR + "";
	}

	public String getCallDetailsFormatForBackupLocalizedSpanishSpain()
	{
		return _callDetails_localized_spanishSpain + " " + _genBackupStr_localized_spanishSpain + _NEW_LINE_STR + "";
	}

	public String getGenBackupStr()
	{
		return _genBackupStr;
	}

	public String getGenBackupStrLocalized()
	{
		return _genBackupStr_localized;
	}

	public String getGenBackupStrLocalizedSpanishSpain()
	{
		return _genBackupStr_localized_spanishSpain;
	}

	public String getBackupCallStr()
	{
		// The backup call text is returned as read. It is not part of any string this class
		// builds.
		return _backupCallStr;
	}

	public String getBackupCallStrLocalized()
	{
		return _backupCallStr_localized;
	}

	public String getBackupCallStrLocalizedSpanishSpain()
	{
		return _backupCallStr_localized_spanishSpain;
	}

	public String getGenStr()
	{
		return _genStr;
	}

	public String getGenStrLocalized()
	{
		return _genStr_localized;
	}

	public String getGenStrLocalizedSpanishSpain()
	{
		return _genStr_localized_spanishSpain;
	}

	protected String formatLocation()
	{
		// The location label gets the same space-colon-space suffix as the other labels, and
		// getLocationFormat returns the suffixed value.
		_location = _location + " : ";
		return _location;
	}   //End of formatLocation

	protected String formatLocationLocalized()
	{
		_location_localized = _location_localized + " : ";
		return _location_localized;
	}   //End of formatLocationLocalized

	protected String formatLocationLocalizedSpanishSpain()
	{
		_location_localized_spanishSpain = _location_localized_spanishSpain + " : ";
		return _location_localized_spanishSpain;
	}   //End of formatLocationLocalizedSpanishSpain

	public String getLocationFormat()
	{
		return _location ;
	}

	public String getLocationFormatLocalized()
	{
		return _location_localized;
	}

	public String getLocationFormatLocalizedSpanishSpain()
	{
		return _location_localized_spanishSpain;
	}

	protected String formatCallExtn()
	{
		_callExtn = _callExtn + " : ";
		return _callExtn;
	}   //End of formatCallExtn

	protected String formatCallExtnLocalized()
	{
		_callExtn_localized = _callExtn_localized + " : ";
		return _callExtn_localized;
	}   //End of formatCallExtnLocalized

	protected String formatCallExtnLocalizedSpanishSpain()
	{
		_callExtn_localized_spanishSpain = _callExtn_localized_spanishSpain + " : ";
		return _callExtn_localized_spanishSpain;
	}   //End of formatCallExtnLocalizedSpanishSpain

	public String getCallExtnFormat()
	{
		return _callExtn;
	}

	public String getCallExtnFormatLocalized()
	{
		return _callExtn_localized;
	}

	public String getCallExtnFormatLocalizedSpanishSpain()
	{
		return _callExtn_localized_spanishSpain;
	}

	protected String formatDispName()
	{
		_dispName = _dispName + " : ";
		return _dispName;
	}   //End of formatDispName

	protected String formatPortDesc()
	{
		// The field is spelled _portDesc here but _portdesc_localized in the translated sets; all
		// three get the same suffix.
		_portDesc = _portDesc + " : ";
		return (this._portDesc);
	}   //End of formatPortDesc

	public String getPortDescFormat()
	{
		return ( _portDesc );
	}

	protected String formatDispNameLocalized()
	{
		_dispName_localized = _dispName_localized + " : ";
		return _dispName_localized;
	}   //End of formatDispNameLocalized

	protected String formatDispNameLocalizedSpanishSpain()
	{
		_dispName_localized_spanishSpain = _dispName_localized_spanishSpain + " : ";
		return _dispName_localized_spanishSpain;
	}   //End of formatDispNameLocalizedSpanishSpain

	protected String formatPortDescLocalized()
	{
		_portdesc_localized = _portdesc_localized + " : ";
		return _portdesc_localized;
	}   //End of formatPortDesclocalized

	protected String formatPortDescLocalizedSpanishSpain()
	{
		_portdesc_localized_spanishSpain = _portdesc_localized_spanishSpain + " : ";
		return _portdesc_localized_spanishSpain;
	}   //End of formatPortDesclocalizedSpanishSpain

	/**
	 * Lowercase d in the name. Returns the same suffixed field as getDispName.
	 */
	public String getdispNameFormat()
	{
		return _dispName;
	}

	public String getDispNameFormatLocalized()
	{
		return _dispName_localized;
	}

	public String getDispNameFormatLocalizedSpanishSpain()
	{
		return _dispName_localized_spanishSpain;
	}

	/**
	 * Identical to getPortDescLocalized; both return _portdesc_localized.
	 */
	public String getPortDescFormatLocalized()
	{
		return (this._portdesc_localized);
	}

	public String getPortDescFormatLocalizedSpanishSpain()
	{
		return (this._portdesc_localized_spanishSpain);
	}

	protected String formatMACAddress()
	{
		_macAddress = _macAddress + " : ";
		return _macAddress;
	}   //End of formatMACAddress

	protected String formatMACAddressLocalized()
	{
		_macAddress_localized = _macAddress_localized + " : ";
		return _macAddress_localized;
	}   //End of formatMACAddressLocalized

	protected String formatMACAddressLocalizedSpanishSpain()
	{
		_macAddress_localized_spanishSpain = _macAddress_localized_spanishSpain + " : ";
		return _macAddress_localized_spanishSpain;
	}   //End of formatMACAddressLocalizedSpanishSpain

	public String getMACAddressFormat()
	{
		return _macAddress;
	}

	public String getMACAddressFormatLocalized()
	{
		return _macAddress_localized;
	}

	public String getMACAddressFormatLocalizedSpanishSpain()
	{
		return _macAddress_localized_spanishSpain;
	}

	protected String formatZone()
	{
		_zone = _zone + " : ";
		return _zone;
	}   //End of formatZone

	protected String formatZoneLocalized()
	{
		_zone_localized = _zone_localized + " : ";
		return _zone_localized;
	}   //End of formatZoneLocalized

	protected String formatZoneLocalizedSpanishSpain()
	{
		_zone_localized_spanishSpain = _zone_localized_spanishSpain + " : ";
		return _zone_localized_spanishSpain;
	}   //End of formatZoneLocalizedSpanishSpain

	public String getZoneFormat()
	{
		return _zone;
	}

	public String getZoneFormatLocalized()
	{
		return _zone_localized;
	}

	public String getZoneFormatLocalizedSpanishSpain()
	{
		return _zone_localized_spanishSpain;
	}

	protected String readLine()
	{
		// The line label is read but never formatted, so it comes back without a separator, unlike
		// the MAC and zone labels.
		return _appProperties.getProperty( _E911_LINE );
	}

	protected String readLineLocalized()
	{
		return _appProperties_localized.getProperty( _E911_LOCALIZED_LINE);
	}

	protected String readLineLocalizedSpanishSpain()
	{
		return _appProperties_localized_spanishSpain.getProperty( _E911_LOCALIZED_LINE);
	}

	public String getLine()
	{
		return _line;
	}

	public String getLineLocalized()
	{
		return _line_localized;
	}

	public String getLineLocalizedSpanishSpain()
	{
		return _line_localized_spanishSpain;
	}

	public String getSMTPServerName()
	{
		// Set only by readMailAttributes. It is null when no SMTPServer attribute was found or the
		// attribute lookup failed. Calling readMailAttributes again refreshes it without
		// re-running init.
		return _smtpServerName;
	}

	public String getSourceMailID()
	{
		// Same rules as getSMTPServerName, applied to the SourceMailId attribute.
		return _sourceMailId;
	}

	public String getDEFailRegSub()
	{
		// These failure and routing texts exist only in the default file, and each getter returns
		// the raw value cached by init.
		return _deFailRegSub;
	}

	public String getDEFailRegInfo()
	{
		return _deFailRegInfo;
	}

	public String getDEFailOverSub()
	{
		return _deFailOverSub;
	}

	public String getDEFailOverInfo()
	{
		return _deFailOverInfo ;
	}

	public String getReRouteSub()
	{
		return _reRouteSub;
	}
	public String getReRouteInitialStr()
	{
		return _reRouteInitialStr;
	}
	public String getReRouteStr()
	{
		return _reRouteStr;
	}

	public String getEndRouteSub()
	{
		return _endRouteSub;
	}
	public String getEndRouteInitialStr()
	{
		return _endRouteInitialStr;
	}
	public String getEndRouteStr()
	{
		return _endRouteStr;
	}
	public String getRouteFailSub()
	{
		return _routeFailSub;
	}
	public String getRouteFailInitialStr()
	{
		return _routeFailInitialStr;
	}

	public String getRouteFailStr()
	{
		return _routeFailStr;
	}
	public String getDEEngineIdStr()
	{
		return _deEngineId;
	}
	public String getDEHostInfoStr()
	{
		return _deHostInfo;
	}
	public String getProviderFailOverSub()
	{
		return _providerFailSub;
	}
	public String getProviderFailOverInfo()
	{
		return _providerFailInfo;
	}
	public String getProviderHostInfoStr()
	{
		return _ctiHostInfo;
	}
	public String getIntraClusterFailSub()
	{
		return _intraClusterFailSub;
	}

	public String getIntraClusterFailServers()
	{
		return _intraClusterFailServers;
	}

	public String getIntraClusterFailInfo()
	{
		return _intraClusterFailInfo;
	}

	public String getUnreachableDevicesSub()
	{
		return _unreachableDevicesSub;
	}

	public String getUnreachableDevicesInfo()
	{
		return _unreachableDevicesInfo;
	}

	public String getUnreachableDevicesSwitch()
	{
		return _unreachableDevicesSwitch;
	}

	public String getUnreachableDevicesCCM()
	{
		return _unreachableDevicesCCM;
	}

	public String getCheckEventViewer()
	{
		return _checkEventViewer;
	}

	/**
	 * The default, Canadian French and Spanish variants are read under one key name, each from its
	 * own file.
	 */
	public String getTransitionToMasterInfoPrefix()
	{
		return _transitionToMasterInfoPrefix;
	}

	public String getTransitionToMasterInfoPrefixLocalized()
	{
		return _transitionToMasterInfoPrefix_localized;
	}

	public String getTransitionToMasterInfoPrefixLocalizedSpanishSpain()
	{
		return _transitionToMasterInfoPrefix_localized_spanishSpain;
	}

	public String getRPInServiceMsg()
	{
		// The route-point constants end in _STR, but the keys they hold do not, so a properties
		// file must use the shorter key names.
		return _rpInServiceMsg;
	}

	public String getRPOutOfServiceMsg()
	{
		return _rpOutOfServiceMsg;
	}

	public String getRPInfoSubReg()
	{
		return _rpInfoSubReg;
	}

	public String getRPInfoSubUnReg()
	{
		return _rpInfoSubUnReg;
	}

	public String getClusterDBFailureSub()
	{
		// The cluster database failure subject and its five message lines are kept separately,
		// each read from its own numbered key.
		return _clusterDBFailureSub;
	}

	public String getClusterDBFailureMgs1()
	{
		return _clusterDBFailureMsg1;
	}

	public String getClusterDBFailureMgs2()
	{
		return _clusterDBFailureMsg2;
	}

	public String getClusterDBFailureMgs3()
	{
		return _clusterDBFailureMsg3;
	}

	public String getClusterDBFailureMgs4()
	{
		return _clusterDBFailureMsg4;
	}

	public String getClusterDBFailureMgs5()
	{
		return _clusterDBFailureMsg5;
	}


	/**
	 * Refreshes the server-group parameters and then reads the language, both under one lock, so
	 * two calls of this method never interleave refresh and read. A failed refresh is printed, and
	 * the read still goes ahead on the parameters as they were. A failed read is printed, and the
	 * initial empty string is returned. Nothing is thrown to the caller.
	 */
	public String getEnduserLanguage()
	{
		// The local variable refers to the shared class object, not a new object, so every call
		// locks the same monitor.
		final Object _serverGroupParamsLock = E911MailContents.class;
		String language = "";
		synchronized (_serverGroupParamsLock)
		{

			try
			{
				E911ServerGroupParameters.instance().refresh();
			}
			catch(E911AdminException ex)
			{
				System.out.println("Failed to refresh Server Group parameters :" + ex.getMessage());
			}
			try
			{

				language = E911ServerGroupParameters.instance().getlanguage();
			}
			catch(E911AdminException ex)
			{
				System.out.println("Exception in E911TelephonyBootstrap.getEnduserLanguage()" +  ex.getMessage());
			}
		}
		return language;
	}

	/**
	 * Picks the file by the current language on each call and stores the text found in
	 * _localCallTime. English and any unmatched language both read the default file. A match
	 * against E911Defaults._SPANISH, ignoring case, reads the Spanish file. Unlike
	 * getCallTimeFormat, this text is not cached at init and gets no suffix.
	 */
	public String getLocalCallTimeFormat()
	{
		try
		{
			String endUserlanguage = getEnduserLanguage();
			if(E911Defaults._ENGLISH.equalsIgnoreCase(endUserlanguage))
			{
				_localCallTime = _appProperties.getProperty(_E911_LOCALCALLTIME);
			}
			else if(E911Defaults._CANADIAN_FRENCH.equalsIgnoreCase(endUserlanguage))
			{
				_localCallTime = _appProperties_localized.getProperty(_E911_LOCALCALLTIME);
			}
			else if(E911Defaults._SPANISH.equalsIgnoreCase(endUserlanguage))
			{
				_localCallTime = _appProperties_localized_spanishSpain.getProperty(_E911_LOCALCALLTIME);
			}
			else
			{
				_localCallTime = _appProperties.getProperty(_E911_LOCALCALLTIME);
			}
		}
		catch(Exception e)
		{
			// On any exception the message is printed, and the value from the previous call is
			// returned, which is null if no earlier call succeeded.
			System.out.println("Exception in getting local call time from property file : " + e.getMessage());
		}
		return _localCallTime;
	}

	/**
	 * Set by getInstance on first use and never cleared.
	 */
	private static E911MailContents _instance = null;
	/**
	 * Prefix for the three relative file names. It is static but not final.
	 */
	private static String BASE_PATH = "/usr/local/CER/";
	/**
	 * The relative names are built with the file.separator system property, so the full path init
	 * builds uses the platform's separator between directory and file.
	 */
	private static final String _E911_MAIL_PROPERTIES = "etc" + System.getProperty("file.separator") + "E911Mail.properties";
	private static final String _E911_CANADIAN_FRENCH_MAIL_PROPERTIES = "etc" + System.getProperty("file.separator") + "E911Mail_fr_CA.properties";
	private static final String _E911_SPANISH_SPAIN_MAIL_PROPERTIES = "etc" + System.getProperty("file.separator") + "E911Mail_es_ES.properties";
	/**
	 * These start empty, so every getProperty made before init, or against a file that failed to
	 * load, returns null.
	 */
	private Properties _appProperties = new Properties();
	private Properties _appProperties_localized = new Properties();
	private Properties _appProperties_localized_spanishSpain = new Properties();
	/**
	 * The localized key constants hold the same strings as their default counterparts, so all
	 * three files use one set of key names.
	 */
	private static final String _E911_LOCALIZED_SUB_STR = "_E911_SUB_STR";
	private static final String _E911_LOCALIZED_CALL_DETAILS = "_E911_CALL_DETAILS";
	private static final String _E911_LOCALIZED_CALL_EXTN = "_E911_CALL_EXTN";
	private static final String _E911_LOCALIZED_DISP_NAME = "_E911_DISP_NAME";
	private static final String _E911_LOCALIZED_PORT_DESC = "_E911_PORT_DESCRIPTION";
	private static final String _E911_LOCALIZED_MAC = "_E911_MAC";
	private static final String _E911_LOCALIZED_ZONE = "_E911_ZONE";
	private static final String _E911_LOCALIZED_LINE = "_E911_LINE";
	private static final String _E911_LOCALIZED_CALLTIME = "_E911_CALLTIME";
	private static final String _E911_LOCALIZED_INFO = "_E911_INFO";
	private static final String _E911_LOCALIZED_URL = "_E911_URL";
	private static final String _E911_LOCALIZED_GEN_STR = "_E911_GEN_STR";
	private static final String _E911_LOCALIZED_GEN_BACKUP_STR = "_E911_GEN_BACKUP_STR";
	private static final String _E911_LOCALIZED_BACKUP_CALL_STR = "_E911_BACKUP_CALL_STR";
	private static final String _E911_LOCALIZED_TRANSITION_INFO_PREFIX = "_E911_TRANSITION_INFO_PREFIX";
	private static final String _E911_LOCALIZED_TRANSITION_TO_MASTER_INFO_PREFIX="_E911_TRANSITION_TO_MASTER_INFO_PREFIX";
	private static final String _E911_LOCALIZED_LOCATION_STR = "_E911_LOCATION_STR";
	private static final String _E911_SUB_STR  = "_E911_SUB_STR";
	private static final String _E911_CALL_DETAILS = "_E911_CALL_DETAILS";
	private static final String _E911_CALL_EXTN    = "_E911_CALL_EXTN";
	private static final String _E911_DISP_NAME      = "_E911_DISP_NAME";
	private static final String _E911_MAC      = "_E911_MAC";
	private static final String _E911_ZONE         = "_E911_ZONE";
	private static final String _E911_LINE         = "_E911_LINE";
	private static final String _E911_CALLTIME     = "_E911_CALLTIME";
	/**
	 * Read only by getLocalCallTimeFormat, at call time, from whichever file the current language
	 * selects.
	 */
	private static final String _E911_LOCALCALLTIME     = "_E911_LOCALCALLTIME";
	private static final String _E911_PORT_DESCRIPTION = "_E911_PORT_DESCRIPTION";
	private static final String _E911_INFO         = "_E911_INFO";
	private static final String _E911_URL         = "_E911_URL";
	private static final String _E911_ADMIN_NOTES = "_E911_ADMIN_NOTES";
	private static final String _E911_EVENT_VIEWER = "_E911_EVENT_VIEWER";
	/**
	 * Matched exactly, case included, against the first token of each server-group attribute.
	 */
	private static final String _SMTP_SERVER_TAG_STR = "SMTPServer";
	private static final String _SOURCE_MAIL_ID_TAG_STR = "SourceMailId";
	private static final String _E911_TRANSITION_SUB_STR = "_E911_TRANSITION_SUB_STR";
	private static final String _E911_TRANSITION_TO_PUB_STR = "_E911_TRANSITION_TO_PUB_STR";
	private static final String _E911_TRANSITION_TO_SUB_STR = "_E911_TRANSITION_TO_SUB_STR";
	private static final String _E911_TRANSITION_INFO_PREFIX = "_E911_TRANSITION_INFO_PREFIX";
	private static final String _E911_TRANSITION_INFO_SUFFIX = "_E911_TRANSITION_INFO_SUFFIX";
	private static final String _E911_TRANSITION_TIME    = "_E911_TRANSITION_TIME";
	private static final String _E911_GEN_STR    = "_E911_GEN_STR";
	private static final String _E911_GEN_BACKUP_STR    = "_E911_GEN_BACKUP_STR";
	private static final String _E911_BACKUP_CALL_STR    = "_E911_BACKUP_CALL_STR";
	private static final String _E911_LOCATION_STR    = "_E911_LOCATION_STR";
	private static final String _E911_DE_FAIL_SUB_STR    = "_E911_DE_FAIL_SUB_STR";
	private static final String _E911_DE_FAIL_INFO_STR    = "_E911_DE_FAIL_INFO_STR";
	private static final String _E911_REROUTE_SUB    = "_E911_REROUTE_SUB";
	private static final String _E911_REROUTE_INITIAL_STR = "_E911_REROUTE_INITIAL_STR";
	private static final String _E911_REROUTE_STR    = "_E911_REROUTE_STR";
	private static final String _E911_ENDROUTE_SUB    = "_E911_ENDROUTE_SUB";
	private static final String _E911_ENDROUTE_INITIAL_STR = "_E911_ENDROUTE_INITIAL_STR";
	private static final String _E911_ENDROUTE_STR    = "_E911_ENDROUTE_STR";
	private static final String _E911_ROUTEFAIL_SUB    = "_E911_ROUTEFAIL_SUB";
	private static final String _E911_ROUTEFAIL_INITIAL_STR = "_E911_ROUTEFAIL_INITIAL_STR";
	private static final String _E911_ROUTEFAIL_STR    = "_E911_ROUTEFAIL_STR";
	private static final String _E911_DE_REG_FAIL_SUB_STR    = "_E911_DE_REG_FAIL_SUB_STR";
	private static final String _E911_DE_REG_FAIL_INFO_STR    = "_E911_DE_REG_FAIL_INFO_STR";
	private static final String _E911_DE_ENGINEID_STR = "_E911_DE_ENGINEID_STR";
	private static final String _E911_DE_HOST_STR = "_E911_DE_HOST_STR";
	private static final String _E911_PROVIDER_FAIL_SUB_STR = "_E911_PROVIDER_FAIL_SUB_STR";
	private static final String _E911_PROVIDER_FAIL_INFO_STR = "_E911_PROVIDER_FAIL_INFO_STR";
	private static final String _E911_PROVIDER_HOST_STR = "_E911_PROVIDER_HOST_STR";
	private static final String _E911_INTRACLUSTER_FAIL_SUB_STR = "_E911_INTRACLUSTER_FAIL_SUB_STR";
	private static final String _E911_INTRACLUSTER_FAIL_INFO_STR = "_E911_INTRACLUSTER_FAIL_INFO_STR";
	private static final String _E911_INTRACLUSTER_FAIL_SERVERS_STR = "_E911_INTRACLUSTER_FAIL_SERVERS_STR";
	private static final String _E911_UNREACHABLE_DEVICES_SUB_STR = "_E911_UNREACHABLE_DEVICES_SUB_STR";
	private static final String _E911_UNREACHABLE_DEVICES_INFO_STR = "_E911_UNREACHABLE_DEVICES_INFO_STR";
	private static final String _E911_UNREACHABLE_DEVICES_SWITCH_STR = "_E911_UNREACHABLE_DEVICES_SWITCH_STR";
	private static final String _E911_UNREACHABLE_DEVICES_CCM_STR = "_E911_UNREACHABLE_DEVICES_CCM_STR";
	private static final String _E911_CHECK_EVENT_VIEWER_STR = "_E911_CHECK_EVENT_VIEWER_STR";
	private static final String _E911_TRANSITION_TO_MASTER_INFO_PREFIX = "_E911_TRANSITION_TO_MASTER_INFO_PREFIX";
	private static final String _E911_ROUTEPOINT_INSERVICE_STR = "_E911_ROUTEPOINT_INSERVICE";
	private static final String _E911_ROUTEPOINT_OUTOFSERVICE_STR = "_E911_ROUTEPOINT_OUTOFSERVICE";
	private static final String _E911_ROUTEPOINT_INFO_SUB1_STR = "_E911_ROUTEPOINT_INFO_SUB1";
	private static final String _E911_ROUTEPOINT_INFO_SUB2_STR = "_E911_ROUTEPOINT_INFO_SUB2";
	private static final String _CER_CLUSTERDB_FAILURE_SUB = "_CER_CLUSTERDB_FAILURE_SUB";
	private static final String _CER_CLUSTERDB_FAILURE_STR1= "_CER_CLUSTERDB_FAILURE_STR1";
	private static final String _CER_CLUSTERDB_FAILURE_STR2= "_CER_CLUSTERDB_FAILURE_STR2";
	private static final String _CER_CLUSTERDB_FAILURE_STR3= "_CER_CLUSTERDB_FAILURE_STR3";
	private static final String _CER_CLUSTERDB_FAILURE_STR4= "_CER_CLUSTERDB_FAILURE_STR4";
	private static final String _CER_CLUSTERDB_FAILURE_STR5= "_CER_CLUSTERDB_FAILURE_STR5";
	private static final String _MAIL_GENERATED_BY_SERVER= "_MAIL_GENERATED_BY_SERVER";
	/**
	 * Appended by the getCallDetailsFormat variants. It is always a single line feed, whatever the
	 * platform.
	 */
	private  String _NEW_LINE_STR  = "\n";
	/**
	 * Separator handed to AppProperties.tokenize to split each attribute into tag and value.
	 */
	private String _EQUAL_STR = "=";
	private String _subject_localized;
	private String _info_localized;
	private String _callDetails_localized;
	private String _callExtn_localized;
	private String _dispName_localized;
	private String _portdesc_localized;
	private String _zone_localized;
	private String _location_localized;
	private String _callTime_localized;
	private  String _url_localized = null;
	private String _macAddress_localized;
	private String _line_localized;
	private String _genStr_localized;
	private String _genBackupStr_localized;
	private String _backupCallStr_localized;
	private String _transitionInfoPrefix_localized;
	private String _transitionToMasterInfoPrefix_localized;
	private String _admin_notes_localized;
	private String _event_viewer_localized;

	private String _subject_localized_spanishSpain;
	private String _info_localized_spanishSpain;
	private String _callDetails_localized_spanishSpain;
	private String _callExtn_localized_spanishSpain;
	private String _dispName_localized_spanishSpain;
	private String _portdesc_localized_spanishSpain;
	private String _zone_localized_spanishSpain;
	private String _location_localized_spanishSpain;
	private String _callTime_localized_spanishSpain;
	private  String _url_localized_spanishSpain = null;
	private String _macAddress_localized_spanishSpain;
	private String _line_localized_spanishSpain;
	private String _genStr_localized_spanishSpain;
	private String _genBackupStr_localized_spanishSpain;
	private String _backupCallStr_localized_spanishSpain;
	private String _transitionInfoPrefix_localized_spanishSpain;
	private String _transitionToMasterInfoPrefix_localized_spanishSpain;
	private String _admin_notes_localized_spanishSpain;
	private String _event_viewer_localized_spanishSpain;

	private String _subject;
	private String _transitionSubject;
	private String _transitionToPubSubject;
	private String _transitionToSubSubject;
	private String _transitionInfoPrefix;
	private String _transitionInfoSuffix;
	private String _transitionTime;
	private  String _callDetails;
	private  String _callExtn;
	private  String _dispName;
	private  String _macAddress;
	private  String _portDesc;
	private String _zone;
	private String _line;
	private String _callTime;
	/**
	 * Overwritten by each successful getLocalCallTimeFormat call and kept when a later call
	 * throws.
	 */
	private String _localCallTime;
	private String _info;
	/**
	 * _data and _lenStr start empty and zero, and init then fills them from _dataStr.
	 */
	private char[] _data = new char[0];
	private String _dataStr    = "                                                     : ";
	private int    _lenStr     = 0;
	/**
	 * Filled by readMailAttributes. Null also means the attribute was absent from the server-group
	 * list.
	 */
	private String _smtpServerName = null;
	private String _sourceMailId = null;
	private String _url    = null;
	private String _genStr;
	private String _genBackupStr;
	private String _backupCallStr;
	private String _location;
	private String _deFailRegSub;
	private String _deFailRegInfo;
	private String _deFailOverSub;
	private String _deFailOverInfo ;
	private String _adminnotes;
	private String _event_viewer;
	private String _reRouteSub ;
	private String _reRouteInitialStr ;
	private String _reRouteStr ;
	private String _endRouteSub ;
	private String _endRouteInitialStr ;
	private String _endRouteStr ;
	private String _routeFailSub ;
	private String _routeFailInitialStr  ;
	private String _routeFailStr ;
	private String _deEngineId;
	private String _deHostInfo;
	private String _providerFailSub;
	private String _providerFailInfo;
	private String _ctiHostInfo;

	private String _intraClusterFailSub;
	private String _intraClusterFailServers;
	private String _intraClusterFailInfo;
	private String _unreachableDevicesSub;
	private String _unreachableDevicesInfo;
	private String _unreachableDevicesSwitch;
	private String _unreachableDevicesCCM;
	private String _checkEventViewer;
	private String _transitionToMasterInfoPrefix ;
	private String _rpInServiceMsg;
	private String _rpOutOfServiceMsg;
	private String _rpInfoSubReg;
	private String _rpInfoSubUnReg;
	private String _clusterDBFailureMsg1;
	private String _clusterDBFailureMsg2;
	private String _clusterDBFailureMsg3;
	private String _clusterDBFailureMsg4;
	private String _clusterDBFailureMsg5;
	private String _clusterDBFailureSub;
	private String _mailgeneratedby;
}   //End of class
