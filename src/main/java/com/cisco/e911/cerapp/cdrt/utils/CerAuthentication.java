/*
 * Authenticates a CER user and, on success, locates the subscriber server and checks that it can
 * be reached, reporting the outcome as one status::host::ip string. authenticate first looks up
 * the user and checks the password through MLAUtils. It then reads the subscriber host name from
 * the cerserver table, maps it to an IP with getIP, and probes that IP with pingHost. Each failing
 * step returns its own status followed by nohost::noip, so only a reply starting with Matched
 * carries a real host and IP.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.systemadmin.MLAUtils;
import com.cisco.e911.util.E911AdminException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.ResultSet;
import java.util.StringTokenizer;

public class CerAuthentication {

	public CerAuthentication() {
	}

	/**
	 * Order matters: the database and network are touched only after MLAUtils returns 0, the one
	 * result treated as success. A thrown user lookup leaves appUser null and is reported as
	 * AuthFailed, the same as a wrong password.
	 */
	public String authenticate(String user_id, String pwd) {
		System.out.println("*********Begin authenticate*********"+user_id);
		final String _READ_ACTIVE_SERVER = "select hostaddress from cerserver where serverid='Subscriber'";
		String response = "";
		String sub_host = "";
		String sub_ip = "";
		ApplicationUser appUser = null;
		try
		{
			appUser = MLADBOperations.getInstance().getApplicationUserDetails(user_id);
			System.out.println("inside get Application user details"+appUser);
		}
		catch (E911AdminException ex)
		{
			ex.printStackTrace();
		}
		
		if(appUser == null)
		{
			return "AuthFailed::nohost::noip";
		}
		int result = -1;
		try
		{
			result = MLAUtils.getInstance().authenticate(appUser, pwd, false);
			System.out.println("inside authenticate details"+result);
		}
		catch (E911AdminException e)
		{
			System.out.println("E911Admin Exceptions"+e.getMessage());
			return "AuthFailed::nohost::noip";
		}

		if(result == 0 )
		{
			System.out.println("inside result o");
			//Read active server
			ResultSet rs = null;
			// Obtain table records and check response
			try
			{
				rs = CERDBManager.getInstance().read(_READ_ACTIVE_SERVER);
				System.out.println("Reslt set Value is"+rs);
				if (rs == null) {
					throw new E911AdminException("Error reading the cerserver Table Records entries");
				}

				// If several Subscriber rows exist, the loop keeps the last hostaddress. No row at
				// all leaves sub_host empty, and the server is reported as Standalone.
				while (rs.next()) {
					sub_host = rs.getString("hostaddress");
				}

				if (sub_host == null || sub_host.isEmpty()) {
					return ("Standalone::nohost::noip");
				}
			}
			catch (E911AdminException e) {
				System.out.println("E911 Exception occured"+e.getMessage());
				return ("NotConfigured::nohost::noip");
			}
			catch (Exception ex) {
				System.out.println("Failed to read the Active Server from DB "+ex);
				return ("NotConfigured::nohost::noip");
			}
			finally {
				// The connection is released whenever a result set was obtained, including on the
				// early Standalone return.
				if (rs != null) {
					try {
						CERDBManager.getInstance().releaseConnection(rs);
					} catch (E911AdminException e) {
						System.out.println(e.getStackTrace());
					}
				}
			}

			System.out.println("Sub_host is "+sub_host);
			// Obtain IP Address from /etc/hosts
			sub_ip = getIP(sub_host);
			System.out.println("Sub_ip is "+sub_ip);
			if (sub_ip == "") {
				return ("NotConfigured::nohost::noip");
			}

			// Opens a TCP connection to port 7778 with a 5000 ms timeout. For a host H that
			// /etc/hosts maps to I, a successful connect yields Matched::H::I.
			boolean subReachable = pingHost(sub_ip, 7778, 5000);
			System.out.println("Boolean value is"+subReachable);
			// Check reachability of the subscriber
			if (subReachable) {
				response = "Matched";
				if (response.equals("Matched")) {
					response = response + "::" + sub_host + "::" + sub_ip;
				} else {
					response = response + "::nohost::noip";
				}

				return response;
				
			} else {
				System.out.println("Inside else block when sub is down");
				return ("NotReachable::nohost::noip");
			}
		}
		else
		{
			return "AuthFailed::nohost::noip";
		}
	}

	/**
	 * Scans /etc/hosts line by line: text after the first '#' is dropped, the first token is taken
	 * as the IP, and each later token is compared case-insensitively with sub_host. The break
	 * leaves only the alias loop, so scanning goes on and the last matching line wins. For
	 * example, the line "A h1 h2 # note" with sub_host "H2" gives "A". A missing or unreadable
	 * file, or no match, returns the empty string.
	 */
	public String getIP(String sub_host) {
		StringTokenizer st = null;
		String ipToken = "";
		BufferedReader brReg = null;
		try {
			brReg = new BufferedReader(new FileReader("/etc/hosts"));
			String curLine;
			while ((curLine = brReg.readLine()) != null) {
				String lineHost = curLine.split("#", 2)[0];
				st = new StringTokenizer(lineHost);
				if (!st.hasMoreTokens()) {
					continue;
				}
				String lineIp = st.nextToken();
				while (st.hasMoreTokens()) {
					if (st.nextToken().equalsIgnoreCase(sub_host)) {
						System.out.println("Line is:" + curLine);
						ipToken = lineIp;
						System.out.println("ipToken is:" + ipToken);
						break;
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (brReg != null) {
				try {
					brReg.close();
				} catch (IOException e) {
					System.out.println("IOException" + e.getMessage());
				}
			}
		}

		return ipToken;
	}

	/**
	 * Reachability means only that a TCP connect succeeds within timeout milliseconds. Nothing is
	 * sent, and try-with-resources closes the socket straight away.
	 */
	public static boolean pingHost(String host, int port, int timeout) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), timeout);
			return true;
		} catch (IOException e) {
			return false; // Either timeout or unreachable or failed DNS lookup.
		}
	}
}
