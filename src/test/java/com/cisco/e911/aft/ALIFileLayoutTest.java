/*
 * Exports one NENA 2 file per class run into a class-wide temporary folder and reads it in every
 * test. One test checks its 512-column records and the CSV that CERALIConverter makes of it; the
 * others load it into a carrier tool, write two ELINs back in that tool's layout, and check line
 * lengths and fixed columns. The export needs the company name and cycle counter in the server
 * group attributes, so those are replaced before it and put back after the class. Tests that need
 * a changed file write a copy into the folder and leave the shared file as it is.
 */
package com.cisco.e911.aft;

import static org.junit.Assert.assertEquals;

import com.cisco.e911.aft.ameritech.AmeritechAFTUtils;
import com.cisco.e911.aft.ameritech.AmeritechALIParams;
import com.cisco.e911.aft.ameritech.AmeritechExportUtil;
import com.cisco.e911.aft.bellcanada.BellCanadaAFTUtils;
import com.cisco.e911.aft.bellcanada.BellCanadaALIParams;
import com.cisco.e911.aft.bellcanada.BellCanadaExportUtil;
import com.cisco.e911.aft.pacbell.PacBellAFTUtils;
import com.cisco.e911.aft.qwest.QwestAFTEntry;
import com.cisco.e911.aft.qwest.QwestAFTUtils;
import com.cisco.e911.aft.qwest.QwestALIParams;
import com.cisco.e911.aft.qwest.QwestExportUtil;
import com.cisco.e911.aft.swbell.SWBellAFTUtils;
import com.cisco.e911.aft.swbell.SWBellALIParams;
import com.cisco.e911.aft.swbell.SWBellExportUtil;
import com.cisco.e911.aft.verizon.VerizonAFTUtils;
import com.cisco.e911.aft.verizon.VerizonALIParams;
import com.cisco.e911.aft.verizon.VerizonExportUtil;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.systemadmin.CERALIConverter;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911Nena2ExportUtil;
import com.cisco.e911.systemadmin.E911ZoneParams;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The PS-ALI export writes the ALI records of the ERLs as a NENA 2 file; the PS-ALI converter turns
 * it into the ERL CSV file, and each carrier's ALI formatting tool reads it and writes the chosen
 * ELINs in the carrier's layout (as the tools' generate pages do).
 */
public class ALIFileLayoutTest
{
	/**
	 * One folder for the whole class, so the file exported in exportNena2 lasts for every test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set once by exportNena2 and only read afterwards.
	 */
	private static String nenaFile;
	private static String[] savedAttributes;

	/** Two ERLs with ALI data and one without, exported as the PS-ALI export page does for NENA 2. */
	@BeforeClass
	public static void exportNena2() throws Exception
	{
		E911AdminModel.readfromPref();
		// The export page first saves the company name and cycle counter that the header carries.
		E911ServerGroupParameters group = E911ServerGroupParameters.instance();
		group.loadServerGroupData();
		// Taken after loadServerGroupData, so restoreServerGroup puts back what was stored.
		savedAttributes = group.getServerGroupAttributes();
		group.setServerGroupAttributes(new String[] { "CompanyName=EXAMPLE CORP", "CycleCounter=7" });
		group.write();
		nenaFile = new File(folder.getRoot(), "nena2.txt").getPath();
		E911Nena2ExportUtil export = new E911Nena2ExportUtil(nenaFile);
		export.setEolStyle(true);
		// The third ERL has only a number, so the file holds three data records though only two
		// carry ALI data.
		for (E911ZoneParams zone : new E911ZoneParams[] { zone("5551001", "170", "TASMAN", "BLDG 4 FLOOR 2", "RSV1"),
				zone("5551002", "3650", "FIRST", "BLDG 9 FLOOR 1", "RSV2"), noAli("5550100") })
		{
			export.setData(zone, false);
			export.formV2DataRecord();
		}
		// Header and trailer are formed after the records, yet the tests expect the header on the
		// file's first line and the trailer on its last.
		export.setHeaderData(false);
		export.formV2HeaderRecord();
		export.setTrailerData(false);
		export.formV2TrailerRecord();
		export.writeToFile(true);
	}

