/*
 * Reads and writes delimited text tables. readFile, getFields and numRecords open a file and read
 * it line by line, and readNext splits each line into a Vector of fields. readNext first turns a
 * comma-separated line into a tab-separated one when the line holds no tab. The first line acts as
 * a header: it sets the field count that readFile pads rows to, and numRecords leaves it out of
 * its count. writeFile works the other way, writing each String array as one tab-joined line
 * through writeRecord.
 */
package com.cisco.e911.systemadmin;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class E911File
{
	public static int numRecords(String fileLoc) throws Exception
	{
		FileInputStream fis = new FileInputStream(fileLoc);
		BufferedReader bd=new BufferedReader(new InputStreamReader(fis));
		// Starts at -1 so the header line is not counted: a header plus three data lines returns
		// 3, and an empty file returns -1.
		int i=-1;
		while(true)
		{
			try
			{
				String records = bd.readLine();
				if(records==null)
				{
					break;
				}
				i++;
			}
			catch(Exception e)
			{
				// A read error ends the count early, and the lines counted so far are returned.
				e.printStackTrace(); //error is printed on the server error log
				break;
			}
		}
		fis.close();
		bd.close();
		return i;
	}
	
	public static Vector getFields(String fileLoc) throws Exception
	{
		FileInputStream fis=new FileInputStream(fileLoc);
		BufferedReader bd=new BufferedReader(new InputStreamReader(fis));
		String record = null;
		
		try
		{
			record = bd.readLine();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			fis.close();
			bd.close();
		}	
		
		if(record==null)
		{
			// An empty file gives an empty Vector rather than null.
			return new Vector();
		}
		// The header fields are parsed the same way as data rows.
		return readNext(record);
	}
		
	public static Vector readFile(String fileLoc) throws Exception
	{
		BufferedReader bd = null;
		FileInputStream fis = null;
		Vector data = null;
		try
		{
			fis=new FileInputStream(fileLoc);
			bd=new BufferedReader(new InputStreamReader(fis));
			String line = bd.readLine();
			data = new Vector();
			if(line==null)
			{
				return data;
			}
			Vector rec = readNext(line);
			// The header's field count is the width that every later row is padded to with single
			// spaces; rows with more fields are kept as they are.
			int size = rec.size();
			data.addElement(rec);
			while(true)
			{	
				try
				{
					line = bd.readLine();
				}
				catch(Exception E)
				{
					E.printStackTrace(); //error is printed on the server error log
					// Rethrown so the caller gets the failure instead of a partial table; finally
					// still closes the streams.
					throw E;
				}		
				if(line==null)
				{
					break;
				}
				else
				{
					rec = readNext(line);
					while(rec.size()<size)
					{
						rec.addElement(" ");
					}
					data.addElement(rec);	
				}
			}		
		}
		
		finally
		{
			if(bd != null)
			{
				bd.close();
			}
			if(fis != null)
			{
				fis.close();
			}
		}
		return data;
	}

		
	public static Vector readNext(String s) throws Exception 
	{		
		Vector v= new Vector();
		
		// Comma conversion applies only to lines with no tab at all, so a tab-separated line keeps
		// its commas as data.
		if(s.indexOf((char)9) == -1)
		{
			s = convert_comma_to_tab(s);
		}
		
		// Delimiters come back as tokens so that two tabs in a row can be seen as an empty field.
		StringTokenizer st= new StringTokenizer(s, "\t", true);
		
		try 
		{
			while (st.hasMoreTokens()) 
			{
				String t= st.nextToken();
				
				// A tab reached here has no value before it, so it marks an empty field stored as
				// a single space. For "a\t\tb", a is added and its tab skipped, the next tab adds
				// " ", then b is added, giving [a, " ", b].
				if (t.equals("\t")) 
				{
					v.addElement(" ");
				}
				else 
				{
					v.addElement(t);
					// skip the tab delimiter that follows the value
					st.nextToken();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return v;
	}
	
	//this will convert a line with , seperated values to 
	//a line with tab seperated values
	private static String convert_comma_to_tab(String s)
	{
	    StringBuffer b = new StringBuffer(s.length());
	    // A single quote opens a field only at the line start or right after a comma, and closes
	    // it only at the line end or right before a comma; both quotes are dropped. Inside a
	    // quoted field commas stay and tabs become spaces, so 'x,y',z becomes x,y then a tab then
	    // z.
	    boolean inside_quote = false;
	    for (int i = 0; i < s.length(); i++) 
	    {
	        char c = s.charAt(i);
	        if (c == '\'') 
	        {
	            if (!inside_quote && (i == 0 || s.charAt(i-1) == ',')) 
	            {
	                inside_quote = true;
	                continue;
	            }
	            if (inside_quote && (i == s.length()-1 || s.charAt(i+1) == ',')) 
	            {
	                inside_quote = false;
	                continue;
	            }
	        }
	        else if (c == ',') 
	        {
	            if (!inside_quote) 
	            {
	                c = '\t';
	            }
	        }
	        else if (c == '\t') 
	        {
	            if (inside_quote) 
	            {
	                c = ' ';
	            }
	        }
	        b.append(c);
	    }
	    return b.toString();
	 }

	 /**
	  * Synchronized on the class so two writeFile calls never interleave output; the file is
	  * truncated and rewritten with one line per row, each line ended by a newline.
	  */
	 public static synchronized void writeFile(String[][] data, String fileLoc) throws Exception
	 {
	 	FileOutputStream fos = null;
	 	DataOutputStream dos = null;
		try 
		{
			int i = 0;
			fos = new FileOutputStream(fileLoc);
			dos = new DataOutputStream(fos);
			while(i<data.length)
			{
				writeRecord(dos,data[i++]);
				//Writes the end of line
				dos.writeBytes("\n");
				if(i==data.length)
				{
					break;
				}
			}
		}
		catch (IOException ex) 
		{
		    throw ex;
		} 
		finally 
		{
			if(dos != null)
			{
				dos.close();
			}
			if(fos != null)
			{
				fos.close();
			}
		}
	 }
	 
	 public static void writeRecord(DataOutputStream dos, String[] record)throws Exception
	 {
	 	int i = 0;
	 	while(true)
	 	{
	 		// Fields are joined by tabs with none after the last, which matches what readNext
	 		// splits. writeBytes keeps only the low byte of each char.
	 		dos.writeBytes(record[i++]);
	 		if(i==record.length)
	 		{
	 			break;
	 		}
	 		dos.writeBytes("\t");
	 	}
	}
 }
