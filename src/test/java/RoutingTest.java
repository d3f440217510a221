import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Checks how a stream's manifest type is chosen: by the merge file's method column, by a weight
 * limit for each method, and, when the minimum flag is set, by a row count.
 */
public class RoutingTest extends ExporterTestSupport {

	@Test
	public void theFilesMethodColumnChoosesTheMethod() throws Exception {
		task(1, mdb("job", COLUMNS + ",method",
				"0301|PP1|BC1|111|Ann Smith|3000|VIC||s1|DPID",
				"0301|PP1|BC1|112|Bob Jones|3000|VIC||s2|CLEANMAIL",
				"0301|PP1|BC1|113|Cat Brown|3000|VIC||s3|PARCEL",
				"0301|PP1|BC1|114|Dan Green|3000|VIC||s4|fullrate",
				"0301|PP1|BC1|115|Eve White|3000|VIC||s5|Other"), "100", 0, "manifest");

		run(1);

		// Method matching ignores case, as "fullrate" shows. An unknown method such as "Other"
		// falls back to FULLRATE.
		assertEquals(Arrays.asList("s1|DPID", "s2|CLEANMAIL", "s3|PARCEL", "s4|FULLRATE", "s5|FULLRATE"),
				rows("select distinct fileName, type from manifest order by fileName"));
	}

	@Test
	public void anOverweightStreamGoesAsParcel() throws Exception {
		// A weight at the limit keeps its method and one over becomes PARCEL, with limits of 500
		// for DPID, 250 for SMALL_PRINTPOST and 1000 for PRINTPOST. SMALL_PRINTPOST under its
		// limit is typed PRINTPOST.
		task(1, mdb("job", COLUMNS + ",method,weight",
				"0301|PP1|BC1|111|Ann Smith|3000|VIC||s1|DPID|501",
				"0301|PP1|BC1|112|Bob Jones|3000|VIC||s2|DPID|500",
				"0301|PP1|BC1|113|Cat Brown|3000|VIC||s3|SMALL_PRINTPOST|251",
				"0301|PP1|BC1|114|Dan Green|3000|VIC||s4|SMALL_PRINTPOST|250",
				"0301|PP1|BC1|115|Eve White|3000|VIC||s5|PRINTPOST|1001",
				"0301|PP1|BC1|116|Fay Black|3000|VIC||s6|PRINTPOST|1000"), "", 0, "manifest");

		run(1);

		assertEquals(Arrays.asList("s1|PARCEL", "s2|DPID", "s3|PARCEL", "s4|PRINTPOST", "s5|PARCEL", "s6|PRINTPOST"),
				rows("select distinct fileName, type from manifest order by fileName"));
	}

	@Test
	public void withMinimumADpidStreamUnder300DomesticRowsGoesAsFullrate() throws Exception {
		List<String> rows = new ArrayList<String>();
		// Each stream gets 300 rows, but s2's first row is in Fiji. That leaves s2 with 299
		// domestic rows against s1's 300.
		for (int i = 0; i < 300; i++) {
			rows.add("0301|PP1|BC1|111|Ann Smith|3000|VIC||s1");
			rows.add(i == 0 ? "0301|PP1|BC1|111|Bob Jones|||Fiji|s2" : "0301|PP1|BC1|111|Bob Jones|3000|VIC||s2");
		}
		task(1, mdb("job", COLUMNS, rows.toArray(new String[0])), "", 0, "manifest", "minimum");

		run(1);

		assertEquals(Arrays.asList("s1|DPID", "s2|FULLRATE"), rows("select distinct fileName, type from manifest order by fileName"));
	}
}