	@AfterClass
	public static void restoreServerGroup() throws Exception
	{
		E911ServerGroupParameters.instance().setServerGroupAttributes(savedAttributes);
		E911ServerGroupParameters.instance().write();
	}

	private static E911ZoneParams noAli(String number)
	{
		// The ELIN is the NPA followed by the number, so noAli("5550100") gives 4085550100, as
		// assertReadWhole expects.
		E911ZoneParams z = new E911ZoneParams();
		z.functionCode = "I";
		z.npa = "408";
		z.callingNumber = number;
		return z;
	}

	private static E911ZoneParams zone(String number, String houseNumber, String street, String location, String reserved)
	{
		// Both ALI ERLs share every value except the number, house number, street, location and
		// provider reserved, so those fields tell the two records apart in the asserts.
		E911ZoneParams z = noAli(number);
		z.houseNumber = houseNumber;
		z.houseNumberSuffix = "A";
		z.prefixDirectional = "W";
		z.streetName = street;
		z.streetSuffix = "DR";
		z.communityName = "SAN JOSE";
		z.state = "CA";
		z.location = location;
		z.customerName = "EXAMPLE CORP";
		z.classofService = "4";
		z.typeofService = "0";
		z.exchange = "PBX1";
		z.mainNPA = "408";
		z.mainTNo = "5550000";
		z.orderNo = "ORD1";
		z.completionDate = "010526";
		z.countyID = "0085";
		z.companyID = "PACB";
		z.zipCode = "95134";
		z.zipCodeExt = "1706";
		z.customerCode = "ABC";
		z.comments = "COMMENT";
		z.longitude = "121.95";
		z.latitude = "37.41";
		z.elevation = "10";
		z.tarCode = "TAR1";
		z.providerReserved = reserved;
		return z;
	}

	private static String out(String name)
	{
		return new File(folder.getRoot(), name).getPath();
	}

	/** Every line of the file has the given length; returns the lines. */
	private static List<String> lines(String file, int length) throws Exception
	{
		List<String> lines = Files.readAllLines(new File(file).toPath());
		// Exactly four lines, since each carrier file written here holds a header, the two chosen
		// ELINs and a trailer.
		assertEquals(4, lines.size());
		for (String line : lines)
			assertEquals(line, length, line.length());
		return lines;
	}

	private static void assertColumns(String record, Object... columnValues)
	{
		// Compares a slice as long as the expected text, so a trailing space checks the padding:
		// 11, "170 " needs a blank at column 14 after the house number. Columns count from 0; a
		// slice past the line's end throws StringIndexOutOfBoundsException.
		for (int i = 0; i < columnValues.length; i += 2)
		{
			String value = (String) columnValues[i + 1];
			int at = (Integer) columnValues[i];
			assertEquals(record, value, record.substring(at, at + value.length()));
		}
	}

	/** The NENA 2 columns of the first ERL that every 512-column carrier layout keeps. */
	private static void assertNenaColumns(String record)
	{
		// Adjacent fields are read as one slice: at 219, "40PBX1" is class of service 4, type of
		// service 0 and exchange PBX1 in columns 219 to 224; at 256, "0085PACB" is county then
		// company.
		assertColumns(record, 1, "4085551001", 11, "170 ", 21, "A ", 25, "W", 27, "TASMAN ", 87, "DR ", 93, "SAN JOSE ", 125, "CA",
				127, "BLDG 4 FLOOR 2 ", 187, "EXAMPLE CORP ", 219, "40PBX1", 230, "408", 240, "ORD1 ", 256, "0085PACB", 349, "TAR1 ");
	}

