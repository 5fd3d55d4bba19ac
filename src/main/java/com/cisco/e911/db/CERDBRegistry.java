/*
 * Builds JDBC connection settings for the publisher and subscriber databases from preferences in
 * the "er.dbl" hive, read through CERUtils.getPref. Each connection getter reads a URL and passes
 * it to getURLWithEncryptedPassword. When the URL has no "user=", that method adds a default user
 * and connection options, then calls addEncryptedPasswordToURL, which appends a password read from
 * a local file. That password is hex-decoded and decrypted with CCMEncryption, then passed through
 * encryptStr before it reaches the URL. The cluster getters reuse the publisher URL and the shared
 * driver setting.
 */
package com.cisco.e911.db;

import com.cisco.ccm.security.CCMEncryption;
import com.cisco.e911.common.CERUtils;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * CER has two databases, CER publisher and CER subscriber.
 * This class builds the connection settings for them from the registry.
 *
 */
public class CERDBRegistry
{
    /**
     * Subfacility name for the tracer created in the static block, which logs this class's errors
     * and debug output.
     */
    private static final String _SUBFACILITY_NAME = "CER_DATABASE";

    /**
     * Only the first line of this file is read, and it is treated as a hex string before
     * decryption.
     */
    private static final String INFORMIX_PASSWORD_LOCATION = "/usr/local/er/db/ifx.txt";
    protected static E911TracerLog _tracer = null;
    private static String _PREF_HIVE_NAME = null;
    private static String _DATABASE_DRIVER = null;

    private static String _PUB_CONNECTION_KEY = null;
    private static String _SUB_CONNECTION_KEY = null;

    static
    {
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);

