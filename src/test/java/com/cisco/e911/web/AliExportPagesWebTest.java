/*
 * Exercises the ERL import and export pages, the secondary ALI status lists, the ALI update
 * schedule form and the carrier ALI formatting tools, posting each page's own form through a
 * logged-in WebSession. Before each test a two-row ERL CSV is written to the import folder under
 * the E911 root. After each test the session logs out, the admin state is restored, and the two
 * imported ERLs, their audit rows and the CSV are deleted. Tests that change other tables or
 * system parameters undo those changes in their own finally blocks.
 */
package com.cisco.e911.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.common.CERUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ERL import page of the administration web application, used as an administrator does: a CSV
 * file in the import folder is imported by posting the page's own form; the off-premises secondary
 * status list is searched from its menu page and paged; an ALI update schedule is changed from its own
 * form; an ALI record is changed with a carrier's ALI formatting tool.
 */
public class AliExportPagesWebTest
{
	/**
	 * The import page lists files by name, so the test selects this name from the page's options.
	 */
	private static final String FILE = "AliExportPagesWebTest.csv";
	private static String adminUrl;
	private final WebSession web = new WebSession();
	/**
	 * Whatever WebSession.resetAdmin returns, passed back to restoreAdmin in tearDown.
	 */
	private Object[] saved;
	private File csv;

	@BeforeClass
	public static void startJetty() throws Exception
	{
		WebSession.startJetty();
		adminUrl = WebSession.base + "/ceradmin/servlet/CERAdminServlet";
	}

	@AfterClass
	public static void stopJetty() throws Exception
	{
		WebSession.stopJetty();
	}

	@Before
	public void setUp() throws Exception
	{
		// The admin state is reset before anything else, so that the login in each test works on a
		// known account.
		saved = WebSession.resetAdmin();
		// mkdirs makes the import folder, and any missing parents, if absent; the import page
		// reads its files from there.
		File dir = new File(CERUtils.getE911Root(), "import");
		dir.mkdirs();
		csv = new File(dir, FILE);
		// The header names every column of the import format, in order, ending with a trailing
		// comma like each data row.
		String fields = "ERLName,ERLNotes,TestERL,ELINSettings,OnSiteAlertSettings,HouseNumber,HouseNumberSuffix,StreetName,"
				+ "Prefix Directional,Street Suffix,Post Directional,Community Name,State,MainNPA,Customer Name,Class of Service,"
				+ "Type of Service,Exchange,Main Telephone Number,Order Number,County ID,Company ID,ZIP Code,ZIP Code Ext,Customer Code,"
				+ "Comments,Longitude,Latitude,Elevation,TAR Code,Location,ProviderReserved,Time Zone,ERL Type,Level Of Service,\n";
		// Shared tail of both rows, from community name through TAR code, so the rows differ only
		// in name, notes, ELIN setting, address start, location and reserved field.
		String ali = ",SAN JOSE,CA,408,EXAMPLE CORP,4,0,PBX1,5550000,ORD1,0085,PACB,95134,1706,ABC,COMMENT,121.95,37.41,10,TAR1,";
		// Row 1 has house number 170, suffix A, street TASMAN, prefix W and street suffix DR; row
		// 2 has no suffix. Both are written as US-ASCII.
		Files.write(csv.toPath(), (fields
				+ "WebImportERL1,first,false,10920--4085556001,,170,A,TASMAN,W,DR," + ali + "BLDG 4 FLOOR 2,RSV1,,Conventional ERL,,\n"
				+ "WebImportERL2,second,false,10921--4085556002,,3650,,FIRST,N,ST," + ali + "BLDG 9 FLOOR 1,RSV2,,Conventional ERL,,\n")
				.getBytes("US-ASCII"));
	}

	@After
	public void tearDown() throws Exception
	{
		web.request(adminUrl + "?formname=logout", null);
		WebSession.restoreAdmin(saved);
		// Audit rows are deleted along with the ERLs, so each test starts without either imported
		// name.
		TestDb.write("DELETE FROM CERERLAudit WHERE ERLName IN ('WebImportERL1', 'WebImportERL2')");
		TestDb.write("DELETE FROM CERERL WHERE Name IN ('WebImportERL1', 'WebImportERL2')");
		// Any test may have rewritten this file, so it is always deleted.
		csv.delete();
	}

