/*
 * Builds and orders lists of LogFileObject for a log directory, and filters them into an
 * E911HandleLogDownload. getFileList reads plain files with a size in KB and a view flag;
 * sortListOfFiles and reverseList order them; addIfPresent appends name matches from the handler's
 * fileList to its finalList.
 */
package com.cisco.e911.serviceability;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility class for Log purposes
 *
 */
public class LogFileUtils
{
	/**
	 * 15728640 bytes is 15 × 1024 × 1024.
	 */
	public static final double MAX_SIZE = 15728640.0;
	/**
	 * Option codes for addIfPresent. CONTAINS has no branch there, so it adds nothing.
	 */
	public static final int STARTS_WITH = 0;
	public static final int ENDS_WITH = 1;
	public static final int CONTAINS = 2;
	public static final int DOES_NOT_START_WITH = 3;

	/**
	 *  This Method obtains the list of all files from give directory path
	 *
	 */
	public List getFileList(String dir)
	{
		List listOfFiles = new LinkedList();
		try
		{
			File f = new File(dir);
			// listFiles gives null for a path that is not a directory; the resulting exception is
			// caught and an empty list is returned.
			File fileArray[] = f.listFiles();
			for (int i = 0; i < fileArray.length; i++)
			{
				if (!fileArray[i].isDirectory() && fileArray[i].exists())
				{
					LogFileObject object = new LogFileObject();
					object.fileName = fileArray[i].getName();
					object.lastModified = new Date(fileArray[i].lastModified());
					double temp = Double.parseDouble("" + fileArray[i].length());
					// view is set for empty files and files over 15 MB, and below for names ending
					// in tar or tgz.
					if (temp > MAX_SIZE || temp == 0.0)
						object.view = true;
					// Sizes from 1 to 1024 bytes show as 1 KB; others are divided by 1024 and
					// rounded, e.g. 1536 gives 1.5, shown as 2, and zero stays 0.
					if (temp > 0.0 && temp <= 1024D)
					{
						temp = 1.0D;
					} else
					{
						temp = temp / 1024D;
					}
					if (object.fileName.endsWith("tar")
							|| object.fileName.endsWith("tgz"))
						object.view = true;
					object.fileSize = Math.round(temp);
					listOfFiles.add(object);
				}
			}

		}
		catch (Exception e)
		{
			System.out.println("Exception" + e);
		}
		return listOfFiles;
	}

	// basic sort method
	/**
	 *  This Method sorts the list of files passed depending on the attribute
	 *
	 */
	public List sortListOfFiles(List list, String sortOn)
	{
		// Every pair (j, i) is swapped when j's key is below i's, and over all passes this leaves
		// the list ascending, e.g. [2,1] becomes [1,2] at j=1, i=0. An unknown sortOn leaves the
		// list unchanged.
		for (int j = 0; j < list.size(); j++)
		{
			for (int i = 0; i < list.size(); i++)
				if (sortOn.equals("lastModified"))
				{
					if (((LogFileObject) list.get(j)).lastModified.getTime() < ((LogFileObject) list.get(i)).lastModified.getTime())
					{
						Object temp = list.get(j);
						list.set(j, list.get(i));
						list.set(i, temp);
					}
				}
				else if (sortOn.equals("fileName"))
				{
					if (((LogFileObject) list.get(j)).fileName.compareTo(((LogFileObject) list
							.get(i)).fileName) < 0)
					{
						Object temp = list.get(j);
						list.set(j, list.get(i));
						list.set(i, temp);
					}
				} else if (sortOn.equals("fileSize"))
				{
					if (Long.parseLong("" + ((LogFileObject) list.get(j)).fileSize) < Long.parseLong(""
							+ ((LogFileObject) list.get(i)).fileSize))
					{
						Object temp = list.get(j);
						list.set(j, list.get(i));
						list.set(i, temp);
					}
				}
		}

		return list;
	}

	/**
	 *  This Method reverses the list of files.
	 *
	 */
	public List reverseList(List list)
	{
		List reverseList = new LinkedList();
		// Builds a new list in reverse order and leaves the input as it was.
		for (int i = list.size(); i > 0; i--)
			reverseList.add((LogFileObject) list.get(i - 1));
		return reverseList;
	}

	/**
	 *  This Method adds the files whose names match the check string,
	 *  according to the given option, to the final list.
	 *
	 */
	public E911HandleLogDownload addIfPresent(String check, int option,
			E911HandleLogDownload hd)
	{
		String name = null;
		int j;
		// Matches are appended to finalList, which is not cleared here, so repeated calls can add
		// the same file more than once.
		if (option == STARTS_WITH)
		{
			for (j = 0; j < hd.fileList.size(); j++)
			{
				name = ((LogFileObject) hd.fileList.get(j)).fileName;
				if (name.startsWith(check))
					hd.finalList.add(hd.fileList.get(j));
			}

		} else if (option == ENDS_WITH)
		{
			for (j = 0; j < hd.fileList.size(); j++)
			{
				name = ((LogFileObject) hd.fileList.get(j)).fileName;
				if (name.endsWith(check))
					hd.finalList.add(hd.fileList.get(j));
			}

		} else if (option == DOES_NOT_START_WITH)
		{
			for (j = 0; j < hd.fileList.size(); j++)
			{
				name = ((LogFileObject) hd.fileList.get(j)).fileName;
				if (!name.startsWith(check))
					hd.finalList.add(hd.fileList.get(j));
			}

		}
		return hd;
	}

}
