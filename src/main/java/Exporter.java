/*
 * Exports the records of a mail-merge table, held in a job's database file, to tab-separated text
 * files and optionally to Apache POI .xls workbooks, with a layout and sort order chosen by a
 * method code from 0 to 5. It also writes manifest counts, an HTML merge verification form and
 * return-mail copies. run drives the whole job, and prepareData must come first: it finds column
 * positions, builds headerRow and lists the filename streams. Each stream then gets a method code
 * and passes through exportData to a text exporter and its workbook twin, then on to a runSummary
 * method and runMerge. The exporters share state through fields: the JDBC connection and statement
 * each one reopens, the running sequence numbers, the current workbook and row, and two sets of
 * parallel vectors, one for manifest counts and one for merge-form entries. Most errors are caught
 * inside each method and appended to a string that getSummary returns.
 */
import au.com.ralrivel.renaissance.core.database.Database;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Each instance handles one database file and is meant for one run: headerRow, the error text,
 * _fileList and the merge lists are appended to and never cleared by run.
 */
public class Exporter 
{

	/**
	 * Reads one field from a tokenizer built with returnDelims true, so each delimiter arrives as
	 * a token of its own. A value token is returned and the delimiter after it is used up. A
	 * delimiter met first means an empty field, so "" is returned and only that delimiter is
	 * consumed. For "a\t\tb" successive calls give "a", "" and "b". For "seqID\tDispSeq\t" they
	 * give seqID and DispSeq, and then no tokens remain, so a trailing tab adds no empty field.
	 * Callers loop on hasMoreTokens and must pass the same one-character delimiter the tokenizer
	 * splits on.
	 */
	private String nextToken(StringTokenizer st, String token)
	{
		String temp = "";
		
		switch (st.countTokens())
		{
			case 0:
			break;
			case 1: 
			temp = st.nextToken();
			
			// A lone delimiter as the last token is an empty last field; for "a\t\t" the second
			// call returns "".
			if (temp.compareTo(token) == 0)
			{
				temp = "";
			}		   
			break;
			
			
			default:
			temp = st.nextToken();
				
			if (temp.compareTo(token) == 0)
			{
				temp = "";				
			}
			else
			{
				// After a value token the next token can only be the delimiter, because adjacent
				// non-delimiter text is always a single token. Dropping it here leaves the next
				// call at the start of a field.
				st.nextToken();
			} 			
			break;
			
		} 			
				
		return temp;
	}



	// Doubles single quotes so a value can be embedded in an SQL string literal
	private String escapeSql(String value)
	{
		// Null is returned as is, so a caller's string concatenation renders it as the text null.
		if (value == null)
		{
			return null;
		}
		
		// For example O'Brien becomes O''Brien, which SQL reads back as one quote inside the
		// literal.
		return value.replace("'", "''");
	}



	/**
	 * Chooses the method code for a stream. When the table has no method column (methodCol left at
	 * 0 by prepareData), it returns the constructor's method; otherwise it returns the value
	 * stored with the stream's records. prepareData must have run first so that methodCol is set.
	 */
	private int getMethod(String _stream) 
	{
		int status = 0;
	
		if (methodCol == 0)
		{
			status = method;
		}
		else
		{		
			status = getFileMethod(_stream);
		}
			
		return status;
	}



	
	/**
	 * Opens the database file through the shared connection and statement fields, reads the method
	 * text of the first matching record, and maps it to the codes used by exportData and
	 * runSummary. The mapping, with case ignored and spaces trimmed, is DPID 0, SMALL_PRINTPOST 1,
	 * PRINTPOST 2, FULLRATE 3, CLEANMAIL 4 and PARCEL 5. Unknown text falls to 3. No matching
	 * record gives 0, and so does a NULL method, because the trim throws and the catch sets 0. Any
	 * other database failure also gives 0.
	 */
	private int getFileMethod(String _stream) 
	{
		int status = 0;
		String temp = "";
	
		try
		{
			// Loads the JDK's JDBC-ODBC bridge so that DriverManager can resolve the jdbc:odbc URL
			// built in the constructor. Every method that opens the file repeats this step.
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			connection = DriverManager.getConnection(_url,"","");
			statement = connection.createStatement();
						
			// The always-true condition lets each optional filter be appended with a leading
			// "and", whether or not another filter comes before it.
			String sqlSelect = "select method from [mailmerge] where true=true";
			
			// An empty stream name selects the whole table. run passes it when the table has no
			// filename values.
			if (_stream.length() > 0)
			{
				sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
			}              			
		
			// When a country column exists, only domestic records take part: those whose trimmed
			// country is blank, Aust or Australia. Overseas records are exported separately and
			// play no part in choosing the method.
			if (countryCol > 0)
			{
				sqlSelect += " and trim([country]) in ('', 'Aust', 'Australia')";		
			}					
			
			ResultSet resultset = statement.executeQuery(sqlSelect);
			if (resultset.next())
			{				
				// Only the first row is read and no order by is given, so if one stream's records
				// carry different methods, the row the database returns first decides.
				temp = resultset.getString("method").trim();
				
				if (temp.equalsIgnoreCase("DPID")) 
				{
					status = 0;				
				}			
				else if (temp.equalsIgnoreCase("FULLRATE")) 
				{
					status = 3;				
				}			
				else if (temp.equalsIgnoreCase("PRINTPOST")) 
				{
					status = 2;				
				}			
				else if (temp.equalsIgnoreCase("PARCEL")) 
				{
					status = 5;				
				}	
				else if (temp.equalsIgnoreCase("CLEANMAIL")) 
				{
					status = 4;				
				}						
				else if (temp.equalsIgnoreCase("SMALL_PRINTPOST")) 
				{
					status = 1;				
				}						
				else
				{
					// Any other non-empty text is treated as full rate, code 3.
					status = 3;				
				}  						
			}
		
			resultset.close();
			statement.close();
			connection.close();
		}	
		catch (Exception e) 
		{
			status = 0;
		}
		
		return status;
	}
	
	
	
	
	/**
	 * Returns the weight that run compares with DPID_MAX_WEIGHT and the print post limits. Without
	 * a weight column it is the constructor weight; with one, it is the first matching record's
	 * stored value.
	 */
	private long getWeight(String _stream) 
	{
		long status = 0;
	
		if (weightCol == 0)
		{
			status = weight;
		}
		else
		{		
			status = getFileWeight(_stream);
		}
	
		return status;
	}
	
	
	
	
	
	/**
	 * Uses the same query shape as getFileMethod but reads the weight of the first matching
	 * record, domestic only when a country column exists. getLong returns 0 for a NULL weight. No
	 * record or any failure also yields 0, which never exceeds a maximum, so such a stream keeps
	 * its method.
	 */
	private long getFileWeight(String _stream) 
	{
		long status = 0;
	
		try
		{
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			connection = DriverManager.getConnection(_url,"","");
			statement = connection.createStatement();
						
			String sqlSelect = "select weight from [mailmerge] where true=true";
			
			if (_stream.length() > 0)
			{
				sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
			}              			
		
			if (countryCol > 0)
			{
				sqlSelect += " and trim([country]) in ('', 'Aust', 'Australia')";		
			}					
			
			ResultSet resultset = statement.executeQuery(sqlSelect);
			if (resultset.next())
			{				
				status = resultset.getLong("weight");
			}
		
			resultset.close();
			statement.close();
			connection.close();
		}	
		catch (Exception e) 
		{
			status = 0;
		}
		
		return status;
	}
	
	
	
	
	
	
	
	/**
	 * Counts the stream's records, domestic only when a country column exists, for the DPID
	 * minimum-quantity check in run. A failure returns 0, which is below DPID_MIN_QUANTITY and so
	 * moves a forced DPID stream to full rate.
	 */
	private long getQuantity(String _stream) 
	{
		long status = 0;
	
		try
		{
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			connection = DriverManager.getConnection(_url,"","");
			statement = connection.createStatement();
						
			String sqlSelect = "select count(*) as quantity from [mailmerge] where true=true";
			
			if (_stream.length() > 0)
			{
				sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
			}              			
		
			if (countryCol > 0)
			{
				sqlSelect += " and trim([country]) in ('', 'Aust', 'Australia')";		
			}					
			
			ResultSet resultset = statement.executeQuery(sqlSelect);
			if (resultset.next())
			{				
				status = resultset.getLong("quantity");
			}
		
			resultset.close();
			statement.close();
			connection.close();
		}	
		catch (Exception e) 
		{
			status = 0;
		}
		
		return status;
	}
	
	
	
	
	
	
	
		
	/**
	 * Looks up one column of the job in jobID, joined to its company, through the project's
	 * Database helper rather than the database file. The column name is placed directly into the
	 * select list and read back by the same label, so callers pass a bare column name such as
	 * jobName or companyName. No matching job, or any failure, returns an empty string, which the
	 * merge form then shows as blank.
	 */
	private String getJobField(String _field)
	{
		String status = "";
		
		try
		{
			Database database = new Database();	
    	database.initialise();    	
    	
    	
    	database.prepareStatement("select "+_field+" from job j, company c where j.companyID = c.companyID and j.jobID = ? ");
    	// The job id is bound as the only parameter of the prepared statement.
    	database.setLong(1, jobID);
    	    
    	ResultSet resultset = database.executeQuery();
    	
    	if (resultset.next())
    	{
    		status = resultset.getString(_field);
    	}
    			
  		database.close();	    		
	  }
	  catch (Exception e)
		{
			status = "";
		}
		  
		return status;
	}	
	
	
	
	
	/**
	 * Counts one record under its postcode in the six parallel summary vectors. For a known
	 * postcode, the count is parsed from its decimal string, incremented and stored back; for
	 * example, "2000" seen a third time goes from "2" to "3". A new postcode appends one entry to
	 * every vector, with "1" in vCount and blanks in the other key vectors, so index i means the
	 * same entry in all six. The match is exact, with no trimming.
	 */
	private void addPostCode(String _postcode)
	{
		if (vPostcode.indexOf(_postcode) != -1)
		{				
			String temp = vCount.elementAt(vPostcode.indexOf(_postcode));
			vCount.setElementAt(String.valueOf((Long.parseLong(temp)+1)), vPostcode.indexOf(_postcode));
		}
		else
		{
			// All six vectors must grow together here. Leaving one out would shift the index
			// pairing that the runSummary methods rely on when they read entry i from several
			// vectors.
			vPostcode.add(_postcode);
			vState.add("");
			vCount.add("1");						
			vCountry.add("");										
			vBSPKey.add("");										
			vPSI.add("");										
			
		}
		
	}
	
	
	
	/**
	 * Appends one row to the four merge vectors that runMerge reads. Each text exporter that
	 * completes calls it exactly twice, once for its first record and once for its last, so the
	 * vectors hold pairs that runMerge walks two entries at a time.
	 */
	private void addLine(String _stream, String nameLine, String postcode, String sequence)
	{
		if (_stream.trim().length() > 0)
		{
			mergeStream.add(_stream);
		}
		else
		{
			// With no stream name, the label is the database file name with the _matched.mdb
			// ending removed; for example, list_matched.mdb becomes list. replaceAll treats the
			// pattern as a regular expression, so its dot matches any character.
			mergeStream.add(fileName.replaceAll("_matched.mdb", ""));
		}
		
		mergeNameLine.add(nameLine);								
		mergePostcode.add(postcode);
		mergeSeq.add(sequence);
	}
	
	
	
	
	
	/**
	 * Counts the same way as addPostCode, but the key is the trimmed state in vState; the Clean
	 * Mail export uses it. The trimmed value is stored, so later lookups compare like with like.
	 */
	private void addState(String _state)
	{
		if (vState.indexOf(_state.trim()) != -1)
		{				
			String temp = vCount.elementAt(vState.indexOf(_state.trim()));
			vCount.setElementAt(String.valueOf((Long.parseLong(temp)+1)), vState.indexOf(_state.trim()));
		}
		else
		{
			vState.add(_state.trim());
			vPostcode.add("");
			vCount.add("1");						
			vCountry.add("");										
			vBSPKey.add("");										
			vPSI.add("");										
		}
	}
	
	/**
	 * Counts overseas records by country, upper-cased and trimmed, so "france " and "FRANCE" share
	 * one entry. Callers also upper-case before calling, and the second upper-casing changes
	 * nothing.
	 */
	private void addCountry(String _country)
	{
		if (vCountry.indexOf(_country.toUpperCase().trim()) != -1)
		{				
			String temp = vCount.elementAt(vCountry.indexOf(_country.toUpperCase().trim()));
			vCount.setElementAt(String.valueOf((Long.parseLong(temp)+1)), vCountry.indexOf(_country.toUpperCase().trim()));
		}
		else
		{
			vCountry.add(_country.toUpperCase().trim());
			vPostcode.add("");
			vState.add("");
			vCount.add("1");						
			vBSPKey.add("");										
			vPSI.add("");									
		}
	}
					
					
	
	/**
	 * Counts records per trimmed BSPKey value for the DPID manifest, otherwise the same as
	 * addPostCode.
	 */
	private void addBSPKey(String _bspkey) 
	{
		if (vBSPKey.indexOf(_bspkey.trim()) != -1)
		{				
			String temp = vCount.elementAt(vBSPKey.indexOf(_bspkey.trim()));
			vCount.setElementAt(String.valueOf((Long.parseLong(temp)+1)), vBSPKey.indexOf(_bspkey.trim()));
		}
		else 
		{
			vBSPKey.add(_bspkey.trim());
			vCount.add("1");							
			vCountry.add("");																	
			vPostcode.add("");								
			vState.add("");														
			vPSI.add("");		
									
		}
	}				
	
	
	
	/**
	 * Counts records per trimmed key. exportDataPrintPost builds the key as the PrintPost value, a
	 * tilde and the postcode, for example "3~2000", and runSummaryPrintPost splits it back at the
	 * tilde.
	 */
	private void addPSI(String _psi) 
	{
		
		if (vPSI.indexOf(_psi.trim()) != -1)
		{				
			String temp = vCount.elementAt(vPSI.indexOf(_psi.trim()));
			vCount.setElementAt(String.valueOf((Long.parseLong(temp)+1)), vPSI.indexOf(_psi.trim()));
		}
		else 
		{
			vPSI.add(_psi.trim());
			vCount.add("1");							
			vCountry.add("");																	
			vPostcode.add("");								
			vState.add("");														
			vBSPKey.add(""); 		
						
		}
	}
					
	
	
	
	
	
	
