package com.cisco.e911.server.telephony.media;

import com.cisco.e911.server.telephony.E911TelephonyBootstrap;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements the Media channel functionality for playing prompts
 * 
 */
public class E911MediaChannelImpl extends E911MediaChannel {

	/**
	 * Constructor that lets the caller decide whether
	 * this particular E911MediaChannel is actually associated 
	 * with a player.
	 * 
	 * @param localHost
	 */
    
    
    
	public E911MediaChannelImpl(int localHost, boolean isPlayer) throws E911MediaChannelException {

		/* Will the tracer be an instance variable? */
		_tracer =
			TelephonySubsystem.getInstance().tracer();

		// Used later by the native Rx and Tx calls as the local address.
		_localHost = localHost;

		// raises an exception if a channel cannot be created.
		synchronized (E911MediaChannelImpl.class) {
			createChannel(_localHost);

			// The counter has already been incremented by createChannel, so the first channel is named
			// E911MediaChannel1.
			_name = MEDIA_CHANNEL_NAME_PREFIX + _numChannels;
		}

		// The prompt path loaded by createChannel is handed to the native player before the handle
		// is created.
		setPromptPath(_promptPath);

		// A negative handle means the native layer could not create the channel.
		_nativeHandle = scCreate(isPlayer);

		if (_nativeHandle < 0) {
			/* Reduce the number of channels created, as we failed */
			_tracer.error("native handle is less than 0 : "
				+ _nativeHandle
				+ ";Reducing _numChannels counter");
			// Undoes the increment made by createChannel, so the count covers created channels
			// only.
			synchronized (E911MediaChannelImpl.class) {
				_numChannels--;
			}

			/* Failed to create a Media Channel. Throw an exception. */
			throw new E911MediaChannelException("Media channel creation failed");
		} else {
			/* Was Able to create the channel successfully. */
			_tracer.info("native handle : " + _nativeHandle);

		}
	}

	/**
	 * Constructor for Non-Play Message features.
	 * 
	 * @param localHost
	 */
	public E911MediaChannelImpl(int localHost) throws E911MediaChannelException {
		// This form always passes true, so it always creates a player channel.
		this(localHost, true);
	}

	/**
	 * Gets the channel ID
	 */
	public int getChannelID() {
		return _nativeHandle;
	}

	/**
	 * Returns the Maximum number of channels allowed.
	 */
	public int maxMediaChannels() {
		return MAX_MEDIA_CHANNELS;
	}

	/**
	 * Loads the prompt path and increments the number of channels. Reaching
	 * the max media channels is only logged.
	 * 
	 */
	public static void createChannel(int localHost) throws E911MediaChannelException {

		// The class lock guards the shared prompt path and the channel counter.
		synchronized (E911MediaChannelImpl.class) {
			try {
				_promptPath =
					E911TelephonyBootstrap
						.getInstance()
						.getPromptPath();
				_tracer.info("Prompt=" + _promptPath);

			} catch (Exception ex) {
				// Only the message of a bootstrap failure is kept. The throw comes before the
				// counter is incremented.
				throw new E911MediaChannelException(ex.getMessage());
			}

			// Reaching the limit is only logged; the counter below is still incremented.
			if (_numChannels >= MAX_MEDIA_CHANNELS) {
				_tracer.debug("<---- _numChannels >= MAX_MEDIA_CHANNELS ---->");
			}
		}

		_tracer.info("Prompt path=" + _promptPath);

		
		synchronized (E911MediaChannelImpl.class) {
			// The constructor (on failure) and destroy() decrement this again.
			_numChannels++;
		}
		_tracer.info("<----NUMBER OF CHANNELS =" + _numChannels + " ---->");
	}

	/**
	 * Destroys this media channel.
	 */
	public void destroy() throws E911MediaChannelException {
		// Uses the same lock as appendPrompt and playPrompt.
		synchronized (_promptsMutex) {
			/* Just to be on the safe side */
			if (_prompts != null) {
				_prompts.removeAllElements();
			}
		}

		_tracer.info("Calling native scDestroy()");

		int result = scDestroy(_nativeHandle);

		// On a native error the counter is left unchanged and the exception propagates.
		if (result == E911_ERROR) {
			_tracer.debug("<----ERROR WHILE scDestroy()---->");
			throw new E911MediaChannelException("error destroying Media channel: " + _name);
		} else {
			_tracer.debug("<----return scDestroy() = " + result + "---->");
		}

		synchronized (E911MediaChannelImpl.class) {
			_numChannels--;
		}
		_tracer.info("<----NUMBER OF CHANNELS (INSIDE DESTROY)=" + _numChannels + " ---->");		
	}

