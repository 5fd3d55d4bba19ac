package com.cisco.e911.server.telephony.media;

import com.cisco.e911.server.telephony.E911DigitCollector;
import com.cisco.e911.server.telephony.E911DtmfPrompter;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

/**
 * Sub menu that plays the extension numbers to the caller and collects
 * DTMF input.
 */
public class E911PlayMessageMain implements E911MediaSubMenuInvoker, E911MediaSubMenu {

	public static final String SUBFACILITY_NAME = "E911Dtmf";

	private E911TracerLog _tracer;

	/**
	 * Used for the final pass; earlier passes use INTERMEDIATE_TIMEOUT when prompts repeat.
	 */
	private static long ALL_DIGIT_TIMEOUT = 12500;
	private static long INTERMEDIATE_TIMEOUT = 3000;

	private long _duration = ALL_DIGIT_TIMEOUT;
	private static int MAX_RETRY_COUNT = 1;

	protected E911MediaChannel _channel = null;
	protected boolean _invoked = false;

	private String[] _extnNums;
	/**
	 * These are static, so each new instance reloads them for every instance.
	 */
	private static String CALLER;
	private static String CALLERS;

	private static final char KEY_1 = '1';
	private static final char KEY_2 = '2';
	private static final char KEY_3 = '3';
	private static final char KEY_4 = '4';
	private static final char KEY_5 = '5';
	private static final char KEY_6 = '6';
	private static final char KEY_7 = '7';
	private static final char KEY_8 = '8';
	private static final char KEY_9 = '9';
	private static final char KEY_0 = '0';

	private static final char KEY_STAR = '*';
	private static final char KEY_POUND = '#';

	/**
	 * Constructor taking the extension numbers to be played.
	 */
	public E911PlayMessageMain(String[] digitsToPlay) {

		try {
			_tracer =
				TelephonySubsystem.getInstance().tracer();
			_extnNums = digitsToPlay;

			// get an instance of the Properties file , passing in the name of
			// the properties file

			E911PlayMessageInc.pmpr = new E911PlayMessageProperties();

			// read and extract the "Caller" 
			CALLER = E911PlayMessageInc.pmpr.getPrompt( "prCALLER" );
			_tracer.info("CALLER = " + CALLER);

			// read and extract the "Callers" 
			CALLERS = E911PlayMessageInc.pmpr.getPrompt( "prCALLERS" );
			_tracer.info("CALLERS = " + CALLERS);

			// The repeat count comes from configuration, and values outside 1..10 fall back to 1.
			// Because it is static, the most recently constructed instance sets it for all.
			MAX_RETRY_COUNT =
				TelephonySubsystem.getInstance().getOnsiteAlertPromptRepeatCount();

			if(MAX_RETRY_COUNT < 1 || MAX_RETRY_COUNT > 10) {
				MAX_RETRY_COUNT = 1;
			}
		} catch(E911AdminException pae) {
			// On a properties error, the prompts and repeat count keep their previous values.
			_tracer.error(pae.getMessage() + ": Error reading properties file");
		}
	}

	/**
	 * Return the invoker. The invoker is merely me!
	 */
	public E911MediaSubMenuInvoker invoker() {
		return this;
	}

	/**
	 * Invoke the submenu on the given channel and return the result of doit().
	 */
	public E911MediaResult invoke(E911MediaChannel channel) {

		_channel = channel;

		return doit(channel);
	}

	public boolean isInvoked() {
		return _invoked;
	}

	public boolean isChannelActive() {
		return _channel != null ? true : false;
	}

	public void setChannelPassive() {
		_channel = null;
		_tracer.info("Setting channel to null :" + _channel);

	}