	@Test
	public void erlFileIsImportedFromItsPage() throws Exception
	{
		web.login(adminUrl);
		// The import page is requested directly by formname rather than through the menu.
		String page = web.request(adminUrl + "?formname=import", null)[1];
		// The file written in setUp must appear as an option of the import page's datafile list.
		assertTrue(page, page.contains("<option value=\"" + FILE + "\">"));

		// Imports the file by posting the page's import form with the file chosen and the csv
		// format.
		String result = web.submit(adminUrl, page, "import", "actionname=Import", "datafile", FILE, "formatname", "csv");
		assertTrue(result, result.contains("Records inserted: 2"));
		assertTrue(result, result.contains("Records failed: 0"));
		// ANIRtPtn must hold the ELIN setting column as written, "10920--4085556001".
		Object[] row = TestDb.row("SELECT ANIRtPtn, ALIInfo FROM CERERL WHERE Name = ?", "WebImportERL1");
		assertEquals("10920--4085556001", row[0]);
		// The address columns end up as ALIInfo fields: house number 170 gives HNO=170, suffix A
		// gives HNS=A, W gives PRD=W and DR gives STS=DR, in that order.
		assertTrue(String.valueOf(row[1]), String.valueOf(row[1]).contains("HNO=170|HNS=A|PRD=W|STS=DR|"));
		assertEquals("10921--4085556002", TestDb.row("SELECT ANIRtPtn FROM CERERL WHERE Name = ?", "WebImportERL2")[0]);
	}

	@Test
	public void badRowShowsOneMessageALineSayingWhatIsWrong() throws Exception
	{
		String text = new String(Files.readAllBytes(csv.toPath()), "US-ASCII");
		// Only row 1 is altered: the house number becomes "17#0" and the street name is emptied,
		// so exactly one record should fail, with two messages.
		Files.write(csv.toPath(), text.replace(",170,A,TASMAN,", ",17#0,A,,").getBytes("US-ASCII"));
		web.login(adminUrl);
		String page = web.request(adminUrl + "?formname=import", null)[1];

		String result = web.submit(adminUrl, page, "import", "actionname=Import", "datafile", FILE, "formatname", "csv");
		assertTrue(result, result.contains("Records failed: 1"));
		// Each problem is reported on its own line, both prefixed with the record number, inside a
		// single pre block.
		assertTrue(result, result.contains("<pre>Record 1: the house number has characters that are not allowed\nRecord 1: the street name is missing\n</pre>"));
	}

	@Test
	public void offPremisesSecondaryStatusIsSearchedFromItsMenuPage() throws Exception
	{
		// LocationID 0 and ALIUpdateStatus 2 are plain test values; the row is found later through
		// part of its DID.
		TestDb.write("INSERT INTO OffPremisesLocationAssociation (DeviceName, Extension, DID, ALIUpdateStatus, LocationID, STCCode) "
				+ "VALUES ('SEPWEBTEST', '9999', '4085559999', 2, 0, '101')");
		try
		{
			web.login(adminUrl);
			String page = web.request(adminUrl + "?formname=offPremisessecondarystatus", null)[1];
			// Searching "559999" must find the row by a substring of its DID, 4085559999.
			String result = web.submit(adminUrl, page, "offpremiseselinlist", "actionname=search", "tosearch", "559999");
			// Checks the row's cells in order: extension, DID, status 2, location 0, an empty
			// cell, then STC code 101.
			assertTrue(result, result.contains("<td>9999</td><td>4085559999</td><td>2</td><td>0</td><td></td><td>101</td>"));
		}
		finally
		{
			// The inserted row is removed even when an assertion fails.
			TestDb.write("DELETE FROM OffPremisesLocationAssociation WHERE DeviceName = 'SEPWEBTEST'");
		}
	}

