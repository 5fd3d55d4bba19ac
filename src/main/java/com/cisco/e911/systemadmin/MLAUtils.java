/*
 * Singleton that turns a user's resource permissions into a lookup table and checks a login
 * password, either locally against the stored hash or remotely through an
 * AXLRequestResponseHandler built for the user's cluster. authenticate picks the path from the
 * user's remote flag. On the remote path, doRemoteAuth either returns true or throws an
 * E911AdminException whose message is a short key chosen from the handler's result code. The
 * public fields code, remoteAuth, warningmessage, iswarningneeded and daystoexpiry live on the one
 * shared instance. They are overwritten during authenticate, so callers read them afterwards and
 * see the values from the most recent call.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.db.UserResourcePermission;
import com.cisco.e911.offpremises.AXLRequestResponseHandler;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * This class is Multi Level Administration Utilities class. Provides user resource lookup and user authentication
 * (local or remote) for the CER system
 *
 */
public class MLAUtils {
    /**
     * Result code copied from the handler in doRemoteAuth; a local login leaves it unchanged, so
     * it can still hold the value from an earlier remote attempt.
     */
    public int code = 0;

    public static final String REMOTE_NOT_CONFIGURED = "CER system is not configured for remote authentication for user ";

    public static final String CONTACT_ADMIN = "Please contact the system administrator.";

    /**
     * The singleton instance
     */
    private static MLAUtils _instance = null;

    /**
     * Copied from the user on every authenticate call; 1 or 2 selects remote authentication, and
     * any other value selects the local hash check.
     */
    public int remoteAuth = 0;
    /**
     * Set to true when the handler reports that a warning is needed; nothing in this class sets it
     * back to false.
     */
    public boolean warningmessage = false;

    /**
     * The tracer Logger
     */
    private static E911TracerLog _tracer = null;

    /**
     * Overwritten on every remote call that completes without exception, including calls where the
     * user is not authenticated.
     */
    public boolean iswarningneeded = true;
    /**
     * Days until the remote password expires, as reported by the handler on the last remote call.
     */
    public int daystoexpiry = 0;

    /**
     * Private constructor to enforce singleton pattern
     */
    private MLAUtils() {
        // get the tracer
        _tracer = E911Tracer.getInstance().newTracer("CER_SYSADMIN");
    }

    /**
     * Function to implement Singleton pattern
     *
     * @return
     */
    public static synchronized MLAUtils getInstance() {
        // The method is synchronized, so concurrent first calls create only one instance. The
        // constructor also assigns the static _tracer that every method here logs through.
        return _instance == null ? (_instance = new MLAUtils()) : _instance;
    }

    /**
     * Function to get the user resources list from the E911 DB Required for Multi Level Administration
     *
     * @param usr
     * @return Hashtable It contains USER'S RESOURCE details Key = resource/application/feature name Value = available
     *         permission on the resource/application/feature
     * @throws E911AdminException
     */
    public Hashtable getUserResources(String usr) throws E911AdminException {
        // Each permission record adds its resource prefix as a key whose value is always the
        // string "ENABLE". Duplicate prefixes collapse into one key, and an empty result from the
        // database gives an empty table.
        Hashtable result = new Hashtable();

        // to get the user resource descriptions
        Vector res = MLADBOperations.getInstance().getUserResourcePermissionForUser(usr);

        // Build Hashtable of Key Value Pairs from vector
        for (int i = 0; i < res.size(); i++) {
            UserResourcePermission perm = (UserResourcePermission) res.elementAt(i);
            String pre = perm.getResourcePrefix();
            // Hashtable rejects null keys, so a record with a null prefix makes this put throw
            // NullPointerException.
            result.put(pre, "ENABLE");

        }

        return result;
    }

