package com.cisco.e911.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CheckReplication {
    private static final String CDR_CMD = "/usr/local/er/db/informix/bin/cdr list server";
    private static final String CONNECTED = "Connected";
    private static final String LOCAL = "Local";
    
    /**
     * Runs the replication status command and returns true only if it exits with 0 and its third
     * output line shows the local server with a connected peer listed next to it, in either order,
     * or shows the local server alone. Any other output, exit code or exception gives false.
     */
    public static boolean getDBReplicationStatus() {
        boolean allreplicated = false;
        Process p = null;
        Runtime rt = Runtime.getRuntime();
        BufferedReader br = null;
        try {
            p = rt.exec(CDR_CMD);
            int exitVal = p.waitFor();
            if(exitVal==0){
                //parse output
                String oneline = null;                
                br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                oneline = br.readLine(); //first line of output (blank)
                oneline = br.readLine(); //second line of output (header of table)
                oneline = br.readLine(); //third line of output -- what we need to check
                if (null != oneline) {
                    // The readLine inside this condition runs only when the third line contains
                    // "Local", so the else-if branch still tests the third line.
                    if(oneline.contains(LOCAL) && ((null == (oneline = br.readLine())) || oneline.contains(CONNECTED))) {
                        //local server listed first, followed by a connected peer (or nothing)
                        allreplicated = true;
                    } else if(oneline.contains(CONNECTED)) {
                        //connected peer listed first, the next line must be the local server
                        oneline = br.readLine();
                        allreplicated = (null != oneline && oneline.contains(LOCAL));
                    } else {
                        allreplicated = false;
                    }
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            allreplicated = false;
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            allreplicated = false;
        } finally {
            try {
                br.close();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
        return allreplicated;
    }
	public static void main(String[] args) {
	    boolean allreplicated = CheckReplication.getDBReplicationStatus();
	    System.out.println(allreplicated);
	}
}
