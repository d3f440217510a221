import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Checks how the merge file's rows become streams through the filename column. A stream with mixed
 * methods is exported once, and the split flag gives one file and workbook per stream. Without
 * that column the whole table is one stream. It also checks which overseas rows are rewritten in
 * the merge file.
 */
public class StreamsTest extends ExporterTestSupport {

	@Test
	public void aStreamWithTwoMethodsIsExportedOnce() throws Exception {
		File mdb = mdb("job", COLUMNS + ",method",
				"0301|PP1|BC1|111|Ann Smith|3000|VIC||s1|PRINTPOST",
				"0302|PP1|BC2|112|Bob Jones|3001|VIC||s1|PRINTPOST",
				"0303|PP2|BC3|113|Cat Brown|2000|NSW||s1|SMALL_PRINTPOST");
		task(1, mdb, "100", 1);

		run(1);

		// The header plus three rows, and s1 appears once in the merge form even though its rows
		// carry two methods.
		assertEquals(4, lines("job.txt").size());
		assertEquals(1, text("job_merge.html").split(">s1&nbsp;").length - 1);
	}

	@Test
	public void splitWritesAFileAndAWorkbookPerStream() throws Exception {
		task(1, mdb("job", COLUMNS,
				"0302|PP1|BC1|111|Ann Smith|3000|VIC||s1",
				"0301|PP1|BC2|112|Bob Jones|2000|NSW||s1",
				"0301|PP2|BC3|113|Cat Brown|2001|NSW||s2"), "", 0, "split", "excel");

		run(1);

		// Sequence and DispSeq restart at 1 in each split file.
		assertEquals(Arrays.asList("1\t301 / 42 / 1\t0301\t\tBC2\t112\tBob Jones\t2000\tNSW\t\ts1\t",
				"2\t302 / 42 / 2\t0302\t\tBC1\t111\tAnn Smith\t3000\tVIC\t\ts1\t"), lines("s1.txt").subList(1, 3));
		assertEquals(Arrays.asList(HEADER, "1\t301 / 42 / 1\t0301\t\tBC3\t113\tCat Brown\t2001\tNSW\t\ts2\t"), lines("s2.txt"));
		assertEquals(lines("s1.txt"), sheet("s1.xls", "s1"));
		assertEquals(lines("s2.txt"), sheet("s2.xls", "s2"));
		// With split, no combined job.txt is written.
		assertFalse(new File(folder.getRoot(), "job.txt").exists());
	}

	@Test
	public void withoutAFilenameColumnTheTableIsOneStreamAndOverseasRowsAreRewritten() throws Exception {
		File mdb = mdb("job", "BSPKey,PrintPost,Barcode,DPID,nameline,postcode,state,country",
				"0302|PP1|BC1|111|Ann Smith|3000|VIC|",
				"0301|PP1|BC2|112|Bob Jones|||Fiji");
		task(1, mdb, "", 0, "manifest");

		run(1);

		assertEquals(3, lines("job.txt").size());
		// With no filename column, the manifest names the stream by the full path of job.txt.
		assertEquals(Arrays.asList(new File(folder.getRoot(), "job.txt").getPath()), rows("select distinct fileName from manifest"));
		// The overseas row is rewritten in the merge file itself to BSPKey 0999, PrintPost 0, and
		// empty Barcode and DPID. The domestic row is left untouched.
		assertEquals(Arrays.asList("0302|PP1|BC1|111", "0999|0||"), rows(mdb, "select BSPKey, PrintPost, Barcode, DPID from mailmerge order by nameline"));
	}

	@Test
	public void aDomesticCountryWithSpacesKeepsItsPostalSortFields() throws Exception {
		// A country of " Aust", with a leading space, still counts as domestic.
		File mdb = mdb("job", COLUMNS, "0302|PP1|BC1|111|Ann Smith|3000|VIC| Aust|s1");
		task(1, mdb, "", 0);

		run(1);

		assertEquals("1\t302 / 42 / 1\t0302\t\tBC1\t111\tAnn Smith\t3000\tVIC\t Aust\ts1\t", lines("job.txt").get(1));
		// The merge file keeps the postal sort fields, as does the text output.
		assertEquals(Arrays.asList("0302|PP1|BC1|111"), rows(mdb, "select BSPKey, PrintPost, Barcode, DPID from mailmerge"));
	}
}