	/**
	 * Plays the extension prompts and collects DTMF input, repeating up to
	 * the configured repeat count.
	 */
	public E911DtmfResult doit(E911MediaChannel sc) {

		E911DigitCollector dc = sc.dtmfCollector();

		E911DtmfPrompter pr = new E911DtmfPrompter(sc, dc);

		E911DtmfPrompter.E911DtmfPrompterResult prompterResult = null;

		String digits = null;
		int retryCount = 0;
		char c = ' ';
		_invoked = true;

		pr.setExtension(_extnNums);
		// A single pass gets the full timeout; repeated passes start with the shorter one.
		if(MAX_RETRY_COUNT == 1) {
			_duration = ALL_DIGIT_TIMEOUT;
		} else {

			_duration = INTERMEDIATE_TIMEOUT;
		}
		_tracer.info("RSM::Duration set to:  " + _duration);

		while(retryCount < MAX_RETRY_COUNT) {
			digits = null;
            
			try {
				int numDigits = 0;
				int extnLength = _extnNums.length;
				for(int q = 0; q < extnLength; q++) {
					numDigits += _extnNums[q].length();
				}
				// Each pass adds 500 ms per digit, 3000 ms per extra extension and 6500 ms to the
				// current duration. For example, two 4-digit extensions starting from 3000 ms give
				// 3000 + 4000 + 3000 + 6500 = 16500 ms.
				_duration =
					_duration
						+ (numDigits * 500)
						+ (extnLength - 1) * 3000
						+ 6500;
				_tracer.info("Prompts timeout set to : " + _duration + " ms");

				prompterResult = null;
				// The CALLER prompt is used for one extension, CALLERS for several.
				prompterResult =
					(extnLength == 1)
						? (pr.doDtmf( CALLER, _duration, 1, true))
						: (pr.doDtmf( CALLERS, _duration, 1, true));

                
				retryCount++;
				if(retryCount < MAX_RETRY_COUNT - 1) {
					_duration = INTERMEDIATE_TIMEOUT;
				} else {
					_duration = ALL_DIGIT_TIMEOUT;
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				_tracer.error("Exception in E911PlayMessageMain : " + ex.toString());
				break; // No prompter result for this pass; leave the while loop.
			}
            
			// 0: digits collected
			if(prompterResult.result() == 0) {
				digits = prompterResult.digits();
                
                
				// Only the first collected key decides. Digits and '*' reset the retry count and
				// replay the prompts; '#' or any other key ends the loop.
				c = digits.charAt(0);
				retryCount = 0;
				switch(c) {
					case KEY_1 :
					case KEY_2 :
					case KEY_3 :
					case KEY_4 :
					case KEY_5 :
					case KEY_6 :
					case KEY_7 :
					case KEY_8 :
					case KEY_9 :
					case KEY_0 :
					case KEY_STAR :
						/*
						 * Digits and star keep the prompts playing.
						 */
						continue;
					case KEY_POUND :
					default :
						break;
				}
				break; // Break out of the while loop.
			} else if( prompterResult.result() == 1 ) {
				// 1: error
				if( retryCount < MAX_RETRY_COUNT ) {
					_tracer.info( "RSM:::playing again... " );
					continue;
				} else {
					// After the last failed pass, the result depends on whether setChannelPassive
					// has released the channel.
					return ( ( isChannelActive()) ? new E911DtmfResult( E911MediaResult.E911_MEDIA_OK ) :
							new E911DtmfResult( E911MediaResult.E911_MEDIA_TIMEOUT ) );
				}
			} else if( prompterResult.result() == 3 ) {
				// 3: maximum retries reached
				break; // Break out of the while loop.
			}                
		}
		// Exhausting the passes, pressing '#', result 3 and an exception in a pass all report
		// E911_MEDIA_OK.
		return new E911DtmfResult(E911MediaResult.E911_MEDIA_OK);
	}

	/**
	 * Plays the given prompt on the channel.
	 */
	public void playMe(E911MediaChannel me, String prompt, boolean doFlush) {

		try {
			_channel = me;
			// Errors are logged, not rethrown, so the caller cannot tell whether the prompt
			// played.
			me.playPrompt(prompt, doFlush);

		} catch(E911MediaChannelException ex) {
			_tracer.error("Exception in E911DtmfDbnMain : " + ex.toString());
		} catch(Exception ex) {
			_tracer.error("Exception: " + ex.getMessage());
		}
	}
}