	@Test
	public void nena2RecordsAndTheirConversionKeepEveryField() throws Exception
	{
		List<String> nena = Files.readAllLines(new File(nenaFile).toPath());
		// Five lines: header, the three ERLs in export order, trailer.
		assertEquals(5, nena.size());
		for (String line : nena)
			assertEquals(line, 512, line.length());
		assertNenaColumns(nena.get(1));
		// Zip and its extension run together (95134 and 1706 give 951341706), and longitude and
		// latitude each fill nine columns, so latitude starts at 328 and elevation at 337.
		assertColumns(nena.get(1), 266, "951341706", 286, "ABCCOMMENT ", 319, "121.95   37.41    10", 355, "RSV1 ");

		String csv = out("converted.csv");
		CERALIConverter converter = new CERALIConverter(nenaFile, csv, 1);
		converter.writeFile();
		List<String> rows = Files.readAllLines(new File(csv).toPath());
		// Rows 1 and 2 are the two ALI ERLs in export order. Unset fields stay empty between their
		// commas. The CSV order differs from the NENA one, with the prefix directional after the
		// street (170,A,TASMAN,W,DR).
		assertEquals(4, rows.size());
		assertEquals(",,false,,,170,A,TASMAN,W,DR,,SAN JOSE,CA,408,EXAMPLE CORP,4,0,PBX1,5550000,ORD1,0085,PACB,95134,1706,ABC,COMMENT,"
				+ "121.95,37.41,10,TAR1,BLDG 4 FLOOR 2,RSV1,", rows.get(1));
		assertEquals(",,false,,,3650,A,FIRST,W,DR,,SAN JOSE,CA,408,EXAMPLE CORP,4,0,PBX1,5550000,ORD1,0085,PACB,95134,1706,ABC,COMMENT,"
				+ "121.95,37.41,10,TAR1,BLDG 9 FLOOR 1,RSV2,", rows.get(2));
	}

	@Test
	public void convertedLocationWithACommaStaysInItsColumnForTheErlImport() throws Exception
	{
		List<String> nena = Files.readAllLines(new File(nenaFile).toPath());
		// Puts a comma inside the first ERL's location in a copy of the file, leaving the shared
		// file unchanged.
		nena.set(1, nena.get(1).replace("BLDG 4 FLOOR 2", "BLDG 4,FLOOR 2"));
		String nenaComma = out("nena2-comma.txt");
		Files.write(new File(nenaComma).toPath(), nena);
		String csv = out("converted-comma.csv");
		new CERALIConverter(nenaComma, csv, 1).writeFile();
		// The administrator names the ERL in the first column; the ERL import reads each row with
		// E911AdminModel.getFields, by the positions of getZoneFields.
		Vector row = E911AdminModel.getFields("WebTestERL" + Files.readAllLines(new File(csv).toPath()).get(1));
		Vector fields = E911HandleUtil.getZoneFields();
		// The converter writes the comma as &#44;, so getFields does not split at it, and
		// ProviderReserved, which follows Location, stays in its own column.
		assertEquals("BLDG 4&#44;FLOOR 2", row.get(fields.indexOf("Location")));
		assertEquals("RSV1", row.get(fields.indexOf("ProviderReserved")));
	}

	@Test
	public void ameritechFileHasOneRecordALine() throws Exception
	{
		AmeritechAFTUtils tool = new AmeritechAFTUtils();
		tool.getFileData(nenaFile);
		AmeritechExportUtil export = new AmeritechExportUtil(out("ameritech.txt"));
		// Each carrier test follows the same order: header data from the tool, the chosen records,
		// trailer data, then the header and trailer records, then the file.
		export.setHeaderData(tool._headerData);
		for (String elin : new String[] { "4085551001", "4085551002" })
		{
			export.setData((AmeritechALIParams) tool.getALIRecordByELIN(elin).clone());
			export.formV2DataRecord();
		}
		export.setTrailerData(tool._trailerData);
		export.formV2HeaderRecord();
		export.formV2TrailerRecord();
		export.writeToFile();
		List<String> lines = lines(out("ameritech.txt"), 512);
		assertNenaColumns(lines.get(1));
		assertColumns(lines.get(2), 1, "4085551002", 27, "FIRST ");
	}

