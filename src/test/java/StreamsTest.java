import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StreamsTest extends ExporterTestSupport {

	@Test
	public void aStreamWithTwoMethodsIsExportedOnce() throws Exception {
		File mdb = mdb("job", COLUMNS + ",method",
				"0301|PP1|BC1|111|Ann Smith|3000|VIC||s1|PRINTPOST",
				"0302|PP1|BC2|112|Bob Jones|3001|VIC||s1|PRINTPOST",
				"0303|PP2|BC3|113|Cat Brown|2000|NSW||s1|SMALL_PRINTPOST");
		task(1, mdb, "100", 1);

		run(1);

		assertEquals(4, lines("job.txt").size());
		String form = new String(Files.readAllBytes(new File(folder.getRoot(), "job_merge.html").toPath()));
		assertEquals(1, form.split(">s1&nbsp;").length - 1);
	}
}
