/*
 * Samples system memory figures on a background thread and appends them as tab-separated rows to a
 * file in the memory log directory. Building an instance names the file from the current date,
 * writes the header row and starts the thread. run then loops: it executes top once in batch mode,
 * parses the memory and swap summary lines into one row, and sleeps for the configured interval.
 * The loop ends once the file reaches 2 MB or once stopLogging has set the stop flags. The file
 * name, file handle, state string and interval are static, so all instances share them.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.StringTokenizer;

public class E911MemoryLoggingSystem implements Runnable{
    // get trace object from system admin model for tracing
    public static E911TracerLog _tracer = E911AdminModel.getTracer();
    static final String path = "/var/log/active/er/logs/memory/";
    Thread t;
    /**
     * Shared by every instance and holds "start" or "stop"; each new instance resets it to
     * "start".
     */
    static volatile String loggingState = "start";
    //set by stopLogging on this instance only
    private volatile boolean stopped = false;
    /**
     * Static and read again on every sample in run, so a newer instance changes the file that an
     * already running thread appends to.
     */
    static String logFileName = null;
    static File file= null;
    
    E911MemoryLoggingSystem(){
        loggingState = "start";
        // Whitespace and colons from Date.toString become underscores so the text can serve as a
        // file name, e.g. a time of 10:15:30 becomes 10_15_30.
        logFileName = new Date().toString().replaceAll("\\s","_").replaceAll(":","_");
        //create file with date as name
        FileWriter fileWriter = null;
        try{
            file = new File(path + logFileName + ".xls");
            // Opened without append, so an existing file of the same name is truncated; the ten
            // header columns match the order in which run writes each row.
            fileWriter = new FileWriter(path + logFileName + ".xls");
            fileWriter.write("Time\tTotal\tFree\tUsed\tBuffered\tTotalSwap\tFreeSwap\tUsedSwap\tCached\t%VM\n");
            fileWriter.flush();
            _tracer.debug("File " + logFileName + " created");
        }catch(IOException exception){
            _tracer.error("IOException: " + exception);
        }catch(Exception e){
            _tracer.error("Exception: " + e);
        }finally{
            try{
                if(fileWriter != null)
                    fileWriter.close();
            }catch(IOException e){
                _tracer.error(_tracer.getStackTrace(e));
            }
        }
        t = new Thread(this);
        _tracer.debug("Calling start() : Starting logging thread");
        t.start();
    }
    
    @Override
    public void run(){
        FileWriter fileWriter = null;
        BufferedReader reader = null;
        Process process = null;
        // The interval is read once when the thread starts, so a later setloggingInterval call
        // does not change a thread that is already running; the default of 10 gives 10000 ms.
        long timer = getloggingInterval();
              
        _tracer.debug("Entering in to run method");
        // Declared outside the loop so the swap line can combine its values with total, free and
        // buffer from the same sample's Mem line; if a Mem line is missing, the previous sample's
        // values are used.
        long total = 0, used=0, free=0, buffer=0, cache=0, totalSwap=0, usedSwap=0, freeSwap=0;
        try{
            while(true){
                try{
                    Date date = new Date();
                    // The file is reopened in append mode for each sample and closed in the
                    // finally block below.
                    fileWriter = new FileWriter(path + logFileName +".xls",true);
                    // -b gives batch output, -n1 a single iteration and -E k memory figures in
                    // KiB.
                    String cmd = "top -b -n1 -E k";
                    process = Runtime.getRuntime().exec(cmd);
                    String tempToken = null;
                    String line ="";	
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    //Skipping  lines
                    reader.readLine();
                    reader.readLine();
                    reader.readLine();
                    while ((line = reader.readLine())!= null){
                        _tracer.debug("line - "+line);
                        // A blank line ends top's summary block, so the process list is never
                        // parsed.
                        if(line.trim().length()==0)
                            break;

                        // The code expects the Mem line to list total, used, free and buffers and
                        // the Swap line to list total, used, free and then a cached figure after a
                        // '.'; e.g. "KiB Mem: 8000000 total, ..." yields the token "8000000
                        // total".
                        StringTokenizer stringtokenizer1 = new StringTokenizer(line,":,.");
                        String heading = stringtokenizer1.nextToken();
                        if(heading.contains("KiB Mem")){
                            if(stringtokenizer1.hasMoreTokens()){
                                fileWriter.write(date.toString());
                                
                                tempToken = stringtokenizer1.nextToken().trim();
                                // Trims the token and keeps the text before the first space, so
                                // "8000000 total" becomes 8000000.
                                total = Long.parseLong(tempToken.substring(0,tempToken.indexOf(' ')));
                                fileWriter.write("\t"+total+"\t");
                                
                                tempToken = stringtokenizer1.nextToken().trim();
                                used = Long.parseLong(tempToken.substring(0,tempToken.indexOf(' ')));
                                
                                tempToken = stringtokenizer1.nextToken().trim();
                                free = Long.parseLong(tempToken.substring(0,tempToken.indexOf(' ')));                                
                                // Free is written before used to match the header order.
                                fileWriter.write(free+"\t"+used+"\t");
                                
                                tempToken = stringtokenizer1.nextToken().trim();
                                buffer = Long.parseLong(tempToken.substring(0,tempToken.indexOf(' ')));
                                fileWriter.write(buffer+"\t");
                                
                                fileWriter.flush();
                            }                            
                        }else if(heading.contains("KiB Swap")){
                            if(stringtokenizer1.hasMoreTokens()){
                                tempToken = stringtokenizer1.nextToken().trim();
                                totalSwap = Long.parseLong(tempToken.substring(0,tempToken.indexOf(' ')));
                                fileWriter.write(totalSwap+"\t");
                                
                                tempToken = stringtokenizer1.nextToken().trim();
                                usedSwap = Long.parseLong(tempToken.substring(0,tempToken.indexOf(' ')));
                                
                                tempToken = stringtokenizer1.nextToken().trim();
                                freeSwap = Long.parseLong(tempToken.substring(0,tempToken.indexOf(' ')));
                                fileWriter.write(freeSwap+"\t"+usedSwap+"\t");
                                
                                tempToken = stringtokenizer1.nextToken().trim();
                                cache = Long.parseLong(tempToken.substring(0,tempToken.indexOf(' ')));
                                fileWriter.write(cache+"\t");
                                
                                // percentVM = 100 * (total - free - buffer - cache + usedSwap) /
                                // (total + totalSwap); e.g. 8000000, 2000000, 500000, 1500000, 0
                                // and totalSwap 2000000 give 100 * 4000000 / 10000000 = 40.0. Each
                                // value goes through Integer.parseInt, so it must fit in an int or
                                // the row is left unfinished.
                                float numerator = Integer.parseInt(total+"") - Integer.parseInt(free+"") -Integer.parseInt(buffer+"") - Integer.parseInt(cache+"") + Integer.parseInt(usedSwap+"");
                                float denominator= Integer.parseInt(total+"") + Integer.parseInt(totalSwap+"");
                                float percentVM = 100*(numerator / denominator );
                                
                                // Keeps only the integer part of the float text, so 40.0 becomes
                                // "40" and 37.85 becomes "37".
                                int index = (percentVM+"").indexOf(".");
                                String temp = null;
                                if(index != -1)
                                    temp = (percentVM+"").substring(0, index);
                                    
                                // The row's newline is written only here, so a row is completed
                                // only after the Swap line has been parsed.
                                fileWriter.write(temp+"\n");
                                fileWriter.flush();
                            }                            
                        }                        
                    }
                }catch(IOException exception){
                    _tracer.error("IOException:- "+exception);
                    _tracer.error(_tracer.getStackTrace(exception));
                }catch(Exception e){
                    _tracer.error("Exception :"+e);
                    _tracer.error(_tracer.getStackTrace(e));
                }finally{
                    try{
                        fileWriter.close();
                        reader.close();
                        // Waiting for top before destroying it lets each sample's process finish
                        // before the next one starts.
                        process.waitFor();
                        process.destroy();
                    }catch(Exception e){
                        _tracer.error(_tracer.getStackTrace(e));
                    }                    
                }
                //putting thread sleep for time per given interval
                try{
                    // An interrupt is only logged and does not by itself end the loop; only the
                    // stop checks below end it.
                    Thread.sleep(timer);
                }catch(InterruptedException e){
                    _tracer.error("InterruptedException: " + e);
                }
                //checking the size of the log file and if the size exceeds 2 MB then break the loop
                long fsize = fileSize();
                // 2097152 bytes is 2 * 1024 * 1024, i.e. 2 MB.
                if( fsize >= 2097152){
                    _tracer.debug("File size incresed 2MB, stopping logging thread");
                    loggingState = "stop";
                }
                
                // Checked after the sleep, so a stop requested during the sleep ends the loop when
                // the thread wakes, with no further sample.
                if(stopped || loggingState.equals("stop")){
                    _tracer.debug("interrupting the thread for logging CPU Usage");
                    break;
                }
            }            
        }catch(Exception e){
            _tracer.error("Exception :"+e);
            _tracer.error(_tracer.getStackTrace(e));
        }
    }
    
    //requests the logging thread to stop and checks the number of log files
    public void stopLogging(){
        stopped = true;
        loggingState = "stop";
        LogFileObject.checkNumOfFiles(path, true);
    }
    
    //calculating the file size
    public static long fileSize(){
        // Returns 0 while the file does not exist yet.
        if( file.exists()){
            return file.length();
        }
        return 0;
    }
    
    /**
     * The interval is given in seconds; getloggingInterval converts it to milliseconds.
     */
    protected static void setloggingInterval(int interval){
        MEM_LOGGING_INTERVAL = interval;
    }
    
    private static long getloggingInterval(){
        return (MEM_LOGGING_INTERVAL * 1000);
    }
    
    private static int MEM_LOGGING_INTERVAL = 10;
}
