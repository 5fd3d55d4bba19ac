/*
 * Background poller that, while its run flag is set, looks up the MultipartRequest registered
 * under its id every 100 ms. It writes the upload's integer percentage into the "percent" entry of
 * the session's "uploadParams" table. startThread sets the flag and then starts the thread;
 * stopThread clears the volatile flag, so the loop ends after its current sleep.
 */
package com.cisco.e911.systemadmin;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

public class ProgressChecker implements Runnable {
    private volatile boolean _RUNSTATE = false;
    private MultipartRequest req;
    private int id, percent;
    private HttpSession session;

    public ProgressChecker(int ID, int Delay, HttpSession Session) {
        id = ID;
        session = Session;
    }

    public void run() {
        Hashtable uploadParams = (Hashtable) session.getAttribute("uploadParams");
        req = MultipartRequest.get(id);
        while (_RUNSTATE) {
            // For example, 250 of 1000 processed gives 25.0, which is cast down to 25.
            percent = (int) (req.getProcessed() * 100.0F / req.getTotal());
            uploadParams.put("percent", new Integer(percent));
            try {
                Thread.sleep(100);
            } catch (InterruptedException ine) {
                ine.getMessage();
            }
        }
    }

    public void startThread() {
        _RUNSTATE = true;
        new Thread(this).start();
    }

    public void stopThread() {
        _RUNSTATE = false;
    }
}
