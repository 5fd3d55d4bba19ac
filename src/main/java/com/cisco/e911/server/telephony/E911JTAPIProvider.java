/*
 * Wraps one JTAPI provider for a CTI host and keeps the per-provider state the telephony subsystem
 * reads and writes. Both login methods build a login string from decrypted credentials, optionally
 * turn on JTAPI file tracing, call getProvider in a loop that sleeps between failures and raises
 * an alert each time a failure threshold is reached, then attach an inner observer and block until
 * it reports the provider in service. The observer tracks the in-service flag, wakes the waiting
 * login and passes events to fireEvent. fireEvent hands service changes to registered listeners
 * and turns address and terminal creation or removal into CTI port or route point registration and
 * disposal. Alongside sit port registration state guarded by _regLock, media port counters, the
 * CTI port list that setCTIPorts must fill before creation events can be recognized as CTI ports,
 * and the security settings stored after secureLogin succeeds.
 */
package com.cisco.e911.server.telephony;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import com.cisco.jtapi.extensions.CiscoAddrCreatedEv;
import com.cisco.jtapi.extensions.CiscoAddrRemovedEv;
import com.cisco.jtapi.extensions.CiscoJtapiPeer;
import com.cisco.jtapi.extensions.CiscoJtapiProperties;
import com.cisco.jtapi.extensions.CiscoProvider;
import com.cisco.jtapi.extensions.CiscoProviderObserver;
import com.cisco.jtapi.extensions.CiscoTermCreatedEv;
import com.cisco.jtapi.extensions.CiscoTermRemovedEv;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.telephony.Address;
import javax.telephony.JtapiPeer;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.JtapiPeerUnavailableException;
import javax.telephony.Provider;
import javax.telephony.ProviderObserver;
import javax.telephony.events.ProvEv;
import javax.telephony.events.ProvInServiceEv;
import javax.telephony.events.ProvObservationEndedEv;
import javax.telephony.events.ProvOutOfServiceEv;
import javax.telephony.events.ProvShutdownEv;

/**
 * Emergency Responder Telephony Subsystem - the Telephony subsystem defines all
 * the interfaces necessary to manage provider as well as ports.
 * 
 */

public class E911JTAPIProvider implements E911ProviderIf {

    /**
     * E911 JTAPI Provider - the E911 JTAPI wrapper class
     */
    public E911JTAPIProvider(String hostName, String userName, String password) {
        // The tracer comes from the TelephonySubsystem singleton, so that subsystem must already
        // exist when a provider is constructed.
        _tracer = TelephonySubsystem.getInstance().tracer();

        _hostName = hostName;
        _userName = userName;
        // The credentials are kept exactly as given; both login methods run them through
        // PasswordUtils.decryptPasswordUsingCCMEncryption before building the login string, and
        // getUserName and getPassword hand back this stored form.
        _password = password;
        // _state starts at 1 and afterwards changes only through setState; nothing in this class
        // interprets the value.
        _state = 1;

        // initially, we haven't registered our ports
        _portsRegistrationState = STATE_UNREGISTERED;
    }

    /**
     * Uses a provider string (host and login/password) to establish a CTI
     * provider and waits for it to come into service.
     */
    @Override
    public Provider login(String hostName) throws E911TelephonySubsystemException {
        // The one-argument overload delegates with a retryCount of 2. The loop therefore gives up
        // on the second failed getProvider call, after a single sleep of JTAPI_PROVIDER_TIMEOUT.
        _tracer.info(" Entering E911JTAPIProvider::login1() ");
        try {
            return login(hostName, 2);
        } catch (Exception ex) {
            // Every failure reaches the caller as a new exception that carries only the original
            // message, including the in-service timeout and the give-up after retries.
            throw new E911TelephonySubsystemException(ex.getMessage());
        }
    }

    /**
     * Uses a provider string (host and login/password) to establish a CTI
     * provider and waits for it to come into service. Every jtapiMaxRetries
     * failures an error event is logged and a mail alert may be sent.
     */
    @Override
    public Provider login(String hostName, int retryCount) throws E911TelephonySubsystemException {

        _tracer.info(" Entering E911JTAPIProvider::login2() ");
        // The argument overwrites _hostName, so getName and getProvider(String) match against the
        // host of the most recent login.
        _hostName = hostName;
        Provider p = null;
        JtapiPeer peer = null;
        int counter = 0;
        // Both flags are reset on each call. Clearing _terminate means a terminate() issued before
        // this login has no effect. Clearing _sendMail lets this login send one failure mail of
        // its own.
        _terminate = false;
        _sendMail = false;
        CiscoJtapiProperties jProps = null;

        String userName = PasswordUtils.decryptPasswordUsingCCMEncryption(_userName);
        String password = PasswordUtils.decryptPasswordUsingCCMEncryption(_password);

        // The login string has the form host;login=user;passwd=password, and getProvider receives
        // it unchanged on every pass of the retry loop.
        String providerLoginStr = _hostName + ";login=" + userName + ";passwd=" + password;
        // Only the host and the stored user name are traced; the assembled login string carries
        // the decrypted values and is not traced.
        _tracer.info(_hostName + " " + _userName);

        // initialize peer
        try {
            // Passing null to JtapiPeerFactory.getJtapiPeer asks for the default peer
            // implementation; if none is available, the login fails at once without retrying.
            peer = JtapiPeerFactory.getJtapiPeer(null);
        } catch (JtapiPeerUnavailableException ex) {
            throw new E911TelephonySubsystemException(ex.getMessage());
        }
        String jtapiLogsPath = null;
        // Trace settings are touched only when the peer is the vendor extension peer; with any
        // other peer, jProps stays null and JTAPI tracing is left as the library configures it.
        if (peer instanceof CiscoJtapiPeer) {
            jProps = ((CiscoJtapiPeer) peer).getJtapiProperties();
            // File tracing is switched off first and switched back on only when logging is enabled
            // and a non-blank path is configured, so a blank path leaves tracing off for this
            // peer.
            jProps.setUseFileTrace(false);

            if (E911TelephonyBootstrap.getInstance().getJtapiLogsEnable()) {
                jtapiLogsPath = E911TelephonyBootstrap.getInstance().getJtapiLogsPath();
                _tracer.info("Jtapi logs path set to : " + jtapiLogsPath);
                // A null or all-blank path yields only a warning event; the login goes ahead
                // without file tracing.
                if (jtapiLogsPath == null || jtapiLogsPath.trim().equals("")) {

                    _tracer.logEvent(E911TracerLog._WARNING,
                            "JTAPI logs are not enabled as the logs path is empty in E911Bootstrap.properties");

                } else {
                    jProps.setUseFileTrace(true);
                    // The trace path is the configured relative path appended by plain
                    // concatenation to the tracer's trace folder, so any separator between them
                    // must come from one of the two strings.
                    jProps.setTracePath(E911Tracer.getTraceFolder() + jtapiLogsPath);
                    jProps.setNumTraceFiles(100);

                    // Every trace name and every debugging name that the properties report is
                    // switched on, which gives the most verbose JTAPI tracing the peer offers.
                    String tra[] = jProps.getTraceNames();
                    for (int k = 0; k < tra.length; k++) {
                        _tracer.debug("Trace Name [" + k + "]" + " = " + tra[k]);
                        jProps.setTraceValue(tra[k], true);
                    }

                    String deb[] = jProps.getDebuggingNames();
                    for (int i = 0; i < deb.length; i++) {
                        _tracer.debug("Debugging Name[" + i + "]" + " = " + deb[i]);
                        jProps.setDebuggingValue(deb[i], true);
                    }

                    jProps.setSecurityTracelevel(2);

                }
            }
        }

        // loop trying to get the peer. use a timeout to avoid hammering the CTI
        while (true) {
            // Each pass makes one getProvider attempt. A failure is counted, may raise an alert,
            // may end the call, then sleeps and loops. A success falls through to the in-service
            // wait and leaves the loop through break.
            try {
                p = peer.getProvider(providerLoginStr);
                _tracer.info("Got provider: " + p);
            } catch (Exception ex) {

                _tracer.error(ex.toString() + " for - " + _hostName);

                // counter counts failures within this call only, while jtapiMaxRetries is a field
                // that keeps its value across calls.
                counter++;

                // When the jtapiMaxRetries limit is reached, log an error event and send a mail alert
                // to inform the administrator that the callmanager could be down or that it is an
                // authentication problem.
                if (counter == jtapiMaxRetries) {
                    // The alert fires on the failure whose count equals jtapiMaxRetries, and the
                    // threshold is then raised by JTAPI_PROVIDER_MAX_RETRIES. For example, with a
                    // configured value of 10, failures 10, 20 and 30 each raise the event. Because
                    // the raised threshold stays in the field, a later login whose counter starts
                    // again at zero alerts only when it reaches the raised value.
                    _tracer.logEvent(E911TracerLog._ERROR,
                            E911EventViewerContents.getInstance().getEvJtapiFailure1() + _hostName
                                    + E911EventViewerContents.getInstance().getEvJtapiFailure2() + counter
                                    + E911EventViewerContents.getInstance().getEvJtapiFailure3());

                    // Increment the retries so that a mail alert or event will be logged on
                    // the next jtapiMaxRetries th retry
                    // This is done to prevent the logging of the event or sending of a mail
                    // notification on every occurance of the exception

                    jtapiMaxRetries += JTAPI_PROVIDER_MAX_RETRIES;

                    // send a mail ..isJTAPIFailedAlertEnabled
                    try {
                        // Mail is attempted only while the GET_JTAPI_FAILED alert is enabled in
                        // the mail settings. sendProviderFailMail then sends at most one mail per
                        // login, because it sets _sendMail after a successful send.
                        if (E911MailSettingsParams.getInstance().isEnabled("GET_JTAPI_FAILED")) {
                            _tracer.info("Sending mail : isJTAPIFailedAlertEnabled(): true ");
                            // send a notification to administrators
                            sendProviderFailMail(_hostName, E911Subsystem.getInstance().getAdministratorEmailIDs());
                        } else {
                            _tracer.info("Not Sending mail : isJTAPIFailedAlertEnabled(): false ");
                        }
                    } catch (E911MailException exp) {
                        // A mail failure is only traced; the retry loop carries on as if the mail
                        // had been sent.
                        _tracer.error("Failed to send Mail " + exp.getMessage());
                    }
                }
                // The give-up check comes after the alert check. When both thresholds fall on the
                // same failure, the event and any mail go out before the exception is thrown. A
                // retryCount of zero or less never equals counter, so retries then continue until
                // success or terminate().
                if (counter == retryCount) {
                    // we give up after retryCount tries
                    throw new E911TelephonySubsystemException(ex.getMessage());
                }

                try {
                    // The pause between attempts is JTAPI_PROVIDER_TIMEOUT milliseconds. An
                    // interrupt is traced and swallowed, and the loop continues without restoring
                    // the interrupt flag.
                    Thread.sleep(JTAPI_PROVIDER_TIMEOUT);
                } catch (InterruptedException exx) {
                    _tracer.error(exx.getMessage());
                }
                // When terminate() has been called, the loop does not continue; p is still null
                // here, so control reaches the check below, which throws "Failed to create
                // provider".
                if (!_terminate)
                    continue;

            }
            // Reached either after a successful getProvider or after terminate(); only the first
            // path has a provider to observe.
            if (p != null) {
                // set up our observer and see if we get it into service
                _obs = new JTAPIProviderObserver();
                try {
                    p.addObserver(_obs);
                } catch (Exception ex) {
                    throw new E911TelephonySubsystemException(ex.getMessage());
                }

                // If the in-service event already arrived between addObserver and this call,
                // waitForInService returns true at once. Otherwise it waits up to
                // JTAPI_PROVIDER_IN_SERVICE_TIMEOUT milliseconds. On false the call throws and
                // _provider keeps its earlier value.
                if (!_obs.waitForInService(JTAPI_PROVIDER_IN_SERVICE_TIMEOUT)) {
                    throw new E911TelephonySubsystemException("Provider not available");
                }
            } else
                throw new E911TelephonySubsystemException("Failed to create provider");
            break;
        }

        // _provider is assigned only once the provider is confirmed in service; getImpl, logout,
        // removeObserver and the service-state queries all read this field.
        _provider = p;
        return p;
    }

