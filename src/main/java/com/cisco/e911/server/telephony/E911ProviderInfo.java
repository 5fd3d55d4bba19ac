/*
 * Holds the configuration of one JTAPI provider: primary and backup CTI manager names, login
 * credentials, JTAPI security settings (TFTP, CAPF, auth strings, instance IDs) and the
 * E911JTAPIProvider that uses them. The constructors fix the names and provider, and setters fill
 * in the remaining security fields later. Instances are what E911TelephonyCache enumerates in
 * getProviderToUse, which reads the wrapped provider through getJTAPIProvider.
 */
package com.cisco.e911.server.telephony;

import java.util.ArrayList;

/**
 * This Object container stores a JTAPI provider's configuration
 * information.
 */
public class E911ProviderInfo
{

	/**
	 * Name-only form: it lowercases the name, and a null name leaves _providerName as "". The
	 * primary CTI manager stays "" and the backups and credentials stay null.
	 */
	public E911ProviderInfo( String providerName, E911JTAPIProvider provider )
	{
		if ( providerName != null )
		{
			_providerName = providerName.toLowerCase();
		}
		_provider = provider;
	}

	/**
	 * ctor that takes five parameters prName : primary CTI manager name bkName :
	 * backup CTI manager name userName : user name passwd : password provider :
	 * JTAPI Provider used in login
	 */
	public E911ProviderInfo( String prName, String bkName,
        String userName, String passwd, E911JTAPIProvider provider )
	{
		// A null prName leaves _prName, and so _providerName, as "" rather than null; otherwise
		// both hold the lowercased name.
		if ( prName != null )
		{
			_prName = prName.toLowerCase();
		}
		// Only the single backup name is set here, so getBackupCTIMgrList returns null for objects
		// built this way.
		_bkName = bkName;
		_userName = userName;
		_passwd = passwd;
		_providerName = _prName;
		_provider = provider;
	}

	public E911ProviderInfo( String prName, ArrayList bkList,
		String userName, String passwd, E911JTAPIProvider provider )
	{
		if ( prName != null )
		{
			_prName = prName.toLowerCase();
		}
		// The list is stored by reference, not copied, and _bkName stays null, so getBackupCTIMgr
		// returns null for this form.
		_bkList = bkList;
		_userName = userName;
		_passwd = passwd;
		_providerName = _prName;
		_provider = provider;
	}

	public E911ProviderInfo( String prName, ArrayList bkList,
		String userName, String passwd, E911JTAPIProvider provider,
		boolean jtapiSecurity, String tftpServer, int tftpPort,
		String capfServer, int capfPort, String authString_p )
	{

		// Chaining applies the primary-name lowercasing and the copy into _providerName before the
		// security fields replace their defaults, for example TFTP port 69.
		this( prName, bkList, userName, passwd, provider );
		_jtapiSecurity = jtapiSecurity;
		_tftpServer = tftpServer;
		_tftpPort = tftpPort;
		_capfServer = capfServer;
		_capfPort = capfPort;
		_authString_p = authString_p;

	}

	// accessor methods for various data members
	public String getProviderName()
	{
		return _providerName;
	}

	// Accessor methods for various data members
	public String getPrimaryCTIMgr()
	{
		return _prName;
	}

	public String getBackupCTIMgr()
	{
		return _bkName;
	}

	public ArrayList getBackupCTIMgrList()
        {
                return _bkList;
        }

	public String getUserName()
	{
		return _userName;
	}
	public String getPassword()
	{
		return _passwd;
	}

         public boolean getJTAPISecurity()
         {
             return _jtapiSecurity;
         }

        public void setJTAPISecurity( boolean jtapiSecurity )
        {
            _jtapiSecurity = jtapiSecurity;
        }

	public String getTFTPServer()
	{
	    return _tftpServer;
	}

    /**
     * No constructor sets the backup TFTP server, so it stays null until this setter is called.
     */
    public void setBackUpTFTPServer(String backuptftpServer)
    {
       _backuptftpServer = backuptftpServer;
    }
    public String getBackUpTFTPServer()
    {    
       return _backuptftpServer;
    }
	public void setTFTPServer( String tftpServer )
    {
        _tftpServer = tftpServer;
    }


	public int getTFTPPort()
        {
            return _tftpPort;
        }

	public void setTFTPPort( int tftpPort )
        {
            _tftpPort = tftpPort;
        }

	public String getCAPFServer()
	{
            return _capfServer;
	}

	public void setCAPFServer( String capfServer )
        {
            _capfServer = capfServer;
        }

	public int getCAPFPort()
	{
            return _capfPort;
	}

	public void setCAPFPort( int capfPort )
        {
            _capfPort = capfPort;
        }

        public String getAuthString_p()
	{
            return _authString_p;
	}

        /**
         * The secondary auth string and both instance IDs are set only through setters and read
         * null until then.
         */
        public String getAuthString_s()
	{
            return _authString_s;
	}

	public void setAuthString_s(String authString_s)
        {
            _authString_s = authString_s;
        }

	public void setAuthString_p(String authString_p)
        {
            _authString_p = authString_p;
        }

	public void setinstanceID_p(String instanceID_p)
	{
            _instanceID_p = instanceID_p;
        }

	public void setinstanceID_s(String instanceID_s)
	{
            _instanceID_s = instanceID_s;
	}

	public String getInstanceID_p()
	{
            return _instanceID_p;
	}

	public String getInstanceID_s()
	{
            return _instanceID_s;
	}


	public E911JTAPIProvider getJTAPIProvider()
	{
		return _provider;
	}

	private String			_providerName			= "";
	private E911JTAPIProvider	_provider				= null;
	private String			_prName				= "";
	private String			_bkName				= null;
	private ArrayList 		_bkList 				= null;
	private String			_userName				= null;
	private String			_passwd				= null;
         private boolean _jtapiSecurity = false;
	private String			_tftpServer				= null;
	private String         _backuptftpServer =null;
    /**
     * Defaults to 69, the standard TFTP port, unless the security constructor or setTFTPPort
     * replaces it.
     */
    private int			_tftpPort				= 69;
	private String			_capfServer				= null;
	private int			_capfPort				= 3804;
	private String			_authString_p			= null;
        private String	_instanceID_p			= null;
       private String			_authString_s			= null;
	private String	_instanceID_s			= null;

}