    /**
     * Function to check for correctness of the password supplied along with user info
     *
     * @param user
     * @param passwd
     * @return integer return code 0 returned if login successful, -1 returned if the password does not match
     */
    public int authenticate(ApplicationUser user, String passwd, boolean internalReq) throws E911AdminException {
        // Stays -1 unless a branch below matches. For example, a local user whose hash type is
        // neither 0 nor 1 always gets -1.
        int result = -1;
        String encr_pwd = user.getEncryptedPassword();
        // Stored on the shared instance before branching, so it is updated even when
        // authentication then fails or throws.
        remoteAuth = user.getIsRemoteAuth();
        if ((remoteAuth == 1) || (remoteAuth == 2)) {

            // Need to do remote Authentication through the cluster's AXL service
            try {
                String ccmCluster = user.getCCMClusterID();

                // if no cluster , throw exception that its not configured to work with remote authentication
                if ((ccmCluster == null) || (ccmCluster.trim().equals(""))) {
                    // The message is the not-configured text plus the user name, for example "...
                    // for user bob, Please contact the system administrator."
                    throw new E911AdminException(REMOTE_NOT_CONFIGURED + user.getUserName() + ", " + CONTACT_ADMIN);
                }
                // Do remote authentication here
                _tracer.debug("Going to do Remote Auth with Directory.......");

                // doRemoteAuth never returns false; it returns true or throws. A rejected remote
                // login therefore reaches the caller as an exception carrying a message key, not
                // as -1.
                if (doRemoteAuth(user.getUserName(), passwd, user.getCCMClusterID())) {
                    // Remote Authentication is success, can login successfully.
                    _tracer.debug("Remote Authentication is success......");
                    result = 0;
                } else {
                    // Remote Authentication is not success.
                    _tracer.debug("Remote Authentication failed......");
                }
            } catch (E911AdminException e) {
                _tracer.error("Exception during doRemoteAuth " + e.getMessage());
                // Logs the failure, then rethrows with only the message text, so the caller sees
                // the same key, such as "rm_invalid_pwd", but not the original stack trace.
                throw new E911AdminException(e.getMessage());
            }
        } else {
            // internal authentication
            if (!internalReq) {

                // the supplied password is already hashed
                if (encr_pwd.equalsIgnoreCase(passwd)) {
                    result = 0;
                }
            } else {
                // Hash type 0 compares an MD5 digest of the typed password. Hash type 1 compares a
                // SHA-256 digest.
                if (user.getHashType() == 0) {
                    if (encr_pwd.equalsIgnoreCase(PasswordUtils.encryptMD5(passwd))) {
                        // the password entered is correct, store it again
                        user.setPassword(passwd);
                        // Runs before result is set, so if update throws, the exception leaves the
                        // method and no success code is returned.
                        user.update();
                        result = 0;
                    }
                } else if (user.getHashType() == 1) {
                    if (encr_pwd.equalsIgnoreCase(PasswordUtils.encryptSHA256(passwd))) {
                        result = 0;
                    }
                }

            }
        }
        return result;
    }

