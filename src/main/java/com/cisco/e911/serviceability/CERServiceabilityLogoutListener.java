package com.cisco.e911.serviceability;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Session logout listener of the serviceability pages. When unbound (logout, invalidation or
 * timeout), this calls the servlet to remove the session.
 */
public class CERServiceabilityLogoutListener implements HttpSessionBindingListener
{
	CERServiceabilityServlet _servlet;

	public CERServiceabilityLogoutListener(CERServiceabilityServlet servlet)
	{
		_servlet = servlet;
	}

	public void valueBound(HttpSessionBindingEvent event)
	{
	}

	public void valueUnbound(HttpSessionBindingEvent event)
	{
		_servlet.removeSession(event.getSession());
	}
}
