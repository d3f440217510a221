/*
 * Exercises each sort method a task can name, checking the text file, the workbook that must match
 * it line for line, and the rows tallied into the manifest table. Each test builds job.mdb,
 * registers task 1 for job 42 with a sort method number, runs it and reads the results. As the
 * test names show, 0 is DPID, 1 print post, 3 fullrate, 4 clean mail and 5 parcel.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ExportMethodTest extends ExporterTestSupport {

	@Test
	public void dpidSortsByBSPKeyAndTalliesBSPKeysAndCountries() throws Exception {
		// Rows sort by BSPKey: the two 0301 rows first, then 0302, then 0999. Dan Green's New
		// Zealand address makes him overseas, so he goes last with BSPKey, Barcode and DPID
		// blanked. "Aust" counts as domestic.
		File mdb = mdb("job", COLUMNS,
				"0302|PP1|BC1|111|Ann Smith|3000|VIC||s1",
				"0301|PP1|BC2|112|Bob Jones|2000|NSW|Aust|s1",
				"0301|PP2|BC3|113|Cat Brown|2001|NSW||s1",
				"0999|PP3|BC5|115|Eve White|4000|QLD||s1",
				"0301|PP2|BC4|114|Dan Green|||New Zealand|s1");
		task(1, mdb, "20", 0, "manifest", "excel");

		run(1);

		// DispSeq is the BSPKey without its leading zero, then the job, then the sequence, so 0301
		// at row 1 gives "301 / 42 / 1". Rows with 0999, and overseas rows, get no prefix. The
		// PrintPost column is blank throughout.
		assertEquals(Arrays.asList(HEADER,
				"1\t301 / 42 / 1\t0301\t\tBC2\t112\tBob Jones\t2000\tNSW\tAust\ts1\t",
				"2\t301 / 42 / 2\t0301\t\tBC3\t113\tCat Brown\t2001\tNSW\t\ts1\t",
				"3\t302 / 42 / 3\t0302\t\tBC1\t111\tAnn Smith\t3000\tVIC\t\ts1\t",
				"4\t42 / 4\t0999\t\tBC5\t115\tEve White\t4000\tQLD\t\ts1\t",
				"5\t42 / 5\t\t\t\t\tDan Green\t\t\tNew Zealand\ts1\t"), lines("job.txt"));
		assertEquals(lines("job.txt"), sheet("job.xls", "job"));
		// Each BSPKey gets one manifest row with its count, so 0301 has Bob and Cat and a quantity
		// of 2, each with the task's weight 20. The overseas row is tallied by its upper-cased
		// country instead.
		assertEquals(Arrays.asList("20|s1|0301||2|DPID", "20|s1|0302||1|DPID", "20|s1|0999||1|DPID",
				"20|s1||NEW ZEALAND|1|DPID"),
				rows("select weight, fileName, BSPKey, country, quantity, type from manifest where jobID = 42 order by country, BSPKey"));
	}

	@Test
	public void printpostSortsByPrintPostAndLabelsSizeByTheStreamsMethod() throws Exception {
		// The extra method and weight columns are carried into the output after the standard ones.
		File mdb = mdb("job", COLUMNS + ",method,weight",
				"0301|PP2|BC1|111|Ann Smith|3000|VIC||s1|PRINTPOST|120",
				"0302|PP1|BC2|112|Bob Jones|3001|VIC||s1|PRINTPOST|120",
				"0303|PP1|BC3|113|Cat Brown|2000|NSW||s1|PRINTPOST|120",
				"0304|PP3|BC4|114|Dan Green|4000|QLD||s2|SMALL_PRINTPOST|120");
		task(1, mdb, "", 1, "manifest", "excel");

		run(1);

		// Rows sort by PrintPost and then postcode, so Cat Brown (PP1, 2000) comes before Bob
		// Jones (PP1, 3001). BSPKey and Barcode are blanked.
		assertEquals(Arrays.asList(
				"seqID\tDispSeq\tBSPKey\tPrintPost\tBarcode\tDPID\tnameline\tpostcode\tstate\tcountry\tfilename\tmethod\tweight\t",
				"1\tPP1 / 42 / 1\t\tPP1\t\t113\tCat Brown\t2000\tNSW\t\ts1\tPRINTPOST\t120\t",
				"2\tPP1 / 42 / 2\t\tPP1\t\t112\tBob Jones\t3001\tVIC\t\ts1\tPRINTPOST\t120\t",
				"3\tPP2 / 42 / 3\t\tPP2\t\t111\tAnn Smith\t3000\tVIC\t\ts1\tPRINTPOST\t120\t",
				"4\tPP3 / 42 / 4\t\tPP3\t\t114\tDan Green\t4000\tQLD\t\ts2\tSMALL_PRINTPOST\t120\t"), lines("job.txt"));
		assertEquals(lines("job.txt"), sheet("job.xls", "job"));
		// Tallies are kept per stream, print post number and postcode. Size is Large for PRINTPOST
		// rows and Small for SMALL_PRINTPOST. Both keep the type PRINTPOST and the file's weight
		// 120.
		assertEquals(Arrays.asList("s1|PP1|2000|1|120|Large", "s1|PP1|3001|1|120|Large", "s1|PP2|3000|1|120|Large",
				"s2|PP3|4000|1|120|Small"),
				rows("select fileName, BSPKey, postcode, quantity, weight, size from manifest where type = 'PRINTPOST' order by fileName, BSPKey, postcode"));
	}

	@Test
	public void parcelTakesTheFilesWeight() throws Exception {
		// The task's weight is blank, so the 120 in the merge file's own weight column is what
		// reaches the manifest.
		File mdb = mdb("job", COLUMNS + ",weight",
				"0301|PP1|BC1|111|Ann Smith|3000|VIC||s1|120",
				"0302|PP1|BC2|112|Bob Jones|2000|NSW||s1|120",
				"0303|PP2|BC3|113|Cat Brown|3000|VIC||s1|120",
				"0304|PP2|BC4|114|Dan Green|||Fiji|s1|120");
		task(1, mdb, "", 5, "manifest", "excel");

		run(1);

		// The parcel sort keeps BSPKey, PrintPost and Barcode. Bob Jones at 2000 comes first and
		// the Fiji row comes last.
		assertEquals(Arrays.asList(
				"seqID\tDispSeq\tBSPKey\tPrintPost\tBarcode\tDPID\tnameline\tpostcode\tstate\tcountry\tfilename\tweight\t",
				"1\t42 / 1\t0302\tPP1\tBC2\t112\tBob Jones\t2000\tNSW\t\ts1\t120\t"), lines("job.txt").subList(0, 2));
		assertEquals("4\t42 / 4\t\t\t\t\tDan Green\t\t\tFiji\ts1\t120\t", lines("job.txt").get(4));
		assertEquals(lines("job.txt"), sheet("job.xls", "job"));
		// Parcel rows are tallied by postcode, so the two 3000 rows give a quantity of 2; the
		// overseas row is tallied by country.
		assertEquals(Arrays.asList("2000||1|120", "3000||2|120", "|FIJI|1|120"),
				rows("select postcode, country, quantity, weight from manifest where type = 'PARCEL' order by country, postcode"));
	}

	@Test
	public void parcelWeightFallsBackToTheTasksThenTheDefault() throws Exception {
		// Task 1 carries weight 300 and task 2 has none. Neither merge file has a weight column.
		task(1, mdb("a", COLUMNS, "0301|PP1|BC1|111|Ann Smith|3000|VIC||s1"), "300", 5, "manifest");
		task(2, mdb("b", COLUMNS, "0301|PP1|BC1|111|Ann Smith|3000|VIC||s1"), "", 5, "manifest");

		run(1);
		assertEquals(Arrays.asList("300"), rows("select weight from manifest where type = 'PARCEL'"));
		// After the second run the query finds only 1000, so the second run leaves no parcel row
		// from the first.
		run(2);
		assertEquals(Arrays.asList("1000"), rows("select weight from manifest where type = 'PARCEL'"));
	}

	@Test
	public void fullrateBlanksThePostalSortFieldsAndPutsOverseasLast() throws Exception {
		File mdb = mdb("job", COLUMNS,
				"0301|PP1|BC1|111|Ann Smith|3000|VIC||s1",
				"0302|PP1|BC2|112|Bob Jones|2000|NSW|Australia|s1",
				"0303|PP2|BC3|113|Cat Brown|3000|VIC||s1",
				"0304|PP2|BC4|114|Dan Green|||New Zealand|s1",
				"0305|PP2|BC5|115|Eve White|||Fiji|s1");
		task(1, mdb, "", 3, "manifest", "excel");

		run(1);

		List<String> lines = lines("job.txt");
		// Fullrate keeps DPID but blanks BSPKey, PrintPost and Barcode. "Australia" counts as
		// domestic, so Bob Jones sorts first by postcode.
		assertEquals("1\t42 / 1\t\t\t\t112\tBob Jones\t2000\tNSW\tAustralia\ts1\t", lines.get(1));
		// Overseas rows follow all domestic rows and are ordered by country, so Fiji comes before
		// New Zealand.
		assertEquals(Arrays.asList("4\t42 / 4\t\t\t\t\tEve White\t\t\tFiji\ts1\t",
				"5\t42 / 5\t\t\t\t\tDan Green\t\t\tNew Zealand\ts1\t"), lines.subList(4, 6));
		assertEquals(lines, sheet("job.xls", "job"));
		assertEquals(Arrays.asList("2000||1", "3000||2", "|FIJI|1", "|NEW ZEALAND|1"),
				rows("select postcode, country, quantity from manifest where type = 'FULLRATE' order by country, postcode"));
	}

	@Test
	public void cleanMailSortsByStateAndTalliesStates() throws Exception {
		File mdb = mdb("job", COLUMNS,
				"0301|PP1|BC1|111|Ann Smith|3000|VIC||s1",
				"0302|PP1|BC2|112|Bob Jones|2600|ACT||s1",
				"0303|PP2|BC3|113|Cat Brown|2000|NSW||s1",
				"0304|PP2|BC4|114|Dan Green|3100|VIC||s1");
		task(1, mdb, "", 4, "manifest", "excel");

		run(1);

		// Clean mail sorts by state and then postcode: ACT, NSW, then the two VIC rows at 3000 and
		// 3100.
		assertEquals(Arrays.asList("1\t42 / 1\t\t\t\t112\tBob Jones\t2600\tACT\t\ts1\t",
				"2\t42 / 2\t\t\t\t113\tCat Brown\t2000\tNSW\t\ts1\t",
				"3\t42 / 3\t\t\t\t111\tAnn Smith\t3000\tVIC\t\ts1\t",
				"4\t42 / 4\t\t\t\t114\tDan Green\t3100\tVIC\t\ts1\t"), lines("job.txt").subList(1, 5));
		assertEquals(lines("job.txt"), sheet("job.xls", "job"));
		// Here the manifest's postcode column holds the state, with one count per state, so VIC
		// has 2.
		assertEquals(Arrays.asList("ACT|1", "NSW|1", "VIC|2"),
				rows("select postcode, quantity from manifest where type = 'CLEANMAIL' order by postcode"));
	}
}