    /**
     *
     * @param username
     * @param passwd
     * @return
     * @throws E911AdminException
     */
    private boolean doRemoteAuth(String username, String passwd, String ccmClusterId) throws E911AdminException {
        String axlUser = null;
        String axlPasswd = null;
        String[] axlUserNameAndPassword = null;

        // Expected to hold the AXL user name at index 0 and its password at index 1.
        axlUserNameAndPassword = AXLRequestResponseHandler.getAxlAuthDetailsForCCMClusterId(ccmClusterId);
        // A null array or a missing name or password means the cluster has no usable AXL account,
        // which is reported as not configured.
        if ((axlUserNameAndPassword == null) || (axlUserNameAndPassword[0] == null)
                || (axlUserNameAndPassword[1] == null)) {
            throw new E911AdminException(REMOTE_NOT_CONFIGURED + username + ", " + CONTACT_ADMIN);
        }

        // Only a two-element array fills axlUser and axlPasswd; a longer array leaves both null
        // when the handler is built.
        if ((axlUserNameAndPassword != null) && (axlUserNameAndPassword.length == 2)) {
            axlUser = axlUserNameAndPassword[0];
            axlPasswd = axlUserNameAndPassword[1];
        }

        if (_tracer.isDebugEnabled()) {
            // Logs the AXL user name and cluster id but not either password.
            _tracer.debug("AXLRequestResponseHandler.handle Entered" + " with axlUser: " + axlUser + "; username: "
                    + username + "; ccmClusterId: " + ccmClusterId);
        }

        ArrayList<String> axlUrls = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(ccmClusterId);

        // With no AXL URLs there is nothing to contact, so the same not-configured message is
        // thrown.
        if ((axlUrls == null) || axlUrls.isEmpty()) {
            throw new E911AdminException(REMOTE_NOT_CONFIGURED + username + ", " + CONTACT_ADMIN);
        }

        AXLRequestResponseHandler arrh = null;
        boolean isAuthenticatedUser = false;
        boolean exceptionHit = false;
        String exceptionMsg = "";
        int authCode = 0;
        try {
            // The handler is built with the whole URL list and the cluster's AXL account, then
            // asked whether username and passwd are valid.
            arrh = new AXLRequestResponseHandler(axlUrls, axlUser, axlPasswd, ccmClusterId);
            isAuthenticatedUser = arrh.isAuthenticUser(username, passwd);
            _tracer.debug("doRemoteAuth : after isAuthenticatedUser()" + isAuthenticatedUser);

            // Expiry days, result code and warning flag are read from the handler after the check
            // and stored on the shared instance whether or not the user was authenticated.
            daystoexpiry = arrh.isAuthenticdaystoexpiry();
            _tracer.debug("doRemoteAuth : Value of daystoexpiry is" + daystoexpiry);

            authCode = arrh.iscode();
            code = authCode;
            _tracer.debug("doRemoteAuth : Value of code is" + authCode);

            iswarningneeded = arrh.iswarningneeded();
            _tracer.debug("doRemoteAuth : Value of iswarningneeded is" + iswarningneeded);

            if (iswarningneeded == true) {
                _tracer.debug("warning is needed since password will expire in " + daystoexpiry + " days");
                warningmessage = true;
            }
        } catch (MalformedURLException ex) {
            // The connection, I/O, XML-parsing and admin failures in this and the following catch
            // blocks are handled the same way: log the stack trace, record the message, and
            // rethrow after the try block.
            _tracer.error("AXLRequestResponseHandler.handle: " + _tracer.getStackTrace(ex));
            exceptionHit = true;
            exceptionMsg = ex.getMessage();
        } catch (UnknownHostException ex) {
            _tracer.error("AXLRequestResponseHandler.handle: " + _tracer.getStackTrace(ex));
            exceptionHit = true;
            exceptionMsg = ex.getMessage();
        } catch (IOException ex) {
            _tracer.error("AXLRequestResponseHandler.handle: " + _tracer.getStackTrace(ex));
            exceptionHit = true;
            exceptionMsg = ex.getMessage();
        } catch (SAXException ex) {
            // Exception thrown by XML parser
            _tracer.error("AXLRequestResponseHandler.handle: " + _tracer.getStackTrace(ex));
            exceptionHit = true;
            exceptionMsg = ex.getMessage();
        } catch (E911AdminException ex) {
            _tracer.error("AXLRequestResponseHandler.handle: " + _tracer.getStackTrace(ex));
            exceptionHit = true;
            exceptionMsg = ex.getMessage();
        }

        // Every caught failure becomes a new E911AdminException carrying only the message, which
        // may be null if the original had none.
        if (exceptionHit) {
            String reason = "";
            reason = exceptionMsg;
            throw new E911AdminException(reason);
        }

        if (isAuthenticatedUser != true) {

            // Maps the handler's code to a message key. For example, code 5 throws "rm_exp_admin"
            // and code 21 throws "rm_dupcred"; codes 0, 9 to 17, and anything unlisted fall to
            // "rm_default".
            switch (authCode) {
                case 1:
                    throw new E911AdminException("rm_invalid_pwd");

                case 2:
                    throw new E911AdminException("rm_acclc_admin");

                case 3:
                    throw new E911AdminException("rm_lccont_admin");

                case 4:
                    throw new E911AdminException("rm_accina_admin");

                case 5:
                    throw new E911AdminException("rm_exp_admin");

                case 6:
                    throw new E911AdminException("rm_exp_lck");

                case 7:
                    throw new E911AdminException("rm_inac_ldap");

                case 8:
                    throw new E911AdminException("rm_reset_pwd");

                case 18:
                    throw new E911AdminException("rm_ladpauth_fail");

                case 19:
                    throw new E911AdminException("rm_inv_length");

                case 20:
                    throw new E911AdminException("rm_tricred");

                case 21:
                    throw new E911AdminException("rm_dupcred");

                case 22:
                    throw new E911AdminException("rm_reccred");

                case 23:
                    throw new E911AdminException("rm_credexist");

                case 24:
                    throw new E911AdminException("rm_crednoexist");

                case 25:
                    throw new E911AdminException("rm_invcred");

                case 26:
                    throw new E911AdminException("rm_usrnochange");

                case 27:
                    throw new E911AdminException("rm_invdis");

                default:
                    throw new E911AdminException("rm_default");
            }
        }

        if (_tracer.isDebugEnabled()) {
            _tracer.debug("AXLRequestResponseHandler.handle Is user " + username + " authenticated : "
                    + isAuthenticatedUser);
        }

        // Reached only when the handler authenticated the user.
        return true;
    }
}
