package com.cisco.e911.server.telephony;

import com.cisco.e911.server.telephony.media.E911DtmfException;
import com.cisco.e911.server.telephony.media.E911MediaChannel;
import com.cisco.e911.server.telephony.media.E911MediaChannelException;
import com.cisco.e911.server.telephony.media.E911PlayMessageInc;
import com.cisco.e911.server.telephony.media.E911PlayMessageProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

/**
 * Plays a prompt and the extension numbers, then collects DTMF through E911DigitCollector, either
 * during playback (interruptible) or after it. It listens to the collector for the duration of one
 * doDtmf call.
 */
public class E911DtmfPrompter implements E911DtmfListenerIf 
{
    /**
     * Completion mode and inter-digit timer for one doDtmf call; an inter-digit timeout of -1
     * disables the timer.
     */
    private class DtmfCollectorHelper
    {
        DtmfCollectorHelper( char endingDigit, long interDigitTimeout)
        {
            _type = COLLECTOR_ENDING_DIGIT;
            _interDigitTimeout = interDigitTimeout;
            _endingDigit = endingDigit;
        }

        DtmfCollectorHelper( int maxDigits, long interDigitTimeout )
        {
            _type = COLLECTOR_MAX_DIGITS;
            _interDigitTimeout = interDigitTimeout;
            _maxDigits = maxDigits;
        }

        DtmfCollectorHelper( char endingDigit)
        {
            this( endingDigit, -1);
        }

        DtmfCollectorHelper( int maxDigits)
        {
            this( maxDigits, -1);
        }

        /**
         * Stopping first makes start begin a new full countdown.
         */
        public void resetTimer()
        {
            _interDigitTimer.stop();
            _interDigitTimer.start();
        }

        public void startTimer()
        {
            _interDigitTimer.start();
        }

        public void stopTimer()
        {
            _interDigitTimer.stop();
        }

        public void setTimedOut( boolean interDigitTimedOut )
        {
          _interDigitTimedOut = interDigitTimedOut;
        }

        public int type()
        {
            return _type;
        }

        public char endingDigit()
        {
            return _endingDigit;
        }

        public boolean interDigitTimedOut()
        {
            return _interDigitTimedOut;
        }

        public long interDigitTimeout()
        {
            return _interDigitTimeout;
        }
        
        public int maxDigits()
        {
            return _maxDigits;
        }

        InterDigitTimer _interDigitTimer = new InterDigitTimer();
        boolean _interDigitTimedOut = false;
        int _type;
        char _endingDigit;
        int _maxDigits;
        long _interDigitTimeout;
    }

    /**
     * Each start spawns a thread that waits interDigitTimeout ms. If it expires without stop, the
     * helper is marked timed out and the prompter's wait is ended.
     */
    private class InterDigitTimer
    {
        public void start()
        {
            synchronized( _interDigitTimeoutObject )
            {
            _stopped = false;

            // The previous thread is interrupted and returns from its catch without acting, so
            // only the newest countdown can fire.
            if( _timerThread != null )
                _timerThread.interrupt();

                _timerThread =
                new Thread(
                    new Runnable() {
                        public void run() {
                            // With -1 the thread ends immediately without waiting.
                            if (_collectorHelper.interDigitTimeout() != -1) 
                            {
                                synchronized( _interDigitTimeoutObject ) 
                                {
                                    try 
                                    {
                                        _interDigitTimeoutObject.wait(
                                            _collectorHelper.interDigitTimeout());
                                    } catch ( InterruptedException ex ) 
                                    {
                                        _tracer.debug("Exception in run() inside E911DtmfPrompter - "+ex.getMessage());
                                        return;
                                    }
                                    // A stopped or replaced countdown leaves collection alone.
                                    if( _stopped || _timerThread != Thread.currentThread() )
                                        return;
                                }
                                //IF stopped, do not interrupt collection
                                //E.g. the user hit the ending digit before the inter-digit timeout
                                if (!_stopped)
                                {
                                    //Set the timed out flag in the DtmfCollectorHelper
                                    _collectorHelper.setTimedOut(true);
                                    //Unblock the collectionWaitThread if they are blocked
                                    if( _collectionWaitObject != null )
                                    {
                                        synchronized(_collectionWaitObject) 
                                        {
                                            _collectionWaitObject.notifyAll();
                                        }
                                    } 
                                    else
                                    {
                                        // In the non-interruptible path the prompter blocks inside
                                        // collectDigits, so cancelling the collector is what wakes
                                        // it.
                                        _collector.cancelCollection();
                                    }

                                    
                                }
                            }

                            // clear the reference to this timer thread
                            synchronized( _interDigitTimeoutObject )
                            {
                                if( _timerThread == Thread.currentThread() )
                                    _timerThread = null;
                            }
                        }
                    },
                    "DtmfPrompter_TimerThread"
                );
                
                _timerThread.start();
            }

        }