	@Test
	public void offPremisesSecondaryStatusPageBeyondTheLastShowsTheLastPage() throws Exception
	{
		TestDb.write("INSERT INTO OffPremisesLocationAssociation (DeviceName, Extension, DID, ALIUpdateStatus, LocationID, STCCode) "
				+ "VALUES ('SEPWEBTEST', '9999', '4085559999', 2, 0, '101')");
		try
		{
			web.login(adminUrl);
			String page = web.request(adminUrl + "?formname=offPremisessecondarystatus", null)[1];
			String list = web.submit(adminUrl, page, "offpremiseselinlist", "actionname=search", "tosearch", "559999");
			// Asks for page 2 with a null action when the one matching row fills only page 1.
			String result = web.submit(adminUrl, list, "offpremiseselinlist", null, "pagenum", "2");
			// A page number past the end must fall back to the last page, here page 1 of 1, with
			// the row still shown.
			assertTrue(result, result.contains("(page 1 of 1)"));
			assertTrue(result, result.contains("<td>9999</td><td>4085559999</td>"));
		}
		finally
		{
			TestDb.write("DELETE FROM OffPremisesLocationAssociation WHERE DeviceName = 'SEPWEBTEST'");
		}
	}

	@Test
	public void aliUpdateScheduleChangedOnlyInTimeKeepsItsDays() throws Exception
	{
		// Reads value then name, matching the two parameters of the restoring UPDATE in the
		// finally block.
		Object[] stored = TestDb.row("SELECT SystemParamValue, SystemParamName FROM CERSystemParameters WHERE SystemParamName = 'ALIUpdateSchedule'");
		// Sets a known schedule whose fifth ";"-separated field is the hour 7, so the later
		// assertion can check exactly which field changed.
		TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = '1;*;*;1,4;7;45' WHERE SystemParamName = 'ALIUpdateSchedule'");
		try
		{
			// Logs in inside the try, so the stored schedule is restored even if login fails.
			web.login(adminUrl);
			// The schedule list links to the view page of the ALI schedule, which holds the update
			// form.
			String list = web.request(adminUrl + "?formname=intradoschedule", null)[1];
			// Because the leading (?s).* is greedy, the last href containing actionname=viewali is
			// captured; "&amp;" is unescaped so the link can be requested.
			String link = list.replaceFirst("(?s).*href=\"([^\"]*actionname=viewali[^\"]*)\".*", "$1").replace("&amp;", "&");
			// The captured href is relative to the servlet folder, so it is appended to base +
			// "/ceradmin/servlet/".
			String page = web.request(WebSession.base + "/ceradmin/servlet/" + link, null)[1];
			// The update form of the ALI schedule, the one whose button saves it.
			web.submit(adminUrl, page.substring(page.lastIndexOf("<form", page.indexOf("value=\"saveali\""))), "intradoschedule",
					"actionname=saveali", "hour", "8");
			// Only the hour changes, from "1;*;*;1,4;7;45" to "1;*;*;1,4;8;45"; the "1,4" field
			// and the rest stay as they were.
			assertEquals("1;*;*;1,4;8;45", TestDb.row("SELECT SystemParamValue FROM CERSystemParameters WHERE SystemParamName = 'ALIUpdateSchedule'")[0]);
		}
		finally
		{
			// Writes the saved value back under the saved name.
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?", stored);
		}
	}

	/** A 512-column ALI file line with each value at its 0-based column. */
	public static String aliLine(Object... columnValues)
	{
		// Builds a fixed 512-character line; values are given as pairs of 0-based start column and
		// text.
		char[] line = new char[512];
		// Columns not given a value stay as spaces.
		Arrays.fill(line, ' ');
		// The last column always holds "*", even if a value was placed there before the loop runs.
		line[511] = '*';
		// Steps two arguments at a time. For example, aliLine(0, "C", 1, "4085551001") puts "C" at
		// column 0 and the ten digits at columns 1 to 10. An odd argument count fails on the
		// missing text, and text running past column 511 fails in getChars.
		for (int i = 0; i < columnValues.length; i += 2)
			((String) columnValues[i + 1]).getChars(0, ((String) columnValues[i + 1]).length(), line, (Integer) columnValues[i]);
		// Every line this returns is exactly 512 characters long.
		return new String(line);
	}

