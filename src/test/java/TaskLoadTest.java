import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Checks how a task row is read: flag text, a weight that is not a number, and an unknown task id.
 */
public class TaskLoadTest extends ExporterTestSupport {

	@Test
	public void anyTextSetsAFlagAndAWeightThatIsNotANumberCountsAsZero() throws Exception {
		task(1, mdb("job", COLUMNS, "0301|PP1|BC1|111|Ann Smith|3000|VIC||s1"), "abc", 0);
		// 'N' is still text, so the manifest flag stays on. The empty excel and return_mail flags
		// leave no workbook and an empty share.
		execute("update manifest_tasks_java set manifest = 'N' where taskid = 1");

		run(1);

		// "abc" does not stop the export, and the manifest row carries weight 13.
		assertEquals(Arrays.asList("13|DPID"), rows("select weight, type from manifest"));
		assertFalse(new File(folder.getRoot(), "job.xls").exists());
		assertEquals(0, share.list().length);
	}

	@Test
	public void anUnknownTaskIdFails() throws Exception {
		try {
			// run has already restored System.out before the exception arrives here.
			run(9);
			fail();
		} catch (Exception e) {
			assertEquals("9 is invalid", e.getMessage());
		}
	}
}