        public void stop()
        {
            synchronized( _interDigitTimeoutObject ) 
            {                    
                // set the stopped flag before waking the timer thread
                _stopped = true;
                // The timer thread reacquires this monitor when it wakes and checks _stopped and
                // whether it is still the current timer before acting.
                _interDigitTimeoutObject.notifyAll();
            }
        }

        //_stopped tells the timer thread that it SHOULDN'T bring the digit collector out of it's wait
        private boolean _stopped = false;
        //_timerThread is used to keep track of whether we need to restart the timer thread or not.
        private Thread _timerThread = null;
        //_interDigitTimeoutObject is used as a locking mechanism for the notifyAll()
        private Object _interDigitTimeoutObject = new Object();  
    } 

    /**
     * Acts as a 100 ms sleep, since nothing notifies it; digits pressed before it unlocks are
     * discarded.
     */
    private class UnlockRunnable implements Runnable
    {
        public synchronized void run()
        {
            try 
            {
                wait( 100L );
            } 
            catch ( InterruptedException ex ) 
            {
	        _tracer.error("Exception in UnlockingRunnable - "+ex.getMessage());
            } 

            _tracer.info("Unlocking digit collector" );
            _collector.unlock();
        }
    }

    public String digits()
    {
        return _collector.getDigits();
    }

    public void registerCallback(E911DtmfPrompterCallbackIf callback)
    {
        _callback = callback;
    }
    
    
    /**
     * Detaches from the collector and stops the timer. It then wakes any waiter before clearing
     * _collectionWaitObject, as the wait rule requires.
     */
    private void cleanup()
    {
        _collector.removeListener( this );
        _collectorHelper.stopTimer();
        collectionTimedOut();
        _collectionWaitObject = null;
    }

