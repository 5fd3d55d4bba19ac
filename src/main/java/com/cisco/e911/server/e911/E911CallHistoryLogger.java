package com.cisco.e911.server.e911;

import com.cisco.e911.common.CERUtils;
import com.cisco.e911.server.main.E911ServerMain;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Class to log call records for E911 calls.
 */
public class E911CallHistoryLogger {
    
    /**
     * Default file name for the log file.
     */
    final public static String        DEFAULT_FILE_NAME_BASE = "callRecords";
    /**
     * Resolved once, when the class loads.
     */
    final public static String        CALL_HISTORY_DIR = 
        CERUtils.getE911Root() + File.separator + "callHistory";
    /*
     * Logging file for E911 Call History
     */
    protected String             _fileName;
    protected PrintWriter        _outStream             = null;
    protected int                _messageCount;
    /**
     * Counts lines, not bytes; after this many lines, print moves to a new file.
     */
    protected int                _maxLogfileSize        = 10000;
    private int                    _currFileNum         = 0;
    private E911TracerLog _tracer = null;

    /*
     * Logger instance
     */
    protected static volatile E911CallHistoryLogger _Instance;
    
    /**
     * Private constructor
     */
    private E911CallHistoryLogger() {
    }
    
    /**
     * Function to get the logger instance
     */
    public static E911CallHistoryLogger getInstance() {
        // The unlocked check is repeated inside createInstance under the class lock, so only one
        // instance is created.
        if(_Instance == null) {
            // Create a new instance if it is null
            createInstance();
        }
        return _Instance;
    }
    
    /**
     * Function to create logger instance
     */
    static protected synchronized void createInstance() {
        if(_Instance == null) {
            _Instance = new E911CallHistoryLogger();
        }
    }

    /**
     * This method needs to be called before making any calls to
     * the logger.
     */
    synchronized public void initialize() {
        // Must run before print, since it sets the tracer and the first file name. A missing or
        // unreadable property keeps the 10000 default.
        _tracer = E911Tracer.getInstance().newTracer("CER_CALLENGINE");
        try {
            AppProperties appProp = E911ServerMain.getAppProperties();
            _maxLogfileSize =
                appProp.getIntProperty("E911CallHistoryLogger.logFileSize", 10000);
        } catch (Exception e) {
            e.printStackTrace();
            _tracer.warning("Call History log file size " +
                                          "could not be fetched from properties file");
        }
        String fName = getNextCallRecordFileName();
        getInstance().setFile(fName);
    }
    
    public synchronized void cleanup() {
    }

    /**
     * Function to set the log file. Does nothing if the new file name is null
     * or the same as the current one.
     */
    public synchronized void setFile(String file) {
        if (file == null) {      
            return;
        }

        // Names are compared after trimming. flipLogs may still settle on a different name if this
        // file already exists.
        if (_fileName == null || !file.trim().equals(_fileName.trim())) {
            _fileName = file;                 
            flipLogs();
        }

    }

    /**
     * Function to set the log file size.
     * @param size log file size.
     */
    public void setLogFileSize(int size) {
        _maxLogfileSize = size;
    }

    /**
     * Function for clients to log the call record message.
     */
    public static final void saveCallRecord(String msg) {
        getInstance().messageMsg(msg);
    }
    
    /**
     * Function to log the call record message.
     */
    protected void messageMsg(String msg) {
        print(msg);
    }
    
    /**
     * Function to write the message msg to log file.
    */
    public synchronized void print(String msg) {
        FileOutputStream fout = null;
        if (_fileName != null) {
            _messageCount++;
            // The header written by flipLogs goes through print and is counted too. With the
            // default, a new file holds the header plus about 10000 messages.
            if (_messageCount > _maxLogfileSize) {
                _messageCount = 0;
                flipLogs();
            }
        }
        
        try {
            // The file is opened in append mode and closed on every call, so no handle is held
            // between writes.
            fout =
                new FileOutputStream(_fileName, true);
            _outStream = new PrintWriter(fout, true);
            
            if (_outStream != null) {
                _outStream.println(msg);
            } else {
                _tracer.error("E911CallHistoryLogger: Null outStream in print");
                flipLogs();  // Attempt to reinstate outstream
            }
            if (_outStream != null) {
                _outStream.close();
            }
            if (fout != null) {
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            _tracer.info("E911CallHistoryLogger: " +
            		   " Exception while trying to write to log file.");
        }

        _outStream = null;
        fout = null;

    }

    /**
     * Function to start the logging the new file as current log file.
     */
    protected void flipLogs() {
        FileOutputStream fout = null;           // File I/O
        File file = new File(_fileName);        // previous log file
        String newFileName = _fileName;       
        // flipLogs never reuses a file already on disk; it raises the number until it finds a free
        // name.
        while (file.exists()) {         
            newFileName =  getNextCallRecordFileName();            
            file = new File(newFileName);
        }
                
        try {
            fout = 
                new FileOutputStream(file, true);
            _outStream = new PrintWriter(fout, true);
            _fileName = newFileName;
            print(getHeaderString());
            
            if (_outStream != null) {
                _outStream.close();
            }
            if (fout != null) {
                fout.close();
            }
            
        } catch (IOException ex) {
            ex.printStackTrace();
            _tracer.error("CallHistoryLogger: File I/O exception. File name: " +
                          newFileName);
        }
        
        _outStream = null;
        fout = null;
    }

    private static String getFileLocation(String fileName) {
        String aRet = "";
        String sep  = File.separator;
        
        aRet = CALL_HISTORY_DIR + sep + fileName;
        
        aRet = aRet.replace('/', File.separatorChar);
        aRet = aRet.replace('\\', File.separatorChar);
        
        return aRet;
    }
    
    /**
     * Method to return the call record file name.
     */
    protected String getNextCallRecordFileName() {
        
        String strNum = "";
        // Each call advances the counter, including the probes made in flipLogs. The number is
        // zero-padded to five digits: 7 gives callRecords00007.csv, and from 100000 the number
        // just grows longer.
        _currFileNum++;
        
        if (_currFileNum <= 9)
        {
            strNum = "0000" + _currFileNum ;
        }
        else if (_currFileNum <= 99)
        {
            strNum = "000" + _currFileNum;
        }
        else if (_currFileNum <= 999)
        {
            strNum = "00" + _currFileNum;
        }
        else if (_currFileNum <= 9999)
        {
            strNum = "0" + _currFileNum;
        }
        else
        {
            strNum = Integer.toString(_currFileNum);
        }
        
        return getFileLocation(DEFAULT_FILE_NAME_BASE + strNum + ".csv");        
    }

    /**
     * Method returns the header string to be used.
     */
    protected String getHeaderString() {
        return Active911CallDetails.callRecordHeaderFormatForCsvFile();
    }
    
    /**
     * Tester function.
     */
    public static void main(String[] args)  {
        // Writes to the real call history directory.
        E911CallHistoryLogger  histLogger = getInstance();
        
        histLogger.initialize();
        histLogger.print("Message1");
        histLogger.print("Message2");
        histLogger.print("Message3");
    }
}
