/*
 * Round-trips a provider ALI file through the PacBell tool. line(), record(), header() and
 * trailer() build fixed 512-column text lines, file() writes them to a temporary file, and
 * PacBellAFTUtils.getFileData parses them into ELIN-keyed records plus a header and a trailer.
 * exportAndReadBack passes the chosen records, with the parsed header and trailer, to
 * PacBellExportUtil and writes the export. It then checks each line's width and parses the file
 * again with a fresh PacBellAFTUtils, so assertSameRecord can compare fields before and after. The
 * administration tracer must be set up once per class before any of this runs.
 */
package com.cisco.e911.aft.pacbell;

import static org.junit.Assert.assertEquals;

import com.cisco.e911.systemadmin.E911AdminModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ALI formatting tool for SBC-PacBell: a provider file is read into records keyed by ELIN
 * and selected records are written back in the provider's 512-column layout (as
 * PacBellAFTHandleGenerate exports them).
 */
public class PacBellALIRecordTest
{
	/**
	 * Each test gets a fresh temporary directory, deleted afterwards, so the fixed names in.txt
	 * and export.txt never collide between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void adminStart()
	{
		// The tool's classes take the administration tracer, set up when the web application starts.
		E911AdminModel.readfromPref();
	}

	/** A 512-column line with each value at its 0-based column. */
	private static String line(Object... columnValues)
	{
		// Every column starts as a space, so a column no pair sets reads as blank. Column 511
		// stays '*' unless a value is written over it.
		char[] line = new char[512];
		Arrays.fill(line, ' ');
		line[511] = '*';
		// Arguments come in pairs: a 0-based Integer column, then a String value. For example (1,
		// "4085551001") fills columns 1 to 10. An odd count fails with an index error, a value
		// running past column 511 makes getChars throw, and a later pair overwrites an earlier one
		// where they overlap.
		for (int i = 0; i < columnValues.length; i += 2)
		{
			String value = (String) columnValues[i + 1];
			value.getChars(0, value.length(), line, (Integer) columnValues[i]);
		}
		return new String(line);
	}

	private static String record(String elin, String houseNumber, String street, String extractDate)
	{
		// An empty extractDate copies nothing and leaves columns 250 to 255 blank, which is the
		// case the second test exercises. The Y at column 355 is the record's only flag value, and
		// the first test expects elinCallBack to read true.
		return line(0, "C", 1, elin, 11, houseNumber, 27, street, 93, "SAN JOSE", 125, "CA", 127, "BLDG 4 FLOOR 2",
				187, "EXAMPLE CORP", 219, "4", 220, "0", 221, "PBX1", 230, "408", 233, "5550000", 250, extractDate,
				256, "0085", 260, "PACB", 266, "95134", 355, "Y");
	}

	private File file(String name, String... lines) throws Exception
	{
		File f = folder.newFile(name);
		// Lines are joined with \n and get no trailing newline, and US-ASCII makes each character
		// one byte.
		Files.write(f.toPath(), String.join("\n", lines).getBytes("US-ASCII"));
		return f;
	}

	private static String header()
	{
		// Column 96 carries "2", which the round trip expects back as the header's formatVersion.
		return line(0, "UHL", 5, "010526", 11, "EXAMPLE CORP", 61, "000042", 67, "0085", 71, "CA", 93, "001", 96, "2");
	}

	private static String trailer(String count)
	{
		// The count is written at column 61 exactly as given, so callers pass the number of data
		// records they build, such as "2" for two.
		return line(0, "UTL", 5, "010526", 11, "EXAMPLE CORP", 61, count);
	}

