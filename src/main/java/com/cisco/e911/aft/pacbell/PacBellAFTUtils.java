package com.cisco.e911.aft.pacbell;

import com.cisco.e911.aft.AFTRecord;
import com.cisco.e911.aft.ALIHeaderParams;
import com.cisco.e911.aft.ALITrailerParams;
import com.cisco.e911.aft.CommonAFTUtils;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Parses fixed-width NENA-2 style ALI files for SBC-PacBell into header, trailer and per-ELIN
 * record tables.
 */
public class PacBellAFTUtils extends CommonAFTUtils {


	/**
	 * @param filename
	 * gets the file name whose data is to be parsed 
	 * the first line is parsed as the header, the last line long enough to hold a number as the trailer,
	 * all such lines in between are stored as ALI records keyed by ELIN
	 * also sets up the details data in a Hashtable
	 * 
	 * @return this Hashtable contains Key:ELIN , Value:the AFTRecord of that line
	 */
	
	public Hashtable getFileData(String filename){

		Hashtable hstAliRec = new Hashtable();
		String file = filename;
		FileInputStream finstream	= null;
		BufferedReader br			= null;
		String temp_lastali			= null;
		try	{
			finstream	= new FileInputStream(file);
			br			= new BufferedReader(new InputStreamReader(finstream));
			_tracer.debug("File Reading started!");
			String ALIData = "";
			// The first line is always taken as the header. An empty file makes the header parse
			// throw, which is caught below, and an empty table is returned.
			ALIData=br.readLine(); // get the header 
			_headerData = getALIHeaderDataFromNENA2HeaderRecord(ALIData);
			String lastali = "";

			// Every line long enough to hold a number is stored as a record until end of file. Which
			// line is the trailer is only known afterwards, as the last one stored.
			while(true) {
				ALIData = br.readLine();
				if(ALIData == null){
					// the last line stored is the trailer, not an ALI record
					hstAliRec.remove(temp_lastali);	
					hstAliRecDetails.remove(temp_lastali);
					_trailerData= getALITrailerDataFromNENA2TrailerRecord(lastali);
					break;
					}
				// A blank line, such as one left after the trailer, or a line too short to hold a
				// number holds no record.
				if(ALIData.trim().length() == 0 || ALIData.length() < 11){
					continue;
					}
				PacBellALIParams _tempalidata = getALIDataFromNENA2Record(ALIData);
				// The key is characters 1 to 10, the ten digits after the function code. For
				// "C4085551234…" the key is "4085551234", split into "408", "555" and "1234".
				String strAli  = ALIData.substring(1, 11);
				String stArea   = strAli.substring(0,3);
				String stCounty = strAli.substring(3,6);
				String stTelNum = strAli.substring(6,10);
				AFTRecord AFTRec = new AFTRecord (ALIData,
						strAli, 
						stArea,
						stCounty,
						stTelNum);
				// A repeated ELIN overwrites the earlier line in both tables.
				hstAliRec.put (strAli, AFTRec);
				hstAliRecDetails.put (strAli, _tempalidata);			
				temp_lastali = strAli;
				lastali = ALIData;
				}
			}
		catch (Exception e) {
			// Any read or parse error stops reading. Records parsed before it are still returned,
			// but no trailer is set.
			_tracer.debug("Error reading/opening the file: " + file + " " + e);
			}
		finally	{
			try	{
				if (br != null) br.close();
				if (finstream != null) finstream.close();
				}
			catch (IOException ioe)	{
				_tracer.error(_tracer.getStackTrace(ioe));
				}
		}	
		return hstAliRec;
	}
	

	/**
	 * @param record
	 * we send the record of type stream to this method and it returns the 
	 * corresponding values in an ALIHeaderParam Object 
	 *  
	 * @return ALIHeaderParams 
	 */
	
