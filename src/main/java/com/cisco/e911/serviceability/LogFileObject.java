/*
 * Describes one log file for listing. checkNumOfFiles lists a directory with an ls command sorted
 * by modification time, and can delete one entry to cap the file count.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;

/**
 * Bean to maintain log file details.
 *
 */
public class LogFileObject
{
	public static E911TracerLog _tracer = E911AdminModel.getTracer();
	public String fileName;
	public long fileSize;
	public Date lastModified = null;
	/**
	 * LogFileUtils.getFileList sets this to true for files that are empty, over the size limit, or
	 * tar/tgz archives.
	 */
	public boolean view = false;

	/**
	 * This Method lists the log files present and, if del is set and there
	 * are more than 25, deletes the last one in the time-sorted listing.
	 *
	 */
	public static void checkNumOfFiles(String path, boolean del)
	{
		_tracer.debug("Inside checkNumOfFiles");
		BufferedReader br = null;
		try
		{
			Vector listOfFiles = new Vector();
			// ls --sort time lists the newest file first, so the last element is the oldest.
			String cmd = "ls " + path + " --sort time";
			String newLine = null;

			Process p = Runtime.getRuntime().exec(cmd);
			p.waitFor();
			br = new BufferedReader(new InputStreamReader(p.getInputStream()));			
			while ((newLine = br.readLine()) != null)
				listOfFiles.add(newLine);
			
			if (del)
			{
				_tracer.debug("delete is true");
				// At most one file is removed per call, e.g. 27 entries drop to 26.
				if (listOfFiles.size() > 25)
				{
					_tracer.debug("Number of existing files is greater than 25");
					// path is joined directly to the name, so it must end with a separator.
					File fileToDelete = new File(path + ""+ listOfFiles.lastElement());
					fileToDelete.delete();
					_tracer.debug("Deleted one log file");
				}
			}
			p.destroy();
		}
		catch (IOException e)
		{
			_tracer.error("Exception in checkNumOfFiles:- " + e);
		}
		catch (Exception e)
		{
			_tracer.error("Exception in checkNumOfFiles:- " + e);
		}
		finally
		{
			try
			{
				if (br != null)
					br.close();
			}
			catch (IOException e)
			{
				_tracer.error(_tracer.getStackTrace(e));
			}
		}
	}

}
