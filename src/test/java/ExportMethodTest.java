import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class ExportMethodTest extends ExporterTestSupport {

	@Test
	public void dpidSortsByBSPKeyAndTalliesBSPKeysAndCountries() throws Exception {
		File mdb = mdb("job", COLUMNS,
				"0302|PP1|BC1|111|Ann Smith|3000|VIC||s1",
				"0301|PP1|BC2|112|Bob Jones|2000|NSW|Aust|s1",
				"0301|PP2|BC3|113|Cat Brown|2001|NSW||s1",
				"0301|PP2|BC4|114|Dan Green|||New Zealand|s1");
		task(1, mdb, "20", 0, "manifest", "excel");

		run(1);

		String header = "seqID\tDispSeq\tBSPKey\tPrintPost\tBarcode\tDPID\tnameline\tpostcode\tstate\tcountry\tfilename\t";
		assertEquals(Arrays.asList(header,
				"1\t301 / 42 / 1\t0301\t\tBC2\t112\tBob Jones\t2000\tNSW\tAust\ts1\t",
				"2\t301 / 42 / 2\t0301\t\tBC3\t113\tCat Brown\t2001\tNSW\t\ts1\t",
				"3\t302 / 42 / 3\t0302\t\tBC1\t111\tAnn Smith\t3000\tVIC\t\ts1\t",
				"4\t42 / 4\t\t\t\t\tDan Green\t\t\tNew Zealand\ts1\t"), lines("job.txt"));
		assertEquals(lines("job.txt"), sheet("job.xls", "job"));
		assertEquals(Arrays.asList("20|s1|0301||2|DPID", "20|s1|0302||1|DPID", "20|s1||NEW ZEALAND|1|DPID"),
				rows("select weight, fileName, BSPKey, country, quantity, type from manifest where jobID = 42 order by country, BSPKey"));
	}
}