	public static ALIHeaderParams getALIHeaderDataFromNENA2HeaderRecord(String record) {		
		ALIHeaderParams aliHeaderData = new ALIHeaderParams();
		
		// Fields are fixed 0-based column ranges with exclusive ends. Each is set only if the line
		// is strictly longer than its end index. A 100-character line sets everything up to
		// formatVersion but leaves reserved at its default.
		if(record.length()>11)
		aliHeaderData.extractDate         = record.substring(5, 11).trim();
		
		if(record.length()>61)
		aliHeaderData.companyName         = record.substring(11, 61).trim();

		if(record.length()>67)
		aliHeaderData.cycleCounter        = record.substring(61, 67).trim();
		
		if(record.length()>71)
		aliHeaderData.countyID            = record.substring(67, 71).trim();
		
		if(record.length()>73)
		aliHeaderData.state               = record.substring(71, 73).trim();
		
		if(record.length()>93)
		aliHeaderData.generalUse          = record.substring(73, 93).trim();
		
		if(record.length()>96)
		aliHeaderData.releaseNumber       = record.substring(93, 96).trim();
		
		if(record.length()>97)
		aliHeaderData.formatVersion       = record.substring(96, 97).trim();
		
		if(record.length()>511)
		aliHeaderData.reserved            = record.substring(97, 511).trim();
		
		return aliHeaderData;
	}
	

	/**
	 * @param record
	 * we send the record of type stream to this method and it returns the 
	 * corresponding values in an ALITrailerParam Object 
	 * 
	 * @return ALITrailerParams
	 */
	
	public static ALITrailerParams getALITrailerDataFromNENA2TrailerRecord(String record) { 
		// Same strict-length rule as the header. recordCount is kept as trimmed text from columns
		// 61 to 69 and is not parsed as a number.
		ALITrailerParams aliTrailerData = new ALITrailerParams();
		
		if(record.length()>11)
		aliTrailerData.extractDate   = record.substring(5, 11).trim();
		
		if(record.length()>61)
		aliTrailerData.companyName   = record.substring(11, 61).trim();
		
		if(record.length()>70)
		aliTrailerData.recordCount   = record.substring(61, 70).trim();
		
		if(record.length()>511)
		aliTrailerData.reserved      = record.substring(70, 511).trim();
		
		return aliTrailerData;
	}


	/**
	 * @param record
	 * we send the record of type stream to this method and it returns the 
	 * corresponding values in an PacBellALIParam Object 
	 * 
	 * @return PacBellALIParams
	 */
	