	/**
	 * Gets the name of the channel.
	 */
	public String name() {
		return _name;
	}

	/**
	 * Interrupt the prompt, stop outputting prompt media.
	 */
	public void interruptPrompt() {
		scInterruptPrompt( _nativeHandle );
	}

	/**
	 * Close and delete all objects from player object queue for a particular
	 * channel instance.
	 */
	public void cleanUpPlayer() {
		_tracer.info(" cleanUp Player ");
		scCleanUpPlayer( _nativeHandle );
	}

	/**
	 * Start media channel for receiving audio data.
	 * 
	 * @param ipaddr IP address.
	 * @param udpPort UDP Port.
	 * @param msPacketSize MS packet size.
	 */
	public void startRx(int ipaddr, int udpPort, int msPacketSize)
		throws E911MediaChannelException {

		// The superclass stores the endpoint fields. The native receiver is started on _localHost;
		// ipaddr is only stored.
		super.startRx(ipaddr, udpPort, msPacketSize);
		int result = scStartRx( _nativeHandle, _localHost, udpPort, msPacketSize );

		if (result == E911_ERROR) {
			_tracer.debug("<----ERROR WHILE startRx()---->");
			throw new E911MediaChannelException("Cannot start Rx for "
				+ "Media channel: "
				+ _name);
		}
	}

	/**
	 * Start media channel for transmitting audio data.
	 * 
	 * @param ipaddr IP address.
	 * @param udpPort UDP Port.
	 * @param msPacketSize MS packet size.
	 */
	public void startTx(int ipaddr, int udpPort, int msPacketSize, int localUdpPort)
		throws E911MediaChannelException {
		// This four-argument method overloads the base startTx rather than overriding it, so a
		// three-argument call only stores the fields.
		super.startTx(ipaddr, udpPort, msPacketSize);

		// The IP type-of-service value is passed down to the native transmitter.
		int ipPrecedence =
			TelephonySubsystem.getInstance().getIPTypeOfService();

		_tracer.info( "The IP address of the local server is " + _localHost + " the port used is " + localUdpPort );

		
		int result =
			scStartTx(
				_nativeHandle,
				ipaddr,
				udpPort,
				msPacketSize,
				ipPrecedence,
				localUdpPort,
				_localHost);

		if (result == E911_ERROR) {
			_tracer.debug("<----ERROR WHILE startTx()---->");
			throw new E911MediaChannelException("Cannot start Tx for "
				+ "Media channel: "
				+ _name);
		}        
	}

	/**
	 * Stop receiving audio data.
	 */
	public void stopRx() {
		scStopRx( _nativeHandle );
	}

	/**
	 * Stop transmitting audio data.
	 */
	public void stopTx() {
		scStopTx( _nativeHandle );
	}

	/**
	 * Play silence prompt.
	 */
	public void playSilence(long millis, boolean doFlush)
		throws E911MediaChannelException, E911DtmfException {

		// E911_DTMF_ABORT (-3) means a key was pressed. Any other negative code, including
		// E911_ABORT (-2) and E911_ERROR (-1), is treated as a plain abort.
		int result = scPlaySilence( _nativeHandle, millis, doFlush );

		if (result == E911_DTMF_ABORT) {
			throw new E911DtmfException("playPrompt interrupted by DTMF");
		} else if (result < 0) {
			throw new E911MediaChannelException("playPrompt aborted");
		}
	}

	/**
	 * playPrompt() can be aborted abruptly by calling this method with
	 * appropriate reason. The default reason string is "shutdown";
	 */
	public void abort() {

		abort("shutdown");
	}

	/**
	 * Abort prompt with reason string.
	 */
	public void abort(String reason) {
		
		// Set before the native abort, so a running playPrompt loop sees it after the current item
		// and throws. The reason "dtmf" is raised as E911DtmfException.
		_abortReason = reason;
		
		scAbort( _nativeHandle, reason );
	}