    /**
     * Uses a provider string (host and login/password) with JTAPI security to
     * establish a CTI provider and waits for it to come into service.
     */
    public Provider secureLogin(String providerName, int retryCount, String instanceID, String authString,
            String tftpServer, String backuptftpServer, int tftpPort, String capfServer, int capfPort,
            String certPath) throws E911TelephonySubsystemException {

        // The whole body is wrapped so that any failure, including the subsystem exceptions thrown
        // inside, is traced and rethrown with a "Failed to get Provider ... securely" prefix
        // before the original message.
        try {

            _hostName = providerName;
            Provider p = null;
            JtapiPeer peer = null;
            int counter = 0;
            _terminate = false;
            _sendMail = false;
            CiscoJtapiProperties jProps = null;

            String userName = PasswordUtils.decryptPasswordUsingCCMEncryption(_userName);
            String password = PasswordUtils.decryptPasswordUsingCCMEncryption(_password);
            String instanceID_Str = instanceID;
            String tftpPortStr = Integer.toString(tftpPort);
            String capfPortStr = Integer.toString(capfPort);

            // Unlike the plain login, the string also carries ;InstanceID= with the given instance
            // ID; the FIPS and passphrase parts are appended later.
            String providerLoginStr = _hostName + ";login=" + userName + ";passwd=" + password
                    + ";InstanceID=" + instanceID;
            _tracer.info(_hostName + " " + _userName + " " + instanceID);

            // initialize peer
            try {
                peer = JtapiPeerFactory.getJtapiPeer(null);
            } catch (JtapiPeerUnavailableException ex) {
                throw new E911TelephonySubsystemException(ex.getMessage());
            }

            String jtapiLogsPath = null;

            _tracer.info("Calling CryptoUtil");

            boolean cerInFipsMode = false;

            // The FIPS check from CryptoUtil runs once per call. Its result decides both whether
            // FIPSCompliant=true is appended and which security property overload is used on each
            // pass.
            cerInFipsMode = CryptoUtil.isCallManagerInFipsMode();

            _tracer.info("Is cer in FIPS mode :" + cerInFipsMode); //Check for the FIPS Mode

            if (peer instanceof CiscoJtapiPeer) {
                jProps = ((CiscoJtapiPeer) peer).getJtapiProperties();
                jProps.setUseFileTrace(false);

                if (E911TelephonyBootstrap.getInstance().getJtapiLogsEnable()) {
                    jtapiLogsPath = E911TelephonyBootstrap.getInstance().getJtapiLogsPath();
                    _tracer.info("Jtapi logs path set to : " + jtapiLogsPath);

                    if (jtapiLogsPath == null || jtapiLogsPath.trim().equals("")) {
                        _tracer.logEvent(E911TracerLog._WARNING,
                                "JTAPI logs are not enabled as the logs path is empty in E911Bootstrap.properties");

                    } else {
                        jProps.setUseFileTrace(true);
                        jProps.setTracePath(E911Tracer.getTraceFolder() + jtapiLogsPath);
                        jProps.setNumTraceFiles(100);

                        String tra[] = jProps.getTraceNames();
                        for (int k = 0; k < tra.length; k++) {
                            _tracer.debug("Trace Name [" + k + "]" + " = " + tra[k]);
                            jProps.setTraceValue(tra[k], true);
                        }

                        String deb[] = jProps.getDebuggingNames();
                        for (int i = 0; i < deb.length; i++) {
                            _tracer.debug("Debugging Name[" + i + "]" + " = " + deb[i]);
                            jProps.setDebuggingValue(deb[i], true);
                        }
                        jProps.setSecurityTracelevel(2);
                        // Besides the settings made by the plain login, this path also switches on
                        // the SecurityTraceEnabled debugging value.
                        jProps.setDebuggingValue("SecurityTraceEnabled", true);

                    }
                }
            }
            boolean isKirraOrAbove = TelephonySubsystem.getInstance().isKirraOrAbove();
            _tracer.debug("isKirraOrAbove - " + isKirraOrAbove);

            // FIPSCompliant=true is appended only when both isKirraOrAbove and the FIPS check are
            // true; either one alone leaves the string unchanged.
            if (isKirraOrAbove && cerInFipsMode) {
                providerLoginStr = providerLoginStr + ";FIPSCompliant=true";
                _tracer.info("CER is in Fips mode ");
            }
            // baseLoginStr fixes the string before the loop, so each pass rebuilds
            // providerLoginStr from it and the passphrase is never appended twice.
            final String baseLoginStr = providerLoginStr;

            // loop trying to get the peer. use a timeout to avoid hammering the CTI
            while (true) {

                _tracer.info("Setting the security properties ");

                // _tftp_counter is a field shared across calls. Values 0 to 4 select the primary
                // TFTP server and values 5 to 9 the backup. At 10 it wraps to 0, so the choice
                // alternates in blocks of five. A pass in which both the security setup and
                // getProvider fail adds two to the counter.
                if (_tftp_counter.get() >= 10) {
                    _tftp_counter.set(_TFTP_COUNTER_DEFAULT);
                }

                try {
                    // This trace masks the auth string with asterisks but prints the other
                    // security settings in full.
                    _tracer.info(" UserName = " + userName + " InstanceID = " + instanceID_Str + " AuthString_p = "
                            + "****" + " TFTPServer = " + tftpServer + " BackUpTFTPServer = " + backuptftpServer +
                            " TFTPPort   = " + tftpPortStr + " CAPFServer = " + capfServer + " CAPFPort   = " +
                            capfPortStr + " CERTPath   = " + certPath);

                    // New Security APIs
                    CMSpecificClass cm = null;
                    // isRallyOrAbove decides whether security properties are set through the
                    // CMSpecificClass object, with an instance-ID passphrase, or directly on
                    // jProps.
                    boolean isRallyOrAbove = TelephonySubsystem.getInstance().isRallyOrAbove();
                    _tracer.debug("isRallyOrAbove - " + isRallyOrAbove);

                    if (isRallyOrAbove) {
                        // The instance ID doubles as the certificate store passphrase. cm is
                        // assigned only in this branch, and every cm call below sits inside an
                        // isRallyOrAbove branch.
                        providerLoginStr = baseLoginStr + ";CertStorePassphrase=" + instanceID_Str;
                        cm = TelephonySubsystem.getInstance().getCMSpecifiClassObject();
                    }

                    //If Query Security fails. Retry with Backup TFTP Server
                    if (_tftp_counter.get() >= _MAX_RETRY_WITH_TFTP) {
                        // A null backup server sends this pass to the primary server even when the
                        // counter has reached the threshold.
                        if (backuptftpServer != null) {
                            _tracer.debug("TFTP Retry Count - " + _tftp_counter.get() + " TFTP server to use " +
                                    backuptftpServer);
                            if (isRallyOrAbove) {
                                if (cerInFipsMode) {
                                    if (isKirraOrAbove) {
                                        // The overload with a trailing true argument is used only
                                        // when FIPS mode and isKirraOrAbove hold together; the
                                        // other two cm calls in each group differ from it only by
                                        // that argument.
                                        cm.setSecurityPropertyForInstance(jProps, userName, instanceID_Str,
                                                authString, backuptftpServer, tftpPortStr, capfServer, capfPortStr,
                                                certPath, true, instanceID_Str, true);
                                    } else {
                                        cm.setSecurityPropertyForInstance(jProps, userName, instanceID_Str,
                                                authString, backuptftpServer, tftpPortStr, capfServer, capfPortStr,
                                                certPath, true, instanceID_Str);
                                    }
                                } else {
                                    cm.setSecurityPropertyForInstance(jProps, userName, instanceID_Str, authString,
                                            backuptftpServer, tftpPortStr, capfServer, capfPortStr, certPath, true,
                                            instanceID_Str);
                                }
                            } else {
                                // Without isRallyOrAbove the properties go straight to jProps,
                                // with no passphrase argument and no FIPS variant.
                                jProps.setSecurityPropertyForInstance(userName, instanceID_Str, authString,
                                        backuptftpServer, tftpPortStr, capfServer, capfPortStr, certPath, true);
                            }
                        } else {
                            _tracer.debug("Backup TFTP is not set");
                            if (isRallyOrAbove) {
                                if (cerInFipsMode) {
                                    if (isKirraOrAbove) {
                                        cm.setSecurityPropertyForInstance(jProps, userName, instanceID_Str,
                                                authString, tftpServer, tftpPortStr, capfServer, capfPortStr,
                                                certPath, true, instanceID_Str, true);
                                    } else {
                                        cm.setSecurityPropertyForInstance(jProps, userName, instanceID_Str,
                                                authString, tftpServer, tftpPortStr, capfServer, capfPortStr,
                                                certPath, true, instanceID_Str);
                                    }
                                } else {
                                    cm.setSecurityPropertyForInstance(jProps, userName, instanceID_Str, authString,
                                            tftpServer, tftpPortStr, capfServer, capfPortStr, certPath, true,
                                            instanceID_Str);
                                }
                            } else {
                                jProps.setSecurityPropertyForInstance(userName, instanceID_Str, authString,
                                        tftpServer, tftpPortStr, capfServer, capfPortStr, certPath, true);
                            }
                        }
                    } else {
                        // _tftp_counter is less than _MAX_RETRY_WITH_TFTP
                        _tracer.debug("TFTP Retry Count - " + _tftp_counter.get());
                        // Below the threshold the primary TFTP server is always used, whatever the
                        // backup setting.
                        if (isRallyOrAbove) {
                            if (cerInFipsMode) {
                                if (isKirraOrAbove) {
                                    cm.setSecurityPropertyForInstance(jProps, userName, instanceID_Str, authString,
                                            tftpServer, tftpPortStr, capfServer, capfPortStr, certPath, true,
                                            instanceID_Str, true);
                                } else {
                                    cm.setSecurityPropertyForInstance(jProps, userName, instanceID_Str, authString,
                                            tftpServer, tftpPortStr, capfServer, capfPortStr, certPath, true,
                                            instanceID_Str);
                                }
                            } else {
                                cm.setSecurityPropertyForInstance(jProps, userName, instanceID_Str, authString,
                                        tftpServer, tftpPortStr, capfServer, capfPortStr, certPath, true,
                                        instanceID_Str);
                            }
                        } else {
                            jProps.setSecurityPropertyForInstance(userName, instanceID_Str, authString, tftpServer,
                                    tftpPortStr, capfServer, capfPortStr, certPath, true);
                        }
                    }

                } catch (Exception ex) {

                    // A failure while setting security properties does not end the pass. The
                    // counter is incremented and getProvider is still attempted with whatever
                    // properties are already in place.
                    _tracer.error("Exception in setting security properties : " + _tracer.getStackTrace(ex));
                    _tracer.debug("TFTP Retry Count - " + _tftp_counter.incrementAndGet());
                    ex.printStackTrace();
                    _tracer.error(" Caught excpetion - " + ex.getMessage());

                }

                try {

                    // New JTAPI API - is FIPScompliant
                    p = peer.getProvider(providerLoginStr);
                    // The FIPS status of the returned provider is only traced; it does not affect
                    // whether the login succeeds.
                    CiscoProvider tempProvider = (CiscoProvider) p;
                    if (tempProvider.isFIPSCompliantJTAPI()) {
                        _tracer.info("JTAPI Provider is in FIPS mode");
                    } else {
                        _tracer.info("JTAPI Provider is not in FIPS mode");
                    }
                    _tracer.info("Got provider: " + p);
                    // Success resets the shared TFTP counter, so the next secure login starts
                    // again on the primary server.
                    _tftp_counter.set(_TFTP_COUNTER_DEFAULT);

                } catch (Exception ex) {
                    // getAndIncrement traces the value from before the increment, so the number
                    // logged is one below the counter's new value.
                    _tracer.debug("Exception for TFTP Retry Count - " + _tftp_counter.getAndIncrement());
                    _tracer.error(ex.toString() + " for - " + _hostName);

                    counter++;

                    // When the jtapiMaxRetries limit is reached, log an error event and send a mail alert
                    // to inform the administrator that the callmanager could be down or that it is an
                    // authentication problem.
                    if (counter == jtapiMaxRetries) {
                        // Alerting, threshold raising and giving up follow the plain login
                        // exactly; the only difference is that a disabled mail alert is not traced
                        // here.
                        _tracer.logEvent(E911TracerLog._ERROR,
                                E911EventViewerContents.getInstance().getEvJtapiFailure1() + _hostName
                                        + E911EventViewerContents.getInstance().getEvJtapiFailure2() + counter
                                        + E911EventViewerContents.getInstance().getEvJtapiFailure3());

                        // Increment the retries so that a mail alert or event will be logged on
                        // the next jtapiMaxRetries th retry
                        // This is done to prevent the logging of the event or sending of a mail
                        // notification on every occurance of the exception

                        jtapiMaxRetries += JTAPI_PROVIDER_MAX_RETRIES;

                        // send a mail ..isJTAPIFailedAlertEnabled
                        try {
                            if (E911MailSettingsParams.getInstance().isEnabled("GET_JTAPI_FAILED")) {
                                _tracer.info("Sending mail : isJTAPIFailedAlertEnabled(): true ");
                                // send a notification to administrators
                                sendProviderFailMail(_hostName, E911Subsystem.getInstance().getAdministratorEmailIDs());
                            }
                        } catch (E911MailException exp) {
                            _tracer.error("Failed to send Mail " + exp.getMessage());
                        }
                    }
                    if (counter == retryCount) {
                        // we give up after retryCount tries
                        throw new E911TelephonySubsystemException(ex.getMessage());
                    }

                    try {
                        Thread.sleep(JTAPI_PROVIDER_TIMEOUT);
                    } catch (InterruptedException exx) {
                        _tracer.error(exx.getMessage());
                    }
                    // As in the plain login, terminate() stops the retries, and the null check
                    // below then throws "Failed to create provider".
                    if (!_terminate)
                        continue;

                }
                if (p != null) {
                    // set up our observer and see if we get it into service
                    _obs = new JTAPIProviderObserver();
                    try {
                        p.addObserver(_obs);
                    } catch (Exception ex) {
                        throw new E911TelephonySubsystemException(ex.getMessage());
                    }

                    // On timeout, neither _provider nor the stored security settings are updated,
                    // because those assignments come after the loop.
                    if (!_obs.waitForInService(JTAPI_PROVIDER_IN_SERVICE_TIMEOUT)) {
                        throw new E911TelephonySubsystemException("Provider not available");
                    }
                } else
                    throw new E911TelephonySubsystemException("Failed to create provider");
                break;
            }

            // The provider and security settings are recorded only after the provider is in
            // service. The primary and secondary instance ID and auth string receive the same
            // values.
            _provider = p;
            // The plain login never resets this flag, so it stays true after a later non-secure
            // login on the same object.
            setJTAPISecurity(true);// Set Jtapisecurity value
            setInstanceID_p(instanceID);
            setAuthString_p(authString);
            setInstanceID_s(instanceID);
            setAuthString_s(authString);
            setCAPFPort(capfPort);
            setCAPFServer(capfServer);
            setTFTPPort(tftpPort);
            setTFTPServer(tftpServer);
            setBackUpTFTPServer(backuptftpServer);
            return p;

        } catch (Exception ex) {
            ex.printStackTrace();
            _tracer.error(" Failed to get Provider for " + providerName + " securely ");
            throw new E911TelephonySubsystemException(" Failed to get Provider for " + providerName + " securely " +
                    ex.getMessage());
        }
    }