	@Test
	public void ameritechNamesLongerThanTheirFieldsKeepTheColumns() throws Exception
	{
		AmeritechAFTUtils tool = new AmeritechAFTUtils();
		tool.getFileData(nenaFile);
		AmeritechExportUtil export = new AmeritechExportUtil(out("ameritech-long.txt"));
		export.setHeaderData(tool._headerData);
		for (String elin : new String[] { "4085551001", "4085551002" })
		{
			// Changes are made on a clone, so the long values below go only to this export.
			AmeritechALIParams record = (AmeritechALIParams) tool.getALIRecordByELIN(elin).clone();
			record.streetName = "NORTH FIRST STREET BUSINESS PARK ACCESS ROAD BETWEEN TASMAN AND MONTAGUE";
			record.communityName = "SAN JOSE NORTH BUSINESS DISTRICT EAST";
			record.customerName = "EXAMPLE CORPORATION OF SAN JOSE CALIFORNIA";
			export.setData(record);
			export.formV2DataRecord();
		}
		export.setTrailerData(tool._trailerData);
		export.formV2HeaderRecord();
		export.formV2TrailerRecord();
		export.writeToFile();
		List<String> lines = lines(out("ameritech-long.txt"), 512);
		// Over-long values are cut to their fields. The street is cut to the 60 columns 27 to 86,
		// so DR still starts at 87; community and customer name are cut to 32 columns each, ending
		// at 124 and 218.
		assertColumns(lines.get(1), 27, "NORTH FIRST STREET BUSINESS PARK ACCESS ROAD BETWEEN TASMAN DR ", 93,
				"SAN JOSE NORTH BUSINESS DISTRICT", 125, "CA", 187, "EXAMPLE CORPORATION OF SAN JOSE ", 219, "40PBX1");
	}

	@Test
	public void bellCanadaFileHasItsColumns() throws Exception
	{
		BellCanadaAFTUtils tool = new BellCanadaAFTUtils();
		tool.getFileData(nenaFile);
		BellCanadaExportUtil export = new BellCanadaExportUtil(out("bellcanada.txt"));
		export.setHeaderData(tool._headerData);
		for (String elin : new String[] { "4085551001", "4085551002" })
		{
			export.setData((BellCanadaALIParams) tool.getALIRecordByELIN(elin).clone());
			export.formV2DataRecord();
		}
		export.setTrailerData(tool._trailerData);
		export.formV2HeaderRecord();
		export.formV2TrailerRecord();
		export.writeToFile();
		// The Bell Canada layout is 363 columns a line.
		List<String> lines = lines(out("bellcanada.txt"), 363);
		// The house number is right-aligned in six columns ("   170" at 118), and main number 408
		// with 5550000 shows at 26 as 4085550000. Prefix directional and suffix, W and DR, sit
		// together at 203, apart from the street.
		assertColumns(lines.get(1), 1, "4085551001", 11, "ABC", 26, "4085550000", 43, "EXAMPLE CORP ", 118, "   170A   TASMAN ",
				203, "W DR", 228, "BLDG 4 FLOOR 2 ", 323, "SAN JOSE ", 351, "CA", 358, "PACB ");
	}