	public static PacBellALIParams getALIDataFromNENA2Record(String record) {
		// Same strict-length rule, so short lines leave later fields at their defaults. For
		// example, callingNumber is substring(4, 11), the seven characters after the three-digit
		// NPA in columns 1 to 3.
		PacBellALIParams aliData = new PacBellALIParams();
								
		// Function Code-F [char(1)]
		if(record.length()>1)
		aliData.functionCode	 = record.substring(0, 1).trim();
		
		// NPA-NNX [char(3)]
		if(record.length()>4)
		aliData.npa			     = record.substring(1, 4).trim();
		if(record.length()>11)
		aliData.callingNumber	 = record.substring(4, 11).trim();
		// House Number [char(10)]
		if(record.length()>21)
		aliData.houseNumber      = record.substring(11, 21).trim();
		// House Number Suffix [char(4)]
		if(record.length()>25)
		aliData.houseNumberSuffix = record.substring(21, 25).trim();
		// Prefix Directional [char(2)]
		if(record.length()>27)
		aliData.prefixDirectional = record.substring(25, 27).trim();
		// Street Name [char(60)]
		if(record.length()>87)
		aliData.streetName       = record.substring(27, 87).trim();
		// Street Suffix [char(4)]
		if(record.length()>91)
		aliData.streetSuffix     = record.substring(87, 91).trim();
		// Post Directional [char(2)]
		if(record.length()>93)
		aliData.postDirectional  = record.substring(91, 93).trim();
		// Community Name [char(32)]
		if(record.length()>125)
		aliData.communityName    = record.substring(93, 125).trim();
		// State [char(2)]
		if(record.length()>127)
		aliData.state 		     = record.substring(125, 127).trim();
		// Location [char(60)]
		if(record.length()>187)
		aliData.location   		 = record.substring(127, 187).trim();
		// Customer Name [char(32)]
		if(record.length()>219)
		aliData.customerName     = record.substring(187, 219).trim();
		// Carrier Code (Class of Service) [char(1)]
		if(record.length()>220)
		aliData.classofService	 = record.substring(219, 220).trim();
		// Channel ID (Type of Service) [char(1)]
		if(record.length()>221)
		aliData.typeofService	 = record.substring(220, 221).trim();
		// Premise Equip Code [char(4)]
		if(record.length()>225)
		aliData.exchange         = record.substring(221, 225).trim();
		// Main Number NPA [char(3)]
		if(record.length()>233)
		aliData.mainNPA          = record.substring(230, 233).trim();
		// Main Number [char(7)]
		if(record.length()>240)
		aliData.mainTNo	 	     = record.substring(233, 240).trim();
		// Order Number [char(10)]
		if(record.length()>250)
		aliData.orderNo          = record.substring(240, 250).trim();
		// Date [char(6)]
		if(record.length()>256)
		aliData.extractDate		 = record.substring(250, 256).trim();  
		// County ID [char(4)]
		if(record.length()>260)
		aliData.countyID         = record.substring(256, 260).trim();
		// Company ID [char(5)]
		if(record.length()>265)
		aliData.companyID		 = record.substring(260, 265).trim();
		if(record.length()>265)
			aliData.companyID		 = record.substring(260, 265).trim();
		if(record.length()>266)
			aliData.sourceID		 	 = record.substring(265,266).trim();
		
		
		// ZIP Code [char(5)]
		if(record.length()>271)
		aliData.zipCode          = record.substring(266, 271).trim();
		// ZIP Code Extension [char(4)]
		if(record.length()>275)
		aliData.zipCodeExt       = record.substring(271, 275).trim();
		// PacBell CustomerCode [char(3)]
		if(record.length()>289)
		aliData.customerCode	 = record.substring(286, 289).trim();
		// Comments [char(30)]
		if(record.length()>319)
		aliData.comments         = record.substring(289, 319).trim();
		// Longitude [char(9)]
		if(record.length()>328)
		aliData.longitude        = record.substring(319, 328).trim();
		// Latitude [char(9)]
		if(record.length()>337)
		aliData.latitude         = record.substring(328, 337).trim();
		// Elevation [char(5)]
		if(record.length()>342)
		aliData.elevation        = record.substring(337, 342).trim();
		// Tariff Exchange Area [char(6)]
		if(record.length()>355)
		aliData.tarCode          = record.substring(349, 355).trim();
		// Call Back ELIN Flag
		if(record.length()>356){
			String elin_cb =record.substring(355, 356).trim();
			// Only "Y" in column 355 sets the flag. Otherwise the flag keeps the default of a new
			// PacBellALIParams.
			if(elin_cb.equals("Y"))
				aliData.elinCallBack = true;
		}
		// Reserved [char(20)]
		if(record.length()>376)
		aliData.providerReserved = record.substring(356, 376).trim();
		
		return aliData;
	}
	
	
	/**
	 * @param elin
	 * with the given elin returns the ALIRecord 
	 *  
	 * @return PacBellALIParams object that contains the data of the ELIN 
	 */
	
	public PacBellALIParams getALIRecordByELIN(String elin){
	
		// Edited or added records in hstExportAliList take priority over the parsed original.
		// Returns null when the ELIN is in neither table.
		PacBellALIParams aliparam=null;
		_tracer.debug("Inside getALIRecordByELIN()");
		if(hstExportAliList.containsKey(elin)){
			_tracer.debug("hstExportAliList.containsKey(elin)");
			aliparam = (PacBellALIParams)hstExportAliList.get(elin);
		}
		
		else {
			_tracer.debug("in else block");
			aliparam = (PacBellALIParams)hstAliRecDetails.get(elin);
		}
		return aliparam;
	}
	/**
	 * creates a static instantate for the tracer that can be used in all the methods 
	 * */
	
	public static E911TracerLog _tracer= E911AdminModel.getTracer();
	
}
