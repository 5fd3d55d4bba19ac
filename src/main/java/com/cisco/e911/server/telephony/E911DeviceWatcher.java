/*
 * Retries registration of out-of-service CTI ports on a background thread. Ports are pushed in
 * through enqueue; the thread started by the singleton's constructor repeatedly drains the queue,
 * sleeps, then unregisters and re-initialises each valid out-of-service port whose provider is in
 * service. A port goes back on the queue when re-registration throws or its provider is down, so
 * it is checked again on the next pass. stop sets a flag that the loop reads once per pass.
 */
package com.cisco.e911.server.telephony;

import com.cisco.cti.util.BlockingQueue;
import com.cisco.e911.util.E911TracerLog;

final public class E911DeviceWatcher implements Runnable
{
    /**
     * No one is allowed to obtain an instance of this class.
     */
    private E911DeviceWatcher()
    {
        _tracer = TelephonySubsystem.getInstance().tracer();
        _oosDeviceQueue = new BlockingQueue(200,10);
        // The tracer and queue are assigned before start because run uses both as soon as the
        // thread begins.
        _thread = new Thread(this);
        _thread.start();
    }
    /**
     * get the singleton instance of the device watcher
     */
    public static E911DeviceWatcher getInstance()
    {
        
        // The instance, and with it the worker thread, is created during class initialisation, so
        // the first use of the class starts the watching.
        return _instance;
    }

    /**
     * the main loop
     */
    public void run()
    {   
        _tracer.info(" Entering E911DeviceWatcher::run() ");
        // _stopped is read once per pass, so after stop the loop ends only when the current wait,
        // sleep and checks finish; the thread is never interrupted.
        while (!_stopped)
        {   
            // Each pass takes everything queued, then sleeps _sleepTime ms (10 s by default)
            // before checking, so ports queued during the sleep wait for the next pass.
            try
            {                                       
                // Get all elements from the queue
                Object[] elements = dequeueAll();
                // Sleep for few more seconds, so that others to be added to the queue
                Thread.sleep(_sleepTime); 
                //go through each element in the array
                if(elements != null)
                {
                    for(int z=0; z<elements.length; z++)
                    {
                        // Elements that are not ports are dropped without a log line.
                        if(elements[z] instanceof E911TapiPort)
                        {
                            E911TapiPort port = (E911TapiPort)elements[z];
                            _tracer.info(" Checking the status of the port "+port.getName());                    
                            // Skip ports that are marked invalid
                            if(port.isValid())
                            {                            
                                // Check if the device is out of service
                                if(!port.isCTIPortInService())
                                {   
                                    // A retry needs the provider in service and an out-of-service
                                    // cause other than 1001; otherwise the port is re-queued for
                                    // the next pass.
                                    _tracer.warning(" Port "+port.getName()+" is OUT_OF_SERVICE.  Trying to re-register... ");
                                
                                    // Check if the provider is in service before try re-register the post
                                    if(port.isProviderInService() && port.getOOSCause() != 1001)
                                    {
                                        try
                                        {
                                            // unRegister comes before init so the port is torn
                                            // down before being set up again; an exception from
                                            // either re-queues the port, repeating the attempt
                                            // every pass.
                                            port.unRegister();
                                            port.init();
                                            //IF Exception add the port back to the queue
                                            } catch (Exception ex)
                                            {
                                                enqueue(port);
                                                ex.printStackTrace();
                                                _tracer.error("Failed to re-register "+ex.getMessage());                        
                                            }
                                    }
                                    else
                                    {
                                        _tracer.warning(" Provider "+port.getProvider()+" is OUT_OF_SERVICE "+".  Can not register the port "+port.getName());
                                        enqueue(port);
                                    }                                
                                }
                                else
                                {
                                    // Ports back in service are not re-queued; only blocked or
                                    // failed retries return to the queue.
                                    _tracer.info(" Port "+port.getName()+" is IN_SERVICE.  No need to re-register ...");                        
                                }
                            }
                            else
                            {   
                                // Invalid ports are not re-queued, so they leave the retry cycle.
                                _tracer.warning(" Port is marked INVALID.  Not re-registering...");
                            }      
                        }
                    }
                }
            } catch (Exception ex)
            {
                // Exceptions are logged and the loop carries on, so one bad pass does not end the
                // thread.
                ex.printStackTrace();
                _tracer.error(" Caught exception "+ex);
            }    
        }    
        _tracer.info(" Exiting E911DeviceWatcher::run() ");
    }

    public void stop()
    {
        _tracer.info(" Entering E911DeviceWatcher::stop() ");
        // Only the flag changes; the queue and its contents are left as they are.
        _stopped = true;
        _tracer.info(" Exiting E911DeviceWatcher::stop() ");
    }
    
    public void cleanup()   
    {
        _tracer.info(" Entering E911DeviceWatcher::cleanup() ");
        try
        { 
            stop();            
        }catch(Exception ex)  
        {
            ex.printStackTrace();
            _tracer.warning("Exception : "+ ex.getMessage());    
        } 
        _tracer.info(" Exiting E911DeviceWatcher::cleanup() ");        
    }
    
    public boolean isAlive()
    {
        // false when no thread was made; otherwise reports whether run is still executing.
        return (_thread != null)?_thread.isAlive(): false;
    }
   
    
    public void enqueue(E911TapiPort data)
   {
    	_tracer.info(" Entering E911DeviceWatcher::enqueue() ");
       try
    {
           // A failed put is only logged, so that port is not retried.
           _oosDeviceQueue.put(data);
       } catch (Exception ex)
    {
           ex.printStackTrace();
           _tracer.error(" Caught exception while adding element "+data+" into the Queue ");
       }
       _tracer.info(" Exiting E911DeviceWatcher::enqueue() ");
   }
    
    public Object[] dequeueAll()
    {
        _tracer.info(" Entering E911DeviceWatcher::dequeueAll() ");
        try
        {
            // Passes _sleepTime*60, 600000 with the default, as the wait argument; on an exception
            // null is returned, which run treats as nothing to check.
            return _oosDeviceQueue.takeAll(_sleepTime*60);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            _tracer.error(" Caught exception while removing elements from the Queue  ");
        }
        _tracer.info(" Exiting E911DeviceWatcher::dequeueAll() ");
        return null;
    }
    
    public Object dequeue()
    {
        _tracer.info(" Entering E911DeviceWatcher::dequeue()");
        try
        {
            // Single-element counterpart of dequeueAll with the same wait argument, returning null
            // on an exception.
            return _oosDeviceQueue.take(_sleepTime*60);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            _tracer.error(" Caught exception while removing element from the Queue ");
        }
        _tracer.info(" Exitig E911DeviceWatcher::dequeue() ");
        return null;
    }
    
    /**
     * flag indicating if the watcher has been stopped.
     */
    private volatile boolean _stopped = false;
    
    /**
     * the thread the watcher is running on
     */
    private Thread _thread = null;
   
    /**
     * the class of the device watcher
     */
    static public final Class _class = E911DeviceWatcher.class;
    
    /**
     * the singleton instance
     */
    private static E911DeviceWatcher _instance = new E911DeviceWatcher();    
    private  E911TracerLog  _tracer; 

    /**
     * Filled by enqueue from any thread, including the watcher's own re-queues, and drained by run
     * through dequeueAll.
     */
    private  BlockingQueue _oosDeviceQueue;
    /**
     * Milliseconds passed to Thread.sleep in run; dequeueAll and dequeue multiply it by 60 for
     * their wait argument.
     */
    private long _sleepTime = 10000;
    
}
