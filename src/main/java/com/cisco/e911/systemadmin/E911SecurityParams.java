/*
 * Holds one security contact's ID, name, number, email, pager and user group name as strings, each
 * starting empty and reachable directly as a public field or through its getter and setter.
 */
package com.cisco.e911.systemadmin;

public class E911SecurityParams
{
    public String securityID           = "";
    public String securityName         = "";
    public String securityNumber       = "";
    public String securityEmail        = "";
    public String securityPager        = "";
    public String securityUsergroupname= "";

    public String getSecurityID ()
    {
        return securityID;
    }
    /**
     * Every setter stores its argument as given, with no checks, so after a setter is passed null
     * its getter returns null even though the fields start as empty strings.
     */
    public void setSecurityID (String securityID)
    {
        this.securityID = securityID;
    }
    public String getSecurityName ()
    {
        return securityName;
    }
    public void setSecurityName (String securityName)
    {
        this.securityName = securityName;
    }
    public String getSecurityNumber ()
    {
        return securityNumber;
    }
    public void setSecurityNumber (String securityNumber)
    {
        this.securityNumber = securityNumber;
    }
    public String getSecurityEmail ()
    {
        return securityEmail;
    }
    public void setSecurityEmail (String securityEmail)
    {
        this.securityEmail = securityEmail;
    }
    public String getSecurityPager ()
    {
        return securityPager;
    }
    public void setSecurityPager (String securityPager)
    {
        this.securityPager = securityPager;
    }
    public String getSecurityUsergroupname ()
    {
        return securityUsergroupname;
    }
    public void setSecurityUsergroupname (String securityUsergroupname)
    {
        this.securityUsergroupname = securityUsergroupname;
    }


}
