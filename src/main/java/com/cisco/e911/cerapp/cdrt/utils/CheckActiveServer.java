package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.systemadmin.E911AdminModel;

import java.util.Enumeration;

/**
 * 
 * This is a utility class to determine whether given server managed by CER is
 * Active or not.
 * 
 */
public class CheckActiveServer {

	/**
	 * Determines whether the current server is valid for the active database.
	 * <P>
	 * UseCase 1. If Active DB is Pub and current server is Sub then not valid.
	 * UseCase 2. If Active DB is Pub and current server is Pub then valid.
	 * UseCase 3. If Active DB is Sub and current server is Sub then valid.
	 */
	public boolean getActiveServer() {
		int status = 0;
		boolean isValideServer = false;
		try {
			// Status 1 means the publisher DB is active and needs both DB state 1 and an active
			// publisher; every other combination counts as the subscriber being active (status 2).
			if ((CERDBManager.getInstance().getDBState() == 1)
					&& CERDBManager.getInstance().isPublisherActive()) {
				// Publisher DB is Active
				System.out.println("Publisher is Active");
				status = 1;
			} else {
				// Subscriber DB is Active
				System.out.println("Subscriber is active");
				status = 2;
			}
			// Which server this is gets decided separately from which DB is active; the checks
			// below combine the two results.
			boolean isSub = isSubscriber();
			System.out.println("is Sub" + isSub);

			/*
			 * UseCase 1. If Active DB is Pub and current server is Sub then
			 * not valid.
			 */
			if (status == 1 && isSub) {
				isValideServer = false;
			}
			/*
			 * UseCase 2. If Active DB is Pub and current server is Pub then
			 * valid.
			 */
			else if (status == 1 && !isSub) {
				isValideServer = true;
			}
			/*
			 * UseCase 3. If Active DB is Sub and current server is Sub then
			 * valid.
			 */
			else if (status == 2 && isSub) {
				// Status 2 with a server that is not the subscriber matches no case and stays
				// false. Any exception in this method also returns false.
				isValideServer = true;
			}
		} catch (Exception e) {
			System.out.println("Exception while trying to Set SUBsciber DB Active"
							+ e.getMessage());
		}
		return isValideServer;
	}

	/**
	 * Loop the elements in the E911ServerManager and return true if current
	 * Server is the Subscriber (the server with priority 1)
	 * 
	 * @return <b> true </b>, if the current server is Subscriber;<br>
	 *         <b> false </b>, otherwise.
	 */
	private boolean isSubscriber() {

		Enumeration servers = E911ServerManager.instance().serverElements();
		while (servers.hasMoreElements()) {
			String name = (String) servers.nextElement();
			try {
				E911Server server = E911ServerManager.instance().getE911Server(
						name, false);
				String host = server.getServerHostName();
				// Only the first server with priority 1 decides the result. A server whose lookup
				// throws is logged and skipped.
				if (server.getServerPriority() == 1) {
					return E911AdminModel.isThisServer(host);
				}
			} catch (Exception ex) {
				System.out.println("Error while checking for subsciber server :"+ ex);
			}

		}
		// No priority 1 server was found, or every lookup failed.
		return false;
	}
}
