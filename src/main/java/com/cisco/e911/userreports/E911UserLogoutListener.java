/*
 * Tells the servlet to drop a session when this listener is unbound from it, as happens when the
 * attribute is removed or the session ends; binding does nothing.
 */
package com.cisco.e911.userreports;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Handle the session removal request.
 */

public class E911UserLogoutListener implements HttpSessionBindingListener
{
    E911UserServlet _servlet;

    public E911UserLogoutListener(E911UserServlet servlet)
    {
        _servlet = servlet;
    }

    public void valueBound(HttpSessionBindingEvent event)
    {}

    public void valueUnbound(HttpSessionBindingEvent event)
    {
        _servlet.removeSession(event.getSession());
    }
}