	/**
	 * Play prompt.
	 *
	 * @throws E911MediaChannelException            
	 * @throws E911DtmfException            This exception will be thrown if
	 *             the client can set barge on and the user presses a key.
	 */
	public void playPrompt(String prompt, boolean doFlush)
		throws E911MediaChannelException, E911DtmfException {

		/**
		 * prompt parameter is mostly null, because most clients call
		 * appendPrompt() to construct the prompt.
		 */

		_abortReason = null;

		// The finally block empties the queue on every exit, including exceptions, so queued
		// prompts never carry over to the next call.
		try {
			// A non-null prompt is queued after any prompts that were already appended.
			if(prompt != null) {
				appendPrompt(prompt);
			}

			synchronized(_promptsMutex) {

				// Null only when nothing was ever appended on this channel. An empty queue plays
				// nothing and returns.
				if(_prompts == null) {
					throw new E911MediaChannelException("No prompts to play");
				}

				int result = E911_ERROR;
				for(Enumeration e = _prompts.elements(); e.hasMoreElements(); /**/ ) {
					prompt = (String) e.nextElement();
					// Silence entries are the marker followed by milliseconds. For example, marker
					// + "500" plays 500 ms of silence.
					if(prompt.startsWith(SILENCE_PROMPT)) {
						try {
							String ms = prompt.substring(SILENCE_NAME_LENGTH);
							long lms = Long.parseLong(ms);
							playSilence(lms, doFlush);
						} catch(StringIndexOutOfBoundsException ex) {
							_tracer.error("Exception: " + ex.getMessage());
                        
							/* ignore */
							continue;
						}
					} else {

						// Every other entry is passed to the native player as a prompt name.
						result = scPlayPrompt( _nativeHandle, prompt, doFlush );

						if(result == E911_DTMF_ABORT) {
							throw new E911DtmfException("playPrompt interrupted by DTMF");
						} else if(result < 0) {
							throw new E911MediaChannelException("playPrompt aborted");
						}
					}

					// Checked after each entry, so an abort takes effect between prompts.
					if(_abortReason != null) {
						/**
						 * playPrompt was aborted in between. Time to get out
						 * of the loop
						 */
						if(_abortReason.equalsIgnoreCase("dtmf")) {
							throw new E911DtmfException("playPrompt interrupted by DTMF");
						} else {
							throw new E911MediaChannelException("playPrompt aborted");
						}
					}
				}

                
				_prompts.removeAllElements();

			}
            
		} // try 
		finally {
			if(_prompts != null) {
				_prompts.removeAllElements();
			}
		}
	}

	public void appendSilence(long millis)
		throws E911MediaChannelException {
        synchronized(_promptsMutex) {
            // Encodes the duration in the form playPrompt decodes, for example marker + "250".
            String silencePrompt = SILENCE_PROMPT + String.valueOf(millis);
            appendPrompt(silencePrompt);
		}
	}

	/**
	 * Append prompt.
	 */
	public void appendPrompt(String prompt)
		throws E911MediaChannelException {

		// Created on first append; until then playPrompt reports that there are no prompts.
		synchronized (_promptsMutex) {
			if (_prompts == null) {
				_prompts = new Vector(10);
			}

			_prompts.addElement(prompt);
		}
	}

	/**
	 * @throws E911MediaChannelException  
	 * @see E911MediaChannel#setBargeIn
	 */
	public void setBargeIn(boolean onOff) throws E911MediaChannelException {

		scSetBargeIn(_nativeHandle, onOff);
	}

	/**
	 * 
	 * @see E911MediaChannel#appendExtn
	 */
	public void appendExtn(String prompt, String promptPrefix)
		throws E911MediaChannelException {

		// Queues one prompt per character. A digit d becomes promptPrefix + d, '*' becomes
		// promptPrefix + "star" and '#' becomes promptPrefix + "justpound"; any other character is
		// skipped. For example, "1*" with prefix p queues p1 and pstar. A null first argument
		// throws NullPointerException.
		char[] chars = prompt.toCharArray();

		String starSt = "star";
		String poundSt = "justpound";

		for (int i = 0; i < chars.length; i++) {
			String pathStr;
			// Character.isDigit also accepts non-ASCII digits, and these are appended as they are.
			if (Character.isDigit(chars[i])) {
				pathStr = promptPrefix + String.valueOf(chars[i]);
				appendPrompt(pathStr);
			} else {
				Character test = new Character(chars[i]);
				if (test.equals(_star)) {
					pathStr = promptPrefix + starSt;
					appendPrompt(pathStr);
					_tracer.info("Found star : Prompt path=" + pathStr);
				} else if (test.equals(_pound)) {
					pathStr = promptPrefix + poundSt;
					appendPrompt(pathStr);
					_tracer.info("Found pound : Prompt path=" + pathStr);
				}
			}
		}
	}

	/**
	 * 
	 * @see E911MediaChannel#record
	 */
	public void record(String fileName) 
			throws E911MediaChannelException {

		scRecord(_nativeHandle, fileName);
	}
    
    
	/**
	 * Fires-off a Dtmf event to the JTAPI interface
	 * through the native layer, so that this can look like
	 * a real Dtmf digit event
	 * 
	 * @see com.cisco.e911.server.telephony.media.E911MediaChannel#fireDtmfEvent(java.lang.String)
	 * 
	 */
	public void fireDtmfEvent( String keySequence ) {
		scFireDtmfEvent( _nativeHandle, keySequence );
	}
    