    /**
     * timeout is the total budget in ms, playback included. Example: timeout 10000 with 4000 ms of
     * playback leaves 6000 ms for digits.
     */
    private E911DtmfPrompterResult doDtmfInternal( String speech, long timeout, boolean promptInterruptible)
    {
        long startMillis = System.currentTimeMillis(); 

        //If prompt is not null, and the prompt is interruptble, then set it up
        if( speech != null && promptInterruptible) 
        {

            //lock the digit collector while it is being set up
             _collector.lock(); 

            //clear out whatever is lying around from previous calls to digit collector
            _collector.reset();

            //the DTMF prompter is a listener on the digit collector
            _collector.addListener( this );                  

            //set up the digit collector for an interruptible prompt
            _collector.interruptSpeech(true);
            
	    // Restarted after setup so collector setup is not charged to the budget.
	    startMillis = System.currentTimeMillis();

            if( _collectorHelper.type() == COLLECTOR_ENDING_DIGIT )
            {
                // The collector's background wait is 100 ms longer; for example, timeout 5000
                // gives 5100.
                _collector.collectDigits( timeout + 100L,
                                          _collectorHelper.endingDigit(), 
                                          false);
            }
            else if( _collectorHelper.type() == COLLECTOR_MAX_DIGITS )
            {

                _collector.collectDigits( timeout + 100L,
                                          _collectorHelper.maxDigits(), 
                                          false );
            }
            //start thread to unlock the digit collector after a short delay
            new Thread( new UnlockRunnable(),"UnlockRunnable" ).start();

        }else
        {
           _collector.addListener( this );
        }

        // Speak or pick up the pre-loaded prompt here.
        if( speech != null )
        {
            try 
            {
                    
					// Order played: HEAD and the prompt, then each extension separated by AND,
					// then IS for exactly one extension or ARE otherwise, then MOREINFO and TAIL.
					_sc.appendPrompt(HEAD);
                    _sc.appendPrompt( speech );              
					_sc.playPrompt(null,true);
					
					// Play extension numbers
					for (int z=0;z<_extnNums.length;z++)
					{
							_tracer.info("Playing Extension number : "+_extnNums[z]);
							try
							{
								if (z != 0)
								{
									_sc.appendPrompt(AND);
								}
											
								// A failure on one extension is printed and skipped; the others
								// still play.
								_sc.appendExtn(_extnNums[z],E911);	
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
					}	
					_sc.playPrompt(null,true);
					// With no extensions set, the length is 0, so ARE is used.
					if (_extnNums.length != 1)
						_sc.appendPrompt(ARE);
					else
						_sc.appendPrompt(IS);
                    
					// Play the static part of the message
					_sc.appendPrompt(MOREINFO);
					_sc.appendPrompt(TAIL);
					_sc.playPrompt(null,true);
	        } 
            catch ( E911MediaChannelException ex ) 
            {
                // A key press aborts playback this way too (the port aborts it as "held"), so
                // collection goes on, with the listener back so completion still wakes the wait.
                _tracer.error("E911MediaChannelException - "+ex.getMessage());
                cleanup();
                _collector.addListener( this );
            } 
            catch ( E911DtmfException ex ) 
            {
                // Falls through to the checks below, so digits completed during playback are still
                // returned.
                _tracer.error("E911DtmfException - "+ex.getMessage());
                cleanup();
                _collector.addListener( this );

                _tracer.info("Playback interrupted by DTMF");
            } 
        } 
        else 
        {
            _collector.reset();
        }
        String digitString = null;

        //check to see if collection succeeded
        if( _collector.collectionSucceeded() )
        {
            digitString = _collector.getDigits();
            _tracer.info( "E911DtmfPrompter successfully completed: " +
                                    digitString );
            cleanup();
            
            return new E911DtmfPrompterResult( PROMPTER_SUCCESS, digitString );
        }

        //update the duration
        long duration = System.currentTimeMillis() - startMillis;

        //check to see if total duration has timed out
        if( duration > timeout )   
        {
            _tracer.info("DTMF prompter timed out after: "+duration+
                         "milliseconds" );
            cleanup();
            
            return new E911DtmfPrompterResult(
                            PROMPTER_TIMEDOUT, _collector.getDigits() );
        }

        // DTMF prompter will rely on a condition to be interrupted (either collection succeeds, or timer runs
        // out. For a DTMF prompter that is interruptible, blocking is done via calling a wait call on an object
        // in the DtmfPrompter. In a non-interruptible DTMF prompter, blocking occurs in the DigitCollector and
        // requires no separate call to wait
        if( speech != null && promptInterruptible ) 
        {

            //Start the timer if there is an inter-digit timeout defined
            if( _collectorHelper.interDigitTimeout() != -1 )
                _collectorHelper.startTimer();

            // A new object per call; while non-null it tells the timer and listener callbacks that
            // this thread is waiting.
            _collectionWaitObject = new Object();

            //Anything that will cause the notifyAll() on the collectionWaitObject MUST check to see
            //if the _collectionWaitObject is null, and notify before it is set to null
            synchronized( _collectionWaitObject ) 
            {
                try 
                {
                    if( !_collector.collectionSucceeded() )
                        _collectionWaitObject.wait( timeout - duration );
                } catch ( InterruptedException ex ) 
                {
         		_tracer.error("Exception in doDtmfInternal() - "+ex.getMessage());
                }
            }

            digitString = _collector.getDigits();
        } 
        else 
        {
            //lock the digit collector while it is cleared
            _collector.lock();

            //clear out digits from previously aborted collections
            _collector.reset();

            //unlock digit collector to allow for new digits
            _collector.unlock();

            //Start the timer if there is an inter-digit timeout defined
            if( _collectorHelper.interDigitTimeout() != -1 )
                _collectorHelper.startTimer();

            if( _collectorHelper.type() == COLLECTOR_ENDING_DIGIT )
            {
                // Blocks in the collector and returns the digits so far, even after a timeout.
                digitString = _collector.collectDigits( timeout - duration,
                                    _collectorHelper.endingDigit(), true );
            } 
            else if( _collectorHelper.type() == COLLECTOR_MAX_DIGITS )
            {

                digitString = _collector.collectDigits( timeout - duration,
                                    _collectorHelper.maxDigits(), true );
            }

        }

        // Stops the timer, so it cannot fire after this call returns.
        cleanup();
        
        if( _collector.collectionSucceeded() )
        {
            _tracer.info( "E911DtmfPrompter successfully completed: " + digitString );
            return new E911DtmfPrompterResult( PROMPTER_SUCCESS, digitString );
        } 
        else 
        {
            // Set only by the timer thread; it separates an inter-digit expiry from expiry of the
            // total budget.
            if(_collectorHelper.interDigitTimedOut())
            {
                _tracer.info(
                             "E911DtmfPrompter inter-digit timeout: " +
                                    digitString);
                
                return new E911DtmfPrompterResult( PROMPTER_INTER_DIGIT_TIMEDOUT, digitString );
                
            } 
            else 
            {
                _tracer.info("E911DtmfPrompter timed out: "+ digitString);
                                          
                return new E911DtmfPrompterResult( PROMPTER_TIMEDOUT, digitString );
            }
        }
    }

    /**
     * Prompt texts are read into static fields shared by every prompter, so each new prompter
     * reloads them. On E911AdminException the fields not yet read keep their earlier values.
     */
    public E911DtmfPrompter( E911MediaChannel sc, E911DigitCollector collector )
    {
        _sc = sc;
        _collector = collector;
        
	    try 
	    {
		_tracer = TelephonySubsystem.getInstance().tracer();
		E911PlayMessageInc.pmpr = new E911PlayMessageProperties();
		 EMERGENCY_MESSAGE = 
	            E911PlayMessageInc.pmpr.getPrompt("prEMERGENCY_MESSAGE");
	
		_tracer.info("EMERGENCY_MESSAGE = " + EMERGENCY_MESSAGE);

		 CALLER = 
	            E911PlayMessageInc.pmpr.getPrompt("prCALLER");
		_tracer.info("CALLER = " + CALLER);

		CALLERS = 
	            E911PlayMessageInc.pmpr.getPrompt("prCALLERS");
		_tracer.info("CALLERS = " + CALLERS);

	    AND = 
	            E911PlayMessageInc.pmpr.getPrompt("prAND");
		_tracer.info("AND = " + AND);

	    ARE = 
	            E911PlayMessageInc.pmpr.getPrompt("prARE");
		_tracer.info("ARE = " + ARE);

	    IS = 
	            E911PlayMessageInc.pmpr.getPrompt("prIS");
		_tracer.info("IS = " + IS);

	     HEAD = 
	            E911PlayMessageInc.pmpr.getPrompt("prHEAD");
		_tracer.info("HEAD = " + HEAD);

	     MOREINFO = 
	            E911PlayMessageInc.pmpr.getPrompt("prMOREINFO");
		_tracer.info("MOREINFO = " + MOREINFO);

	    TAIL = 
	            E911PlayMessageInc.pmpr.getPrompt("prTAIL");
		_tracer.info("TAIL = " + TAIL);

	    } catch ( E911AdminException pae ) 
	    {
		     _tracer.error( pae.getMessage() + ": Error reading properties file");
        }
    }

    public E911DtmfPrompterResult doDtmf(String prompt,long timeout, char endingDigit, boolean promptInterruptible)
    {
        // Each doDtmf installs a new helper; the timer and digitPressed then read this one.
        _collectorHelper = new DtmfCollectorHelper(endingDigit);
        return doDtmfInternal(prompt, timeout, promptInterruptible);        
    }
    
    public E911DtmfPrompterResult doDtmf(String prompt,long timeout, int digitLength, boolean promptInterruptible)
    {
        _collectorHelper = new DtmfCollectorHelper(digitLength);
        return doDtmfInternal(prompt, timeout, promptInterruptible);        
    }
    
    public E911DtmfPrompterResult doDtmf(String prompt, long timeout, long interDigitTimeout, char endingDigit, boolean promptInterruptible)
    {
        _collectorHelper = new DtmfCollectorHelper(endingDigit, interDigitTimeout);
        return doDtmfInternal(prompt, timeout, promptInterruptible);        
    }
    
    public E911DtmfPrompterResult doDtmf(String prompt, long timeout, long interDigitTimeout, int digitLength, boolean promptInterruptible)
    {
        _collectorHelper = new DtmfCollectorHelper(digitLength, interDigitTimeout);
        return doDtmfInternal(prompt, timeout, promptInterruptible);        
    }
    
    public static class E911DtmfPrompterResult
    {
        public E911DtmfPrompterResult(int result, String digits)
        {
            _digits = digits;
            _result = result;        
        }
        
        public String digits()
        {
            return _digits;
        }
        
        public int result()
        {
            return _result;
        }
        
        public String _digits;
        public int _result;
    }

    /**
     * The null check is needed because the wait object exists only while the interruptible path
     * waits.
     */
    public void collectionComplete( String digits )
    {
        // notify the thread waiting for the collection to complete
        if( _collectionWaitObject != null )
        {
            synchronized(_collectionWaitObject) 
            {
                _collectionWaitObject.notifyAll();
            }
        } 
    }
    
    public void collectionTimedOut()
    {
       if( _collectionWaitObject != null )
       {
           synchronized( _collectionWaitObject ) 
           {
               _collectionWaitObject.notifyAll();
           }
       } 
    }
    
    
    /**
     * The prompter learns of cancellation when its wait returns, not here.
     */
    public void collectionCancelled()
    {
   

    }

    //If the DtmfCollectorHelper is setup for it, reset the inter digit timer
    public synchronized void digitPressed( char digit )
    {   
        // Each key press restarts the inter-digit countdown. This runs on the digit's thread while
        // the collector holds _addDigitMutex.
        if(_collectorHelper.interDigitTimeout() != -1)
        {
            _collectorHelper.stopTimer();
            _collectorHelper.startTimer();
        }

        if (_callback != null)
        {
            _callback.digitPressed(digit);
        }
        
    }
    
   /**
    * Sets the extension numbers to announce
    */
    public void setExtension( String[] extn )
    {
		// The array is copied, so later changes to the caller's array do not affect playback; a
		// null array throws NullPointerException.
		int len = extn.length;
		_extnNums = new String[len];
		System.arraycopy(extn, 0, _extnNums, 0, len);
    }

    //_collectionWaitObject is the object that the DTMF prompter should wait on
    //or notify when it's collection completes or times out
    private Object _collectionWaitObject = null;
    private DtmfCollectorHelper _collectorHelper;
    private E911DtmfPrompterCallbackIf _callback;
    private E911TracerLog _tracer;

    /**constants for _collectorHelper
     *  COLLECTOR_ENDING_DIGIT and COLLECTOR_MAX_DIGITS 
     *  determine the type of helper object created.
     *  If the inter digit timer is to be used, another
     *  flag is passed in to the DtmfCollectorhelper as well.
     */
    protected static final int COLLECTOR_ENDING_DIGIT = 1;
    protected static final int COLLECTOR_MAX_DIGITS = 2;
    
    /**
     * Return code from Prompter. These are set and returned to the
     * prompter caller to indicate what happened during prompting.
     */
    public static final int PROMPTER_SUCCESS = 0;
    public static final int PROMPTER_TIMEDOUT = 1;
    public static final int PROMPTER_INTER_DIGIT_TIMEDOUT = 2;
    public static final int PROMPTER_ERROR = 3;
    
    public String[] _extnNums = {};	
    private static final String E911 = "e911/";

    /**
     * property values
     */
    private static String EMERGENCY_MESSAGE;
    private static String CALLER;
    private static String CALLERS;
    private static String AND;
    private static String ARE;
    private static String IS;
    private static String HEAD;
    private static String MOREINFO;
    private static String TAIL;


    static final int MIN_PROMPT_PLAYBACK_MILLIS = 100;
    private E911MediaChannel  _sc;
    private E911DigitCollector _collector;

}
