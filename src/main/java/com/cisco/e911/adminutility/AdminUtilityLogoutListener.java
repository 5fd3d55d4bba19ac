/*
 * When this object is unbound from a session, it has the servlet drop that session from its login
 * tables and record the user's logout time.
 */
package com.cisco.e911.adminutility;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class AdminUtilityLogoutListener implements HttpSessionBindingListener
{

    AdminUtilityServlet _servlet = null;

    public AdminUtilityLogoutListener(AdminUtilityServlet servlet)
    {
	_servlet = servlet;
    }

    /**
     * Nothing needs doing when the object is bound.
     */
    public void valueBound(HttpSessionBindingEvent event)
    {
    }

    public void valueUnbound(HttpSessionBindingEvent event)
    {
	_servlet.removeSession(event.getSession());
    }
}