	@Test
	public void swBellFileKeepsProviderReserved() throws Exception
	{
		SWBellAFTUtils tool = new SWBellAFTUtils();
		tool.getFileData(nenaFile);
		SWBellExportUtil export = new SWBellExportUtil(out("swbell.txt"));
		export.setHeaderData(tool._headerData);
		for (String elin : new String[] { "4085551001", "4085551002" })
		{
			export.setData((SWBellALIParams) tool.getALIRecordByELIN(elin).clone());
			export.formV2DataRecord();
		}
		export.setTrailerData(tool._trailerData);
		export.formV2HeaderRecord();
		export.formV2TrailerRecord();
		export.writeToFile();
		List<String> lines = lines(out("swbell.txt"), 512);
		assertNenaColumns(lines.get(1));
		// Provider reserved keeps each record's own value at 355: RSV1 on the first data line and
		// RSV2 on the second.
		assertColumns(lines.get(1), 266, "951341706", 355, "RSV1 ");
		assertColumns(lines.get(2), 1, "4085551002", 355, "RSV2 ");
	}

	@Test
	public void verizonFileHasTheNenaColumns() throws Exception
	{
		VerizonAFTUtils tool = new VerizonAFTUtils();
		tool.getFileData(nenaFile);
		VerizonExportUtil export = new VerizonExportUtil(out("verizon.txt"));
		export.setHeaderData(tool._headerData);
		for (String elin : new String[] { "4085551001", "4085551002" })
		{
			export.setData((VerizonALIParams) tool.getALIRecordByELIN(elin).clone());
			export.formV2DataRecord();
		}
		export.setTrailerData(tool._trailerData);
		export.formV2HeaderRecord();
		export.formV2TrailerRecord();
		export.writeToFile();
		List<String> lines = lines(out("verizon.txt"), 512);
		// Checks a subset of the common columns, not the whole assertNenaColumns set.
		assertColumns(lines.get(1), 1, "4085551001", 11, "170 ", 27, "TASMAN ", 93, "SAN JOSE ", 127, "BLDG 4 FLOOR 2 ",
				187, "EXAMPLE CORP ", 349, "TAR1 ");
	}

	@Test
	public void verizonToolReadsTheTrailerAndCutsALongNameToItsColumns() throws Exception
	{
		VerizonAFTUtils tool = new VerizonAFTUtils();
		tool.getFileData(nenaFile);
		// The trailer's company name comes from the CompanyName attribute set in exportNena2.
		assertEquals("EXAMPLE CORP", tool._trailerData.companyName);
		VerizonExportUtil export = new VerizonExportUtil(out("verizon-long.txt"));
		export.setHeaderData(tool._headerData);
		for (String elin : new String[] { "4085551001", "4085551002" })
		{
			VerizonALIParams ali = (VerizonALIParams) tool.getALIRecordByELIN(elin).clone();
			ali.customerName = "EXAMPLE CORPORATION OF NORTHERN CALIFORNIA";
			export.setData(ali);
			export.formV2DataRecord();
		}
		export.setTrailerData(tool._trailerData);
		export.formV2HeaderRecord();
		export.formV2TrailerRecord();
		export.writeToFile();
		List<String> lines = lines(out("verizon-long.txt"), 512);
		// The 42-character name is cut to 32 columns, ending at 218, so class of service 4 still
		// lands at 219.
		assertColumns(lines.get(1), 187, "EXAMPLE CORPORATION OF NORTHERN 4", 349, "TAR1 ");
	}

	@Test
	public void qwestToolReadsAndWritesTheNenaLayout() throws Exception
	{
		QwestAFTUtils tool = new QwestAFTUtils();
		// The tool reads all three ERLs, the one without ALI data too.
		assertEquals(3, QwestAFTEntry.getFileData(tool, nenaFile).size());
		QwestExportUtil export = new QwestExportUtil(out("qwest.txt"));
		export.setHeaderData(tool._headerData);
		for (String elin : new String[] { "4085551001", "4085551002" })
		{
			export.setData((QwestALIParams) tool.getALIRecordByELIN(elin).clone());
			export.formV2DataRecord();
		}
		export.setTrailerData(tool._trailerData);
		export.formV2HeaderRecord();
		export.formV2TrailerRecord();
		export.writeToFile();
		List<String> lines = lines(out("qwest.txt"), 512);
		assertNenaColumns(lines.get(1));
		assertColumns(lines.get(1), 266, "951341706", 286, "ABCCOMMENT ", 397, "20");
		// The trailer counts the two records written here, not the three read, giving 000000002 at
		// 61.
		assertColumns(lines.get(3), 0, "UTL", 61, "000000002");
	}

