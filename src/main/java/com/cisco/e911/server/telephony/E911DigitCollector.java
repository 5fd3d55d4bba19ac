/*
 * Collects DTMF digits fed in one at a time through addDigit until one of three things happens: an
 * ending digit arrives, a digit count is reached, or an exact key pattern is matched. It reports
 * each digit and the outcome to registered listeners. Waiting callers block on the collector's own
 * monitor, which collectionComplete, cancelCollection and reset notify. Digit state changes under
 * a separate mutex that lock and unlock can close so that incoming digits are dropped. Completion
 * sticks until reset, which also clears the criteria and drops every listener, so a caller resets,
 * adds listeners and then collects.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class E911DigitCollector {

    /**
     * Set by interruptSpeech, and cleared by the next digit addDigit accepts or by reset.
     */
    private boolean _interruptMedia = false;
    /**
     * Set only by collectionComplete and cleared only by reset, so after a completion the blocking
     * collectDigits loop returns at once until reset is called.
     */
    private boolean _success = false;
    private StringBuffer _digits = new StringBuffer();
    private String _pattern;
    private char _endingDigit = ' ';
    /**
     * Integer.MAX_VALUE leaves no practical count limit; collectDigits with a count sets it, and
     * it persists until reset.
     */
    private int _maxDigits = Integer.MAX_VALUE;
    private Vector _listeners = new Vector( 3 );
    /**
     * Guards the digit state and _locked in addDigit and reset; it is kept apart from the
     * collector's own monitor, which carries the wait and notify traffic.
     */
    private Object _addDigitMutex = new Object();
    private boolean _locked = false;
    // counts cancel and reset wakeups so a blocked waiter can tell them from spurious ones
    private int _wakeups = 0;
    /**
     * Keys are uppercase letters, digits, '#' and '*'; any other character has no entry, which
     * letterToDtmf treats as an invalid pattern.
     */
    private static Hashtable KEY_MAP = new Hashtable();
    private E911TracerLog  _tracer;

    // map letters and keypad characters to the DTMF digits they are dialed with
    static {
        // Letters follow the phone keypad grouping, with four letters on 7 and 9; e.g. 'K' maps to
        // '5' and 'S' to '7'.
        for (int i = 'A'; i <= 'Z'; i++)
        {
            switch(i)
            {
                case 'A':
                case 'B':
                case 'C':
                    KEY_MAP.put( new Character(( char )i), new Character( '2' ));
                    break;
                case 'D':
                case 'E':
                case 'F':
                    KEY_MAP.put( new Character(( char )i), new Character( '3' ));
                    break;
                case 'G':
                case 'H':
                case 'I':
                    KEY_MAP.put( new Character(( char )i), new Character( '4' ));
                    break;
                case 'J':
                case 'K':
                case 'L':
                    KEY_MAP.put( new Character(( char )i), new Character( '5' ));
                    break;
                case 'M':
                case 'N':
                case 'O':
                    KEY_MAP.put( new Character(( char )i), new Character( '6' ));
                    break;
                case 'P':
                case 'Q':
                case 'R':
                case 'S':
                    KEY_MAP.put( new Character(( char )i), new Character( '7' ));
                    break;
                case 'T':
                case 'U':
                case 'V':
                    KEY_MAP.put( new Character(( char )i), new Character( '8' ));
                    break;
                case 'W':
                case 'X':
                case 'Y':
                case 'Z':
                    KEY_MAP.put( new Character(( char )i), new Character( '9' ));
                    break;
            }
        }

        KEY_MAP.put( new Character( '0' ), new Character( '0' ));
        KEY_MAP.put( new Character( '1' ), new Character( '1' ));
        KEY_MAP.put( new Character( '2' ), new Character( '2' ));
        KEY_MAP.put( new Character( '3' ), new Character( '3' ));
        KEY_MAP.put( new Character( '4' ), new Character( '4' ));
        KEY_MAP.put( new Character( '5' ), new Character( '5' ));
        KEY_MAP.put( new Character( '6' ), new Character( '6' ));
        KEY_MAP.put( new Character( '7' ), new Character( '7' ));
        KEY_MAP.put( new Character( '8' ), new Character( '8' ));
        KEY_MAP.put( new Character( '9' ), new Character( '9' ));
        KEY_MAP.put( new Character( '#' ), new Character( '#' ));
        KEY_MAP.put( new Character( '*' ), new Character( '*' ));
    }

    // class constructor.
    // init the tracer
    public E911DigitCollector(E911TapiPort port)
    {
        _tracer = TelephonySubsystem.getInstance().tracer();
    }

    public  E911DigitCollector()
    {
       this(null);
    }

    public final synchronized String collectDigits( long timeout, boolean blocking )
    {
        if (blocking)
        {
            try {
                // With timeout 5000 the deadline is now plus 5000; after a spurious wakeup 3000 ms
                // in, left is 2000 and the loop waits again for just that remainder.
                long deadline = System.currentTimeMillis() + timeout;
                // Snapshot of the wakeup counter: cancelCollection and reset bump it, which ends
                // the loop even though no collection completed.
                int wakeups = _wakeups;
                while ( !_success && wakeups == _wakeups ) {
                    // A timeout of 0 keeps left at 0, and wait(0) blocks until a notify, so zero
                    // means no time limit.
                    long left = ( timeout == 0 ) ? 0 : deadline - System.currentTimeMillis();
                    if ( timeout != 0 && left <= 0 )
                        break;
                    wait( left );
                }
            } catch ( InterruptedException ex ) {
                _tracer.error(_tracer.getStackTrace( ex ));
                // Restores the interrupt flag that catching the exception cleared, so the caller
                // can still see it.
                Thread.currentThread().interrupt();
            }

            // Any exit without completion is reported to listeners as a timeout, whether it came
            // from the deadline, a cancel, a reset or an interrupt.
            if ( !_success )
                fireCollectionTimedOut();

            // May be partial, e.g. "12" when time runs out before the ending digit.
            return getDigits();
        }
        else if (!blocking)
        {
            // Returns null at once. The thread waits on this collector for the timeout and then
            // fires collectionTimedOut unless collection completed; any notifyAll here
            // (completion, cancel or reset) ends its wait early.
            new Thread(new DigitCollectorRunnable(timeout),"DigitCollectorRunnable").start();
        }

        return null;
    }
    
    private class DigitCollectorRunnable implements Runnable
    {
        long _timeout;

        DigitCollectorRunnable(long timeout)
        {
            _timeout = timeout;
        }
        
        public void run()
        {
            try 
            {
                synchronized(E911DigitCollector.this)
                {
                    E911DigitCollector.this.wait( _timeout );

                    if ( !E911DigitCollector.this.collectionSucceeded() )
                        fireCollectionTimedOut();
                }
            } 
            catch ( InterruptedException ex )
            {
                _tracer.error(_tracer.getStackTrace( ex ));
            }
        }
    }


    public final  String collectDigits( long timeout, char endingDigit, boolean blocking )
    {
        // The ending digit stays set for later calls until reset restores the space default.
        setEndingDigit( endingDigit );
        return collectDigits( timeout, blocking );
    }

    public final String collectDigits( long timeout, int maxDigits , boolean blocking )
    {
        _maxDigits = maxDigits;
        return collectDigits( timeout, blocking );
    }


    // converts the pattern to DTMF digits; returns false if the pattern is invalid
    public boolean collectDigits( long timeout, String pattern )
    {
        // e.g. "ab#" becomes "22#"; null, empty or any character missing from KEY_MAP gives null,
        // and the method returns false without waiting.
        _pattern = letterToDtmf( pattern );

        if( _pattern == null )
            return false;

        synchronized (this) {
            try {
                // A single wait with no loop: it returns on the first notify, cancel or reset
                // included, or on timeout, and the result is whatever _success holds then.
                wait( timeout );
            } catch ( InterruptedException ex ) {
                _tracer.error(_tracer.getStackTrace( ex ));
            }
        }

        return _success;
    }


    public synchronized void cancelCollection()
    {
        // Bumping the counter is what lets a blocked collectDigits leave its loop; notifyAll also
        // wakes the non-blocking and pattern waiters.
        _wakeups++;
        notifyAll();
        fireCollectionCancelled();
    }

    /**
     * While locked, addDigit discards every digit and returns false, so a caller can reset and
     * configure the collector without stray digits getting in.
     */
    protected void lock()
    {
        synchronized( _addDigitMutex ) {
            _locked = true; 
        }
    }

    protected void unlock()
    {
        synchronized( _addDigitMutex ) {
            _locked = false;
        }
    }

    public boolean addDigit( char c, boolean bPrint )
    {
        // The whole digit is processed under the mutex, listener callbacks included, so digits are
        // handled one at a time.
        synchronized( _addDigitMutex ) {
            // discard the digit while the collector is locked
            if( _locked ) {
                _tracer.info("Digit collector locked; discarding digit: " +c );
                return false;
            }
                
            if ( bPrint )
                _tracer.info( "DTMF: " + c );
    
            // Listeners hear every accepted digit, including an ending digit and digits that then
            // mismatch or are ignored.
            fireDigitPressed( c );
    
            if ( _interruptMedia ) {
                // clear the interrupt flag once a digit has been pressed
                _interruptMedia = false;
            }
            
            if( _pattern != null ) {
                // With pattern "22#", keys 2, 2, # complete on the third key; keys 2, 3 cancel on
                // the second, leaving "2" collected.
                if( _digits.length() >= _pattern.length() ) {
                    // the pattern is already matched; further digits are ignored
                } else if( c != _pattern.charAt( _digits.length() ))
                    cancelCollection();
                else {
                    _digits.append( c );
                    if( _digits.length() == _pattern.length() )
                        collectionComplete();
                }
            } else {
                // The ending digit is checked before the count and is not stored: with ending '#',
                // keys 1, 2, # complete with "12".
                if ( c == _endingDigit )
                    collectionComplete();
                else {
                    _digits.append( c );
                    // This is an equality test, so completion fires once, when the count is
                    // reached; e.g. with a count of 4 the fourth key completes and later keys only
                    // extend the string.
                    if ( _digits.length() == _maxDigits )
                        collectionComplete();
                }
            }
        }
        return true;
    }

   
    protected void terminate(char c)
    {
       _tracer.info(
          "Terminal abruptly went ONHOOK.. destroying the prompter thread...");
        // The digit takes the normal path without being logged as DTMF, so it completes collection
        // only if it is the ending digit, reaches the count or fits the pattern.
        addDigit(c,false);
    }
        


    /**
     * Its only caller is addDigit, so it runs with addDigit's mutex held. It wakes every thread
     * waiting on this collector, then hands the digits so far to listeners.
     */
    private synchronized void collectionComplete()
    {
        _success = true;
        notifyAll();
        fireCollectionComplete( _digits.toString() );               
    }

    private Vector clonedListeners()
    {
        Vector v;
        synchronized(_listeners) {
            // Listeners are notified from a copy, so a callback can add or remove listeners
            // without disturbing the iteration.
            v = (Vector)_listeners.clone();
        }

       return v;
    } 

    private void fireCollectionComplete( String digits )
    {
        Vector v = clonedListeners();
        Enumeration e = v.elements();

        while ( e.hasMoreElements() )
            ( ( E911DtmfListenerIf )e.nextElement() ).collectionComplete( digits );
    }

    private void fireDigitPressed( char digit )
    {
        Vector v = clonedListeners();
        Enumeration e = v.elements();

        while ( e.hasMoreElements() )
            ( ( E911DtmfListenerIf )e.nextElement() ).digitPressed( digit );
    }

    private void fireCollectionCancelled()
    {
        Vector v = clonedListeners();
        Enumeration e = v.elements();

        while ( e.hasMoreElements() )
            ( ( E911DtmfListenerIf )e.nextElement() ).collectionCancelled();
    }

    private void fireCollectionTimedOut()
    {
        Vector v = clonedListeners();
        Enumeration e = v.elements();

        while ( e.hasMoreElements() )
            ( ( E911DtmfListenerIf )e.nextElement() ).collectionTimedOut();
    }

    public void reset()
    {
        // wake all threads waiting on this collector
        synchronized (this)
        {
            // Bumping the counter first makes blocked collectDigits calls leave their loops once
            // this method releases the monitor.
            _wakeups++;
            notifyAll();
        }

        synchronized( _addDigitMutex ) {
            _pattern = null;
            _digits = new StringBuffer();
            _endingDigit = ' ';
            _interruptMedia = false;
            _maxDigits = Integer.MAX_VALUE;
            _success = false;
        }
        // Listeners must be added again after every reset; a reset between addListener and
        // collection leaves nobody to notify.
        removeAllListeners();    
    }

    public void interruptSpeech( boolean interrupt )
    {
        _interruptMedia = interrupt;
    }



    public String getDigits()
    {
        return _digits.toString();
    }

    public char getEndingDigit()
    {
        return _endingDigit;
    }

    public void setEndingDigit( char c )
    {
        _endingDigit = c;
    }

    private String letterToDtmf( String pattern )
    {
        if( pattern == null || pattern.length() == 0 )
            return null;

        StringBuffer sb = new StringBuffer();
        String upper = pattern.toUpperCase();
    
        for( int i = 0; i < upper.length(); i++ ) {
            // Matching ignores case because the pattern is uppercased first; e.g. "Ab1" yields
            // "221".
            Character c = (Character)KEY_MAP.get( new Character( upper.charAt( i ) ));
          
            if( c == null )
                return null;
            else
                sb.append( c.charValue() );
        }
        
        return sb.toString();
    }

    public boolean collectionSucceeded()
    {
        return _success;
    }
    
    public void addListener( E911DtmfListenerIf listener )
    {
        synchronized( _listeners ) {
            // A listener already present is not added twice, so it never gets duplicate callbacks
            // for one event.
            if( !_listeners.contains( listener ) )
                _listeners.addElement( listener );
        }
    }

    public void removeListener( E911DtmfListenerIf listener )
    {
        _listeners.removeElement( listener );
    }
    
    private void removeAllListeners()
    {
        _listeners.removeAllElements();
    }
}
