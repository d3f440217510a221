/*
 * Before each test, the inHouse tables are built from inhouse.sql once per JVM, then emptied and
 * seeded with company 7 and job 42, and a fresh share folder becomes returnMail.folder. A test
 * then calls mdb to build the merge file, task to register a task pointing at it, and run to
 * execute it. After that, lines, text and sheet read the outputs from the temporary folder root,
 * and rows queries either database. Every task is for job 42, which the expected DispSeq values
 * and merge forms depend on.
 */
import au.com.ralrivel.modules.database.MMDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.h2.tools.RunScript;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Makes the merge file (.mdb) and the inHouse tables (in-memory H2, from inhouse.sql) for the
 * tests, registers tasks and runs them through ManifestExporterWrapper.
 */
public abstract class ExporterTestSupport {

	/**
	 * The tests' row strings follow this order, and so does the text output after seqID and
	 * DispSeq.
	 */
	static final String COLUMNS = "BSPKey,PrintPost,Barcode,DPID,nameline,postcode,state,country,filename";

	/**
	 * Every field, the last one included, is followed by a tab, which is why expected lines end in
	 * "\t".
	 */
	static final String HEADER = "seqID\tDispSeq\tBSPKey\tPrintPost\tBarcode\tDPID\tnameline\tpostcode\tstate\tcountry\tfilename\t";

	/**
	 * Static, so inhouse.sql runs only once however many tests share the JVM. Later tests rely on
	 * the deletes for a clean state.
	 */
	private static boolean schemaMade = false;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected File share;

	@Before
	public void cleanInHouse() throws Exception {
		if (!schemaMade) {
			try (Connection conn = new MMDatabase().getConnection()) {
				RunScript.execute(conn, new FileReader("src/main/resources/inhouse.sql"));
			}
			schemaMade = true;
		}
		// Leaves exactly one company and one job. The merge form test checks for job 42's name,
		// Spring Catalogue, and company 7's name.
		execute("delete from manifest_tasks_java; delete from manifest; delete from dbo.returnMail; "
				+ "delete from job; delete from company; "
				+ "insert into company values (7, 'Acme Pty Ltd'); insert into job values (42, 'Spring Catalogue', 7)");
		// Each test gets a new folder, so files copied to the share by one test never show up in
		// another.
		share = folder.newFolder("share");
		// The exporter copies return mail files to this folder, which OutputsTest checks.
		System.setProperty("returnMail.folder", share.getPath());
	}

	/** Makes name.mdb with a mailmerge table of text columns; each row is its values joined by "|". */
	protected File mdb(String name, String columns, String... rows) throws Exception {
		// Outputs are named after this file and land in the same folder, so "job" gives job.txt,
		// job.xls and job_merge.html.
		File file = new File(folder.getRoot(), name + ".mdb");
		// newDatabaseVersion makes UCanAccess create a fresh Access 2000 file.
		try (Connection conn = DriverManager.getConnection("jdbc:ucanaccess://" + file + ";newDatabaseVersion=V2000", "", "");
				Statement st = conn.createStatement()) {
			String[] names = columns.split(",");
			// Every column is varchar(60), so "a,b" becomes "create table mailmerge (a
			// varchar(60), b varchar(60))".
			st.execute("create table mailmerge (" + String.join(" varchar(60), ", names) + " varchar(60))");
			for (String row : rows) {
				// The -1 limit keeps trailing empty fields. "…|VIC|" yields eight values ending in
				// an empty country, where the default split would drop it and the insert would get
				// too few values.
				String[] values = row.split("\\|", -1);
				StringBuilder sql = new StringBuilder("insert into mailmerge values (");
				for (int i = 0; i < values.length; i++) {
					// Each value becomes a quoted literal, so an empty field is stored as an empty
					// string, not null.
					sql.append(i > 0 ? ", '" : "'").append(values[i]).append("'");
				}
				st.execute(sql + ")");
			}
		}
		return file;
	}

	/** Registers a task for job 42; flagsOn names the flag columns set to "Y", the others are "". */
	protected void task(int id, File mdb, String weight, int sortMethod, String... flagsOn) throws Exception {
		List<String> on = Arrays.asList(flagsOn);
		try (Connection conn = new MMDatabase().getConnection();
				PreparedStatement ps = conn.prepareStatement("insert into manifest_tasks_java (taskid, src_file, job, weight, "
						+ "manifest, minimum, excel, return_mail, split, sort_method) values (?, ?, '42', ?, ?, ?, ?, ?, ?, ?)")) {
			ps.setInt(1, id);
			ps.setString(2, mdb.getPath());
			// Weight is stored as text, so tests can pass "", "300" or "abc".
			ps.setString(3, weight);
			// The order here matches insert parameters 4 to 8.
			String[] flags = { "manifest", "minimum", "excel", "return_mail", "split" };
			for (int i = 0; i < flags.length; i++) {
				// Flags that are not named get "", not "N". TaskLoadTest shows that the exporter
				// treats any text as set.
				ps.setString(4 + i, on.contains(flags[i]) ? "Y" : "");
			}
			ps.setInt(9, sortMethod);
			ps.executeUpdate();
		}
	}

	/** Runs the task as the program does and gives what it printed. */
	protected String run(int id) throws Exception {
		// System.out is swapped for a buffer because the exporter reports errors by printing. The
		// finally block restores it even when load throws, as it does for an unknown task id.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new ManifestExporterWrapper(id).load();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * cleanInHouse passes several statements, separated by semicolons, through this in a single
	 * call.
	 */
	protected void execute(String sql) throws Exception {
		try (Connection conn = new MMDatabase().getConnection(); Statement st = conn.createStatement()) {
			st.execute(sql);
		}
	}

	/** Each row of the query on the inHouse database as its values joined by "|". */
	protected List<String> rows(String sql) throws Exception {
		return rows(new MMDatabase().getConnection(), sql);
	}

	/** The same on the merge file. */
	protected List<String> rows(File mdb, String sql) throws Exception {
		return rows(DriverManager.getConnection("jdbc:ucanaccess://" + mdb, "", ""), sql);
	}

	/**
	 * Closes the connection it is given. A SQL NULL shows up as "null", because getString returns
	 * null and StringBuilder appends it as that text.
	 */
	private List<String> rows(Connection connection, String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection conn = connection; ResultSet rs = conn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	protected List<String> lines(String fileName) throws Exception {
		return Files.readAllLines(new File(folder.getRoot(), fileName).toPath());
	}

	protected String text(String fileName) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), fileName).toPath()));
	}

	/** The sheet's rows, each as its cells joined by tabs like the text file. */
	protected List<String> sheet(String fileName, String sheetName) throws Exception {
		List<String> lines = new ArrayList<String>();
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(new File(folder.getRoot(), fileName)))) {
			HSSFSheet sheet = wb.getSheet(sheetName);
			for (Row row : sheet) {
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < row.getLastCellNum(); i++) {
					line.append(row.getCell(i).getStringCellValue()).append("\t");
				}
				lines.add(line.toString());
			}
		}
		return lines;
	}
}
