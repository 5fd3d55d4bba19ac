package com.cisco.e911.systemadmin;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Session Logout listener class. When unbound, this calls the servlet to
 * remove the session.
 * 
 */
public class E911AdminLogoutListener implements HttpSessionBindingListener {

    E911AdminServlet _servlet;

    public E911AdminLogoutListener(E911AdminServlet servlet) {
        _servlet = servlet;
    }

    public void valueBound(HttpSessionBindingEvent event) {
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        _servlet.removeSession(event.getSession());
    }
}