        // Hive and keys the getters pass to CERUtils.getPref: the publisher URL lives under
        // "jdbcurl" and the subscriber URL under "jdbcurl2".
        _PREF_HIVE_NAME = "er.dbl";
        _DATABASE_DRIVER = "jdbcdriver";
        _PUB_CONNECTION_KEY = "jdbcurl";
        _SUB_CONNECTION_KEY = "jdbcurl2";
    }

    /**
     * Gets the connection string for the publisher database connection.
     */
    public static String getPublisherConnectionString()
    {
        String pub_Connection = "";

        // With a default of "", a missing key and an empty value both log an error and return "".
        // A null result falls through both branches and also returns "", but without logging.
        String urlWithoutPassword = CERUtils.getPref(0,
                _PREF_HIVE_NAME,
                _PUB_CONNECTION_KEY,
                "");

        if (urlWithoutPassword != null && urlWithoutPassword.equals(""))
        {
            _tracer.error("getPublisherConnectionString - " + _PUB_CONNECTION_KEY + " key not found");
        }
        else if(urlWithoutPassword != null && urlWithoutPassword.length() > 0)
        {
            pub_Connection = getURLWithEncryptedPassword(urlWithoutPassword);
        }

        return pub_Connection;
    }
    /**
    *Gets the connection string for the subscriber database connection.
    */
    public static String getSubscriberConnectionString()
    {
        String sub_Connection = "";

        // Same rules as the publisher lookup, using the "jdbcurl2" key.
        String urlWithoutPassword = CERUtils.getPref(0,
                _PREF_HIVE_NAME,
                _SUB_CONNECTION_KEY,
                "");

        if (urlWithoutPassword != null && urlWithoutPassword.equals(""))
        {
            _tracer.error("getSubcriberConnectionString - " + _SUB_CONNECTION_KEY + " key not found");
        }
        else if(urlWithoutPassword != null && urlWithoutPassword.length() > 0)
        {
            sub_Connection = getURLWithEncryptedPassword(urlWithoutPassword);
        }
        return sub_Connection;
    }

    /**
     * Gets the database driver class.
     */
    public static String getDatabaseDriver()
    {
        // A missing key gives "" after logging, so callers must check for an empty driver name.
        String database_driver = CERUtils.getPref(0, _PREF_HIVE_NAME, _DATABASE_DRIVER, "");

        if (database_driver.equals(""))
        {
            _tracer.error("getDatabaseDriver - DatabaseDriver key not found");
        }

        return database_driver;
    }

    public static String getClusterDatabaseDriver()
    {
        // The cluster database uses the same driver setting as the other databases, so an empty
        // value is logged twice: once here and once in getDatabaseDriver.
        String cluster_database_driver = getDatabaseDriver();

        if (cluster_database_driver.equals(""))
        {
            _tracer.error("getClusterDatabaseDriver - ClusterDatabaseDriver key not found");
        }

        return cluster_database_driver;
    }

    /**
     * Gets the cluster database connection string, derived from the
     * publisher connection string with the current database name
     * replaced by the cluster database name.
     */
    public static String getClusterDBConnectionString()
    {
        String cluster_db_connection = getPublisherConnectionString();
        // The current database name defaults to "cer0200v0000" when the preference is not set.
        String cer_db = CERUtils.getPref(0, _PREF_HIVE_NAME, "current_db", "cer0200v0000");
        // replaceFirst treats cer_db as a regular expression and swaps only its first match, so a
        // URL containing "/cer0200v0000:" becomes "/cercluster:". An empty publisher URL stays
        // empty.
        cluster_db_connection = cluster_db_connection.replaceFirst(cer_db, "cercluster");
        return cluster_db_connection;
    }
    public static String getClusterDBUser()
    {
        String dbUser = "";
        return dbUser;
    }
    public static String getClusterDBPassword()
    {
        String dbPassword = "";
        return dbPassword;
    }

    /***************************************************************************
        Method to get complete url with encrypted password
            @return String
    ***************************************************************************/
    public static String getURLWithEncryptedPassword(String urlWithoutPassword)
    {
        /*
        If the URL has no user, append the default user and
        connection options.
        */
        if(urlWithoutPassword.indexOf("user=") == -1)
        {
            // Adds a separator unless the URL already ends in ';' or ':'. For example, "x:a=1"
            // becomes "x:a=1;user=dbuser;INFORMIXCONTIME=20;INFORMIXCONRETRY=2;".
            if (!urlWithoutPassword.endsWith(";") && !urlWithoutPassword.endsWith(":"))
            {
                urlWithoutPassword = urlWithoutPassword + ";";
            }
            urlWithoutPassword = urlWithoutPassword + "user=dbuser;INFORMIXCONTIME=20;INFORMIXCONRETRY=2;";
        _tracer.debug("urlWithoutPassword = " + urlWithoutPassword);
        }

        // Runs for every URL, so a URL that already names a user still gets a password unless it
        // contains "password=".
        return addEncryptedPasswordToURL(urlWithoutPassword);

    }



    /***********************************************************
    * @name addEncryptedPasswordToURL
    *
    * @function This method combines an unencrypted URL without a
    *       password with the encrypted password.
    *
    * @return String - the URL with password.
    ************************************************************/
    public static String addEncryptedPasswordToURL(String urlWithoutPassword)
    {
        String outURL = null;

        // A null or empty URL leaves outURL null, so callers get null here rather than "".
        if(urlWithoutPassword != null && urlWithoutPassword.length() > 0)
        {
            /*
            If we do not yet have the password, add it to the end of the URL.
            */
            if(urlWithoutPassword.indexOf("password=") < 0)
            {
                String password = readPassword();

                // Avoids a doubled separator: both "a;" and "a" end up as "a;password=" followed
                // by the password.
                if (urlWithoutPassword.charAt(urlWithoutPassword.length()-1) == ';')
                {
                    outURL = urlWithoutPassword + "password=" + password;
                }
                else
                {
                    outURL = urlWithoutPassword + ";password=" + password;
                }
            }
            else
            {
                outURL = urlWithoutPassword;
            }
        }

        return outURL;
    }

    private static String readPassword()
    {
        String password = null;

        FileReader fileReader = null;
        BufferedReader br = null;

        try
        {
            File pwdFile = new File(INFORMIX_PASSWORD_LOCATION);
            fileReader = new FileReader(pwdFile);
            br = new BufferedReader(fileReader);

            // An empty file gives null here, which leaves the decrypted password as "".
            password = br.readLine();
        }
        catch( Exception e)
        {
            _tracer.error("Failed to read password, Exception" + e);
            _tracer.error(_tracer.getStackTrace(e));
        }
        finally
        {
            if (fileReader != null)
            {
                try
                {
                    fileReader.close();
                }
                catch(IOException ie)
                {
                    _tracer.error(_tracer.getStackTrace(ie));
                }
            }
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch(IOException ie)
                {
                    _tracer.error(_tracer.getStackTrace(ie));
                }
            }
        }
        // Any failure (missing file, bad hex, failed decryption) ends with "" here, so the URL
        // gets an empty password value instead of an exception reaching the caller.
        String decryptedPassword = "";
        try {
            CCMEncryption decryption = new CCMEncryption();
            if (password != null)
            {
                decryptedPassword = decryption.decryptPassword(CCMEncryption.hexToByte(password));
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // The decrypted text is not used as is; encryptStr maps its lowercase letters before it
        // goes into the URL.
        return encryptStr(decryptedPassword);
    }

    /**
     * Simple obfuscate function
     *
     * each lowercase letter is replaced by the character at the same
     * position in "123456789abcdefghijklmnopqrstuvwxyz"
     *
     * all other characters are left alone
     *
     * @param instr the string to obfuscate
     *
     * @returns obfuscated string
     *
     */
    private static String encryptStr(String instr)
    {
        // Index k in alphabet maps to index k in numalpha, so 'a'..'i' become '1'..'9' and
        // 'j'..'z' become 'a'..'q'. For example, "abz" becomes "12q". Digits, capitals and symbols
        // pass through unchanged, and null or "" gives "".
        String alphabet = "abcdefghijklmnopqrstuvwxyz";
        String numalpha = "123456789" + alphabet;

        String retstr="";
        if (instr != null && !instr.equals(""))
        {
            int instrlen = instr.length();
            for (int i = 0 ; i < instrlen ; i++)
            {
                char curr = instr.charAt(i);
                int loc = alphabet.indexOf(curr);
                if (loc >=  0)
                    retstr += numalpha.charAt(loc);
                else
                    retstr+=curr;
            }
        }
        return retstr;
    }
}
