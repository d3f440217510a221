/*
 * Runs one export task from the command line. main takes the task id from the first argument. load
 * reads that task's row from manifest_tasks_java and turns its text columns into typed settings.
 * It then builds an Exporter from those settings, runs it and prints its summary.
 */
import au.com.ralrivel.modules.database.MMDatabase;

import java.io.File;
import java.sql.ResultSet;

public class ManifestExporterWrapper {

	private int taskId;

	public ManifestExporterWrapper(int taskId) {
		this.taskId = taskId;
	}

	public void load() throws Exception {
		MMDatabase db = new MMDatabase();
		db.prepareStatement("select * from manifest_tasks_java where taskid=?");
		db.setInt(1, taskId);
		ResultSet rs = db.executeQuery();
		// Only the first matching row is used. If no row matches, an exception naming the task id
		// is thrown.
		if (rs.next()) {
			String srcFilename = rs.getString("src_file");
			File srcFile = new File(srcFilename);
			String jobID = rs.getString("job");
			String weight = rs.getString("weight");
			String manifest = rs.getString("manifest");
			String forceMinimum = rs.getString("minimum");
			String export2Excel = rs.getString("excel");
			String returnMail = rs.getString("return_mail");
			String splitFile = rs.getString("split");
			String sortMethod = rs.getString("sort_method");
			
			String _directory = srcFile.getParent();
			String _fileName = srcFile.getName();
			
			// The job column must hold a valid long. Unlike weight, a bad value here ends load
			// with a NumberFormatException.
			long _jobID = Long.parseLong(jobID);
			long _weight;
			try {
				_weight = Long.parseLong(weight);
			} catch (NumberFormatException nfe) {
				// A blank or non-numeric weight such as "12kg" falls back to 0.
				_weight = 0;
			}
			// Any non-empty text turns a flag on, even "0" or "false". Only an empty string leaves
			// it off.
			boolean _manifest = false;
			if (manifest.length() > 0) {
				_manifest = true;
			}
			boolean _returnMail = false;
			if (returnMail.length() > 0) {
				_returnMail = true;
			}
			boolean _splitFile = false;
			if (splitFile.length() > 0) {
				_splitFile = true;
			}
			boolean _force = false;
			if (forceMinimum.length() > 0) {
				_force = true;
			}
			boolean _excel = false;
			if (export2Excel.length() > 0) {
				_excel = true;
			}

			// The separator is appended so that the directory string ends with a path separator.
			Exporter exporter = new Exporter(
					_directory + File.separator,
					_fileName,
					_jobID,
					_manifest,
					_returnMail,
					_splitFile,
					Integer.parseInt(sortMethod),
					_weight,
					_force,
					_excel);
			exporter.run();
			System.out.println(exporter.getSummary());
			// The database is closed only after the export has run and its summary has been
			// printed.
			db.close();
		} else {
			throw new Exception(taskId + " is invalid");
		}
	}

	public static void main(String[] args) throws Exception {
		// Expecting a single argument: the task id
		int taskId = Integer.parseInt(args[0]);
		ManifestExporterWrapper app = new ManifestExporterWrapper(taskId);
		app.load();
	}
}
