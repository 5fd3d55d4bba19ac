/*
 * Converts a text file of fixed-width ALI lines, each 512 characters long, into a CSV file of ERL
 * records. The constructor opens the input and runs readFile, which keeps the first line as the
 * header and the last as the trailer, and parses every line in between into an ERLALIParams. It
 * then parses the header and trailer into their own parameter objects and publishes itself through
 * the static getInstance. Later, writeFile writes one header row of zone field names and one CSV
 * row per parsed record. All of this state sits in public instance fields that the helpers read
 * and change, so readFile must run before setALIHeader, setALITrailer and writeFile.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class CERALIConverter 
{
    /**
     * Holds the last converter whose constructor finished parsing. It is set back to null when the
     * input file can't be opened, and getInstance returns it.
     */
    private static CERALIConverter _instance = null;
    /**
     * Shared by all instances and reassigned by each constructor, so every method logs through the
     * model's current tracer.
     */
    private static E911TracerLog _tracer = null;
    private final String CSV_FILE_DELIMITER=",";


    /**
     * Fixed at 1, so the switch in setALIHeader, setALITrailer and addALIDataRecord always takes
     * its case 1 and parses with the NENA2 layout.
     */
    public final int _nenaFormat=1;
    public String _inputFileName="";
    public String _outputFileName="";
    public Vector _aliRecords=null;

	/**
	 * Raw first line of the input, kept unparsed until setALIHeader runs.
	 */
	public String _aliHeader="";
	/**
	 * Raw last line of the input, assigned only once readFile reaches end of file.
	 */
	public String _aliTrailer="";
	public ALIHeaderParams _headerData=null;
	public ALITrailerParams _trailerData=null;
	/**
	 * ERLALIParams objects in file order. Once reading ends it holds only the lines between header
	 * and trailer.
	 */
	public Vector _aliDataRecords= null;
	public int _index=0;
	
	/**
	 * A finished object already holds every parsed record. Error code 1 comes from building the
	 * File, and code 2 from a missing input. Codes 3 to 5 come from readFile and are rethrown
	 * unchanged. If opening failed, the stream is null and the exception from closing it is only
	 * logged.
	 */
	public CERALIConverter(String psALIfile,String csvFile, int format) throws E911AdminException 
	{
        _tracer= E911AdminModel.getTracer();
		_inputFileName = psALIfile;
		_outputFileName=csvFile;
		
	
		_headerData= new ALIHeaderParams();
		_trailerData= new ALITrailerParams();
		_aliDataRecords=new Vector();
		
		FileInputStream fileInStream=null;
		try
		{
			File file=new File(_inputFileName);
		}
		catch (Exception e)
		{
			_tracer.error("Failed to create instance of File "+e.getMessage());
			_instance=null;
			throw new E911AdminException("Failed to create instance of File. Exception is :"+e.getMessage(),1);
		}
		try
		{
			// Order matters here: readFile must fill _aliHeader and _aliTrailer before
			// setALIHeader and setALITrailer parse them.
			fileInStream=new FileInputStream(_inputFileName);
			readFile(fileInStream);
			setALIHeader();
			setALITrailer();
			// The instance is published only after header, records and trailer have all parsed
			// without an exception.
			_instance=this;
		} 
		catch (FileNotFoundException e)
		{
			_instance=null;
			_tracer.error("Failed to make FileInputStream"+e.getMessage());
			throw new E911AdminException("Failed to make FileInputStream. Exception is :"+e.getMessage(),2);
		}
		catch (E911AdminException ex)
		{
			throw ex;
		}
		finally
		{
			try 
			{
				fileInStream.close();
			}
			catch (Exception e) 
			{
				_tracer.error("Failed to close FileInputStream"+e.getMessage());
			}
		}
	}

	/**
	 * Splits the input into _aliHeader, _aliDataRecords and _aliTrailer. Every line must be
	 * exactly 512 characters, not counting the line terminator. An empty file or one with no line
	 * after the header gives code 3, and a bad header length gives code 4. A bad record length
	 * gives code 5 and clears all records collected so far.
	 */
	public void readFile(FileInputStream fileInStream) throws E911AdminException
	{
		_tracer.debug("Started Reading File ");
		BufferedReader bReader = new BufferedReader(new InputStreamReader(fileInStream));
		
        // thisRecord starts non-null so that the loop guard below is entered. lastRecord trails
        // one line behind, so that when end of file is reached it holds the trailer line.
        String thisRecord = new String();
		String lastRecord = new String();
		
		try
		{
			/* STEP I Read the first record of the file Read fails or file is empty then throw error */
			try
			{   
				_aliHeader = bReader.readLine();
			} 
			catch (Exception e) 
			{
				try 
				{
					bReader.close();
				} 
				catch (Exception exp) 
				{
					_tracer.error("Failed to close Buffered reader");
					_tracer.error(exp.getMessage());
				}
				_tracer.error("Failed to read NENA file, Invalid format"+e.getMessage());
				throw new E911AdminException("Failed to read NENA file, Invalid format. Exception is "+ e.getMessage(),3); 
			}
			// readLine returns null when the file has no lines at all.
			if(_aliHeader == null)
			{
				throw new E911AdminException("Failed to read NENA file, Invalid format.",3);
			}
			
			/* STEP II Check if the size of record is not same as 512 bytes then throw error */
			if(_aliHeader.length() != 512)
			{
				_tracer.error("Failed to read NENA file, Invalid format. Header length != 512 bytes");
				try 
				{
					bReader.close();
				} 
				catch (Exception exp) 
				{
					_tracer.error("Failed to close Buffered reader");
					_tracer.error(exp.getMessage());
				}
				throw new E911AdminException("Failed to read NENA file, Invalid format. Header length != 512 bytes",4);
			}

			/* STEP III Read the rest of the records of the file; the last record read is the trailer */
			if (thisRecord != null) 
			{
				while (true) 
				{
					try 
					{
						thisRecord = bReader.readLine();
						if(thisRecord.length() != 512)
						{
							_tracer.error("Failed to read NENA file, Invalid format. Data record length != 512 bytes");
							try 
							{
								bReader.close();
							} 
							catch (Exception exp) 
							{
								_tracer.error("Failed to close Buffered reader");
								_tracer.error(exp.getMessage());
							}
							cleanup();
							throw new E911AdminException("Failed to read NENA file, Invalid format. Data record length != 512 bytes",5);
						}
					} 
					catch (E911AdminException ex)
					{
						throw ex;
					}
					catch (Exception e) 
					{
						// End of file also ends up here, since thisRecord is then null
						int size = _aliDataRecords.size()+1;
						// size+1 is the 1-based position of the line that failed, counting from
						// the first line after the header; after 3 stored records the log says
						// record 4.
						_tracer.info("Failed to read NENA file record "+size);
						_tracer.error(e.getMessage());
					}
					// Example: a header, 3 data lines and a trailer add 4 records. At end of file
					// the trailer line is copied from lastRecord and its parsed copy is removed,
					// leaving 3. A size of 0 means nothing followed the header.
					if(thisRecord == null)
					{
						if(_aliDataRecords.size() == 0)
						{
							_tracer.error("Failed to read NENA file, Invalid format. Trailer record missing");
							throw new E911AdminException("Failed to read NENA file, Invalid format. Trailer record missing",3);
						}
						_aliTrailer=lastRecord;
						removeLastRecord();
						break;
					}
					addALIDataRecord(thisRecord);
					lastRecord=thisRecord;
				}
			}
			_tracer.debug("Reading over ");
		}
		finally
		{
			try 
			{
				bReader.close();
			}
			catch (Exception exp) 
			{
				_tracer.error("Failed to close Buffered reader");
				_tracer.error(exp.getMessage());
			}
		}
	}

	/**
	 * Creates or overwrites _outputFileName. Each header field is followed by a comma, as each
	 * record value is. writeBytes keeps only the low byte of each char, so every character becomes
	 * one byte. Any failure, including one from getZoneFieldsforExport, is rethrown as
	 * E911AdminException without a code.
	 */
	public void writeFile() throws E911AdminException 
	{
		FileOutputStream fileOutStream = null;
		DataOutputStream dataOutStream = null;
		try
		{
			String header	= "";
			String record	= "";
			
			fileOutStream = new FileOutputStream(_outputFileName);
			dataOutStream = new DataOutputStream(fileOutStream);
			int counter=0;
			/* Prepare and write the Header */
			Vector erlFields = E911HandleUtil.getZoneFieldsforExport();
			for(int i = 0; i < erlFields.size(); i++)
			{
				// The pause first comes at the 1002nd field, when counter was 1001. Because the
				// reset to 0 happens after the increment, it then comes every 1001 fields. An
				// interrupted sleep is only logged.
				if(counter++ > 1000)
				{
					try
					{
						counter=0;
						Thread.sleep(1000);
					}
					catch(Exception ex)
					{
						_tracer.error(ex.getMessage());
					}
				}
				header = header + erlFields.elementAt(i)+ CSV_FILE_DELIMITER;
			}
			dataOutStream.writeBytes(header);
			dataOutStream.writeBytes("\n");

			/* Prepare and write the ALI records in CSV format */
			for(int i = 0; i < getNumberofRecords(); i++)
			{
				// Rows are written in the order the records were read from the input.
				record = getERLRecordinCSVFormat(getRecordAtIndex(i),(i+1));
				dataOutStream.writeBytes(record);
				dataOutStream.writeBytes("\n");
			}
		}
		catch(Exception e)
		{
			_tracer.error("Failed to write ERL records to file "+e.getMessage());
			throw new com.cisco.e911.util.E911AdminException("Failed to write PS-ALI records to output file  Exception is "+ e.getMessage());
		}
		finally
		{
			try
			{
				if(dataOutStream != null)
				{
					dataOutStream.close();
				}
				if(fileOutStream != null)
				{
					fileOutStream.close();
				}
			}
			catch(Exception e)
			{
				_tracer.error("Failed to close Output Stream "+e.getMessage());
			}
		}
	}

	/**
	 * Joins the record's fields in a fixed column order, each followed by a comma. Values are
	 * written as they are, except that a free-text value holding a comma is put in double quotes,
	 * which the ERL import reads as one field. A null field appears as the text null.
	 */
	public String getERLRecordinCSVFormat(ERLALIParams record,int id) 
	{
		String recordData="";
		// Each row holds 32 values, each followed by the delimiter, so every row ends in a comma.
		recordData =								record.erlName 					+
													CSV_FILE_DELIMITER				+
													record.erlNotes					+
													CSV_FILE_DELIMITER				+
													record.testERL 					+
													CSV_FILE_DELIMITER				+
													record.elinSettings 			+
													CSV_FILE_DELIMITER 				+
													record.onSiteAlertSettings		+
													CSV_FILE_DELIMITER				+
													record.houseNumber 				+
													CSV_FILE_DELIMITER 				+
													csvField(record.houseNumberSuffix) 		+
													CSV_FILE_DELIMITER 				+
													csvField(record.streetName)				+
													CSV_FILE_DELIMITER 				+
													record.prefixDirectional 		+
													CSV_FILE_DELIMITER 				+
													record.streetSuffix 			+
													CSV_FILE_DELIMITER 				+
													record.postDirectional			+
													CSV_FILE_DELIMITER 				+
													csvField(record.communityName) 			+
													CSV_FILE_DELIMITER 				+
													record.state		 			+
													CSV_FILE_DELIMITER 				+
													record.mainNPA					+
													CSV_FILE_DELIMITER 				+
													csvField(record.customerName) 			+
													CSV_FILE_DELIMITER 				+
													record.classofService			+
													CSV_FILE_DELIMITER 				+
													record.typeofService 			+
													CSV_FILE_DELIMITER 				+
													csvField(record.exchange) 				+
													CSV_FILE_DELIMITER 				+
													record.mainTNo  				+
													CSV_FILE_DELIMITER 				+
													csvField(record.orderNo) 					+
													CSV_FILE_DELIMITER 				+
													record.countyID  				+
													CSV_FILE_DELIMITER 				+
													csvField(record.companyID) 				+
													CSV_FILE_DELIMITER 				+
													record.zipCode  				+
													CSV_FILE_DELIMITER 				+
													record.zipCodeExt 				+
													CSV_FILE_DELIMITER 				+									
													csvField(record.customerCode) 			+
													CSV_FILE_DELIMITER 				+
													csvField(record.comments) 				+
													CSV_FILE_DELIMITER 				+												
													record.longitude 				+
													CSV_FILE_DELIMITER 				+									
													record.latitude 				+
													CSV_FILE_DELIMITER 				+
													record.elevation  				+
													CSV_FILE_DELIMITER 				+												
													csvField(record.tarCode)	 				+
													CSV_FILE_DELIMITER 				+												
													csvField(record.location) 				+
													CSV_FILE_DELIMITER 				+
													record.providerReserved 		+
													CSV_FILE_DELIMITER 				;
		return recordData;
	}

	/**
	 * Puts a value that holds a comma in double quotes, so it stays one CSV field.
	 */
	private String csvField(String value)
	{
		// Example: Main St, Suite 4 is written with double quotes around it. A value with no
		// comma, or a null, is returned as it is, and any quote already inside the value is left
		// as is.
		if((value != null) && (value.indexOf(',') != -1))
		{
			return "\"" + value + "\"";
		}
		return value;
	}

	/**
	 * Logs the fields of every parsed record at info level, numbering the records from 0.
	 */
	public void printData()
	{
        ERLALIParams record=null;
		
		for(int i = 0; i < getNumberofRecords(); i++)
		{
			record=getRecordAtIndex(i);
			
			_tracer.info("Record "+i);

			_tracer.info("ERL Name = "+record.erlName);
			_tracer.info("ERL Notes = "+record.erlNotes);
			_tracer.info("elinSettings = "+record.elinSettings);
			_tracer.info("onSiteAlertSettings = "+record.onSiteAlertSettings);
			_tracer.info("houseNumber = "+record.houseNumber);
			_tracer.info("houseNumberSuffix = "+record.houseNumberSuffix);
			_tracer.info("streetName = "+record.streetName);
			_tracer.info("prefixDirectional = "+record.prefixDirectional);
			_tracer.info("streetSuffix = "+record.streetSuffix);
			_tracer.info("postDirectional= "+record.postDirectional);
			_tracer.info("communityName = "+record.communityName);
			_tracer.info("state= "+record.state);
			_tracer.info("mainNPA = "+record.mainNPA);
			_tracer.info("customerName = "+record.customerName);
			_tracer.info("classofService = "+record.classofService);
			_tracer.info("typeofService = "+record.typeofService);
			_tracer.info("exchange= "+record.exchange);
			_tracer.info("mainTNo = "+record.mainTNo);
			_tracer.info("orderNo = "+record.orderNo);
			_tracer.info("countyID = "+record.countyID);
			_tracer.info("companyID = "+record.companyID);
			_tracer.info("zipCode = "+record.zipCode);
			_tracer.info("zipCodeExt = "+record.zipCodeExt);
			_tracer.info("customerCode = "+record.customerCode);
			_tracer.info("comments = "+record.comments);
			_tracer.info("longitude = "+record.longitude);
			_tracer.info("latitude= "+record.latitude);
			_tracer.info("elevation = "+record.elevation);
			_tracer.info("tarCode = "+record.tarCode);
			_tracer.info("location = "+record.location);
			_tracer.info("providerReserved = "+record.providerReserved);
			
		}
	}
	/**
	 * Parses the raw header line kept by readFile. It fails if readFile has not yet set
	 * _aliHeader.
	 */
	private void setALIHeader() 
	{
		switch(_nenaFormat)
		{
			case 1: _headerData=getALIHeaderDataFromNENA2HeaderRecord(_aliHeader);
							break;
			
		}
		
	}
	
	/**
	 * Parses _aliTrailer, which is only filled when readFile reaches end of file.
	 */
	public void setALITrailer() 
	{
		switch(_nenaFormat)
		{
			case 1: _trailerData=getALITrailerDataFromNENA2TrailerRecord(_aliTrailer);
							break;
			
		}
		
	}
	
	/**
	 * Parses one raw line and appends it to _aliDataRecords. readFile also passes the trailer line
	 * through here and removes it afterwards.
	 */
	public void addALIDataRecord(String record)
	{
		switch(_nenaFormat)
		{
			case 1: _aliDataRecords.addElement(getALIDataFromNENA2Record(record));
							break;
		}
		
	}
	public ALIHeaderParams getALIHeaderRecord() 
	{
		return _headerData;
	}
	
	public ALITrailerParams getALITrailerRecord() 
	{
		return _trailerData;
	}
	
	/**
	 * Cuts the line at fixed character offsets and trims spaces from each piece. A field is read
	 * only when the line is longer than the field's end offset, so a field ending exactly at the
	 * line's end is skipped; in a 512-character line every field here fits. Fields not read keep
	 * ERLALIParams' own defaults.
	 */
	public ERLALIParams getALIDataFromNENA2Record(String record)
	{
		ERLALIParams aliData = new ERLALIParams();
	    if(record.length() > 1)
	    {
	    	// Offset 0 holds the single-character function code, and offsets 1 to 3 hold the NPA.
	    	aliData.functionCode = record.substring(0,1).trim();
	    }
	    if(record.length() > 4)
	    {
	    	aliData.npa = record.substring(1,4).trim();
	    }
	    if(record.length() > 11)
	    {
	    	aliData.callingNumber = record.substring(4,11).trim();
	    }
	    if(record.length() > 21)
	    {
	    	aliData.houseNumber = record.substring(11,21).trim();
	    }
	    if(record.length() > 25)
	    {
	    	aliData.houseNumberSuffix = record.substring(21,25).trim();
	    }
	    if(record.length() > 27)
	    {
	    	aliData.prefixDirectional = record.substring(25,27).trim();
	    }
	    if(record.length() > 87)
	    {
	    	aliData.streetName = record.substring(27,87).trim();
	    }
	    if(record.length() > 91)
	    {
	    	aliData.streetSuffix = record.substring(87,91).trim();
	    }
	    if(record.length() > 93)
	    {
	    	aliData.postDirectional = record.substring(91,93).trim();
	    }
	    if(record.length() > 125)
	    {
	    	aliData.communityName = record.substring(93,125).trim();
	    }
	    if(record.length() > 127)
	    {
	    	aliData.state = record.substring(125,127).trim();
	    }
	    if(record.length() > 187)
	    {
	    	aliData.location = record.substring(127,187).trim();
	    }
	    if(record.length() > 219)
	    {
	    	aliData.customerName = record.substring(187,219).trim();
	    }
	    if(record.length() > 220)
	    {
	    	aliData.classofService = record.substring(219,220).trim();
	    }
	    if(record.length() > 221)
	    {
	    	aliData.typeofService = record.substring(220,221).trim();
	    }
	    if(record.length() > 225)
	    {
	    	aliData.exchange = record.substring(221,225).trim();
	    }
	    // mainNPA starts at 230, so offsets 225 to 229 are not read.
	    if(record.length() > 233)
	    {
	    	aliData.mainNPA = record.substring(230,233).trim();
	    }
	    if(record.length() > 240)
	    {
	    	aliData.mainTNo = record.substring(233,240).trim();
	    }
	    if(record.length() > 250)
	    {
	    	aliData.orderNo = record.substring(240,250).trim();
	    }
	    if(record.length() > 256)
	    {
	    	aliData.extractDate = record.substring(250,256).trim();
	    }
	    if(record.length() > 260)
	    {
	    	aliData.countyID = record.substring(256,260).trim();
	    }
	    if(record.length() > 265)
	    {
	    	aliData.companyID = record.substring(260,265).trim();
	    }
	    if(record.length() > 265)
	    {
	    	aliData.companyID = record.substring(260,265).trim();
	    }
	    if(record.length() > 266)
	    {
	    	aliData.sourceID = record.substring(265,266).trim();
	    }
	    if(record.length() > 271)
	    {
	    	aliData.zipCode = record.substring(266,271).trim();
	    }
	    if(record.length() > 275)
	    {
	    	aliData.zipCodeExt = record.substring(271,275).trim();
	    }
	    // customerCode starts at 286, so offsets 275 to 285 are not read.
	    if(record.length() > 289)
	    {
	    	aliData.customerCode = record.substring(286,289).trim();
	    }
	    if(record.length() > 319)
	    {
	    	aliData.comments = record.substring(289,319).trim();
	    }
	    if(record.length() > 328)
	    {
	    	aliData.longitude = record.substring(319,328).trim();
	    }
	    if(record.length() > 337)
	    {
	    	aliData.latitude= record.substring(328,337).trim();
	    }
	    if(record.length() > 342)
	    {
	    	aliData.elevation = record.substring(337,342).trim();
	    }
	    // Columns 342 to 348 are not read.
	    if(record.length() > 355)
	    {
	    	aliData.tarCode = record.substring(349,355).trim();
	    }
	    if(record.length() > 376)
	    {
	    	aliData.providerReserved = record.substring(355,376).trim();
	    }
	    
		return aliData;
	}
	
	/**
	 * Offsets 0 to 4 are not read. The reserved field stops before offset 511, so the last
	 * character of a 512-character header is also not read.
	 */
	public ALIHeaderParams getALIHeaderDataFromNENA2HeaderRecord(String record)
	{
		_tracer.debug("Inside getALIHeaderDataFromNENA2HeaderRecord()");
		ALIHeaderParams aliHeaderData = new ALIHeaderParams();
		if(record.length() > 11)
	    {
			aliHeaderData.extractDate = record.substring(5,11).trim();
	    }
		if(record.length() > 61)
	    {
			aliHeaderData.companyName = record.substring(11,61).trim();
	    }
		if(record.length() > 67)
	    {
			aliHeaderData.cycleCounter = record.substring(61,67).trim();
	    }
		if(record.length() > 71)
	    {
			aliHeaderData.countyID = record.substring(67,71).trim();
	    }
		if(record.length() > 73)
	    {
			aliHeaderData.state = record.substring(71,73).trim();
	    }
		if(record.length() > 93)
	    {
			aliHeaderData.generalUse = record.substring(73,93).trim();
	    }
		if(record.length() > 96)
	    {
			aliHeaderData.releaseNumber = record.substring(93,96).trim();
	    }
		if(record.length() > 97)
	    {
			aliHeaderData.formatVersion = record.substring(96,97).trim();
	    }
		if(record.length() > 511)
	    {
			aliHeaderData.reserved = record.substring(97,511).trim();
	    }
		
		return aliHeaderData;
	}

	/**
	 * Uses the same offsets as the header for extract date and company name, with a nine-character
	 * record count at 61 to 69. As in the header, offsets 0 to 4 and 511 are not read.
	 */
	public ALITrailerParams getALITrailerDataFromNENA2TrailerRecord(String record)
	{
		_tracer.debug("Inside getALITrailerDataFromNENA2TrailerRecord()");
		ALITrailerParams aliTrailerData = new ALITrailerParams();

		if(record.length() > 11)
	    {
			aliTrailerData.extractDate = record.substring(5,11).trim();
	    }
		if(record.length() > 61)
	    {
			aliTrailerData.companyName = record.substring(11,61).trim();
	    }
		if(record.length() > 70)
	    {
			aliTrailerData.recordCount = record.substring(61,70).trim();
	    }
		if(record.length() > 511)
	    {
			aliTrailerData.reserved = record.substring(70,511).trim();
	    }
	
		return aliTrailerData;
	}

	/**
	 * Returns null until a constructor has finished, and again after a constructor could not open
	 * its input.
	 */
	public static CERALIConverter getInstance()
	{
		return _instance;
	}
	
	public int getNumberofRecords()
	{
		return _aliDataRecords.size();
	}
	
	public ERLALIParams getRecordAtIndex(int index)
	{
		return (ERLALIParams)_aliDataRecords.elementAt(index);
	}
	
	/**
	 * Throws on an empty list; readFile calls it only after checking that at least one record was
	 * stored.
	 */
	public void removeLastRecord()
	{
		_aliDataRecords.removeElementAt(_aliDataRecords.size()-1);
	}

	/**
	 * Clears only the parsed records; the header, trailer and their parsed objects stay as they
	 * were.
	 */
	public void cleanup()
    {
    	_aliDataRecords.removeAllElements();
    }
}