	/** Exports the ELINs as the generate page does and reads the written file back. */
	private PacBellAFTUtils exportAndReadBack(PacBellAFTUtils source, String... elins) throws Exception
	{
		File out = new File(folder.getRoot(), "export.txt");
		PacBellExportUtil export = new PacBellExportUtil(out.getPath());
		export.setHeaderData(source._headerData);
		for (String elin : elins)
		{
			// Records are formed in argument order. The first test relies on getALIRecordByELIN
			// returning the edited copy it put into hstExportAliList.
			export.setData((PacBellALIParams) source.getALIRecordByELIN(elin).clone());
			export.formV2DataRecord();
		}
		export.setTrailerData(source._trailerData);
		// The header and trailer are formed only after all data records, and everything is written
		// in the single writeToFile call that follows.
		export.formV2HeaderRecord();
		export.formV2TrailerRecord();
		export.writeToFile();
		for (String written : Files.readAllLines(out.toPath()))
			assertEquals("every exported line keeps the 512-column layout", 512, written.length());
		// A new PacBellAFTUtils parses the export, so nothing read from the source file can appear
		// in the result.
		PacBellAFTUtils back = new PacBellAFTUtils();
		back.getFileData(out.getPath());
		return back;
	}

	private static void assertSameRecord(PacBellALIParams expected, PacBellALIParams actual)
	{
		// Number pairs are compared concatenated, so only the ten digits together must match, not
		// where they split between the two fields.
		assertEquals(expected.npa + expected.callingNumber, actual.npa + actual.callingNumber);
		assertEquals(expected.houseNumber, actual.houseNumber);
		assertEquals(expected.streetName, actual.streetName);
		assertEquals(expected.communityName, actual.communityName);
		assertEquals(expected.location, actual.location);
		assertEquals(expected.customerName, actual.customerName);
		assertEquals(expected.mainNPA + expected.mainTNo, actual.mainNPA + actual.mainTNo);
		assertEquals(expected.countyID, actual.countyID);
		assertEquals(expected.zipCode, actual.zipCode);
		assertEquals(expected.elinCallBack, actual.elinCallBack);
	}

	@Test
	public void providerFileIsReadAndExportedInItsLayout() throws Exception
	{
		PacBellAFTUtils source = new PacBellAFTUtils();
		Hashtable records = source.getFileData(file("in.txt", header(), record("4085551001", "170", "WEST TASMAN DR", "010526"),
				record("4085551002", "3650", "N FIRST ST", "010526"), trailer("2")).getPath());

		// Header and trailer lines are not counted; only the two data records are keyed by ELIN.
		assertEquals(2, records.size());
		PacBellALIParams first = source.getALIRecordByELIN("4085551001");
		// The ELIN 4085551001 is expected back split as npa 408 and callingNumber 5551001.
		assertEquals("408", first.npa);
		assertEquals("5551001", first.callingNumber);
		assertEquals("WEST TASMAN DR", first.streetName);
		assertEquals("BLDG 4 FLOOR 2", first.location);
		assertEquals("95134", first.zipCode);
		assertEquals(true, first.elinCallBack);
		assertEquals("EXAMPLE CORP", source._headerData.companyName);
		assertEquals("2", source._trailerData.recordCount);

		// An edited copy is what gets exported.
		PacBellALIParams edited = (PacBellALIParams) first.clone();
		edited.location = "BLDG 4 FLOOR 3";
		source.hstExportAliList.put("4085551001", edited);
		// Editing the clone must leave the parsed record as read.
		assertEquals("BLDG 4 FLOOR 2", first.location);

		PacBellAFTUtils back = exportAndReadBack(source, "4085551001", "4085551002");
		// The first record must come back with the edited location, the second unchanged.
		assertSameRecord(edited, back.getALIRecordByELIN("4085551001"));
		assertSameRecord(source.getALIRecordByELIN("4085551002"), back.getALIRecordByELIN("4085551002"));
		assertEquals("EXAMPLE CORP", back._headerData.companyName);
		assertEquals("2", back._headerData.formatVersion);
		assertEquals("2", back._trailerData.recordCount);
	}

	@Test
	public void recordWithoutExtractDateKeepsItsLayout() throws Exception
	{
		PacBellAFTUtils source = new PacBellAFTUtils();
		source.getFileData(file("in.txt", header(), record("4085551001", "170", "WEST TASMAN DR", ""), trailer("1")).getPath());
		PacBellAFTUtils back = exportAndReadBack(source, "4085551001");
		assertSameRecord(source.getALIRecordByELIN("4085551001"), back.getALIRecordByELIN("4085551001"));
	}
}
