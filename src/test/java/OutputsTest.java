/*
 * Checks the side outputs of an export: the HTML merge form with the job, the company and each
 * stream's first and last record, and return mail registration with copies in the share folder. It
 * also checks sheet name truncation, and that failures are printed rather than thrown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class OutputsTest extends ExporterTestSupport {

	/**
	 * Stream s1 has two domestic rows. Stream s2 has one domestic row and one New Zealand row,
	 * which sorts last.
	 */
	private static final String[] TWO_STREAMS = {
			"0302|PP1|BC1|111|Ann Smith|3000|VIC||s1",
			"0301|PP1|BC2|112|Bob Jones|2000|NSW||s1",
			"0301|PP2|BC3|113|Cat Brown|2001|NSW||s2",
			"0301|PP2|BC4|114|Dan Green|||New Zealand|s2" };

	@Test
	public void theMergeFormShowsTheJobAndTheFirstAndLastRecordOfEachStream() throws Exception {
		// No flags are set, yet the merge form is still written.
		task(1, mdb("job", COLUMNS, TWO_STREAMS), "", 0);

		run(1);

		String form = text("job_merge.html");
		assertTrue(form.contains("job name: <font size='4'><b>Spring Catalogue</b>"));
		assertTrue(form.contains("company name: <font size='4' ><b>Acme Pty Ltd</b>"));
		// Sequence numbers run on across streams in one file, so s2 starts at 3. Dan Green's
		// last-record cell shows his country where a postcode would be.
		assertTrue(form.contains(block("s1", "Bob Jones", "2000", "1", "Ann Smith", "3000", "2")));
		assertTrue(form.contains(block("s2", "Cat Brown", "2001", "3", "Dan Green", "New Zealand", "4")));
	}

	/**
	 * Builds the expected fragment. The stream cell spans two table rows: the first holds the
	 * first record's name, postcode and sequence, and the second holds the last record's.
	 */
	private String block(String stream, String... cells) {
		String td = "&nbsp;</td><td class='0000'>";
		return "rowspan='2'>" + stream + td + cells[0] + td + cells[1] + td + cells[2] + td + "&nbsp;</td>"
				+ "<td class='0000' rowspan='2' align='center'><b>PROD</b><br><b class='mystri'>CSO</b><br><b class='mystri'>STORE</b></td></tr>"
				+ "<tr height='35'><td class='0000'>" + cells[3] + td + cells[4] + td + cells[5] + td + "&nbsp;</td></tr>";
	}

	@Test
	public void eachTextFileIsNumberedRegisteredAndCopiedToTheShare() throws Exception {
		task(1, mdb("job", COLUMNS, TWO_STREAMS), "", 0, "split", "return_mail");

		run(1);

		// Split files are numbered from 0 upward in returnMail, and each is registered with job 42
		// and its header line.
		assertEquals(Arrays.asList("0|s1.txt|42|" + HEADER, "1|s2.txt|42|" + HEADER),
				rows("select * from dbo.returnMail order by localFileName"));
		// Copies in the share are named by that number padded to four digits, so 1 gives 0001.txt.
		assertEquals(Arrays.asList("0000.txt", "0001.txt"), Arrays.asList(share.list()).stream().sorted().toList());
		assertEquals(lines("s1.txt"), Files.readAllLines(new File(share, "0000.txt").toPath()));
		assertEquals(lines("s2.txt"), Files.readAllLines(new File(share, "0001.txt").toPath()));
	}

	@Test
	public void aStreamNameOver31CharactersTruncatesTheSheetAndSaysSo() throws Exception {
		// The name is 39 characters long. Sheet names stop at 31, so the sheet takes the first 31
		// characters while the file keeps the full name.
		String stream = "a_stream_name_longer_than_31_characters";
		task(1, mdb("job", COLUMNS, "0301|PP1|BC1|111|Ann Smith|3000|VIC||" + stream), "", 0, "split", "excel");

		String printed = run(1);

		assertTrue(printed.contains("Workbook Truncated to: a_stream_name_longer_than_31_ch; "));
		// The header plus the one row.
		assertEquals(2, sheet(stream + ".xls", "a_stream_name_longer_than_31_ch").size());
	}

	@Test
	public void aFailingExportReportsItsMessage() throws Exception {
		// Without a state column, the clean mail sort's query fails. The printed message holds the
		// end of the SQL and the driver's error, and run returns normally.
		task(1, mdb("job", "BSPKey,PrintPost,Barcode,DPID,nameline,postcode,country,filename",
				"0301|PP1|BC1|111|Ann Smith|3000||s1"), "", 4);

		String printed = run(1);

		assertTrue(printed.contains("order by [state], [postcode] ]: user lacks privilege or object not found: STATE; "));
	}

	@Test
	public void anEmptyTableStillGetsItsMergeForm() throws Exception {
		// With no rows and no filename column, the stream is named job.mdb and nothing is printed.
		// The form shows empty cells with sequence 0.
		task(1, mdb("job", "BSPKey,PrintPost,Barcode,DPID,nameline,postcode,state,country"), "", 3);

		String printed = run(1);

		assertEquals("", printed.trim());
		assertTrue(text("job_merge.html").contains(block("job.mdb", "", "", "0", "", "", "0")));
	}

	@Test
	public void aFailingPreparationExportsNothing() throws Exception {
		// Without BSPKey the preparation fails before any output is made. The folder holds only
		// the merge file and the share, without even a merge form.
		task(1, mdb("job", "nameline,postcode,state,country,filename", "Ann Smith|3000|VIC||s1"), "", 3, "split");

		String printed = run(1);

		assertTrue(printed.contains("user lacks privilege or object not found: BSPKEY; "));
		assertEquals(Arrays.asList("job.mdb", "share"), Arrays.asList(folder.getRoot().list()).stream().sorted().toList());
	}
}