    /**
     * Sends mail to admin if provider fails to get the provider.
     * 
     * @param ctiHost
     *            the CTI host that failed
     * @param mailIDs
     *            recipient mailids
     * @throws E911MailException
     */

    private void sendProviderFailMail(String ctiHost, Vector mailIDs) throws E911MailException {
        _tracer.debug("Entered sendProviderFailMail");
        // _sendMail limits sending to one mail per login call; both login methods clear it when
        // they start.
        if (_sendMail) {
            _tracer.info("Already send Email for this Provider ");
            return;
        }

        try {

            // Establish SMTP Server Properties

            String toAddresses[] = new String[mailIDs.size()];
            // The recipients are copied into an array sized to the vector, so an empty vector
            // produces an empty recipient array, not an error here.
            mailIDs.copyInto(toAddresses);

            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            // The local server's host name from ServerGroupManager appears in the body, so the
            // mail shows which server lost its provider.
            String thisServer = ServerGroupManager.instance().thisServer().getHostName();

            String messageSubject = "";

            // On a non-primary server the subject gets the backup string appended after the CTI
            // host; the primary server's subject ends with the host.
            if (!ServerGroupManager.instance().isPrimaryServer()) {
                // generate backup subject
                messageSubject = E911MailContents.getInstance().getProviderFailOverSub() + " " + ctiHost + " " +
                        E911MailContents.getInstance().getGenBackupStr();
            } else {
                // generate standard subject
                messageSubject = E911MailContents.getInstance().getProviderFailOverSub() + " " + ctiHost;
            }

            try {
                // The SMTP server and sender are traced only when FIPS mode is off. A failure of
                // the FIPS check is only traced, and the mail is still built.
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                    _tracer.info("SMTPServerName : " + smtpServerName);
                    _tracer.info("FromAddress : " + fromAddress);
                }
            } catch (Exception e) {
                _tracer.error("Invalid FIPS Status");
                _tracer.error(e.getMessage());
            }

            // If the SMTP server or the sender is null, nothing is sent and _sendMail stays false,
            // so the next alert threshold tries again.
            if (smtpServerName != null && fromAddress != null) {
                String body = E911MailContents.getInstance().getServer() + thisServer + "\n " +
                        E911MailContents.getInstance().getProviderFailOverInfo() +
                        E911MailContents.getInstance().getProviderHostInfoStr() + ctiHost;

                String msg = "Event viewer message ";
                // appending ev message's to mail
                if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_GET_JTAPI_FAILED")) {
                    // The event viewer text is appended only when the EV_GET_JTAPI_FAILED content
                    // option is enabled.
                    body = body + "\n\n" + msg + "\n" + "\n" +
                            E911EventViewerContents.getInstance().getEvJtapiFailure1() + ctiHost;
                }

                E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddresses, messageSubject, body);
                mail.sendMessage();
                // The flag is set only after sendMessage returns; a send that throws leaves it
                // false, so a later threshold retries the mail.
                _sendMail = true;
            }
        } catch (Exception ex) {
            _tracer.error("Failed to send 'Failed to get Provider' Mail");
            ex.printStackTrace();
            // Every failure, including ones from building the message, becomes an
            // E911MailException carrying the cause's toString; both login loops trace it and keep
            // retrying.
            throw new E911MailException(ex.toString()); /// failed to send mail
        }
    }

    /*
     * Returns the underlying JTAPI provider
     */
    @Override
    public Object getImpl() {
        // Holds null until a login reaches in service, and afterwards the provider from the most
        // recent successful login.
        return _provider;
    }

    /*
     * Returns the userName of the underlying provider
     */
    @Override
    public String getUserName() {
        // Returns the user name as it was given to the constructor, not the decrypted value used
        // for login.
        return _userName;
    }

    /*
     * Returns the password of the underlying provider
     */
    @Override
    public String getPassword() {
        // Returns the password in its stored form; decryption happens only inside the login
        // methods.
        return _password;
    }

    /*
     * Returns the name used during login to this provider
     */
    @Override
    public String getName() {
        // Returns the host of the most recent login call, or the constructor value if no login has
        // run.
        return _hostName;
    }

    /*
     * Add an observer for the E911 observer wrapper.
     */
    @Override
    public void addListener(E911ProviderObserver observer) {
        // Allow one _listener to get registered only once.
        // Check for the registered presence of the same _listener before adding

        synchronized (_listeners) {
            // contains uses equals, so an observer equal to one already registered is ignored; the
            // check and the add share the same lock, so two callers cannot both add it.
            if (!_listeners.contains(observer)) {
                _tracer.info("Adding listener : " + observer + " for provider events");
                _listeners.addElement(observer);
            }
        }
    }

    /*
     * Removes an observer from the E911 observer list.
     */
    @Override
    public void removeListener(E911ProviderObserver observer) {
        _tracer.info("Removing listeners..." + observer);

        // Vector.removeElement removes the first equal element and does nothing if none is
        // present. Vector methods lock the vector itself, the same monitor addListener and
        // fireEvent use.
        _listeners.removeElement(observer);
    }

    /*
     * Removes an observer from the underlying JTAPI observer list.
     */
    @Override
    public void removeObserver() {
        // Detaches only the observer from the latest login. After this the in-service flag is no
        // longer updated and fireEvent no longer runs for that provider.
        _provider.removeObserver(_obs);

    }

    /*
     * Logs out of the provider.
     */
    @Override
    public void logout() {

        // Shutting down the provider leaves registered listeners and _provider in place.
        _provider.shutdown();

    }

    /*
     * Provider observer framework.
     */
    protected void fireEvent(ProvEv ev) {

        // Each service event copies the listener vector under its lock and calls the listeners
        // outside it, so a listener may add or remove listeners during the callback without
        // changing this round. Observation ended, out of service and shutdown all map to
        // providerShutdown; only in service maps to providerInService.
        if (ev instanceof ProvObservationEndedEv) {
            _tracer.info("ProvObservationEndedEv");
            Vector _tmpList = null;
            synchronized (_listeners) {
                _tmpList = (Vector) _listeners.clone();
            }
            Enumeration e = _tmpList.elements();
            while (e.hasMoreElements()) {
                ((E911ProviderObserver) e.nextElement()).providerShutdown(this);
            }
        } else if (ev instanceof ProvInServiceEv) {
            _tracer.info("ProvInServiceEv");

            Vector _tmpList = null;

            synchronized (_listeners) {
                _tmpList = (Vector) _listeners.clone();
            }

            Enumeration e = _tmpList.elements();
            while (e.hasMoreElements()) {

                ((E911ProviderObserver) e.nextElement()).providerInService(this);

            }
        } else if (ev instanceof ProvOutOfServiceEv) {
            _tracer.info("ProvOutOfServiceEv");
            Vector _tmpList = null;
            synchronized (_listeners) {
                _tmpList = (Vector) _listeners.clone();
            }
            Enumeration e = _tmpList.elements();
            while (e.hasMoreElements()) {
                ((E911ProviderObserver) e.nextElement()).providerShutdown(this);
            }

        } else if (ev instanceof ProvShutdownEv) {
            _tracer.info("ProvShutdownEv");
            Vector _tmpList = null;
            synchronized (_listeners) {
                _tmpList = (Vector) _listeners.clone();
            }
            Enumeration e = _tmpList.elements();
            while (e.hasMoreElements()) {
                ((E911ProviderObserver) e.nextElement()).providerShutdown(this);
            }

        } else if (ev instanceof CiscoAddrRemovedEv) {
            _tracer.debug("CiscoAddrRemovedEv FOR Address - " + ((CiscoAddrRemovedEv) ev).getAddress());
            // The removed address is compared with three values: the master route point through
            // toString, and the standby route point and route address pattern directly. A match
            // with any of them takes the route point branch.
            String addr = ((CiscoAddrRemovedEv) ev).getAddress().toString();
            String address[] = { addr };
            _tracer.debug("Calling unregister " + address.toString() + " provider " + ev.getProvider().getName());

            try {
                if (!addr.equals(TelephonySubsystem.getInstance().getMasterRoutePoint().toString()) &&
                        !addr.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint()) &&
                        !addr.equals(TelephonySubsystem.getInstance().getE911RouteAddressPattern())) {
                    // Not a route point: dispose it as a CTI port
                    _tracer.info(addr + " is Not a RP. Unregistering the CTI port.");
                    // Disposal happens only when the event's provider name is known to
                    // E911TelephonyCache; otherwise the event is dropped silently.
                    if ((ev.getProvider().getName() != null) &&
                            (E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()) != null)) {
                        // For address removal the third argument is true; terminal removal below
                        // passes false for the same kind of port.
                        E911TelephonyPortManager.instance().disposeOne(
                                E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()),
                                addr,
                                true);
                        // This warning event is logged after every disposal done on this path.
                        _tracer.logEvent(E911TracerLog._WARNING, "Cannot register media terminal for port:  " + addr);
                    }
                } else {
                    //Route point
                    if ((ev.getProvider().getName() != null) &&
                            (E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()) != null)) {
                        // getProvider returns this only when the event's provider name equals
                        // _hostName; for any other name, null is passed to unRegisterRouteAddress.
                        E911RoutePointManager.getInstance().unRegisterRouteAddress(
                                (E911JTAPIProvider) getProvider(ev.getProvider().getName()),
                                address);
                    }
                }
            } catch (Exception e) {
                // Any exception is traced and swallowed, so the remaining events in the batch are
                // still processed by the observer.
                _tracer.error(_tracer.getStackTrace(e));
            }
        } else if (ev instanceof CiscoAddrCreatedEv) {
            _tracer.debug("CiscoAddrCreatedEv FOR Address - " + ((CiscoAddrCreatedEv) ev).getAddress());
            //Grab the address string
            String addr = ((CiscoAddrCreatedEv) ev).getAddress().toString();
            _tracer.debug("addr is - " + addr);
            String address[] = { addr };

            _tracer.debug("Calling register " + addr + " provider " + ev.getProvider());

            try {
                if (!addr.equals(TelephonySubsystem.getInstance().getMasterRoutePoint().toString()) &&
                        !addr.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint()) &&
                        !addr.equals(TelephonySubsystem.getInstance().getE911RouteAddressPattern())) {
                    //Check if port is a CTI port
                    _tracer.info(addr + " is Not a RP.");
                    // Only addresses in the list built by setCTIPorts are registered; before that
                    // list is set, isCTIPort returns false for every address.
                    if (isCTIPort(addr)) {
                        _tracer.info(addr + " is a CTI port.");
                        // Registration happens only on an active server and only when get911Down
                        // is false for this provider name; in any other case the event is only
                        // traced.
                        if (ServerGroupManager.instance().isActive() &&
                                !(ServerGroupManager.instance().get911Down(ev.getProvider().getName()))) {
                            _tracer.debug("registering single CTI port, " + addr + " for provider, " +
                                    getProvider(ev.getProvider().getName()));
                            try {
                                // One port is registered for this server against the cached
                                // provider entry. A registration failure is traced and ends the
                                // handling of this event.
                                TelephonySubsystem.getInstance().registerSingleCTIPort(
                                        TelephonySubsystem.getInstance().thisServer(),
                                        E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()),
                                        addr);
                                _tracer.logEvent(E911TracerLog._INFO, "Registered media terminal for port:  " + addr);
                            } catch (E911TelephonySubsystemException e) {
                                _tracer.error("Cannot register the CTI port: " + addr + e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            _tracer.debug("master RP down or not active server");
                        }
                    } else {
                        _tracer.info(addr + " is not a CTI Port.");
                    }
                } else {
                    //Route point
                    if ((ev.getProvider().getName() != null) &&
                            (E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()) != null)) {
                        // Route point registration depends on the server role. The master route
                        // point registers only on the primary server, the standby only on a
                        // non-primary server, and the pattern on any active server. A route point
                        // event on the wrong role, such as the master on a backup server, is
                        // ignored.
                        if (addr.equals(TelephonySubsystem.getInstance().getMasterRoutePoint().toString()) &&
                                (ServerGroupManager.instance().isPrimaryServer())) {
                            E911RoutePointManager.getInstance().registerRouteAddress(
                                    E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()),
                                    address);
                        } else {
                            if (addr.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint()) &&
                                    (!ServerGroupManager.instance().isPrimaryServer())) {
                                E911RoutePointManager.getInstance().registerRouteAddress(
                                        E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()),
                                        address);
                            } else if (addr.equals(TelephonySubsystem.getInstance().getE911RouteAddressPattern()) &&
                                    (ServerGroupManager.instance().isActive())) {
                                E911RoutePointManager.getInstance().registerRouteAddress(
                                        E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()),
                                        address);
                            }
                        }
                    } else {
                        // Reached when the provider name is null or missing from the cache, so no
                        // route point is registered.
                        _tracer.debug("provider not found in cache");
                    }
                }
            } catch (Exception e) {
                _tracer.error(_tracer.getStackTrace(e));
            }
        } else if (ev instanceof CiscoTermRemovedEv) {
            _tracer.debug("CiscoTermRemovedEv FOR Address - " + ((CiscoTermRemovedEv) ev).getTerminal().getName());
            // For terminal events the terminal name is compared in place of an address string.
            String term = ((CiscoTermRemovedEv) ev).getTerminal().getName().toString();
            _tracer.debug("term is - " + term);
            _tracer.debug("Calling dispose " + term + " provider " + ev.getProvider());

            try {
                // Route point terminals are skipped entirely on removal; only other terminals are
                // disposed, with false as the third argument.
                if (!term.equals(TelephonySubsystem.getInstance().getMasterRoutePoint().toString()) &&
                        !term.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint()) &&
                        !term.equals(TelephonySubsystem.getInstance().getE911RouteAddressPattern())) {
                    // Not a route point: dispose it as a CTI port
                    if ((ev.getProvider().getName() != null) &&
                            (E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()) != null)) {
                        E911TelephonyPortManager.instance().disposeOne(
                                E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()),
                                term,
                                false);
                        // As with address removal, a warning event follows each disposal.
                        _tracer.logEvent(E911TracerLog._WARNING, "Cannot register media terminal for port:  " + term);
                    }
                }
            } catch (Exception e) {
                _tracer.error(_tracer.getStackTrace(e));
            }
        } else if (ev instanceof CiscoTermCreatedEv) {

            // Only the first address of the created terminal is checked against the CTI port list.
            Address term[] = ((CiscoTermCreatedEv) ev).getTerminal().getAddresses();
            Address addr = term[0];
            _tracer.debug("CiscoTermCreatedEv FOR Address - " + addr.toString());

            String addrString = addr.getName().toString();
            if (isCTIPort(addrString)) {
                _tracer.debug(addr.toString() + " is a CTI port. Calling registerSingleCTIPort ");
                // Same gate as address creation: an active server, and get911Down false for this
                // provider name.
                if (ServerGroupManager.instance().isActive() &&
                        !(ServerGroupManager.instance().get911Down(ev.getProvider().getName()))) {

                    _tracer.debug("getProvider = " + getProvider(ev.getProvider().getName()));
                    try {

                        TelephonySubsystem.getInstance().registerSingleCTIPort(
                                TelephonySubsystem.getInstance().thisServer(),
                                E911TelephonyCache.getInstance().getEntry(ev.getProvider().getName()),
                                addrString);

                        _tracer.logEvent(E911TracerLog._INFO, "Registered media terminal for port:  " + addrString);
                    } catch (E911TelephonySubsystemException e) {
                        _tracer.error("Cannot register port: " + addrString + e.getMessage());
                        // Unlike the address creation path, the failure's stack trace goes to the
                        // tracer and not to standard error.
                        _tracer.error(_tracer.getStackTrace(e));
                    }
                } else {
                    _tracer.debug("master RP down or not active server");
                }
            } else {
                _tracer.info(addr + " is not a CTI Port.");
            }
        }
    }

    /**
     * JTAPI Provider observer class used to get notifications about provider
     * events
     */
    private class JTAPIProviderObserver implements CiscoProviderObserver, ProviderObserver {

        /**
         * Handles provider events
         */
        public void providerChangedEvent(ProvEv[] evList) {

            // Events are handled in batch order. Each recognized kind is traced and forwarded to
            // fireEvent; any other kind is only traced.
            for (int i = 0; i < evList.length; i++) {

                if (evList[i] instanceof ProvInServiceEv) {

                    _tracer.info("PROVIDER_IN_SERVICE");
                    // The flag is set before notifyAll, and notifyAll runs under the observer's
                    // monitor, so a waitForInService caller sees true when it wakes. Listeners are
                    // told afterwards.
                    _inService = true;
                    synchronized (this) {
                        notifyAll();
                    }
                    fireEvent(evList[i]);

                } else if (evList[i] instanceof ProvOutOfServiceEv) {

                    // Going out of service clears the flag but does not notify, so a login still
                    // waiting keeps waiting until its timeout or a later in-service event.
                    _inService = false;
                    
                    _tracer.info("PROVIDER_OUT_OF_SERVICE");
                    fireEvent(evList[i]);

                } else if (evList[i] instanceof ProvShutdownEv) {
                    _inService = false;
                    
                    _tracer.info("PROVIDER_SHUTDOWN");
                    fireEvent(evList[i]);

                } else if (evList[i] instanceof ProvObservationEndedEv) {
                    // Observation ended clears the flag as shutdown does, but writes no trace line
                    // of its own before forwarding.
                    _inService = false;
                   
                    fireEvent(evList[i]);

                } else if (evList[i] instanceof CiscoAddrRemovedEv) {
                    // Each traced creation or removal line includes the event's cause, ID and the
                    // class of the event array.
                    _tracer.info("EVENTFROM JTAPI - Cause:" + evList[i].getCause() + " ID: " + evList[i].getID() +
                            " toString: " + evList[i].toString() + " Class - evList: " + evList.getClass() +
                            " Terminal- " + ((CiscoAddrRemovedEv) evList[i]).getAddress());
                    fireEvent(evList[i]);
                } else if (evList[i] instanceof CiscoAddrCreatedEv) {
                    _tracer.info("EVENTFROM JTAPI - Cause:" + evList[i].getCause() + " ID: " + evList[i].getID() +
                            " toString: " + evList[i].toString() + " Class - evList: " + evList.getClass() +
                            " Terminal- " + ((CiscoAddrCreatedEv) evList[i]).getAddress());
                    fireEvent(evList[i]);
                } else if (evList[i] instanceof CiscoTermRemovedEv) {
                    _tracer.info("EVENTFROM JTAPI - Cause:" + evList[i].getCause() + " ID: " + evList[i].getID() +
                            " toString: " + evList[i].toString() + " Class - evList: " + evList.getClass() +
                            " Terminal- " + ((CiscoTermRemovedEv) evList[i]).getTerminal().getName());
                    fireEvent(evList[i]);
                } else if (evList[i] instanceof CiscoTermCreatedEv) {
                    _tracer.info("EVENTFROM JTAPI - Cause:" + evList[i].getCause() + " ID: " + evList[i].getID() +
                            " toString: " + evList[i].toString() + " Class - evList: " + evList.getClass() +
                            " Terminal- " + ((CiscoTermCreatedEv) evList[i]).getTerminal().getName());
                    fireEvent(evList[i]);
                } else {
                    _tracer.info("EVENTFROM JTAPI - Cause:" + evList[i].getCause() + " ID: " + evList[i].getID() +
                            " toString: " + evList[i].toString() + " Class - evList: " + evList.getClass());
                }
            }

        } // end providerChangedEvent

        /**
         * Waits for the provider to get into service
         * 
         * @param timeout
         *            time out
         * 
         * @return boolean true if provider in service
         */
        public synchronized boolean waitForInService(long timeout) {
            // The flag is checked and the wait made under the same monitor that
            // providerChangedEvent notifies, so an event that arrived earlier returns at once.
            // There is only one wait, so an interrupt or early wakeup returns whatever the flag
            // holds then. Like Object.wait, a timeout of 0 waits with no limit.
            if (!_inService) {
                try {
                    wait(timeout);
                } catch (InterruptedException ex) {
                    _tracer.error(ex.getMessage());
                }
            }
            return _inService;
        }

        /**
         * Flag to check if the provider is in service
         */
        private boolean _inService = false;
    }

    /**
     * Unlike portsRegistered, this reads the registration state without taking _regLock.
     */
    @Override
    public boolean queryTelephonyPortsRegistered() {
        return _portsRegistrationState == STATE_REGISTERED;
    }

    /**
     * Are the ports registered ?
     * 
     * @return boolean true if the ports are registered
     */
    @Override
    public boolean portsRegistered() {
        // The four state queries each read under _regLock, so they see a value written by the
        // setters, which use the same lock.
        synchronized (_regLock) {
            return _portsRegistrationState == STATE_REGISTERED;
        }
    }

    /**
     * Are the ports unregistered ?
     * 
     * @return boolean true if the ports are unregistered
     */
    @Override
    public boolean portsUnregistered() {
        synchronized (_regLock) {
            return _portsRegistrationState == STATE_UNREGISTERED;
        }
    }

    @Override
    public boolean portsRegistering() {
        synchronized (_regLock) {
            return _portsRegistrationState == STATE_REGISTERING;
        }
    }

    @Override
    public boolean portsUnregistering() {
        synchronized (_regLock) {
            return _portsRegistrationState == STATE_UNREGISTERING;
        }
    }

    /**
     * This setter also locks the provider object itself, in addition to _regLock; the other three
     * setters lock only _regLock.
     */
    @Override
    public synchronized void setPortsRegistering() {
        synchronized (_regLock) {
            _portsRegistrationState = STATE_REGISTERING;
        }
    }

    @Override
    public void setPortsRegistered() {
        synchronized (_regLock) {
            _portsRegistrationState = STATE_REGISTERED;
        }
    }

    @Override
    public void setPortsUnregistering() {
        synchronized (_regLock) {
            _portsRegistrationState = STATE_UNREGISTERING;
        }
    }

    @Override
    public void setPortsUnregistered() {
        synchronized (_regLock) {
            _portsRegistrationState = STATE_UNREGISTERED;
        }
    }

    // Handle E911's license management for multiport
    @Override
    public void incrementActiveMediaPorts() {
        // The free counter moves opposite to the active one, so their sum stays at what
        // setPortInfo set. For example, setPortInfo(10, 0) followed by two increments gives 8 free
        // and 2 active. Neither counter has a bound check.
        _activeMediaTermPorts++;
        _freeMediaTermPorts--;
    }

    @Override
    public void decrementActiveMediaPorts() {
        _activeMediaTermPorts--;
        _freeMediaTermPorts++;
    }

    @Override
    public void setPortInfo(int freeMediaTermPorts, int activeMediaTermPorts) {
        // Overwrites both counters with the given values; nothing checks them against each other.
        _freeMediaTermPorts = freeMediaTermPorts;
        _activeMediaTermPorts = activeMediaTermPorts;
    }
    
    // CTI port info
    
    @Override
    public void setCTIPortBeginAddress(String ctiPortBeginAddress) {
    // Only the begin address is stored; the list used by isCTIPort changes only through
    // setCTIPorts.
    _ctiPortBeginAddress = ctiPortBeginAddress;
    }

    @Override
    public void setNumberOfCTIPorts(int numCTIPorts) {
    // Only the count is stored; isCTIPort reads _ctiPorts, which setCTIPorts builds.
    _numCTIPorts = numCTIPorts;
    }
    
    @Override
    public String getCTIPortBeginAddress() {
    return _ctiPortBeginAddress;
    }

    @Override
    public int getNumberOfCTIPorts() {
    return _numCTIPorts;
    }
    
    // end e911 port info
    // if there is a backup CTI Manager , set the backup string.

    public synchronized void setBackupCTIManagerName(String backupStr) {
        _backupCTIManagerName = backupStr;
    }

    // if there is a backup list where each member can be backed up by membe specified here
    public synchronized void setBackupCTIManagerList(ArrayList backupList) {
        // The list reference is stored as given, and getBackupCTIManagerLsit hands back that same
        // reference.
        _backupCTIManagerList = backupList;
    }

    // get the backup CTI Manager string
    public String getBackupCTIManagerName() {
        return _backupCTIManagerName;
    }

    // get the backup CTI Managerlist
    public ArrayList getBackupCTIManagerLsit() {
        return _backupCTIManagerList;
    }

    // set the primary CTI Manager string.
    public synchronized void setPrimaryCTIManagerName(String prName) {
        // This name is what getJtapiClusterName returns and what getPrimaryProviderName returns on
        // a match.
        _primaryCTIManagerName = prName;
    }

    public String getOnsiteAlertRoutePoint() {
        return _onsiteAlertRP;
    }

    public void setOnsiteAlertRoutePoint(String onsiteAlertRP) {
        _onsiteAlertRP = onsiteAlertRP;
    }

    /**
     * Sets the CTI state of the provider
     * 
     * @param state the state of the provider
     */
    @Override
    public synchronized void setState(int state) {
        _state = state;
    }

    public synchronized void setCCMListInfo(String ccmStrArray[]) {
        try {
            // Each string is split on ':' and each part on '='; a part counts only when its first
            // token is exactly "ip" and a second token exists, and that second token is appended.
            // Repeated calls keep appending, and duplicates are kept. A parse error is traced, and
            // entries added before it remain.
            for (int i = 0; i < ccmStrArray.length; i++) {
                // Collect the value of every "ip=" tag in each ":"-separated member of ccmStrArray.
                String tagValues[] = AppProperties.tokenize(ccmStrArray[i], ":");
                for (int z = 0; z < tagValues.length; z++) {
                    String tagValue[] = AppProperties.tokenize(tagValues[z], "=");
                    if ((tagValue.length > 1) && (tagValue[0].equals("ip"))) {
                        _ccmList.addElement(tagValue[1]);
                    }
                } //tagValues.length              
            } // for ccmStrArray.length
        } catch (Exception ex) {
            _tracer.error("Error in parsing for Provider : " + ex.toString());
        }

    }

    /**
     * Gets the CCM list of the provider as specified in the providerString
     * 
     * @return Vector the list of CCMs
     */
    public Vector getCCMListInfo() {
        // Returns the live vector, so changes made by the caller show up in getPrimaryProviderName
        // and getCCMListSize.
        return _ccmList;
    }

    /**
     * Gets the state of the provider
     * 
     * @return int the state of the provider
     */
    public int getState() {
        return _state;
    }

    /**
     * returns the provider object if the name of the provider matches the host
     * name of the provider.
     */
    public E911ProviderIf getProvider(String hostName) {
        // An exact, case-sensitive match on the last login host returns this provider; any other
        // name returns null.
        return (hostName.equals(_hostName) ? this : null);
    }
    
    public String getPrimaryProviderName( String hostName) {
        
        if (hostName != null) {
            // The given provider string is reduced to its primary CTI manager name. That name
            // matches if it equals the primary name, the backup name or any CCM address in
            // _ccmList, and a match returns the primary name. No match, or a null argument,
            // returns null.
            String tempCtiName = E911CCMProviderHelper.getInstance().getPrimaryCTIManagerFromProviderString(hostName);
            if ((tempCtiName.equals(_primaryCTIManagerName)) || (tempCtiName.equals(_backupCTIManagerName))) {                
                return _primaryCTIManagerName;
            }
            else {
            Enumeration providers = _ccmList.elements();
                while (providers.hasMoreElements()) {
                    if (tempCtiName.equals((String)providers.nextElement())) {
                        return _primaryCTIManagerName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * returns the JTAPI cluster name of the provider.
     */
    @Override
    public String getJtapiClusterName() {
        return _primaryCTIManagerName;
    }

    /**
     * Returns the number of CCMs (PubSub) that ER uses to connect to. This returns the cardinality
     * of the CCMList and not _state of the CCM PubSub.
     */
    public int getCCMListSize() {
        // Counts the entries parsed by setCCMListInfo, including any duplicates from repeated
        // calls.
        return _ccmList.size();
    }
    
    /**
     *Sets  _ctiPorts  with the sequential list of ports starting at ctiPortBeginAddress.
     * Used for comparing a number with this list to check if it is a CTI port.
     */
    public synchronized void setCTIPorts( String ctiPortBeginAddress, int numCTIPorts) {
    // A null begin address or a zero count returns early and keeps the previous list. Otherwise
    // the begin address is parsed as a long, and a non-numeric value throws NumberFormatException
    // to the caller.
    if ( ctiPortBeginAddress == null) return;
    else if (numCTIPorts == 0) return; 
    _ctiPorts = new String[numCTIPorts]; 
       long ctiPort =  Long.parseLong( ctiPortBeginAddress );
       
       for ( int i = 0; i < numCTIPorts; i++ ) {  
            // Ports are consecutive numbers from the begin address; for example, "5000" with 3
            // ports gives "5000", "5001" and "5002".
            _ctiPorts[i] = Long.toString( ctiPort + i );
        } 
    }
    /**
     *Checks if callerExtn is one of the CTI ports registered with this provider
     *returns true/ false as result.
     */
    public boolean isCTIPort( String callerExtn ) {
    boolean bFlag = false;
    // This is a linear, exact string comparison; with the default empty list the result is always
    // false.
    for ( int i = 0; i < _ctiPorts.length; i++ ) {
        if ( callerExtn.equals( _ctiPorts[i] )) {
            bFlag = true;
            break;
        }
    }
    return bFlag;
    }
    
    /**
     * Returns whether our ports are valid
     *  
     */
    @Override
    public boolean queryPortsValid() {
        // Starts true and changes only through setPortsValid.
        return _validPorts;
    }

    /**
     * Sets valid flag for all the ports
     * 
     * @param flag
     *            whether the ports are valid or not
     */
    @Override
    public synchronized void setPortsValid(boolean flag) {
        _validPorts = flag;
    }

    /**
     * Terminates any attempt to get the provider
     */
    public void terminate() {
        // The flag is read only after a failed attempt's sleep in the login loops. It does not cut
        // short a sleep or a getProvider call that is already running, and each login clears it
        // when it starts.
        _terminate = true;
    }

    /**
     * Is the JTAPI provider in service ?
     * 
     * @return boolean true if provider is in service
     */
    public boolean isProviderInService() {
        // Compares the current state of the last successfully logged-in provider; _provider must
        // already be set by a login.
        return (_provider.getState() == Provider.IN_SERVICE);
    }

    /**
     * Is the JTAPI provider out of service?
     * 
     * @return boolean true if provider is out of service
     */
    public boolean isProviderOutOfService() {
        return (_provider.getState() == Provider.OUT_OF_SERVICE);
    }

    /**
     * Add a registration thread so it can be removed if provider goes out of service
     * 
     * @param reg.
     *            The E911TelephonyPortRegisterer object
     */

    public void addRegistrationThread(E911TelephonyPortRegisterer reg) {
        synchronized (_portRegThreads) {
            // The table belongs to this instance and the key is always this, so it holds at most
            // one entry, and a new registerer replaces the old one.
            _portRegThreads.remove(this);
            _portRegThreads.put(this, reg);
        }
    }

    /**
     * Remove a registration thread associated with this provider
     * 
     * @return E911TelephonyPortRegisterer. The E911TelephonyPortRegisterer object associated with
     *         this provider
     */

    public E911TelephonyPortRegisterer removeRegistrationThread() {
        synchronized (_portRegThreads) {
            // Returns the registerer recorded by addRegistrationThread and clears it, or null when
            // none is recorded.
            return (E911TelephonyPortRegisterer) _portRegThreads.remove(this);
        }
    }

    //get JTAPIsecurity details

    public boolean getJTAPISecurity() {
        return _jtapiSecurity;
    }

    public void setJTAPISecurity(boolean jtapiSecurity) {
        _jtapiSecurity = jtapiSecurity;
    }

    public String getTFTPServer() {
        return _tftpServer;
    }

    public void setTFTPServer(String tftpServer) {
        _tftpServer = tftpServer;
    }

    public String getBackUpTFTPServer() {
        // Stays null unless secureLogin succeeded with a backup server; in the login loop, a null
        // backup means the primary server is used.
        return _backuptftpServer;
    }

    public void setBackUpTFTPServer(String backuptftpServer) {
        _backuptftpServer = backuptftpServer;
    }

    public int getTFTPPort() {
        return _tftpPort;
    }

    public void setTFTPPort(int tftpPort) {
        _tftpPort = tftpPort;
    }

    public String getCAPFServer() {
        return _capfServer;
    }

    public void setCAPFServer(String capfServer) {
        _capfServer = capfServer;
    }

    public int getCAPFPort() {
        return _capfPort;
    }

    public void setCAPFPort(int capfPort) {
        _capfPort = capfPort;
    }

    /**
     * secureLogin stores the same auth string here and in the secondary field.
     */
    public String getAuthString_p() {
        return _authString_p;
    }

    public String getAuthString_s() {
        return _authString_s;
    }

    public void setAuthString_p(String authString_p) {
        _authString_p = authString_p;
    }

    public void setAuthString_s(String authString_s) {
        _authString_s = authString_s;
    }

    /**
     * secureLogin stores the same instance ID here and in the secondary field.
     */
    public String getInstanceID_p() {
        return _instanceID_p;
    }

    public String getInstanceID_s() {
        return _instanceID_s;
    }

    public void setInstanceID_p(String instanceID_p) {
        _instanceID_p = instanceID_p;
    }

    public void setInstanceID_s(String instanceID_s) {
        _instanceID_s = instanceID_s;
    }
    // Local members
    private int _activeMediaTermPorts = 0;
    /**
     * Together with _activeMediaTermPorts, this counter is set by setPortInfo and moved in
     * opposite directions by the increment and decrement methods.
     */
    private int _freeMediaTermPorts = 0;
    private int _numCTIPorts = 0;
    private String _ctiPortBeginAddress = null;
    private String _onsiteAlertRP = null;
    /**
     * Null until a login completes; methods that call into it assume a successful login.
     */
    protected Provider _provider;
    protected String _hostName; // name of the provider
    protected String _userName; // username to login with
    protected String _password; // password to login with
    /**
     * The listeners vector is the lock for the check-then-add in addListener and for the snapshots
     * taken in fireEvent.
     */
    protected Vector _listeners = new Vector( 3 ); //listeners expected to be about 3; seems reasonable
    protected int _state; // state of the provider
    private E911TracerLog _tracer; // tracer object
    /**
     * Starts empty, so isCTIPort returns false until setCTIPorts builds the list.
     */
    private String _ctiPorts[] = new String[0];// list of CTI port numbers
    /**
     * Read once from bootstrap settings when the class loads, and used as the sleep between login
     * attempts.
     */
    private static final int JTAPI_PROVIDER_TIMEOUT =
        E911TelephonyBootstrap.getInstance().getJTAPIProviderTimeOut();
    /**
     * The step by which jtapiMaxRetries rises after each alert, and also its starting value.
     */
    private static final int JTAPI_PROVIDER_MAX_RETRIES =
        E911TelephonyBootstrap.getInstance().getJTAPIProviderMaxRetries();
    // timeout used when waiting for the provider to come into service
    private static final int JTAPI_PROVIDER_IN_SERVICE_TIMEOUT =
        E911TelephonyBootstrap.getInstance().getJTAPIProviderInServiceTimeOut();

    /**
     * Set to STATE_UNREGISTERED by the constructor, and changed only by the four setters under
     * _regLock.
     */
    private int _portsRegistrationState;
    /**
     * The four state codes are compared only for equality, so their particular values carry no
     * other meaning.
     */
    private static int STATE_REGISTERING = 0;
    private static int STATE_REGISTERED = 1;
    private static int STATE_UNREGISTERING = 2;
    private static int STATE_UNREGISTERED = 4;
    private String _backupCTIManagerName = null;
    private ArrayList _backupCTIManagerList = null;
    private Object _regLock = new Object(); // lock guarding _portsRegistrationState
    /**
     * Filled by setCCMListInfo with each value taken from an "ip=" tag.
     */
    private Vector _ccmList = new Vector(); // CCM IP addresses
    private String _primaryCTIManagerName = null;

    /**
     * Replaced on every login; removeObserver detaches whichever observer is current.
     */
    private JTAPIProviderObserver _obs;
    private boolean _validPorts = true; // has our port strings been verified yet?
    /**
     * A per-instance alert threshold; the login loops raise it by JTAPI_PROVIDER_MAX_RETRIES after
     * each alert and never lower it.
     */
    private int jtapiMaxRetries = JTAPI_PROVIDER_MAX_RETRIES;

    // used to indicate that the caller of login() wants to terminate without waiting for
    //the JTAPI provider to accept the credentials and go into service

    private boolean _terminate = false;
    /**
     * Cleared at the start of each login and set after a mail is sent, which limits each login to
     * one failure mail.
     */
    private boolean _sendMail = false;
    private Hashtable _portRegThreads = new Hashtable();

    //JTAPI_Security
    private boolean _jtapiSecurity = false;
    private String _tftpServer = null;
    private String _backuptftpServer = null;
    private final static int _TFTP_COUNTER_DEFAULT = 0;
    /**
     * The TFTP counter value at which secureLogin switches to the backup server; values from here
     * up to 9 select it.
     */
    private final static int _MAX_RETRY_WITH_TFTP = 5;
    /**
     * Shared by all secureLogin calls on this object; incremented on failures, reset on success
     * and wrapped at 10.
     */
    private AtomicInteger _tftp_counter = new AtomicInteger();
    private String _capfServer = null;

    private String _authString_p = null;
    private String _authString_s = null;
    /**
     * Default port value until secureLogin stores the TFTP port it was given.
     */
    private int _tftpPort = 69;
    /**
     * Default port value until secureLogin stores the CAPF port it was given.
     */
    private int _capfPort = 3804;
    private String _instanceID_p = null;
    private String _instanceID_s = null;

}
