package com.cisco.e911.serviceability.snmp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Collects the SNMP user form fields from one request. Every absent string parameter becomes "" so
 * later code can compare without null checks.
 */
public class E911SNMPUserValues {

    public String userName;
    public String accessValue;
    public String authProtocol;
    public String privProtocol;
    public String authKey;
    public String privKey;
    public String engineID;
    public String hostListAdd; // used only while adding user
    public String privRequired;
    public int access;
    public String accessPrivilege;
    public String authRequired;
    public int length;
    /**
     * The addresses of the submitted host list; getvaluesUAdd sizes it to that list.
     */
    public String[] IPAddresses = new String[6];

    public E911SNMPUserValues() {
    }

    /* This will retrieve user details entered in the user page */
    public void getvaluesUAdd(WebContext context, HttpSession session) {
        int count = 0;
        int j = 0;

        HttpServletRequest request = context.getRequest();
// get user name if null... not likelly
        userName = request.getParameter("strUserName");

        if (userName == null) {
            userName = "";
        }

// get value of selected authe protocol
        authProtocol = request.getParameter("strAuthProtocol");
        if (authProtocol == null) {
            authProtocol = "";
        }

// get value of selected priv protocol
        privProtocol = request.getParameter("strPrivProtocol");
        if (privProtocol == null) {
            privProtocol = "";
        }

// get auth password
        authKey = request.getParameter("strAuthPassword");
        if (authKey == null) {
            authKey = "";
        }

//get pri password
        privKey = request.getParameter("strPrivPassword");
        if (privKey == null) {
            privKey = "";
        }
// get value of check box for priv privilege , mb check for Null
        privRequired = request.getParameter("strPrivRequired");
        if (privRequired == null) {
            privRequired = "";
        }

// get value of access privilege
        accessValue = request.getParameter("strAccessPrivilege");
        // access is parsed only when the parameter is present, otherwise it keeps its previous
        // value. A non-numeric value throws NumberFormatException.
        if (accessValue == null) {
            accessValue = "";
        } else {
            access = Integer.parseInt(accessValue);
        }

        engineID = request.getParameter("strSnmpEngineID");
        if (engineID == null) {
            engineID = "";
        }


        authRequired = request.getParameter("strAuthRequired");
        if (authRequired == null) {
            authRequired = "";
        }
        // get host list if null... not likelly
        hostListAdd = request.getParameter("strHostList");
        if (hostListAdd == null) {
            hostListAdd = "";
        }
        // split the colon separated host list into IPAddresses
        if (!hostListAdd.equals("")) {
            IPAddresses = new String[hostListAdd.split(":", -1).length];
            while ((j = hostListAdd.indexOf(":")) != -1) {
                j = hostListAdd.indexOf(":");
                IPAddresses[count] = hostListAdd.substring(0, j);
                if (!hostListAdd.equals("")) {
                    hostListAdd = hostListAdd.substring(j + 1,
                            hostListAdd.length());
                    count = count + 1;
                    j = hostListAdd.length();
                }
            }
            IPAddresses[count] = hostListAdd;
            length = count;

            // The session attribute is written only when a host list was submitted.
            session.setAttribute("hostList", IPAddresses);
        }
    }
}



;