	@Test
	public void aliRecordAppliedWhileAnotherSessionShowsAnotherKeepsItsOwnElin() throws Exception
	{
		// Each entry gives the tool's form name, its folder under export, and the state code
		// placed at column 125 of each record.
		for (String[] tool : new String[][] { { "SBC-PacBell", "pacbell", "CA" }, { "SBC-Southwestern-Bell", "swbell", "TX" }, { "Verizon", "verizon", "PA" } })
		{
			// The path is built by plain string concatenation on getE911Root().
			File file = new File(CERUtils.getE911Root() + "export/" + tool[1] + "/AliExportPagesWebTest.txt");
			file.getParentFile().mkdirs();
			// One header line, two "C" records with ELINs 4085551001 (street TASMAN) and
			// 4085551002 (street FIRST), and one trailer line, joined by newlines.
			Files.write(file.toPath(), String.join("\n", aliLine(0, "UHL", 5, "010526", 11, "EXAMPLE CORP"),
					aliLine(0, "C", 1, "4085551001", 27, "TASMAN", 125, tool[2]), aliLine(0, "C", 1, "4085551002", 27, "FIRST", 125, tool[2]),
					aliLine(0, "UTL", 5, "010526", 11, "EXAMPLE CORP", 61, "000000002")).getBytes("US-ASCII"));
			// A second logged-in session shares the server, to check that what it views does not
			// leak into the first session's apply.
			WebSession other = new WebSession();
			try
			{
				// Both sessions log in and choose the same file, so each holds its own parsed
				// copy.
				for (WebSession session : new WebSession[] { web, other })
				{
					session.login(adminUrl);
					String page = session.request(adminUrl + "?formname=" + tool[0], null)[1];
					// The greedy pattern takes the last option whose value ends in
					// "/AliExportPagesWebTest.txt", which is the full path as the page lists it.
					String option = page.replaceFirst("(?s).*<option value=\"([^\"]*/AliExportPagesWebTest.txt)\".*", "$1");
					session.submit(adminUrl, page, "aft", "actionname=aftselection", "filename", option);
				}
				// The first session opens ELIN 4085551001, whose street is TASMAN.
				String page = web.request(adminUrl + "?formname=aft&subformname=showali&elin=4085551001", null)[1];
				// The other session opens ELIN 4085551002, whose street is FIRST, after the first
				// session has opened its record.
				other.request(adminUrl + "?formname=aft&subformname=showali&elin=4085551002", null);
				// Applying from the first session must use its own record, so TASMAN is expected
				// rather than FIRST.
				String applied = web.submit(adminUrl, page, "aft", "actionname=apply");
				assertTrue(tool[0] + "\n" + applied, applied.contains("<td>streetName</td><td>TASMAN</td>"));
			}
			finally
			{
				// Both sessions log out and the file is deleted for each tool, so the next tool
				// starts with fresh sessions.
				web.request(adminUrl + "?formname=logout", null);
				other.request(adminUrl + "?formname=logout", null);
				file.delete();
			}
		}
	}