	@Test
	public void qwestCommentLongerThanItsFieldKeepsTheColumns() throws Exception
	{
		QwestAFTUtils tool = new QwestAFTUtils();
		QwestAFTEntry.getFileData(tool, nenaFile);
		QwestExportUtil export = new QwestExportUtil(out("qwest-long.txt"));
		export.setHeaderData(tool._headerData);
		for (String elin : new String[] { "4085551001", "4085551002" })
		{
			QwestALIParams record = (QwestALIParams) tool.getALIRecordByELIN(elin).clone();
			record.comments = "CALL THE FRONT DESK AT EXTENSION 100";
			export.setData(record);
			export.formV2DataRecord();
		}
		export.setTrailerData(tool._trailerData);
		export.formV2HeaderRecord();
		export.formV2TrailerRecord();
		export.writeToFile();
		List<String> lines = lines(out("qwest-long.txt"), 512);
		// The customer code keeps 3 columns and the comment is cut to the 30 columns 289 to 318,
		// so longitude still starts at 319.
		assertColumns(lines.get(1), 286, "ABCCALL THE FRONT DESK AT EXTENSI", 319, "121.95   37.41    10", 349, "TAR1 ");
	}

	/** The file's three records are the tool's records, and its last line is the tool's trailer. */
	private static void assertReadWhole(CommonAFTUtils tool, Hashtable records)
	{
		String name = tool.getClass().getSimpleName();
		assertEquals(name, "[4085550100, 4085551001, 4085551002]", new TreeSet<>(records.keySet()).toString());
		// Equal header and trailer extract dates show the trailer was read; a tool that left the
		// trailer null fails here unless the header date is null too.
		assertEquals(name, tool._headerData.extractDate, tool._trailerData == null ? null : tool._trailerData.extractDate);
	}

	@Test
	public void everyToolReadsTheTrailerOfAFileEndingWithABlankLine() throws Exception
	{
		// The NENA 2 file with the trailer's line ended and an empty line after it, as a text editor may save it,
		// and a stray line too short to hold a number after its first record and after its trailer.
		String file = out("blank-line.txt");
		List<String> lines = Files.readAllLines(new File(nenaFile).toPath());
		// At index 2 the stray line falls right after the first data record, pushing the later
		// lines down one.
		lines.add(2, "X");
		// EOF is the stray line after the trailer; the final \n\n leaves an empty line at the end.
		Files.write(new File(file).toPath(), (String.join("\n", lines) + "\nEOF\n\n").getBytes("US-ASCII"));
		// Each of the six tools reads the same altered file and must still yield all three ELINs
		// and its trailer.
		AmeritechAFTUtils ameritech = new AmeritechAFTUtils();
		assertReadWhole(ameritech, ameritech.getFileData(file));
		BellCanadaAFTUtils bellCanada = new BellCanadaAFTUtils();
		assertReadWhole(bellCanada, bellCanada.getFileData(file));
		PacBellAFTUtils pacBell = new PacBellAFTUtils();
		assertReadWhole(pacBell, pacBell.getFileData(file));
		QwestAFTUtils qwest = new QwestAFTUtils();
		assertReadWhole(qwest, QwestAFTEntry.getFileData(qwest, file));
		SWBellAFTUtils swBell = new SWBellAFTUtils();
		assertReadWhole(swBell, swBell.getFileData(file));
		VerizonAFTUtils verizon = new VerizonAFTUtils();
		assertReadWhole(verizon, verizon.getFileData(file));
	}
}
