/*
 * Polls the server group's active server on a background thread: after each sleep of
 * CERDBManager._poll_Active_DB_Interval seconds it calls
 * E911ServerGroupParameters.readActiveServer, until interrupted. startThread and stopThread
 * create, start and interrupt the instance kept in a static field.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

/**
 *
 * This class periodically reads the active server
 * of the server group.
 *
 */
public class CERPollActiveDBThread extends Thread{
    private static final String _SUBFACILITY_NAME =  "CER_DATABASE";
    protected static E911TracerLog _tracer = null;

    private static CERPollActiveDBThread pollActiveDB=null;

    static {
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    }

    private CERPollActiveDBThread()
    {


    }

    public void run()
    {
        this.setName("PollActiveDBThread");
        _tracer.debug("PollActiveDBThread Started");
        while(true)
        {
	        try {

                 // The interval is in seconds; the long literal makes the millisecond product a
                 // long, so 30 gives 30000 ms without int overflow.
                 sleep(CERDBManager._poll_Active_DB_Interval * 1000L);

           }
		   catch(InterruptedException ex)
		   {

		       _tracer.info("CERPollActiveDBThread interrupted");
		       ex.printStackTrace();
		       // An interrupt during the read leaves the thread's flag set, so the next sleep
		       // throws at once and the loop still ends here.
		       break;
	       }
	       try{

                    // Any failure is only logged, so polling continues.
                    E911ServerGroupParameters.instance().readActiveServer();
            }catch(Exception ex){
                _tracer.error("error :"+ex.getMessage());
                ex.printStackTrace();
            }


        }

        _tracer.info("DBConnectionPollThread exiting");
    }



    public static void startThread(){

        if(pollActiveDB == null)
            pollActiveDB = new CERPollActiveDBThread();

        pollActiveDB.start();

    }

    public static void stopThread(){
        if(pollActiveDB != null && pollActiveDB.isAlive())
        pollActiveDB.interrupt();

        // A finished Thread cannot be started again, so clearing the field makes the next
        // startThread build a new one.
        pollActiveDB = null;
    }
}