	/**
	 * Registers one output file in the returnMail table through the Database helper, then copies
	 * the file to the return-mail folder under a new four-digit number. The stored remote name is
	 * the path with the working directory removed, and the header line is saved with it. Returns
	 * true only when every step succeeds. Any failure is printed to standard output and does not
	 * reach the error summary.
	 */
	public boolean copy(String _newFileName)
	{
		boolean status = false;
		try
		{
			Database db = new Database();
			db.initialise();
  		// The next number is one more than the largest stored one. Casting to int makes the
  		// comparison numeric, so "0099" and "100" compare as 99 and 100. On an empty table max is
  		// NULL, NULL plus 1 stays NULL, and getInt reads that as 0, giving file 0000.txt.
  		db.prepareStatement("select max(cast([localFileName] as int)) + 1 as [localFileName] from inhouse.dbo.[returnMail] ");
			ResultSet rs = db.executeQuery();
			if (rs.next())
			{
				// The number is kept in a field so that the insert and the file copy below use the
				// same value.
				localFilename =  rs.getInt("localFileName");
			}
			rs.close();
			db.close();

			// The same helper object is initialised again after close for the insert.
			db.initialise();
			// jobID and headerRow are written into the statement text, while the file number and
			// the remote name are bound as parameters 1 and 2. escapeSql doubles any quote in the
			// header.
			db.prepareStatement("insert into inhouse.dbo.[returnMail] ([localFileName], [remoteFileName], [jobID], [headerLine]) select ? as [localFileName], ? as [remoteFileName], '"+jobID+"' as [jobID], '"+escapeSql(headerRow)+"' as [headerLine] ");						

			db.setInt(1, localFilename);
			// Removing directory from the full path leaves the bare file name; for example,
			// C:\jobs\list.txt with directory C:\jobs\ gives list.txt.
			db.setString(2, _newFileName.replace(directory, ""));
			db.executeUpdate();
			db.close();

			
      // The folder can be set with the returnMail.folder system property. The file name is the
      // number padded by df to four digits, so 42 becomes 0042.txt.
      String target = Paths.get(System.getProperty("returnMail.folder", "\\\\fileserver.example\\Programming\\ReturnMail"), df.format(localFilename) + ".txt").toString();

      // REPLACE_EXISTING makes a number that already has a file overwrite it instead of failing.
      Files.copy(Paths.get(_newFileName), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);

			status = true;			
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

		return status;
	}  					
	
		
	
	
	/**
	 * These are the limits run applies before export. A method 0 stream heavier than 500, a method
	 * 1 stream above 250 or a method 2 stream above 1000 is sent as parcel. With force set, a DPID
	 * stream of fewer than 300 records goes as full rate.
	 */
	public final static long DPID_MAX_WEIGHT = 500;
	public final static long DPID_MIN_QUANTITY = 300;
	public final static long PRINTPOST_LARGE_MAX_WEIGHT = 1000;
	public final static long PRINTPOST_SMALL_MAX_WEIGHT = 250;
	

	/**
	 * The workbook the Excel exporters fill. A call with _headerLine true replaces it and adds a
	 * sheet named by the caller; later calls find that sheet by name and append to it. run writes
	 * it to disk and, in split mode, starts a fresh one for each stream.
	 */
	HSSFWorkbook wb;
	/**
	 * Names of columns whose values are blanked in the output. exportData rebuilds it from the
	 * method code on every call, and matching is by exact column name.
	 */
	Vector<String> nonExtractFieldNames = new Vector<String>();
	/**
	 * Distinct filename values, one per stream, filled by prepareData in filename order. It stays
	 * empty when the table has no filename column, which sends run down its single-file path.
	 */
	Vector<String> streamList = new Vector<String>();
	Vector<Integer> methodList = new Vector<Integer>();
	
	/**
	 * Fallback weights used when there is neither a weight column nor a constructor weight, by the
	 * parcel, DPID and print post exports and their summaries.
	 */
	long DEFAULT_PARCEL = 1000;
	long DEFAULT_DPID = 13;
	long DEFAULT_PRINTPOST = 50;
	/**
	 * Index of the next row in the current sheet. It is reset to 0 when a header row is written
	 * and otherwise carries on, so streams appended to one sheet follow each other.
	 */
	int excelRow = 0;
	/**
	 * Number of cells written in the last header row by the full-rate, parcel, clean and print
	 * post workbook exports.
	 */
	int colMax = 0;
	
	/**
	 * Accumulates caught error messages, each followed by "; ", plus notices such as a truncated
	 * sheet name. getSummary returns it.
	 */
	String error = "";
	/**
	 * The database file name. Its last three characters are treated as the extension when output
	 * names are made, so list.mdb gives list.txt, list.xls and list_merge.html.
	 */
	String fileName = "";
	/**
	 * Tab-joined heading line built by prepareData: seqID, DispSeq, then every column name, each
	 * followed by a tab. It heads each new text file and each new sheet, and is stored with each
	 * return-mail copy.
	 */
	String headerRow = "";
	/**
	 * Prepended to fileName with no separator added, so it must end with one.
	 */
	String directory = "";
	
	long jobID = 0;
	/**
	 * manifest turns on the per-stream runSummary calls; returnMail turns on copying each output
	 * file at the end of run.
	 */
	boolean manifest = true;
	boolean returnMail = true;
	
	boolean is67Barcode = false;
	/**
	 * splitFile writes one text file and one workbook per stream; otherwise all streams are
	 * appended to one file and one sheet.
	 */
	boolean splitFile = false;
  /**
   * force applies the DPID minimum quantity after the weight checks.
   */
  boolean force = true;
	boolean excel = true;
		
	/**
	 * One-based column positions that prepareData finds by case-insensitive name, left at 0 when
	 * the column is absent. The exporters compare them with the JDBC column index i, and every
	 * check of countryCol > 0 means the table has a country column.
	 */
	int postCodeCol = 0;
	int countryCol = 0;
	int stateCol = 0;
	int nameLineCol = 0;
	int methodCol = 0;
	int weightCol = 0;
	int filenameCol = 0;
	int BSPKeyCol = 0;
	int PSICol = 0;
	int DPIDCol = 0;
	
	/**
	 * Running sequence numbers for the text and workbook outputs. They are kept apart because the
	 * two passes read the records separately. run resets both to 1 whenever a new file starts and
	 * leaves them running when streams are appended.
	 */
	long seqID = 1;
	long excelSeqID = 1;
	/**
	 * method and weight are the constructor defaults. _weight is the weight settled by the last
	 * DPID, parcel or print post text export: it is 0 when the weight column should supply it but
	 * no value parsed. It feeds the next summary.
	 */
	int method = 1;
	long weight = 0;
	long _weight = 0;
	/**
	 * Each distinct output text path, in the order first exported; run copies them at the end when
	 * returnMail is set.
	 */
	ArrayList<String> _fileList = new ArrayList<String>();
	
	/**
	 * Shared by every method that reads the database file. Each such method reassigns both, runs
	 * its queries and closes them at the end of its try block, so these calls must not overlap.
	 */
	Connection connection;
	Statement statement;
	
	/**
	 * ODBC connection string for the database file, built in the constructor.
	 */
	String _url = "";			
	
  /**
   * Parallel lists for runMerge, with one entry per addLine call: stream label, name line,
   * postcode or country, and sequence number. They are never cleared, so each runMerge call in run
   * writes every pair gathered so far.
   */
  Vector<String> mergeStream = new Vector<String>();	
 	Vector<String> mergeNameLine = new Vector<String>();
	Vector<String> mergePostcode = new Vector<String>();
	Vector<String> mergeSeq = new Vector<String>();

  /**
   * Parallel summary lists with one entry per counted key. The key sits in exactly one of vBSPKey,
   * vPSI, vPostcode, vState or vCountry, the others hold blanks, and vCount holds the count as a
   * string. The runSummary methods write them to the manifest and then replace all six with empty
   * vectors; if manifest is off, the vectors keep growing across streams.
   */
  Vector<String> vBSPKey = new Vector<String>(); 										
  Vector<String> vPSI = new Vector<String>();																		
  Vector<String> vPostcode = new Vector<String>(); 									
  Vector<String> vState = new Vector<String>(); 
  Vector<String> vCount = new Vector<String>(); 
  Vector<String> vCountry = new Vector<String>(); 
  
  /**
   * Number given to the last copied return-mail file; df pads it to four digits.
   */
  int localFilename = 0;
  DecimalFormat df = new DecimalFormat("0000");
		
		
  
  
	/**
	 * Stores the job settings and builds the ODBC URL from directory and fileName. Nothing is
	 * opened here; run does the reading.
	 */
	public Exporter(String _directory, String _fileName, long _jobID, boolean _manifest, boolean _returnMail, boolean _splitFile, int _method, long _weight, boolean _force, boolean _excel) 
	{	
		fileName = _fileName;
		directory = _directory;
		jobID = _jobID;
		manifest = _manifest;
		returnMail = _returnMail;
		splitFile = _splitFile;
		method = _method;
		weight = _weight;
		force = _force;
		excel = _excel;
				
		_url = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";
		_url += directory+fileName+";DriverID=22;READONLY=true}";				
	}		
	
	
	
	/**
	 * Drives a whole export. It returns false when prepareData fails or an exception escapes, and
	 * true otherwise, even if the called methods caught errors and added them to the summary. With
	 * streams, each one gets its own method and output name; without, the whole table is exported
	 * once as a single stream. Either way the return-mail copies are made last, after every output
	 * file exists.
	 */
	public boolean run() 
	{			
		boolean status = false;
			
		String __filename = "";
		String __excelName = "";
		int streamMethod = method;
		Vector<String> postcodes = new Vector<String>();
		Vector<String> states = new Vector<String>();
		Vector<String> quantity = new Vector<String>();
				
		try		
		{				
			// Must run first: it finds the column positions, builds headerRow and fills
			// streamList, and everything below depends on these, so nothing is exported if it
			// fails; its message is already in the summary.
			if (!prepareData())
			{
				return status;
			}
						
			// Each stream's method is settled before export: first the stored or default code,
			// then the overweight checks, then the DPID quantity check. For example, a DPID stream
			// weighing 600 becomes parcel (5), and one weighing 200 with 250 records and force set
			// becomes full rate (3).
			if (streamList.size() > 0)
			{			
				for (int i=0; i<streamList.size(); i++)
				{
					// Reset on each pass so that one stream's reassignment does not carry over to
					// the next.
					streamMethod = method;
					
					if (methodCol != 0)
					{								
						streamMethod = getMethod(streamList.elementAt(i));
					}					
					
					// OVERWEIGHT STREAMS GO AS PARCEL
					if (streamMethod == 0)											
					{
						if (getWeight(streamList.elementAt(i)) > DPID_MAX_WEIGHT)											
						{
							streamMethod = 5;
						}
					}					
					
					// OVERWEIGHT STREAMS GO AS PARCEL
					if (streamMethod == 1)											
					{
						if (getWeight(streamList.elementAt(i)) > PRINTPOST_SMALL_MAX_WEIGHT)											
						{
							streamMethod = 5;
						}
					}					
					
					
					// OVERWEIGHT STREAMS GO AS PARCEL
					if (streamMethod == 2)											
					{
						if (getWeight(streamList.elementAt(i)) > PRINTPOST_LARGE_MAX_WEIGHT)											
						{							
							streamMethod = 5;
						}
					}							
					
					
          // CHECK QUANTITIES ON DPID STREAMS
					if (force)
					{
						// Only a stream still on DPID after the weight checks is counted, so one
						// already moved to parcel keeps that method.
						if (streamMethod == 0)											
						{																	
							if (DPID_MIN_QUANTITY > getQuantity(streamList.elementAt(i)))									
							{
								streamMethod = 3;
							}
						}	          					
					}							
				

					// In split mode each stream gets its own text file named after it. Otherwise
					// every stream shares the file named after the database.
					if (splitFile)
					{
						__filename = directory+streamList.elementAt(i)+".txt";
						__excelName = streamList.elementAt(i);
					}
					else
					{						
						// This is fileName without its three-letter extension, plus txt: list.mdb
						// gives list.txt, and list as the sheet name.
						__filename = directory+fileName.substring(0, (fileName.length()-3))+"txt";
						__excelName = fileName.substring(0, (fileName.length()-4));
					}					
						
					// The .xls format allows at most 31 characters in a sheet name, so longer
					// names are cut. The notice is added only when a workbook is being made.
					if (__excelName.length() > 31)
					{
						__excelName = __excelName.substring(0,31);
						
						if (excel)
						{						
							error += "Workbook Truncated to: "+__excelName+"; ";
						}						
					}					
					
					
					// A new file starts on the first stream, or on every stream in split mode:
					// both sequences restart at 1, the text file is started over with the header,
					// and a new workbook and sheet are made. Other streams append to the same file
					// and sheet, with the numbers continuing.
					if (i == 0 || splitFile)
					{
						seqID = 1;
						excelSeqID = 1;
						exportData(streamList.elementAt(i), __filename, __excelName, true, streamMethod);
					}
					else
					{
						exportData(streamList.elementAt(i), __filename, __excelName, false, streamMethod);
					}
							
				
					// Writes this stream's workbook next to its text file, named after the stream,
					// then starts an empty workbook.
					if (excel && splitFile)
					{
						OutputStream output = new FileOutputStream(directory+streamList.elementAt(i)+".xls", false);
						wb.write(output);  			
						output.close();

						wb = new HSSFWorkbook();			
					}
				
				
					if (manifest)
					{
						// Receives the stream name, which becomes the manifest fileName. On
						// success the summary also empties the count vectors for the next stream.
						runSummary(streamList.elementAt(i), streamMethod);
					}					

					// Runs after every stream and rewrites the same merge form each time. Because
					// the merge vectors are never cleared, the last pass writes all streams.
					runMerge(directory + fileName.substring(0, (fileName.length()-4)) + "_merge.html");
				}
				
				// In single-file mode the shared workbook is written once, after all streams have
				// been appended, named like the text file, for example list.xls.
				if (excel && !splitFile)
				{
					OutputStream output = new FileOutputStream(directory+fileName.substring(0, (fileName.length()-3))+"xls", false);
					wb.write(output);  			
					output.close();
				}	
													
			}
			else
			{
				// With no filename values, the whole table is one unnamed stream. It uses the
				// constructor method with the same weight and quantity checks, and a method
				// column, if present, is not consulted here.
				streamMethod = method;

				// OVERWEIGHT STREAMS GO AS PARCEL
				if (streamMethod == 0)											
				{																
					if (getWeight("") > DPID_MAX_WEIGHT)											
					{
						streamMethod = 5;
					}
				}								

				// OVERWEIGHT STREAMS GO AS PARCEL
				if (streamMethod == 1)											
				{																
					if (getWeight("") > PRINTPOST_SMALL_MAX_WEIGHT)											
					{
						streamMethod = 5;
					}
				}								

				// OVERWEIGHT STREAMS GO AS PARCEL
				if (streamMethod == 2)											
				{
					if (getWeight("") > PRINTPOST_LARGE_MAX_WEIGHT)											
					{
						streamMethod = 5;
					}
				}		
				
				
			        // CHECK QUANTITIES ON DPID STREAMS
				if (force)
				{
					if (streamMethod == 0)											
					{																	
						if (DPID_MIN_QUANTITY > getQuantity(""))									
						{
							streamMethod = 3;
						}
					}	          					
				}							

			
				// Always starts a new file with a header. The sequence numbers keep whatever they
				// hold, which is 1 on a fresh object.
				exportData("", directory+fileName.substring(0, (fileName.length()-3))+"txt", fileName.substring(0, (fileName.length()-4)), true, streamMethod);													
				
				
				if (excel)
				{			
					OutputStream output = new FileOutputStream(directory+fileName.substring(0, (fileName.length()-3))+"xls", false);
					wb.write(output);  			
					output.close();
				}
				
				wb = new HSSFWorkbook();			
	
				if (manifest)
				{
					// Here the manifest fileName is the full output path rather than a stream
					// name.
					runSummary(directory+fileName.substring(0, (fileName.length()-3))+"txt", streamMethod);
				}									
				
				
				runMerge(directory + fileName.substring(0, (fileName.length()-4)) + "_merge.html");
			}
			
			
			
			if (returnMail)
			{
				// copy's result is not checked; a failed copy only prints its message.
				for (int i = 0; i < _fileList.size(); i++)
				{				
					copy(_fileList.get(i).trim());
				}				
			}			
							
			status = true;
		}
		catch (Exception e)
		{
			error += e.getMessage()+"; ";
		}		
				
				
    return status;																									
	}		
		
		
		
	
	/**
	 * Writes a Merge Verification Form as HTML to _path. It starts with a header showing job name,
	 * company name and job number, then one two-row entry for each pair in the merge vectors, then
	 * one blank entry and a legend. Each entry shows the stream label once, plus the name line,
	 * postcode and sequence number of the first and the last record. Printer, Date and Checked By
	 * cells are left empty for hand entry. The page is built in memory as one string and then
	 * written in a single call.
	 */
	public void runMerge(String _path)
	{		
			String temp = "";
			temp += "<html>";
			temp += "<head><link rel='stylesheet' type='text/css' href='http://www.mailhouse.example/inHouse/themes/main/main.css'></head><body><style>";
			temp += ".0000 { ";
			temp += "border-top:    #000000 1px solid; ";
			temp += "border-bottom: #000000 1px solid; ";
			temp += "border-left:   #000000 1px solid; ";
			temp += "border-right:  #000000 1px solid; ";
			temp += "border-collapse: collapse; ";
			temp += "font-size: 10pt; ";
			temp += "}";
			temp += ".mystri {text-decoration: line-through;} ";
			temp += ".1111 { ";
			temp += "border-top:    #000000 1px solid; ";
			temp += "border-bottom: #000000 1px solid; ";
			temp += "border-left:   #000000 1px solid; ";
			temp += "border-right:  #000000 1px solid; ";
			temp += "border-collapse: collapse; ";
			temp += "background-color: #cdcdcd; ";
			temp += "font-size: 10pt; ";
			temp += "} ";
			temp += "</style> ";
			temp += "<p >&nbsp;</p><table width='100%'><tr><td colspan='2' align='right'><font size='-2'>MM-MVF (Rev: 1)</font></td> ";
			temp += "</tr></table><table border='1' cellpadding='0' cellspacing='5' style='border-collapse: collapse' bordercolor='#111111' width='100%' height='70' id='AutoNumber1'> ";
			temp += "<tr><td valign='top'><table class='0000' width='100%' border='1'><tr><td class='1111' height='50' class='dataTableTitle3' colspan='4'> ";
			temp += "<font size='4'><b>Merge Verification Form</b> (IT)</font></td></tr><tr><td class='0000'><table width='100%'><tr><td align='left' colspan='3' > ";
			temp += "<font size='2'>job name: <font size='4'><b>"+getJobField("jobName")+"</b><font size='2'><br>company name: <font size='4' ><b>"+getJobField("companyName")+"</b></font></td><td align='right'> ";
			temp += "<font size='2'>job: <font size='4'><b>"+jobID+"&nbsp;</b><font size='2'><br></td></tr></table></td></tr></table> ";
			temp += "<p><table class='0000' width='100%' border='1'><tr height='40'><td class='1111' align='center' width='50'>Printer</td> ";
			temp += "<td class='1111' align='center' width='50'>Date</td><td class='1111' align='center' width='140'>Document Name</td> ";
			temp += "<td class='1111' align='center'>Surname</td><td class='1111' align='center' width='50'>Pcode</td><td class='1111' align='center' width='55'>Seq ID</td> ";
			temp += "<td class='1111' align='center' width='80'>Checked By</td><td class='1111' align='center' width='80'>Goes To <b>+</b></td></tr> ";

			// Steps two entries at a time: entry i is the first record of an export and i+1 is its
			// last. The vectors therefore need an even count, which addLine's paired calls supply.
			for (int i=0; i<mergeStream.size(); i=i+2)
			{
					// After every ten pairs (i of 20, 40 and so on) the table is closed and a
					// fresh page begins with the same header, which looks up the job and company
					// names again. For example, 23 pairs give pages of 10, 10 and 3.
					if (i > 0 && ((i%20) == 0))
					{
						temp += "<tr height='15'>";
						temp += "<td class='0000' bgcolor='#ffffff' colspan='7'></td>";
						temp += "</tr>";
						temp += "</table>";
						temp += "</td>";
						temp += "</tr>";
						temp += "<tr><td><font size='-2'><b>+ PROD</b>: Production&nbsp;&nbsp;&nbsp;<b>CSO</b>";
						temp += ": Customer Service&nbsp;&nbsp;&nbsp;<b>Store</b>: Warehouse</font></td></tr></table></body></html><p class='breakhere'>&nbsp;</p>";

						temp += "<table width='100%'><tr><td colspan='2' align='right'><font size='-2'>MM-MVF (Rev: 1)</font></td> ";
						temp += "</tr></table><table border='1' cellpadding='0' cellspacing='5' style='border-collapse: collapse' bordercolor='#111111' width='100%' height='70' id='AutoNumber1'> ";
						temp += "<tr><td valign='top'><table class='0000' width='100%' border='1'><tr><td class='1111' height='50' class='dataTableTitle3' colspan='4'> ";
						temp += "<font size='4'><b>Merge Verification Form</b> (IT)</font></td></tr><tr><td class='0000'><table width='100%'><tr><td align='left' colspan='3' > ";
						temp += "<font size='2'>job name: <font size='4'><b>"+getJobField("jobName")+"</b><font size='2'><br>company name: <font size='4' ><b>"+getJobField("companyName")+"</b></font></td><td align='right'> ";
						temp += "<font size='2'>job: <font size='4'><b>"+jobID+"&nbsp;</b><font size='2'><br></td></tr></table></td></tr></table> ";
						temp += "<p><table class='0000' width='100%' border='1'><tr height='40'><td class='1111' align='center' width='50'>Printer</td> ";
						temp += "<td class='1111' align='center' width='50'>Date</td><td class='1111' align='center' width='140'>Document Name</td> ";
						temp += "<td class='1111' align='center'>Surname</td><td class='1111' align='center' width='50'>Pcode</td><td class='1111' align='center' width='55'>Seq ID</td> ";
						temp += "<td class='1111' align='center' width='80'>Checked By</td><td class='1111' align='center' width='80'>Goes To <b>+</b></td></tr> ";						
					}				
				
					temp += "<tr height='35'>";
					temp += "<td class='0000' rowspan='2'>&nbsp;</td>";
					temp += "<td class='0000' rowspan='2'>&nbsp;</td>";
					// The stream cell spans both rows of the pair, so it is written only in the
					// first row.
					temp += "<td class='0000' rowspan='2'>"+mergeStream.elementAt(i)+"&nbsp;</td>";
					temp += "<td class='0000'>"+mergeNameLine.elementAt(i)+"&nbsp;</td>";
					temp += "<td class='0000'>"+mergePostcode.elementAt(i)+"&nbsp;</td>";
					temp += "<td class='0000'>"+mergeSeq.elementAt(i)+"&nbsp;</td>";
					temp += "<td class='0000'>&nbsp;</td>";
					temp += "<td class='0000' rowspan='2' align='center'><b>PROD</b><br><b class='mystri'>CSO</b><br><b class='mystri'>STORE</b></td>";
					temp += "</tr>";
					temp += "<tr height='35'>";
					temp += "<td class='0000'>"+mergeNameLine.elementAt(i+1)+"&nbsp;</td>";
					temp += "<td class='0000'>"+mergePostcode.elementAt(i+1)+"&nbsp;</td>";
					temp += "<td class='0000'>"+mergeSeq.elementAt(i+1)+"&nbsp;</td>";
					temp += "<td class='0000'>&nbsp;</td></tr>";
					temp += "<tr height='10'>";
					temp += "<td class='1111' colspan='8'></td></tr>";
			}						

			// Runs once, adding an empty pair after the listed ones for a hand-written entry.
			for (int i=0; i<1; i++)
			{		
					temp += "<tr height='35'>";
					temp += "<td class='0000' rowspan='2'>&nbsp;</td>";
					temp += "<td class='0000' rowspan='2'>&nbsp;</td>";
					temp += "<td class='0000' rowspan='2'>&nbsp;</td>";
					temp += "<td class='0000'>&nbsp;</td>";
					temp += "<td class='0000'>&nbsp;</td>";
					temp += "<td class='0000'>&nbsp;</td>";
					temp += "<td class='0000'>&nbsp;</td>";
					temp += "<td class='0000' rowspan='2' align='center'><b>PROD</b><br><b>CSO</b><br><b>STORE</b></td>";
					temp += "</tr>";
					temp += "<tr height='35'>";
					temp += "<td class='0000'>&nbsp;</td>";
					temp += "<td class='0000'>&nbsp;</td>";
					temp += "<td class='0000'>&nbsp;</td>";
					temp += "<td class='0000'>&nbsp;</td></tr>";
			}						
										
			temp += "<tr height='15'>";
			temp += "<td class='0000' bgcolor='#ffffff' colspan='7'></td>";
			temp += "</tr>";
			temp += "</table>";
			temp += "</td>";
			temp += "</tr>";
			temp += "<tr><td><font size='-2'><b>+ PROD</b>: Production&nbsp;&nbsp;&nbsp;<b>CSO</b>";
			temp += ": Customer Service&nbsp;&nbsp;&nbsp;<b>Store</b>: Warehouse</font></td></tr></table></body></html>";
			
			try
			{
				// FileWriter overwrites any existing form. A write failure goes to the error
				// summary.
				BufferedWriter extract = new BufferedWriter(new FileWriter(_path));
				extract.write(temp);
				extract.close();
			}
			catch (Exception e)
			{

				error += e.getMessage()+"; ";
			}		
		
	}	
	
	/**
	 * Writes one stream in the layout of the given method code. It builds nonExtractFieldNames,
	 * calls the text exporter and, when excel is set, the matching workbook exporter, then records
	 * the output path. Codes 1 and 2 share the print post exporters. The return value comes from
	 * the text exporter only, so workbook failures show only in the error summary. Codes outside 0
	 * to 5 write nothing and return false, though the path is still recorded.
	 */
	public boolean exportData(String _stream, String _outputFile, String _excelName, boolean _headerLine, int _method) 
	{	

		nonExtractFieldNames = new Vector<String>();
	
	
		// Full rate and Clean Mail blank BSPKey, Barcode and PrintPost. DPID keeps BSPKey and
		// Barcode but blanks PrintPost. Parcel keeps all three, and print post keeps PrintPost and
		// blanks the other two.
		if (_method == 3 || _method == 4) // Fullrate or Clean Mail
		{	
			nonExtractFieldNames.add("BSPKey");
			nonExtractFieldNames.add("Barcode");
			nonExtractFieldNames.add("PrintPost");	
		}		
		else if (_method == 0) // DPID
		{	
			nonExtractFieldNames.add("PrintPost");	
		}												
		else if (_method == 5) // Parcel
		{				
		}		
		else if (_method == 1 || _method == 2 || _method == 6) // Small / Large Printpost
		{	
			nonExtractFieldNames.add("BSPKey");	
			nonExtractFieldNames.add("Barcode");	
		}					
		
		
		// The error and correction columns are blanked for every method.
		nonExtractFieldNames.add("Error");
		nonExtractFieldNames.add("Corrected Add1");
		nonExtractFieldNames.add("Corrected Add2");
		nonExtractFieldNames.add("Corrected Field3");
		nonExtractFieldNames.add("Corrected Field4");		
		nonExtractFieldNames.add("Corrected Field5");
		nonExtractFieldNames.add("Corrected Field6");		
		nonExtractFieldNames.add("Corrected Field7");
		nonExtractFieldNames.add("Field Corrected");
		
		
		boolean status = false;
			
		if (_method == 0)
		{								
			status = exportDataDPID(_stream, _outputFile, _headerLine);
			
			if (excel)
			{
				exportDataDPIDExcel(_stream, _outputFile, _excelName, _headerLine);
			}
		}	
		else if (_method == 1)
		{								
			status = exportDataPrintPost(_stream, _outputFile, _headerLine);
			
			if (excel)
			{		
				exportDataPrintPostExcel(_stream, _outputFile, _excelName, _headerLine);
			}					
		}	
		else if (_method == 2)
		{								
			status = exportDataPrintPost(_stream, _outputFile, _headerLine);
			
			if (excel)
			{		
				exportDataPrintPostExcel(_stream, _outputFile, _excelName, _headerLine);
			}					
		}								
		else if (_method == 3)
		{								
			status = exportDataFullRate(_stream, _outputFile, _headerLine);	
						
			if (excel)
			{		
				exportDataFullRateExcel(_stream, _outputFile, _excelName, _headerLine);
			}					
		}										 
		else if (_method == 4)
		{								
			status = exportDataClean(_stream, _outputFile, _headerLine);	
			
			if (excel)
			{		
				exportDataCleanExcel(_stream, _outputFile, _excelName, _headerLine);
			}					
		}								
		else if (_method == 5)
		{								
			status = exportDataParcel(_stream, _outputFile, _headerLine);				
			
			if (excel)
			{		
				exportDataParcelExcel(_stream, _outputFile, _excelName, _headerLine);
			}					
		}								
		
		// One entry per path, so a file appended by several streams is copied only once.
		if (!_fileList.contains(_outputFile))
		{
			_fileList.add(_outputFile);
		}

		return status;																									
	}

	
	/**
	 * Adds the stream's records to the current sheet in the full-rate layout: domestic records
	 * sorted by postcode, then, when a country column exists, overseas records sorted by country.
	 * Each row starts with the sequence number and jobID / sequence, followed by every column
	 * value, blank for excluded columns. Nothing is counted here; the text export does the
	 * counting. Status stays true unless the catch runs.
	 */
	public boolean exportDataFullRateExcel(String _stream, String _outputFile, String _excelName, boolean _headerLine) 
	{					
		boolean status = true;

			int i = 0;
			HSSFSheet sheet;
			HSSFRow row;
			short colPosition = 0;
			StringTokenizer st;

			try
			{
				// A header call makes a new workbook and discards the old one; run writes each
				// workbook before the next header call. Appending calls need the exact sheet name
				// the header call used.
				if (_headerLine)
				{
					wb = new HSSFWorkbook();
					sheet = wb.createSheet(_excelName);
				}					
				else
				{
					sheet = wb.getSheet(_excelName);
				}							
				
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();
				
				
				
				String sqlSelectPRE = "select * from [mailmerge] where true=true";
				String sqlSelectPOST = " order by [postcode] ";					
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				String temp = "";
				
				
				

				if (_headerLine)
				{
					// Header cells come from headerRow through nextToken, so every heading,
					// including seqID and DispSeq, gets one cell and the trailing tab gets none.
					excelRow = 0;					
					
					// add the headings
					row = sheet.createRow(excelRow++);
					st = new StringTokenizer(headerRow,"\t",true);
					while (st.hasMoreTokens())
					{		  	
							HSSFCell cell = row.createCell(colPosition++);
						  cell.setCellValue(new HSSFRichTextString(nextToken(st, "\t").trim()));
					}
					colMax = colPosition;
					colPosition = 0;	  
			        // Freezes the first row so the headings stay visible while scrolling.
			        sheet.createFreezePane( 0, 1, 0, 1 );
				}
				
				

				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				}   // end if
					
				
				// Without a country column every record counts as domestic here, and the overseas
				// pass below is skipped.
				if (countryCol > 0)
				{
					sqlSelect += " and trim([country]) in ('', 'Aust', 'Australia')";
				}					


				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();											
				while (resultset.next())
				{					 							
							row = sheet.createRow(excelRow++);            			            			  
							colPosition = 0;
		
	  			  // JDBC columns are numbered from 1. The two extra cells are made just before
	  			  // column 1's own value, so each row has one cell per header cell.
	  			  for (i=1;i<=resultsetMetaData.getColumnCount();i++)
	  			  {		  	
	  			  		temp = resultset.getString(i);				

							if (i == 1)
							{
								HSSFCell cell = row.createCell(colPosition++);
								cell.setCellValue(new HSSFRichTextString(String.valueOf(excelSeqID)));	

								cell = row.createCell(colPosition++);
								// excelSeqID advances after its second use, so both cells show the
								// same number, for example 7 and 5001 / 7.
								cell.setCellValue(new HSSFRichTextString(String.valueOf(jobID)+ " / "+String.valueOf(excelSeqID++)));	
							}
																						
							 // The name match is exact, unlike the case-insensitive column lookups
							 // in prepareData.
							 if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
							 {					  					
						  		HSSFCell cell = row.createCell(colPosition++);
						  		cell.setCellValue(new HSSFRichTextString(temp));
		
							} 
							else 
							{
								HSSFCell cell = row.createCell(colPosition++);
						  		cell.setCellValue(new HSSFRichTextString(""));
							}
					}
											
				} // end of while
				
				resultset.close();
		    	
		  
		  	// Overseas records follow all domestic ones with the numbering continuing, ordered by
		  	// trimmed country. Only the country condition is reversed; the same stream filter
		  	// still applies.
		  	if (countryCol > 0)
				{
					sqlSelect = sqlSelectPRE;
					
					if (_stream.length() > 0)
					{
						sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
					}              
					
					sqlSelect += " and trim([country]) not in ('', 'Aust', 'Australia') ";				
					resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
			  	resultsetMetaData = resultset.getMetaData();
			  	
	
					while (resultset.next())
					{
							row = sheet.createRow(excelRow++);            			            			  
							colPosition = 0;
		
	  			  		for (i=1;i<=resultsetMetaData.getColumnCount();i++)
	  			  		{
	  			  			temp = resultset.getString(i);		
	  			  			
	  			  			if (i == 1)
								{
									HSSFCell cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(excelSeqID)));	

									cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(jobID)+ " / "+String.valueOf(excelSeqID++)));	
								}
																			
							if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 
							{							
			  					HSSFCell cell = row.createCell(colPosition++);
			  					cell.setCellValue(new HSSFRichTextString(temp));
			
							} 
							else 
							{
			                    HSSFCell cell = row.createCell(colPosition++);
			                    cell.setCellValue(new HSSFRichTextString(""));								
							}				
							

							
						}
						
	  			   				
						
					} 	// end of while
					
						      
				 
					resultset.close();
					
				}
				
				statement.close();
				connection.close();
			}
			catch (Exception e)
			{
				status = false;

				error += e.getMessage()+"; ";
			}
			
			return status;		
	}	
	
	
	/**
	 * Writes the stream's records as tab-separated lines in the full-rate layout and gathers
	 * counts for runSummaryFullrate: domestic records by postcode, overseas records by country. It
	 * also passes the first and last records to addLine for the merge form. A header call
	 * overwrites the file and writes headerRow first; other calls append. Returns true only when
	 * the whole pass completes.
	 */
	public boolean exportDataFullRate(String _stream, String _outputFile, boolean _headerLine) 
	{					
		boolean isFirst = true;
		boolean status = false;
		String nameLine = "";
		String postcode = "";
		
			try
			{
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();					
				
			
			
				String sqlSelectPRE = "select * from [mailmerge] where true=true";
				String sqlSelectPOST = " order by [postcode] ";					
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				String temp = "";
				
				
				BufferedWriter export = null;
				
				if (_headerLine)
				{
					// FileWriter with false truncates an existing file; with true, the appending
					// branch below adds to its end.
					export = new BufferedWriter(new FileWriter(_outputFile, false));
					export.write(headerRow);			
					export.newLine();
				}		
				else
				{
					export = new BufferedWriter(new FileWriter(_outputFile, true));
				}				    	
				
				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				}   // end if
					
				
				if (countryCol > 0)
				{
					sqlSelect += " and trim([country]) in ('', 'Aust', 'Australia')";
				}					


				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();											
				while (resultset.next())
				{									
			  			  for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
			  			  {		  	
			  			  		// getString gives null for a NULL value, and concatenation then
			  			  		// writes it as the text null.
			  			  		temp = resultset.getString(i);				

								if (i == 1)
								{
									// seqID advances on the second write, so a line starts, for
									// example, with 7, a tab, then 5001 / 7 and a tab.
									export.write(String.valueOf(seqID)+"\t");			
									export.write(String.valueOf(jobID) + " / "+String.valueOf(seqID++)+"\t");								
								}
																		  	
			                    if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
			                    {
			                    	export.write(temp+"\t");
							    } 
							    else 
							    {
							    	export.write("\t");								
								}				
								
								// The current record's name line and postcode are kept so the
								// first and the last record can be passed to addLine.
								if (i == nameLineCol)
								{
									nameLine = temp;
								}					
								
								if (i == postCodeCol)
								{
									postcode = temp;
									addPostCode(temp);
								}
															
						}								
						
						// The first record of the call goes to the merge list once. isFirst spans
						// both loops, so when there are no domestic records the first overseas one
						// is used.
						if (isFirst)
						{			
							isFirst = false;
							addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
						}
								
			    				
						export.newLine();
						
					} 	// end of while
				
				resultset.close();					
					
					if (countryCol > 0)
					{
						sqlSelect = sqlSelectPRE;
						
						if (_stream.length() > 0)
						{
							sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
						}              
						
						sqlSelect += " and trim([country]) not in ('', 'Aust', 'Australia') ";				
						resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
				  	resultsetMetaData = resultset.getMetaData();
				  	
		
						while (resultset.next()) 
						{	
							  for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
			  			  {		  	
			  			  		temp = resultset.getString(i);				

								if (i == 1)
								{
									export.write(String.valueOf(seqID)+"\t");		
									export.write(String.valueOf(jobID) + " / "+String.valueOf(seqID++)+"\t");							
								}
								
		  			  			
							if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
			                    {
									export.write(temp+"\t");
							} 
							else 
							{
									export.write("\t");								
							}			

								if (i == nameLineCol)
								{
									nameLine = temp;
								}					

								// For overseas records the country goes into the postcode slot, so
								// the merge form's Pcode column shows the country.
								if (i == countryCol)
								{
									postcode = temp;
								}
								
								if (i == countryCol)
								{
									// Overseas records are counted by country rather than by
									// postcode.
									addCountry(temp.toUpperCase());
								}				
												
							}
							
							export.newLine();
							
							if (isFirst)
							{			
								isFirst = false;
								addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
							}							
							

						}			   				
							
					
						
					resultset.close();
						
					}

					
				// Records the last record written. If no rows were written, nameLine and postcode
				// are "" and the number is the value before this call, and the first entry is
				// added here too so the pair stays whole.
				if (isFirst)
				{
					addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));
				}
				addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));
					
				statement.close();
				connection.close();
				export.close();
				
				status = true;
			}
			catch (Exception e)
			{

				error += e.getMessage()+"; ";
			}
			
			return status;				
	}	
	
	
	/**
	 * Workbook twin of exportDataParcel, with the same row layout as the full-rate workbook.
	 * Parcel's exclusion list keeps BSPKey and PrintPost, so those cells are blanked here for
	 * overseas rows only. Returns true when it finishes and false on an exception.
	 */
	public boolean exportDataParcelExcel(String _stream, String _outputFile, String _excelName, boolean _headerLine) 
	{					
		boolean status = false;

			int i = 0;

			HSSFSheet sheet;
			HSSFRow row;
			short colPosition = 0;
			StringTokenizer st;
			
			System.out.println("here???");



			try
			{
				if (_headerLine)
				{
					wb = new HSSFWorkbook();	
					sheet = wb.createSheet(_excelName);	
				}
				else
				{
					sheet = wb.getSheet(_excelName);	
				}
				
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();

				String sqlSelectPRE = "select * from [mailmerge] where true=true";
				String sqlSelectPOST = " order by [postcode] ";					
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				String temp = "";

				if (_headerLine)
				{
					excelRow = 0;
					
					// add the headings
					row = sheet.createRow(excelRow++);
					st = new StringTokenizer(headerRow,"\t",true);
					while (st.hasMoreTokens())
					{		  	
							HSSFCell cell = row.createCell(colPosition++);
						  cell.setCellValue(new HSSFRichTextString(nextToken(st, "\t").trim()));
					}
					colMax = colPosition;
					colPosition = 0;	  
				  sheet.createFreezePane( 0, 1, 0, 1 );
				}
		    
		    
				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				}   // end if
					
				
				if (countryCol > 0)
				{
					sqlSelect += " and trim([country]) in ('', 'Aust', 'Australia')";
				}					


				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();											
				while (resultset.next())
				{					 							
							row = sheet.createRow(excelRow++);            			            			  
							colPosition = 0;
		
	  			  for (i=1;i<=resultsetMetaData.getColumnCount();i++)
	  			  {		  	
	  			  		temp = resultset.getString(i);				

	  			  		
								if (i == 1)
								{
									HSSFCell cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(excelSeqID)));	

									cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(jobID)+ " / "+String.valueOf(excelSeqID++)));	
								}
								



	  					if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
	  					{			
				  					HSSFCell cell = row.createCell(colPosition++);
				  					cell.setCellValue(new HSSFRichTextString(temp));
								} 
								else 
								{
										HSSFCell cell = row.createCell(colPosition++);
				  					cell.setCellValue(new HSSFRichTextString());					
								}													
														
						}
										
					} 	// end of while
		
					resultset.close();
					
					
					if (countryCol > 0)
					{
						sqlSelect = sqlSelectPRE;
						
						if (_stream.length() > 0)
						{
							sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
						}              
						
						sqlSelect += " and trim([country]) not in ('', 'Aust', 'Australia') ";				
						resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
				  	resultsetMetaData = resultset.getMetaData();
				  	
		
						while (resultset.next())
						{
							row = sheet.createRow(excelRow++);            			            			  
							colPosition = 0;
		
	  			  	for (i=1;i<=resultsetMetaData.getColumnCount();i++)
	  			  	{
	  			  			temp = resultset.getString(i);		
	  			  				
								if (i == 1)
								{
									HSSFCell cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(excelSeqID)));	

									cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(jobID)+ " / "+String.valueOf(excelSeqID++)));	
								}
	  			  				
							if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
							{	   			  												
							
		  			  	// Checked only on overseas rows. A BSPKeyCol or PSICol of 0 never matches,
		  			  	// because i starts at 1.
		  			  	if (i == BSPKeyCol || i == PSICol) // BSPKey or PrintPost field
								{
				  					HSSFCell cell = row.createCell(colPosition++);
				  					cell.setCellValue(new HSSFRichTextString(""));
								}	
								else
								{
				  					HSSFCell cell = row.createCell(colPosition++);
				  					cell.setCellValue(new HSSFRichTextString(temp));
				  			}
							} 
							else 
							{
									HSSFCell cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(""));								
							}							
						}										    				
							
					} 	// end of while
				   
			
					resultset.close();
				}
					    				
				statement.close();
				connection.close();

				status = true;
			}
			catch (Exception e)
			{

				error += e.getMessage()+"; ";
			}
			
			return status;		
	}	


	
	/**
	 * Writes the stream in the parcel layout, counting domestic records by postcode and overseas
	 * records by country, and settles _weight for runSummaryParcel. Otherwise it behaves like
	 * exportDataFullRate, including sending the first and last records to addLine.
	 */
	public boolean exportDataParcel(String _stream, String _outputFile, boolean _headerLine) 
	{					
		boolean isFirst = true;
		boolean status = false;
		String nameLine = "";
		String postcode = "";
		
			// SET DEFAULT WEIGHT
			if (weightCol != 0)
			{							 	
				// WEIGHT IN THE FILE
				_weight = 0;
			}	
			else
			{
				// Without a weight column the constructor weight is used, or DEFAULT_PARCEL (1000)
				// when that is 0.
				if (weight == 0)
				{
					_weight = DEFAULT_PARCEL;
				}	
				else
				{
					_weight = weight;
				}
			}					
		
			try
			{
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();					
				
			
			
				String sqlSelectPRE = "select * from [mailmerge] where true=true";
				String sqlSelectPOST = " order by [postcode] ";					
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				String temp = "";
				
				
				BufferedWriter export = null;
				
				if (_headerLine)
				{
					export = new BufferedWriter(new FileWriter(_outputFile, false));
					export.write(headerRow);			
					export.newLine();			
				}		
				else
				{
					export = new BufferedWriter(new FileWriter(_outputFile, true));
				}				    	



				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				}   // end if
					
				
				if (countryCol > 0)
				{
					sqlSelect += " and trim([country]) in ('', 'Aust', 'Australia')";
				}					


				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();											
				while (resultset.next())
				{									
			  			  for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
			  			  {		  	
			  			  		temp = resultset.getString(i);				

								if (i == 1)
								{
									export.write(String.valueOf(seqID)+"\t");
									export.write(String.valueOf(jobID) + " / "+String.valueOf(seqID++)+"\t");		
														
								}
								
								
			                    if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
			                    {	
			            		export.write(temp+"\t");
							    } 
							    else 
							    {
							    		export.write("\t");							    								
							    }								
								
								
								if (i == nameLineCol)
								{
									nameLine = temp;
								}					
								
								if (i == postCodeCol)
								{
									postcode = temp;
									addPostCode(temp);
								}					
			  			  
				  			  	// With a weight column, the first domestic record whose weight
				  			  	// parses fixes _weight for the whole stream. A value that does not
				  			  	// parse adds its message to the summary, and the next record is
				  			  	// tried. Overseas records never set it.
				  			  	if (i == weightCol && _weight == 0)
								{
									 try
									 {
									 	_weight = Long.parseLong(temp);
									 }
									 catch (Exception e)
									 {
									 	error += e.getMessage()+"; ";
									 }  
								}					
															
						}
						
						if (isFirst)
						{			
							isFirst = false;
							addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
						}
								
						export.newLine();
										
					} 	// end of while
					
					resultset.close();
		
					if (countryCol > 0)
					{
						sqlSelect = sqlSelectPRE;
						
						if (_stream.length() > 0)
						{
							sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
						}              
						
						sqlSelect += " and trim([country]) not in ('', 'Aust', 'Australia') ";				
						resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
				  	resultsetMetaData = resultset.getMetaData();
				  	
		
						while (resultset.next()) 
						{	
							  for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
			  			  {		  	
			  			  		temp = resultset.getString(i);				

			  			  		
								if (i == 1)
								{
									export.write(String.valueOf(seqID)+"\t");		
									export.write(String.valueOf(jobID) + " / "+String.valueOf(seqID++)+"\t");								
								}								
			  			  				
		                    	if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
		                    	{		  	
		                    		// Overseas parcel lines leave the BSPKey and PrintPost fields
		                    		// empty but keep their tabs, so the fields stay in step with
		                    		// the header.
		                    		if (i == BSPKeyCol || i == PSICol) // BSPKey or PrintPost field
									{
										export.write("\t");
									}	
									else
									{
											export.write(temp+"\t");
									}
								} 
								else 
							    {
							    		export.write("\t");							    								
							    }	
				
								if (i == nameLineCol)
								{
									nameLine = temp;
								}					

								if (i == countryCol)
								{
									postcode = temp;
								}
								
								if (i == countryCol)
								{
									addCountry(temp.toUpperCase());
								}				
																							
						}						
		    			
						export.newLine();
							
							if (isFirst)
							{			
								isFirst = false;
								addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
							}							
								

						}			   				
							
					
						
					resultset.close();
						
					}

					
				if (isFirst)
				{
					addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));
				}
				addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));
					
				statement.close();
				connection.close();
				export.close();
				
				status = true;
			}
			catch (Exception e)
			{
				error += e.getMessage()+"; ";
			}
			
			return status;		
	}	
	
	
	
	/**
	 * Workbook twin of exportDataClean. Domestic rows are sorted by state and then postcode,
	 * overseas rows by country, with the same cells as the full-rate workbook.
	 */
	public boolean exportDataCleanExcel(String _stream, String _outputFile, String _excelName, boolean _headerLine) 
	{							
		boolean status = true;

			int i = 0;

			HSSFSheet sheet;
			HSSFRow row;
			short colPosition = 0;
			StringTokenizer st;

			try
			{
				if (_headerLine)
				{
					wb = new HSSFWorkbook();	
					sheet = wb.createSheet(_excelName);	
				}	
				else
				{
					sheet = wb.getSheet(_excelName);	
				}	
				
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();

				String sqlSelectPRE = "select * from [mailmerge] where true=true";
				// Clean Mail orders domestic records by state first; its text export counts them
				// per state.
				String sqlSelectPOST = " order by [state], [postcode] ";
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				String temp = "";

				if (_headerLine)
				{
					excelRow = 0;
					
					// add the headings
					row = sheet.createRow(excelRow++);
					st = new StringTokenizer(headerRow,"\t",true);
					while (st.hasMoreTokens())
					{		  	
							HSSFCell cell = row.createCell(colPosition++);
						  cell.setCellValue(new HSSFRichTextString(nextToken(st, "\t").trim()));
					}
					colMax = colPosition;
					colPosition = 0;	  
				  sheet.createFreezePane( 0, 1, 0, 1 );
				}
		    
				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				}   // end if
					
				
				if (countryCol > 0)
				{
					sqlSelect += " and trim([country]) in ('', 'Aust', 'Australia')";
				}					


				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();											
				while (resultset.next())
				{					 							
							row = sheet.createRow(excelRow++);            			            			  
							colPosition = 0;
		
	  			  for (i=1;i<=resultsetMetaData.getColumnCount();i++)
	  			  {		  	
	  			  		temp = resultset.getString(i);				
	  			  		
							if (i == 1)
							{
								HSSFCell cell = row.createCell(colPosition++);
								cell.setCellValue(new HSSFRichTextString(String.valueOf(excelSeqID)));	

								cell = row.createCell(colPosition++);
								cell.setCellValue(new HSSFRichTextString(String.valueOf(jobID)+ " / "+String.valueOf(excelSeqID++)));	
							}
	  			  		
	                    if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
	                    {			
		  					     HSSFCell cell = row.createCell(colPosition++);
			  					 cell.setCellValue(new HSSFRichTextString(temp));
							} 
							else 
				    {
								HSSFCell cell = row.createCell(colPosition++);
			  					cell.setCellValue(new HSSFRichTextString(""));								
							}								
						}
										
							
					} 	// end of while
		  
				resultset.close();
					
					if (countryCol > 0)
					{
						sqlSelect = sqlSelectPRE;
						
						if (_stream.length() > 0)
						{
														sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
						}              
						
						sqlSelect += " and trim([country]) not in ('', 'Aust', 'Australia') ";				
						resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
				  	resultsetMetaData = resultset.getMetaData();
				  	
		
						while (resultset.next())
						{
							row = sheet.createRow(excelRow++);            			            			  
							colPosition = 0;
		
	  			  		for (i=1;i<=resultsetMetaData.getColumnCount();i++)
	  			  		{
	  			  			temp = resultset.getString(i);		
	  			  		
								if (i == 1)
								{
									HSSFCell cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(excelSeqID)));	

									cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(jobID)+ " / "+String.valueOf(excelSeqID++)));	
								}


		  					if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
		  					{					  	
				  					HSSFCell cell = row.createCell(colPosition++);
				  					cell.setCellValue(new HSSFRichTextString(temp));
					
								} 
								else 
				                {
										HSSFCell cell = row.createCell(colPosition++);
				  					cell.setCellValue(new HSSFRichTextString(""));								
				                }
							}							
						} 	// end of while
						  
					 
						resultset.close();
					}
					    				
				statement.close();
				connection.close();
			}
			catch (Exception e)
			{

				error += e.getMessage()+"; ";
				status = false;
			}
			
			return status;		
	}	

	
	
	
	/**
	 * Writes the stream in the Clean Mail layout. For runSummaryCleanMail, domestic records are
	 * counted per state rather than per postcode, and overseas records per country. The first and
	 * last records go to addLine as in the other exporters. No weight is set, so _weight keeps
	 * whatever an earlier export left.
	 */
	public boolean exportDataClean(String _stream, String _outputFile, boolean _headerLine) 
	{					
		boolean isFirst = true;
		boolean status = false;
		String nameLine = "";
		String postcode = "";
		
			try
			{
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();					
				
			
			
				String sqlSelectPRE = "select * from [mailmerge] where true=true";
				String sqlSelectPOST = " order by [state], [postcode] ";			
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				String temp = "";
				
				BufferedWriter export = null;
		
				if (_headerLine)
				{
					export = new BufferedWriter(new FileWriter(_outputFile, false));
					export.write(headerRow);			
					export.newLine();
				}		
				else
				{
					export = new BufferedWriter(new FileWriter(_outputFile, true));
				}				    	

				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				}   // end if
					
				
				if (countryCol > 0)
				{
					sqlSelect += " and trim([country]) in ('', 'Aust', 'Australia')";
				}					


				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();											
				while (resultset.next())
				{									
			  			  for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
			  			  {		  	
			  			  		temp = resultset.getString(i);
			  			  		
								if (i == 1)
								{									
									export.write(String.valueOf(seqID)+"\t");		
									export.write(String.valueOf(jobID) + " / "+String.valueOf(seqID++)+"\t");									
								}	
			  			  		
			  			  		
			  			  		if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
			  			  		{							
							    	export.write(temp+"\t");
								} 
								else 
							    {
							    		export.write("\t");							    								
							    }	
							    
							    
							    	
								if (i == nameLineCol)
								{
									nameLine = temp;
								}					
								
								if (i == postCodeCol)
								{
									postcode = temp;
								}				
			  			  		
			  			  		// A table without a state column leaves stateCol at 0, so no
			  			  		// domestic record is counted.
			  			  		if (i == stateCol)
			  			  		{
			  			  				addState(temp);
			  			  		}
															
						}

						if (isFirst)
						{			
							isFirst = false;
							addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
						}
										
						export.newLine();						

						
					} 	// end of while
					
					resultset.close();
		
				
					if (countryCol > 0)
					{
						sqlSelect = sqlSelectPRE;
						
						if (_stream.length() > 0)
						{
																sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
						}              
						
						sqlSelect += " and trim([country]) not in ('', 'Aust', 'Australia') ";				
						resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
				  	resultsetMetaData = resultset.getMetaData();
				  	
		
						while (resultset.next()) 
						{	
							  for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
			  			  {		  	
			  			  		temp = resultset.getString(i);				

								if (i == 1)
								{
									export.write(String.valueOf(seqID)+"\t");			
									export.write(String.valueOf(jobID) + " / "+String.valueOf(seqID++)+"\t");							
								}	
								
			  			  		if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
			                    {
			                    	export.write(temp+"\t");
							    } 
							    else 
							    {
							    		export.write("\t");							    								
							    }	
			  			  							  			  
			  			  		if (i == nameLineCol)
								{
									nameLine = temp;
								}					
								
								if (i == countryCol)
								{
									postcode = temp;
								}					

								if (i == countryCol)
								{
									addCountry(temp.toUpperCase());
								}					
						
						}
						
						export.newLine();
							
							if (isFirst)
							{			
								isFirst = false;
								addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
							}							
							

						}			   
						
							
					
						
					resultset.close();
						
				}
				
				if (isFirst)
				{
					addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));
				}
				addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));
				
				statement.close();
				connection.close();
				export.close();
				
				status = true;
			}
			catch (Exception e)
			{

				error += e.getMessage()+"; ";
			}
			
			return status;		
	}	
	
	

	/**
	 * Workbook twin of exportDataDPID. Domestic rows are sorted by BSPKey and then postcode;
	 * overseas rows are sorted by country and have their BSPKey cell blanked. Domestic rows build
	 * the DispSeq cell from column 1's value rather than from jobID and sequence alone.
	 */
	public boolean exportDataDPIDExcel(String _stream, String _outputFile, String _excelName, boolean _headerLine) 
	{					
		boolean status = true;

			int i = 0;
			// This local hides the field, so a DPID header leaves the field colMax unchanged.
			int colMax = 0;

			HSSFSheet sheet;
			HSSFRow row;
			short colPosition = 0;
			StringTokenizer st;

			try
			{
				if (_headerLine)
				{
					wb = new HSSFWorkbook();	
					sheet = wb.createSheet(_excelName);	
				}	
				else
				{
					sheet = wb.getSheet(_excelName);	
				}	
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();

				// The trailing space lets the country condition, which has no leading space, be
				// appended directly.
				String sqlSelectPRE = "select * from [mailmerge] where true=true ";
				String sqlSelectPOST = " order by [BSPKey], [postcode] ";				
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				String temp = "";

				if (_headerLine)
				{
					excelRow = 0;					
					
					// add the headings
					row = sheet.createRow(excelRow++);
					st = new StringTokenizer(headerRow,"\t",true);
					while (st.hasMoreTokens())
					{		  	
							HSSFCell cell = row.createCell(colPosition++);
						  cell.setCellValue(new HSSFRichTextString(nextToken(st, "\t").trim()));
					}
					colMax = colPosition;
					colPosition = 0;	  
				  sheet.createFreezePane( 0, 1, 0, 1 );
				}
		    
				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				}              			
			
				if (countryCol > 0)
				{
					sqlSelect += "and trim([country]) in ('', 'Aust', 'Australia') ";				
				}					
				
				
				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);				
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();	
																		
				while (resultset.next()) 
				{ 								
						row = sheet.createRow(excelRow++);
						colPosition = 0;
							  	
					  for (i=1;i<=resultsetMetaData.getColumnCount();i++)
					  {		  	
					  		temp = resultset.getString(i);
					  		
								if (i == 1)
								{
									HSSFCell cell = row.createCell(colPosition++);
									// The counter advances at once here, so excelSeqID - 1 below
									// is this row's number.
									cell.setCellValue(new HSSFRichTextString(String.valueOf(excelSeqID++)));	
								}	                     
		             
		             
		                if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
		                {			
		                	// Only a non-excluded column 1 produces a DispSeq cell, placed just
		                	// before its own value. The value's first character is dropped: "0123"
		                	// gives 123 / 5001 / 7, while "0999", the value prepareData writes
		                	// into BSPKey for overseas records, gives 5001 / 7. An empty value
		                	// makes substring(1, 0) throw, which ends the export through the
		                	// catch.
		                	if (i == 1)
		                	{     
		                  	if (temp.substring(1, temp.length()).compareTo("999") != 0)
		                  	{                    						
                				HSSFCell cell = row.createCell(colPosition++);
					  					cell.setCellValue(new HSSFRichTextString(temp.substring(1, temp.length()) + " / "+jobID+" / "+(excelSeqID-1)));
							
                  	}
                  	else
                  	{
                    	HSSFCell cell = row.createCell(colPosition++);
				  					cell.setCellValue(new HSSFRichTextString(jobID +" / "+(excelSeqID-1)));
						
                    }                    						
                  }
                                         
			
	  					    HSSFCell cell = row.createCell(colPosition++);
				  					cell.setCellValue(new HSSFRichTextString(temp));
							} 
							else 
				    	{
								HSSFCell cell = row.createCell(colPosition++);
			  					cell.setCellValue(new HSSFRichTextString(""));								
							}				
						}
						 				

			
					} // end while
								
				
					resultset.close();
		    	

					if (countryCol > 0)
					{
						sqlSelect = sqlSelectPRE;
						
						if (_stream.length() > 0)
						{
																sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
						}              
						
						sqlSelect += "and trim([country]) not in ('', 'Aust', 'Australia') ";	
						resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
				  	resultsetMetaData = resultset.getMetaData();
				  	
		
						while (resultset.next())
						{
							row = sheet.createRow(excelRow++);            			            			  
							colPosition = 0;
		
	  			  	for (i=1;i<=resultsetMetaData.getColumnCount();i++)
	  			  	{
	  			  			temp = resultset.getString(i);		
	  			  		
								if (i == 1)
								{
									HSSFCell cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(excelSeqID)));	

									cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(jobID)+ " / "+String.valueOf(excelSeqID++)));	
								}
	  			  				
													
							if ((!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i)))) 							
							{				
			  			  	// Overseas rows get an empty BSPKey cell even though DPID keeps that
			  			  	// column on domestic rows.
			  			  	if (i == BSPKeyCol) // just bsp key fields
									{
											HSSFCell cell = row.createCell(colPosition++);
				  					  cell.setCellValue(new HSSFRichTextString(""));
									}	
									else
									{
	    						    HSSFCell cell = row.createCell(colPosition++);
				  				  cell.setCellValue(new HSSFRichTextString(temp));
								}
						    	
							} 
							else 
			        {
									HSSFCell cell = row.createCell(colPosition++);
			  					cell.setCellValue(new HSSFRichTextString(""));								
							}							
						}

	  			   				
						
					} 	// end of while
						  
						
 					 resultset.close();
				}
				
				statement.close();
				connection.close();				

			}
			catch (Exception e)
			{
				status = false;
				error += e.getMessage()+"; ";
			}
			
			return status;		
	}	

	
	
	
	/**
	 * Writes the stream in the DPID layout and counts records for runSummaryDPID: domestic ones
	 * per BSPKey, overseas ones per country. Each domestic line holds the sequence number, then a
	 * DispSeq field made from column 1 (unless that column is excluded), then the columns. It
	 * settles _weight like the parcel export, with DEFAULT_DPID (13) as the fallback, and sends
	 * the first and last records to addLine.
	 */
	public boolean exportDataDPID(String _stream, String _outputFile, boolean _headerLine) 
	{					
		boolean status = false;
		boolean isFirst = true;
		String nameLine = "";
		String postcode = "";
		
		
			// SET DEFAULT WEIGHT
			if (weightCol != 0)
			{							 	
				// WEIGHT IN THE FILE
				_weight = 0;
			}	
			else
			{
				if (weight == 0)
				{
					_weight = DEFAULT_DPID;
				}	
				else
				{
					_weight = weight;
				}
			}			

			try
			{
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();
  
  			
				String sqlSelectPRE = "select * from [mailmerge] where true=true ";
				String sqlSelectPOST = " order by [BSPKey], [postcode] ";				
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				
				BufferedWriter export = null;
				
		
				String temp = "";		
		
		
				if (_headerLine)
				{
					export = new BufferedWriter(new FileWriter(_outputFile, false));
					export.write(headerRow);			
					export.newLine();
				}		
				else
				{
					export = new BufferedWriter(new FileWriter(_outputFile, true));
				}				    	
		      
		    
				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				} 
				
				if (countryCol > 0)				
				{
					sqlSelect += "and trim([country]) in ('', 'Aust', 'Australia') ";				
				}					

			  
				
				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);				
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();
				while (resultset.next()) 
				{      
    					// Cleared for each record, so a missing name line or postcode column does
    					// not carry over the previous record's value.
    					nameLine = "";
    					postcode = "";
					
				  for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
				  {		  	
				  		temp = resultset.getString(i);	
				  				  		
							if (i == 1)
							{
								// seqID advances here, so seqID - 1 in the DispSeq field is this
								// line's number.
								export.write(String.valueOf(seqID++)+"\t");
							}
				  		
	                    if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
	                    {
		                    if (i == 1)
		                    {
	                    		// Same DispSeq rule as the workbook: "0123" gives 123 / 5001 / 7,
	                    		// and "0999" gives 5001 / 7.
	                    		if (temp.substring(1, temp.length()).compareTo("999") != 0)
	                    		{
	                    			export.write(temp.substring(1, temp.length()) + " / "+jobID+" / "+(seqID-1)+"\t");					
	                   			}  
	                   			else
	                   			{
	                   				export.write(jobID +" / "+(seqID-1)+"\t");
	                   			}	
								}                    					
							  export.write(temp+"\t");
							} 
							else 
							{
							  export.write("\t");								
							}	
				
								if (i == nameLineCol)
								{
									nameLine = temp;
								}					
							
							 if (i == postCodeCol)
							 {
							 	postcode = temp;
							 }
							 
							 // Every domestic record is counted under its BSPKey; with no BSPKey
							 // column, nothing is counted.
							 if (i == BSPKeyCol)
							 {
								  addBSPKey(temp);																	 
							}				  
			  			  
			  			  // A weight that does not parse is skipped without a message, unlike in
			  			  // the parcel export, and the next record is tried.
			  			  if (i == weightCol && _weight == 0)
							{
								 try
								 {
								 	_weight = Long.parseLong(temp);
								 }
								 catch (Exception e) {}  
							}	
				                    
			  		}
			  		
					if (isFirst)
					{			
						isFirst = false;
						addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
					}
						
							    				
					export.newLine();				  		
			    				

				}
						  
 					 resultset.close();
 					
					if (countryCol > 0)
					{
						sqlSelect = sqlSelectPRE;
						
						if (_stream.length() > 0)
						{
							sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
						}              
						
						sqlSelect += "and trim([country]) not in ('', 'Aust', 'Australia') ";
						resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
				  	
				  	resultsetMetaData = resultset.getMetaData();
				  	
		
						while (resultset.next())
						{
	  			  	for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
	  			  	{
	  			  			temp = resultset.getString(i);	
	  						
									if (i == 1)
									{
									// Overseas lines always carry a plain jobID / sequence as
									// their DispSeq field.
									export.write(String.valueOf(seqID++)+"\t");			
									export.write(jobID + " / "+(seqID-1)+"\t");
									}

								if (i == nameLineCol)
								{
									nameLine = temp;
								}					
							
							 	if (i == countryCol)
							 	{
							 		postcode = temp;
							 	}		  			  			
	  			  					  				
														
							if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
				  			{
									if (i == BSPKeyCol) // just bsp key fields
									{
									  export.write("\t");
									}	
									else
									{									
							    	export.write(temp+"\t");
								  }
								  
							} 
							else 
			        {
									export.write("\t");								
							}												
							
							if (i == countryCol)
					 		{ 		  				
		  			  		addCountry(temp.toUpperCase());
		  			  	}						
				
							
						}							
						
						export.newLine();

						if (isFirst)
						{			
							isFirst = false;
							addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
						}							
					
					} 	// end of while
						  

 					 resultset.close();					
				}

					
				if (isFirst)
				{
					addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));
				}
				addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));					
					
				statement.close();
				connection.close();
				export.close();

				status = true;
			}
			catch (Exception e)
			{
				error += e.getMessage()+"; ";
			}	  			  			
			
			return status;		
	}	

	/**
	 * Workbook twin of exportDataPrintPost, with domestic rows sorted by PrintPost then postcode
	 * and overseas rows by country. Each domestic row is assembled as one tab-joined string in
	 * three parts and then split into cells with nextToken, so an empty field still takes a cell.
	 * Overseas rows are written cell by cell, with the PrintPost cell blanked.
	 */
	public boolean exportDataPrintPostExcel(String _stream, String _outputFile, String _excelName, boolean _headerLine) 
	{					
		boolean status = false;

			// Each row is built in three parts around the dispatch sequence column
			String preDISP = ""; // sequence and fields before column 2
			String DISP = ""; // dispatch sequence
  		String postDISP = ""; // remaining fields
  		
  		
			String nameLine = "";
			String postcode = "";
			String temp_postcode = "";
			String temp_psi = "";
		

			int i = 0;
			HSSFSheet sheet;
			HSSFRow row;
			short colPosition = 0;
			StringTokenizer st;

			try
			{
				if (_headerLine)
				{
					wb = new HSSFWorkbook();	
					sheet = wb.createSheet(_excelName);	
				}	
				else
				{
					sheet = wb.getSheet(_excelName);	
				}	
				
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();

				String sqlSelectPRE = "select * from [mailmerge] where true=true ";
				String sqlSelectPOST = " order by [Printpost], [postcode] ";				
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				String temp = "";

				if (_headerLine)
				{
					excelRow = 0;
					
					// add the headings
					row = sheet.createRow(excelRow++);
					st = new StringTokenizer(headerRow,"\t",true);
					while (st.hasMoreTokens())
					{		  	
							HSSFCell cell = row.createCell(colPosition++);
						  cell.setCellValue(new HSSFRichTextString(nextToken(st, "\t").trim()));
					}
					colMax = colPosition;
					colPosition = 0;	  
				  sheet.createFreezePane( 0, 1, 0, 1 );
				}
		    
	    	  temp = "";
				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				}              			
			

				if (countryCol > 0)
				{
					sqlSelect += "and trim([country]) in ('', 'Aust', 'Australia') ";				
				}					
				
				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);				
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();											
				while (resultset.next())
				{		
						temp_postcode = "";
						temp_psi= "";
						
						preDISP = "";
  					DISP = "";
	  				postDISP = "";		
	  				row = sheet.createRow(excelRow++);
						colPosition = 0;
							  	
					  for (i=1;i<=resultsetMetaData.getColumnCount();i++)
					  {		  	
					  		temp = resultset.getString(i);				
						
								if (i == 1)
								{
									// The row's own sequence number opens the head part, and
									// excelSeqID - 1 stands for it in the rest of the row.
									preDISP = String.valueOf(excelSeqID++) + "\t";
								}
		                     
		                     
		              if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
		              {			
		                  // The DispSeq field is made at column 2 from its value, jobID and the
		                  // sequence; for example, "12" gives 12 / 5001 / 7. A one-character value
		                  // such as "5" has an empty substring(1), so only 5001 / 7 is written,
		                  // and an empty value throws.
		                  if (i == 2)
		                  {
		                  	if (temp.substring(1, temp.length()).compareTo("") != 0)
		                  	{                    						
		                  		DISP += temp + " / "+jobID+" / "+(excelSeqID-1)+"\t";
		                   	}  
                  			else
                   			{
                   				DISP += jobID +" / "+(excelSeqID-1)+"\t";
                   			}	
		                   		
		                  }	
		                 
						
		                  // Fields go to the head part until DISP exists and to the tail
		                  // afterwards, so column 2's own value follows the DispSeq field. A row
		                  // therefore reads: sequence, column 1, DispSeq, column 2 and so on. If
		                  // column 2 is excluded, no DispSeq field is made and everything else
		                  // lands in the head.
		                  if (DISP.length() == 0)
		                  {
		                  	preDISP += temp+"\t";							                  	
		                  }
		                  else
		                  {
		                 		postDISP += temp+"\t";
		                  }				  			    				  
							} 
							else 
							{
							  if (DISP.length() == 0)
							  {
							  	// An excluded column 1 adds its empty field to the tail, so it
							  	// appears after the DispSeq part rather than right after the
							  	// sequence number.
							  	if (i == 1)
							  	{
							  		postDISP += "\t";							    		
							  	}
							  	else
							  	{
							  		preDISP += "\t";	
							  	}
							  }
							  else
							  {
							  	postDISP += "\t";										  
							  }									
							}	
							
							
			    		if (i == PSICol)
							{ 
								temp_psi = temp;									    				    				
							}
							
							if (i == postCodeCol)
							{ 
								postcode = temp;									    				    				
								temp_postcode = temp;									    				    				
							}
							
			  		}
			  		
			  		
			  		// Splitting the joined string with nextToken turns each field, empty or not,
			  		// into one trimmed cell.
			  		st = new StringTokenizer(preDISP+DISP+postDISP,"\t",true);
			  		
						while (st.hasMoreTokens())
						{		  	
								HSSFCell cell = row.createCell(colPosition++);
							  cell.setCellValue(new HSSFRichTextString(nextToken(st, "\t").trim()));
						}						  		
			  		
		
						
					} // end while
		
				resultset.close();
		    	

					if (countryCol > 0)
					{
						sqlSelect = sqlSelectPRE;
						
						if (_stream.length() > 0)
						{
																sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
						}              
						
						sqlSelect += "and trim([country]) not in ('', 'Aust', 'Australia') ";	
						resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
				  	resultsetMetaData = resultset.getMetaData();
				  	
		
						while (resultset.next())
						{
							row = sheet.createRow(excelRow++);            			            			  
							colPosition = 0;
		
	  			  	for (i=1;i<=resultsetMetaData.getColumnCount();i++)
	  			  	{
	  			  			temp = resultset.getString(i);		
	  			  		
								if (i == 1)
								{
									HSSFCell cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(String.valueOf(excelSeqID++)));	

									cell = row.createCell(colPosition++);
									cell.setCellValue(new HSSFRichTextString(jobID+ " / "+(excelSeqID-1)));	
								}	  			  									  				
	  			  				

		  					if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
		  					{					  	

		  								// Overseas rows blank the PrintPost cell; BSPKey and
		  								// Barcode are already excluded for print post.
		  								if (i == PSICol) // PrintPost field
		  								{
				  							HSSFCell cell = row.createCell(colPosition++);
				  					  cell.setCellValue(new HSSFRichTextString(""));
				  					}
				  					else
				  					{
				  						HSSFCell cell = row.createCell(colPosition++);
				  						cell.setCellValue(new HSSFRichTextString(temp));						    				  						
				  					}	
		    				  					
		    			
								} 
								else 
				    	{
  							HSSFCell cell = row.createCell(colPosition++);
  						  cell.setCellValue(new HSSFRichTextString(""));								
								}								    				

			    				
							}
							
						} 	// end of while
							

					resultset.close();
					
					}
									  				

				statement.close();
				connection.close();
				
				status = true;
			}
			catch (Exception e)
			{
				error += e.getMessage()+"; ";
			}

			return status;		
	}	

	
	/**
	 * Writes the stream in the print post layout, using the same three-part row assembly as
	 * exportDataPrintPostExcel. For runSummaryPrintPost, each domestic record is counted under its
	 * PrintPost value and postcode joined by a tilde, and each overseas record under its country.
	 * _weight is settled as in the parcel export, with DEFAULT_PRINTPOST (50) as the fallback, and
	 * the first and last records go to addLine.
	 */
	public boolean exportDataPrintPost(String _stream, String _outputFile, boolean _headerLine) 
	{					
		boolean isFirst = true;
		boolean status = false;
		
			// Each row is built in three parts around the dispatch sequence column
			String preDISP = ""; // sequence and fields before column 2
			String DISP = ""; // dispatch sequence
  		String postDISP = ""; // remaining fields
  		
  		
			String nameLine = "";
			String postcode = "";
			String temp_postcode = "";
			String temp_psi = "";
			
			// SET DEFAULT WEIGHT
			if (weightCol != 0)
			{							 	
				// WEIGHT IN THE FILE
				_weight = 0;
			}	
			else
			{
				if (weight == 0)
				{
					_weight = DEFAULT_PRINTPOST;
				}	
				else
				{
					_weight = weight;
				}
			}		
			
			try
			{
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				connection = DriverManager.getConnection(_url,"","");
				statement = connection.createStatement();
  
  			
				String sqlSelectPRE = "select * from [mailmerge] where true=true ";
				String sqlSelectPOST = " order by [Printpost], [postcode] ";				
				String sqlSelectCOUNTRY = " order by trim([country]) ";				
				String sqlSelect = "";
				
				BufferedWriter export = null;
				
		
				String temp = "";		
		
		
				if (_headerLine)
				{
					export = new BufferedWriter(new FileWriter(_outputFile, false));
					export.write(headerRow);			
					export.newLine();
				}		
				else
				{
					export = new BufferedWriter(new FileWriter(_outputFile, true));
				}				    	
		      
				sqlSelect = sqlSelectPRE;
				
				if (_stream.length() > 0)
				{
					sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
				} 
				
				if (countryCol > 0)				
				{
					sqlSelect += "and trim([country]) in ('', 'Aust', 'Australia') ";				
				}					
				
				ResultSet resultset = statement.executeQuery(sqlSelect + sqlSelectPOST);				
				ResultSetMetaData resultsetMetaData = resultset.getMetaData();
				while (resultset.next()) 
				{     	
						temp_postcode = "";
						temp_psi= "";
						
						preDISP = "";
  					DISP = "";
	  				postDISP = "";		
						
	  				
				  for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
				  {		  	
				  		temp = resultset.getString(i);				
				  				  			
							if (i == 1)
							{
								preDISP = String.valueOf(seqID++) + "\t";
							}
		                     
		             if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
		             {			
		                  if (i == 2)
		                  {
		                  	if (temp.substring(1, temp.length()).compareTo("") != 0)
		                  	{                    						
		                  		DISP += temp + " / "+jobID+" / "+(seqID-1)+"\t";
		                  	}  
                  			else
                  			{
                  				DISP += jobID +" / "+(seqID-1)+"\t";
                  			}	
		                   		
		                  }	
		                 
			  			    	
		                  if (DISP.length() == 0)
		                  {
		                  	preDISP += temp+"\t";							                  	
		                  }
		                  else
		                  {
		                 		postDISP += temp+"\t";
		                  }				  			    
							} 
							else 
							{
							  if (DISP.length() == 0)
							  {
							  	if (i == 1)
							  	{
							  		postDISP += "\t";							    		
							  	}
							  	else
							  	{
							  		preDISP += "\t";	
							  	}
							  }
							  else
							  {
							  	postDISP += "\t";										  
							  }									
							}	
							
							if (i == PSICol)
							{ 
								temp_psi = temp;									    				    				
							}
							
							if (i == nameLineCol)
							{
								nameLine = temp;
							}					
							
							if (i == postCodeCol)
							{
								postcode = temp;
								temp_postcode = temp;									    				    				
							}								
							
							
		  			  if (i == weightCol && _weight == 0)
							{
								 try
								 {
								 	_weight = Long.parseLong(temp);
								 }
								 catch (Exception e) {}  
							}						
		      
			  			 
		  		}		
		  		
					
					if (isFirst)
					{			
						isFirst = false;
						addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
					}
						
							// The three parts are written in order, and each field already ends
							// with its tab.
							export.write(preDISP+DISP+postDISP);
							export.newLine();						
							// The key joins the PrintPost value and the postcode, for example
							// "3~2000", so the manifest gets one row per pair. Both are blank when
							// their columns are missing, which gives the key "~".
							addPSI(temp_psi+"~"+temp_postcode);
				} // end while
	
				resultset.close();
 					
 					
				if (countryCol > 0)
				{
					sqlSelect = sqlSelectPRE;
					
					if (_stream.length() > 0)
					{
						sqlSelect += " and filename = '"+escapeSql(_stream)+"' ";
					}              
					
					sqlSelect += "and trim([country]) not in ('', 'Aust', 'Australia') ";
					resultset = statement.executeQuery(sqlSelect + sqlSelectCOUNTRY);
					resultsetMetaData = resultset.getMetaData();
				  	
		
						while (resultset.next())
						{
	  			  	for (int i = 1; i <=resultsetMetaData.getColumnCount(); i++)
	  			  	{
	  			  			temp = resultset.getString(i);	
	  						
									if (i == 1)
									{
									// Overseas lines use a plain jobID / sequence and blank the
									// PrintPost field.
									export.write(String.valueOf(seqID++)+"\t");			
									export.write(jobID + " / "+(seqID-1)+"\t");	
									}								
  			  				
														
							if (!nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i))) 							
	  			  			{
									if (i == PSICol) // just psi field
									{
									  export.write("\t");
									}	
									else
									{									
							    	export.write(temp+"\t");
								  }
								  
							} 
							else 
			          {
									export.write("\t");								
							}												
							
							if (i == nameLineCol)
							{
								nameLine = temp;
							}					

							if (i == countryCol)
							{
								postcode = temp;
							}
							
							if (i == countryCol)
							{
								addCountry(temp.toUpperCase());
							}					
			
						
						}
						
						export.newLine();
						
						if (isFirst)
						{			
							isFirst = false;
							addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));											
						}							

					} 	// end of while
						  
					 
					resultset.close();
				}
				
				if (isFirst)
				{
					addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));
				}
				addLine(_stream, nameLine, postcode, String.valueOf(seqID-1));
					
				statement.close();
				connection.close();
				export.close();
				
				status = true;
			}
			catch (Exception e)
			{

				error += e.getMessage()+"; ";
			}
	  			  			
			
			return status;		
	}	

	
	
	/**
	 * Reads the table's column layout and stream names, and must run before any export. It finds
	 * each known column's position, builds headerRow, resets the postal fields of overseas records
	 * in the database file, and lists the distinct filename values into streamList. Returns false
	 * if any step throws, with the message in the error summary; run then stops.
	 */
	public boolean prepareData() 
	{					
		boolean status = false;

		int blank = 1;

		
		try
		{
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			connection = DriverManager.getConnection(_url,"","");
			statement = connection.createStatement();

			// Only the metadata is needed; top 1 keeps the read small, and the column names are
			// available even when the table is empty.
			ResultSet resultset = statement.executeQuery("select top 1 * from [mailmerge] ");
			ResultSetMetaData resultsetMetaData = resultset.getMetaData();											
	  		
	  		
	  		// headerRow is appended to, so calling prepareData twice on one object repeats the
	  		// headings.
	  		headerRow += "seqID"+"\t";
	  		headerRow += "DispSeq"+"\t";
	  
			
			for (int i = 1;i <=resultsetMetaData.getColumnCount(); i++)
			{		
				// Names match without regard to case. If two columns share a name, the later one's
				// position is kept.
				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("DPID"))
				{
					DPIDCol = i;
				}
				
				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("country"))
				{
					countryCol = i;
				}	  		
	  			  		
	  			  		
				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("state"))
				{
					stateCol = i;
				}	  		
	  				  		
	  			  		
				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("nameline"))
				{
					nameLineCol = i;
				}					
	  			  			
	  			  			
				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("weight"))
				{
					weightCol = i;
				}					  			  

				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("postcode"))
				{
					postCodeCol = i;
				}					 
	 
				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("filename"))
				{
					filenameCol = i;
				}	 

				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("BSPKey"))
				{
					BSPKeyCol = i;
				}	 

				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("PrintPost"))
				{
					PSICol = i;
				}	 
         
				if (resultsetMetaData.getColumnName(i).equalsIgnoreCase("method"))
				{
					methodCol = i;
				}					           			
	  			
	  			
	  			// Excluded columns would be headed Dummy_1, Dummy_2 and so on in column order,
	  			// keeping the header the same width as the rows.
	  			if (nonExtractFieldNames.contains(resultsetMetaData.getColumnName(i)))
	  			{
	  				headerRow += "Dummy_" + blank++ + "\t";
	  			}
	  			else
	  			{
	  				headerRow += resultsetMetaData.getColumnName(i) + "\t";
	  			}					
	  			
			}  	
						
			resultset.close();
		 	

			// Clear the postal sort fields on all overseas records
			if (countryCol > 0)
			{
				// This writes to the database file itself, before any export reads it. It needs
				// BSPKey, printpost, barcode and DPID columns whenever a country column exists;
				// otherwise the update throws and prepareData returns false.
				statement.executeUpdate("update [mailmerge] set [BSPKey] = '0999', [printpost] = '0', [barcode] = '', [DPID] = '' where trim([country]) not in ('','Aust','Australia') ");
			}					
			
			
			// Without a filename column, streamList stays empty and run exports the whole table as
			// one file.
			if (filenameCol > 0)
			{		
				
				if (methodCol > 0)
				{
					// Only the filename values are used. The grouping gives one entry per filename
					// and method pair, and the loop below lists each filename once.
					resultset = statement.executeQuery("select filename, method, count(filename) as quantity from mailmerge group by filename, method order by filename ");
				}
				else
				{
					// Without a method column, one row per filename comes back.
					resultset = statement.executeQuery("select filename, count(filename) as quantity from mailmerge group by filename order by filename ");
				}	



				while (resultset.next()) 
				{
					// contains drops the repeats that the method grouping can return, keeping the
					// first occurrence in filename order.
					if (!streamList.contains(resultset.getString("filename")))
					{
						streamList.add(resultset.getString("filename"));
					}
				}
				
				resultset.close();
			}									
			
			
			statement.close();
			connection.close();
			
			status = true;
		}
		catch (Exception e)
		{

			error += e.getMessage()+"; ";
		}
			
		return status;		
	}	
	
	
	/**
	 * Writes the manifest rows for one stream through the summary method that matches its final
	 * method code. Codes 1 and 2 share the print post summary, which records the size. Codes
	 * outside 0 to 5 write nothing and return false.
	 */
	public boolean runSummary(String _stream, int _method) 
	{					
		boolean status = false;
		
		if (_method == 0)
		{								
			status = runSummaryDPID(_stream);
		}		
		else if (_method == 1)
		{								
			status = runSummaryPrintPost(_stream, _method);
		}										
		else if (_method == 2)
		{								
			status = runSummaryPrintPost(_stream, _method);
		}										
		else if (_method == 3)
		{								
			status = runSummaryFullrate(_stream);
		}										
		else if (_method == 4)
		{								
			status = runSummaryCleanMail(_stream);
		}		
		else if (_method == 5)
		{								
			status = runSummaryParcel(_stream);
		}		

		return status;																									
	}	

	
	
	/**
	 * Replaces this job's FULLRATE manifest rows for the stream with one row per summary entry: a
	 * postcode with its count, or, for overseas records, a country with a blank postcode. It runs
	 * through the Database helper, one statement per row. On success all six summary vectors are
	 * replaced with empty ones, so the next stream starts from zero; on failure they are kept.
	 */
	public boolean runSummaryFullrate(String _stream) 
	{			
		
		boolean status = false;
		String sqlSelect = "";

			try
			{
				Database database = new Database();
				// Deleting first means a rerun for the same job and stream replaces its rows
				// instead of adding more.
				sqlSelect = "delete from [manifest] ";
				sqlSelect += "where [fileName] = '"+escapeSql(_stream)+"' ";
			  sqlSelect += "and [jobID] = '"+jobID+"' ";						
			  sqlSelect += "and [type] = 'FULLRATE' ";
			  
			   
				database.initialise();
  			database.prepareStatement(sqlSelect);			  					  			
  			database.executeUpdate();						
  			database.close();       
				
					
				// All six vectors have the same length, so walking vPostcode covers the country
				// entries as well.
				for (int i=0; i<vPostcode.size(); i++)
				{
  				sqlSelect = "insert into [manifest] ([jobID], [fileName], [postcode], [country], [quantity], [type]) ";
				  sqlSelect += "select '"+jobID+"' as [jobID], ";											
				  sqlSelect += "'"+escapeSql(_stream)+"' as [fileName], ";
				  sqlSelect += "'"+escapeSql(vPostcode.elementAt(i))+"' as [postcode], ";
				  sqlSelect += "'"+escapeSql(vCountry.elementAt(i))+"' as [country], ";				  
				  // vCount holds each count as a string, so it is quoted like the other values.
				  sqlSelect += "'"+vCount.elementAt(i)+"' as [quantity], ";		
				  sqlSelect += "'FULLRATE' as [type] ";								  	
				  
				  
				  
				  database.initialise();
    			database.prepareStatement(sqlSelect);			  					  			
  			  database.executeUpdate();						
  			  database.close();       				
				}
				
				vPostcode = new Vector<String>();								
  		  vState = new Vector<String>();				
    	  vCount = new Vector<String>();				
  		  vCountry = new Vector<String>();													    		
  		  vBSPKey = new Vector<String>(); 															
  		  vPSI = new Vector<String>();																		

					
				status = true;
			}
			catch (Exception e)
			{
				error += e.getMessage()+"; ";
			}

			return status;	
	}		
	
	
	
	/**
	 * Works like runSummaryFullrate, with type PARCEL and a weight on every row.
	 */
	public boolean runSummaryParcel(String _stream) 
	{			
		boolean status = false;
		String sqlSelect = "";
		
			try
			{
				Database database = new Database();
				sqlSelect = "delete from [manifest] ";
				sqlSelect += "where [fileName] = '"+escapeSql(_stream)+"' ";
			  sqlSelect += "and [jobID] = '"+jobID+"' ";						
			  sqlSelect += "and [type] = 'PARCEL' ";
			  
			   
				database.initialise();
  			database.prepareStatement(sqlSelect);			  					  			
  			database.executeUpdate();						
  			database.close();       
				
				for (int i=0; i<vPostcode.size(); i++)
				{
  				sqlSelect = "insert into [manifest] ([jobID], [fileName], [postcode], [weight], [country], [quantity], [type]) ";
				  sqlSelect += "select '"+jobID+"' as [jobID], ";											
				  sqlSelect += "'"+escapeSql(_stream)+"' as [fileName], ";
				  sqlSelect += "'"+escapeSql(vPostcode.elementAt(i))+"' as [postcode], ";
				  // The weight falls back in order: _weight from the export, then the constructor
				  // weight, then DEFAULT_PARCEL. For example, a weight column whose values never
				  // parsed leaves _weight at 0, so a constructor weight of 800 is used, or 1000 if
				  // that is also 0.
				  if (_weight > 0)
				  {
				  	sqlSelect += "'"+_weight+"' as [weight], ";
				  } 
				  else if (weight > 0)
				  {
				  	sqlSelect += "'"+weight+"' as [weight], ";
				  } 
				  else
				  {
				  	sqlSelect += "'"+DEFAULT_PARCEL+"' as [weight], ";
				  } 
				  	
				  sqlSelect += "'"+escapeSql(vCountry.elementAt(i))+"' as [country], ";				  
				  sqlSelect += "'"+vCount.elementAt(i)+"' as [quantity], ";		
				  sqlSelect += "'PARCEL' as [type] ";								  	
				  
				  database.initialise();
    			database.prepareStatement(sqlSelect);			  					  			
  			  database.executeUpdate();						
  			  database.close();       				
				}
				
				vPostcode = new Vector<String>();								
  		  vState = new Vector<String>();				
    	  vCount = new Vector<String>();				
  		  vCountry = new Vector<String>();													    		
  		  vBSPKey = new Vector<String>(); 															
  		  vPSI = new Vector<String>();																		

			
				status = true;
			}
			catch (Exception e)
			{
				error += e.getMessage()+"; ";
			}

			return status;	
	}		
	
	
	
	
	/**
	 * Replaces the job's CLEANMAIL rows for the stream with one row per state count, or per
	 * country count for overseas records.
	 */
	public boolean runSummaryCleanMail(String _stream) 
	{			
		boolean status = false;
		String sqlSelect = "";
		
			try
			{
				Database database = new Database();
				sqlSelect = "delete from [manifest] ";
				sqlSelect += "where [fileName] = '"+escapeSql(_stream)+"' ";
			  sqlSelect += "and [jobID] = '"+jobID+"' ";						
			  sqlSelect += "and [type] = 'CLEANMAIL' ";
			  
			   
				database.initialise();
  			database.prepareStatement(sqlSelect);			  					  			
  			database.executeUpdate();						
  			database.close();       
				
				// Walks vState, which has the same length as the other summary vectors.
				for (int i=0; i<vState.size(); i++)
				{
  				sqlSelect = "insert into [manifest] ([jobID], [fileName], [postcode], [country], [quantity], [type]) ";
				  sqlSelect += "select '"+jobID+"' as [jobID], ";											
				  sqlSelect += "'"+escapeSql(_stream)+"' as [fileName], ";
				  // The state is stored in the manifest's postcode column.
				  sqlSelect += "'"+escapeSql(vState.elementAt(i))+"' as [postcode], ";  	
				  sqlSelect += "'"+escapeSql(vCountry.elementAt(i))+"' as [country], ";				  
				  sqlSelect += "'"+vCount.elementAt(i)+"' as [quantity], ";		
				  sqlSelect += "'CLEANMAIL' as [type] ";								  	
				  
				  
				  
				  database.initialise();
    			database.prepareStatement(sqlSelect);			  					  			
  			  database.executeUpdate();						
  			  database.close();       				
				}
				
				vPostcode = new Vector<String>();								
  		  vState = new Vector<String>();				
    	  vCount = new Vector<String>();				
  		  vCountry = new Vector<String>();													    		
  		  vBSPKey = new Vector<String>(); 															
  		  vPSI = new Vector<String>();																		

			
				status = true;
			}
			catch (Exception e)
			{
				error += e.getMessage()+"; ";
			}

			return status;	
	}	

	
	/**
	 * Replaces the job's DPID rows for the stream with one row per BSPKey count, or per country
	 * for overseas records, each carrying the resolved weight with DEFAULT_DPID as the last
	 * fallback.
	 */
	public boolean runSummaryDPID(String _stream) 
	{			
		boolean status = false;
		String sqlSelect = "";
		
			try
			{
				Database database = new Database();
				sqlSelect = "delete from [manifest] ";
				sqlSelect += "where [fileName] = '"+escapeSql(_stream)+"' ";
			  sqlSelect += "and [jobID] = '"+jobID+"' ";					
			  sqlSelect += "and [type] = 'DPID' ";
			  
			   
				database.initialise();
  			database.prepareStatement(sqlSelect);			  					  			
  			database.executeUpdate();						
  			database.close();       
				
				for (int i=0; i<vBSPKey.size(); i++)
				{
  				sqlSelect = "insert into [manifest] ([jobID], [weight], [fileName], [BSPKey], [country], [quantity], [type]) ";
				  sqlSelect += "select '"+jobID+"' as [jobID], ";																					  	
				  if (_weight > 0)
				  {
				  	sqlSelect += "'"+_weight+"' as [weight], ";
				  } 
				  else if (weight > 0)
				  {
				  	sqlSelect += "'"+weight+"' as [weight], ";
				  } 
				  else
				  {
				  	sqlSelect += "'"+DEFAULT_DPID+"' as [weight], ";
				  } 				  					  
				  sqlSelect += "'"+escapeSql(_stream)+"' as [fileName], ";
				  sqlSelect += "'"+escapeSql(vBSPKey.elementAt(i))+"' as [BSPKey], ";
				  sqlSelect += "'"+escapeSql(vCountry.elementAt(i))+"' as [country], ";				  
				  sqlSelect += "'"+vCount.elementAt(i)+"' as [quantity], ";		
				  sqlSelect += "'DPID' as [type] ";								  	
				  
				  
				  
				  database.initialise();
    			database.prepareStatement(sqlSelect);			  					  			
  			  database.executeUpdate();						
  			  database.close();       				
				}
				
				vPostcode = new Vector<String>();								
  		  vState = new Vector<String>();				
    	  vCount = new Vector<String>();				
  		  vCountry = new Vector<String>();													    		
  		  vBSPKey = new Vector<String>(); 															
  		  vPSI = new Vector<String>();																		

			
				status = true;
			}
			catch (Exception e)
			{
				error += e.getMessage()+"; ";
			}

			return status;	
	}	
	

	/**
	 * Replaces the job's PRINTPOST rows for the stream with one row per PrintPost and postcode
	 * pair, or per country for overseas records, each with a weight and a size. Both sizes share
	 * the type PRINTPOST, so the delete clears small and large rows alike for that stream.
	 */
	public boolean runSummaryPrintPost(String _stream, int _method) 
	{			
		boolean status = false;
		String sqlSelect = "";
		
			try
			{
				Database database = new Database();
				sqlSelect = "delete from [manifest] ";
				sqlSelect += "where [fileName] = '"+escapeSql(_stream)+"' ";
			  sqlSelect += "and [jobID] = '"+jobID+"' ";					
			  sqlSelect += "and [type] = 'PRINTPOST' ";
			  
			   
				database.initialise();
  			database.prepareStatement(sqlSelect);			  					  			
  			database.executeUpdate();						
  			database.close();       
				
				for (int i=0; i<vPSI.size(); i++)
				{			 
  				// The key is split back at the tilde with nextToken: "3~2000" yields 3 and 2000,
  				// "~2000" yields an empty value and 2000, and a country entry's blank key yields
  				// two blanks.
  				StringTokenizer st = new StringTokenizer(vPSI.elementAt(i),"~",true);

  				sqlSelect = "insert into [manifest] ([jobID], [weight], [fileName], [BSPKey], [postcode], [country], [quantity], [type], [size]) ";
				  sqlSelect += "select '"+jobID+"' as [jobID], ";	
				  if (_weight > 0)
				  {
				  	sqlSelect += "'"+_weight+"' as [weight], ";
				  } 
				  else if (weight > 0)
				  {
				  	sqlSelect += "'"+weight+"' as [weight], ";
				  } 
				  else
				  {
				  	sqlSelect += "'"+DEFAULT_PRINTPOST+"' as [weight], ";
				  } 				  												  					  
				  sqlSelect += "'"+escapeSql(_stream)+"' as [fileName], ";
				  // The PrintPost value is stored in the manifest's BSPKey column.
				  sqlSelect += "'"+escapeSql(nextToken(st, "~").trim())+"' as [BSPKey], ";
				  sqlSelect += "'"+escapeSql(nextToken(st, "~").trim())+"' as [postcode], ";    				  
				  sqlSelect += "'"+escapeSql(vCountry.elementAt(i))+"' as [country], ";				  
				  sqlSelect += "'"+vCount.elementAt(i)+"' as [quantity], ";		
				  sqlSelect += "'PRINTPOST' as [type], ";
				  // The size comes from the method the stream was exported with.
				  if (_method == 1)
				  {				  	
				  	sqlSelect += "'Small' as [size] ";
				  }
				  else
				  {
				  	sqlSelect += "'Large' as [size] ";
				  }
				  
				  database.initialise();
    			database.prepareStatement(sqlSelect);			  					  			
  			  database.executeUpdate();						
  			  database.close();       				
				}
				
				vPostcode = new Vector<String>();								
  		  vState = new Vector<String>();				
    	  vCount = new Vector<String>();				
  		  vCountry = new Vector<String>();													    		
  		  vBSPKey = new Vector<String>(); 															
  		  vPSI = new Vector<String>();																		

				
				status = true;
			}
			catch (Exception e)
			{
				error += e.getMessage()+"; ";
			}

			return status;	
	}	


	
	/**
	 * Returns the accumulated messages, which are empty when nothing was caught or noted. The text
	 * is never cleared, so it covers everything since construction.
	 */
	public String getSummary() 
	{							
		return error;																									
	}																		
  
}