	@Test
	public void erlNotesWithACommaComeBackFromTheirExportFile() throws Exception
	{
		// Imports the two ERLs first so that there is something to export.
		web.login(adminUrl);
		web.submit(adminUrl, web.request(adminUrl + "?formname=import", null)[1], "import", "actionname=Import", "datafile", FILE, "formatname", "csv");
		// Notes as the ERL page stores them.
		TestDb.write("UPDATE CERERL SET Comments = 'Lobby, east' WHERE Name = 'WebImportERL1'");
		// The export page writes into export under the E911 root; "back" is the copy placed in the
		// import folder so it can be imported again.
		File exported = new File(CERUtils.getE911Root(), "export/AliExportPagesWebTest-export.csv");
		File back = new File(csv.getParentFile(), "AliExportPagesWebTest-export.csv");
		try
		{
			// Exports in csv format under the chosen file name and expects the page to confirm the
			// export.
			String done = web.submit(adminUrl, web.request(adminUrl + "?formname=export", null)[1], "export", "actionname=export",
					"exportfile", exported.getName(), "formatname", "csv");
			assertTrue(done, done.contains("Record(s) exported"));
			// The administrator keeps the header and the rows of these ERLs, and imports them again.
			StringBuilder rows = new StringBuilder();
			// Keeps only the header and the two test ERLs, dropping any other ERLs the export
			// contains.
			for (String line : Files.readAllLines(exported.toPath()))
				if (line.startsWith("ERLName,") || line.startsWith("WebImportERL"))
					rows.append(line).append('\n');
			Files.write(back.toPath(), rows.toString().getBytes("US-ASCII"));
			// The ERLs are removed before the re-import, so that it inserts them again rather than
			// meeting existing names.
			TestDb.write("DELETE FROM CERERLAudit WHERE ERLName IN ('WebImportERL1', 'WebImportERL2')");
			TestDb.write("DELETE FROM CERERL WHERE Name IN ('WebImportERL1', 'WebImportERL2')");

			String result = web.submit(adminUrl, web.request(adminUrl + "?formname=import", null)[1], "import", "actionname=Import",
					"datafile", back.getName(), "formatname", "csv");
			assertTrue(result, result.contains("Records inserted: 2"));
			Object[] row = TestDb.row("SELECT Comments, ANIRtPtn FROM CERERL WHERE Name = ?", "WebImportERL1");
			// The notes "Lobby, east" come back from the round trip stored as "Lobby&#44;east".
			assertEquals("Lobby&#44;east", row[0]);
			assertEquals("10920--4085556001", row[1]);
		}
		finally
		{
			// Both the export and its import copy are removed, whether the test passes or fails.
			exported.delete();
			back.delete();
		}
	}

	@Test
	public void intradoElinSecondaryStatusPageBeyondTheLastShowsTheLastPage() throws Exception
	{
		// ERLID 0 and status 2 are plain test values; the search later matches "559998" within the
		// ELIN.
		TestDb.write("INSERT INTO IntradoELINStatus (ERLID, ELIN, Did, ALIUpdateStatus, STCCode) VALUES (0, '4085559998', '4085559998', 2, '101')");
		try
		{
			web.login(adminUrl);
			String page = web.request(adminUrl + "?formname=secondarystatus", null)[1];
			String list = web.submit(adminUrl, page, "intradoelinlist", "actionname=search", "tosearch", "559998");
			// Page 2 is past the end when there is one matching row, so the page must fall back to
			// page 1 of 1.
			String result = web.submit(adminUrl, list, "intradoelinlist", null, "pagenum", "2");
			assertTrue(result, result.contains("(page 1 of 1)"));
			assertTrue(result, result.contains("<td>4085559998</td>"));
		}
		finally
		{
			TestDb.write("DELETE FROM IntradoELINStatus WHERE ELIN = '4085559998'");
		}
	}

	@Test
	public void aliUpdateScheduleAddedWithAnHourThatIsNotANumberIsNotStored() throws Exception
	{
		// Saved as value and name so the finally block can restore the schedule with one
		// parameterised UPDATE.
		Object[] stored = TestDb.row("SELECT SystemParamValue, SystemParamName FROM CERSystemParameters WHERE SystemParamName = 'ALIUpdateSchedule'");
		TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = '1;*;*;1,4;7;45' WHERE SystemParamName = 'ALIUpdateSchedule'");
		try
		{
			web.login(adminUrl);
			String page = web.request(adminUrl + "?formname=intradoschedule", null)[1];
			// The add form of the ALI schedules, the one whose button adds one.
			String result = web.submit(adminUrl, page.substring(page.lastIndexOf("<form", page.indexOf("value=\"addali\""))), "intradoschedule",
					"actionname=addali", "hour", "seven", "c2", "on");
			// A non-numeric hour must be rejected with this message.
			assertTrue(result, result.contains("Invalid hour value."));
			// The stored schedule is unchanged, so the rejected add wrote nothing.
			assertEquals("1;*;*;1,4;7;45", TestDb.row("SELECT SystemParamValue FROM CERSystemParameters WHERE SystemParamName = 'ALIUpdateSchedule'")[0]);
		}
		finally
		{
			// Restores the schedule that was stored before the test changed it.
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?", stored);
		}
	}
}