	public void setPromptPath(String promptPath) {
		// Unlike the other native calls, this one passes no handle.
		scSetPromptPath(promptPath);
	}
    
    
	/*
	 * RxPort is the port on which RTP packets are received.
	 */
	public void setRxPort( int rxPort ) {
		_tracer.info(" Setting the RxPort to " + rxPort);
		// Only the stored port changes; nothing is sent to the native layer.
		_rxUdpPort = rxPort;
	}


	/**
	 * See setRxPort() for details.
	 */
	public int getRxPort(  ) {
		return _rxUdpPort;
	}

	/**
	 * Callers check the return codes of scCreate, scDestroy, scStartRx, scStartTx, scPlaySilence
	 * and scPlayPrompt; the other return codes are ignored.
	 */
	private native int scCreate(boolean isPlayer);
	private native int scDestroy ( int nativeHandle );
	private native int scInterruptPrompt ( int nativeHandle );
	private native int scStopRx( int nativeHandle );
	private native int scStopTx( int nativeHandle );
	private native int	scPlaySilence( int nativeHandle, long millis, boolean doFlush );
	private native int	scAbort( int nativeHandle, String reason );
	private native int scPlayPrompt( int nativeHandle, String prompt, boolean doFlush );
	private native int scSetBargeIn( int nativeHandle, boolean onOff );
	private native int	scRecord( int nativeHandle, String fileName );
	private native int scFireDtmfEvent( int nativeHandle, String keySequence );
	private native int scSetPromptPath(String path);
	private native int scCleanUpPlayer( int nativeHandle );
	public native int	scStartRx(int nativeHandle, int ipaddr, int udpPort, int msPacketSize)
			throws E911MediaChannelException;

	public native int	scStartTx( int nativeHandle, int ipaddr, int udpPort, int msPacketSize,
				int ipPrecedence, int localUdpPort, int localHost)
			throws E911MediaChannelException;
	
	/* This is the Native Handle passed around */
	private int		_nativeHandle = -1;

	/* Lists all the prompts to be sent to native layer */
	private Object		_promptsMutex = new Object();
	/**
	 * Guarded by _promptsMutex. Subclasses that touch it should hold the same lock.
	 */
	protected Vector	_prompts = null;

	/* used in Natives and other places */
	protected String _name;

	/* Needed for Natives. */
	protected int _localHost;

	/* Holds the reason for aborting all together. */
	private String _abortReason = null;

	/* Used by the Native PLayer. */
	private static String _promptPath;

	/* To track the number of channels created so far. */
	private static int _numChannels = 0;

	private static final String SILENCE_PROMPT = "__E911_SILENCE__";
    
	/**
	 * Offset at which the millisecond count starts in a silence entry.
	 */
	private static final int	SILENCE_NAME_LENGTH = SILENCE_PROMPT.length();
    
	private static final String	MEDIA_CHANNEL_NAME_PREFIX = "E911MediaChannel";

	/**
	 * createChannel only logs when the count reaches this value.
	 */
	private static final int MAX_MEDIA_CHANNELS = 512;

	private static final int E911_ERROR = -1;

	/** Return code: DTMF pressed. */
	public static final int E911_DTMF_ABORT = -3;

	/** Return code: aborted. */
	public static final int E911_ABORT = -2;

	/** Audio data format: MULAW encoded, 8 kHz sampling rate, 8 bit per sample. */
	public static final int MULAW_8KHZ_8BITS = 1;

	/** Audio data format: ALAW encoded, 8 kHz sampling rate, 8 bit per sample. */
	public static final int ALAW_8KHZ_8BITS = 2;

	/** Audio data format: linear PCM, 8 kHz sampling rate, 16 bit per sample, signed. */
	public static final int PCM_8KHZ_16BITS = 3;

	/**
	 * Boxed so that Character.equals can compare each extension character.
	 */
	private static final Character _star = new Character('*');
	private static final Character _pound = new Character('#');

	/**
	 * createChannel logs through this, so it must be set first. Each constructor sets it before
	 * calling createChannel.
	 */
	private static E911TracerLog _tracer;

	/*
	 * Loads the native audio provider library.
	 */
	static {
		// Link failures are only printed. The class still loads, and the first native call then
		// throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("E911Audioprovider");
		} catch (SecurityException ex) {
			ex.printStackTrace();
		} catch (UnsatisfiedLinkError ex) {
			ex.printStackTrace();
		}
	}
}
