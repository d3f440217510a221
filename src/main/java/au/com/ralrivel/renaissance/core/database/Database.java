/*
 * Loads connection settings at construction from a database.conf resource next to this class. It
 * opens the connection only when initialise is called, then runs one prepared statement at a time.
 * Most methods catch their own exceptions and only print a message, so setup, preparation and
 * binding failures show up on standard output and later as errors from the execute methods. The
 * expected order is construct, initialise, prepareStatement, set parameters, execute, then close,
 * which commits and closes the connection.
 */
package au.com.ralrivel.renaissance.core.database;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class Database {

	/**
	 * Starts empty and is replaced by the property value, which is null when the key is missing.
	 */
	String _username = "";

	String _password = "";

	String _url = "";

	String _driver = "";

	Connection connection;

	PreparedStatement statement;

	/**
	 * Rejects both null and empty text. It is used for connection settings and SQL text.
	 */
	private void checkStringParameter(String value, String message)
			throws Exception {
		if ((value == null) || (value.length() == 0)) {
			throw new Exception(message);
		}
	}

	/**
	 * Rejects only null, so an empty string is accepted as a parameter value.
	 */
	private void checkStringParameter2(String value, String message)
			throws Exception {
		if (value == null) {
			throw new Exception(message);
		}
	}

	/**
	 * Replaces each non-overlapping match of target, scanning left to right. The first loop only
	 * counts matches to size the buffer. For example, "aaa" with "aa" to "b" counts 1 match, sizes
	 * the buffer at 3 + 1*(1-2) = 2, and produces "ba".
	 */
	private static String replace(String text, String target, String replacement) {
		boolean flag = false;
		if (text == null) {
			return null;
		}

		if (target == null) {
			return text;
		}

		if (replacement == null) {
			replacement = "";
		}

		int count = 0;
		for (int pos = 0; (pos = text.indexOf(target, pos)) != -1; pos += target
				.length()) {
			count++;
		}

		StringBuffer stringbuffer = new StringBuffer(text.length() + count
				* (replacement.length() - target.length()));

		int pos = 0;
		int found;
		while ((found = text.indexOf(target, pos)) != -1) {
			stringbuffer.append(text.substring(pos, found)).append(replacement);
			pos = found + target.length();
		}
		// Appends the text after the last match, or the whole text when nothing matched.
		stringbuffer.append(text.substring(pos));

		return stringbuffer.toString();
	}

	public Database() {
		try {
			// The error is only printed. A missing resource makes load fail before any field is
			// set, so all four stay empty and initialise later reports "invalid driver.".
			getProperties();
		} catch (Exception e) {
			System.out.println("Database creation error: " + e);
		}
	}

	private void getProperties() throws Exception {
		Properties properties = new Properties();
		InputStream inputStream = this.getClass().getResourceAsStream(
				"database.conf");
		properties.load(inputStream);
		inputStream.close();
		_driver = properties.getProperty("renaissance.database.driver");
		_url = properties.getProperty("renaissance.database.url");
		_username = properties.getProperty("renaissance.database.userName");
		_password = properties.getProperty("renaissance.database.password");
	}

	public void initialise() {
		try {
			checkStringParameter(_driver, "invalid driver.");
			checkStringParameter(_url, "invalid url.");
			checkStringParameter(_username, "invalid username.");
			// An empty password is rejected, just like a null one.
			checkStringParameter(_password, "invalid password.");

			Class.forName(_driver);
			connection = DriverManager.getConnection(_url, _username, _password);
			// With auto-commit off, changes persist only when close commits them.
			connection.setAutoCommit(false);
		} catch (Exception exception) {
			// On failure, connection stays null, so prepareStatement's call on it fails and prints
			// "Invalid query".
			System.out.println("Cannot connect to the database during initialise.");
		}
	}

	public void prepareStatement(String _sqlSelect) {
		try {
			checkStringParameter(_sqlSelect, "invalid query.");
			// Any earlier statement is replaced without being closed. If this line fails,
			// statement keeps its previous value.
			statement = connection.prepareStatement(_sqlSelect);
		} catch (Exception e) {
			System.out.println("Invalid query: " + _sqlSelect);
		}
	}

	public void setString(int parameterIndex, String x) {
		try {
			// A null value is reported and not bound, leaving that parameter unset for execution.
			checkStringParameter2(x, "invalid parameter.");
			statement.setString(parameterIndex, x);
		} catch (Exception e) {
			System.out.println("Invalid query option: " + x);
		}
	}

	public void setLong(int parameterIndex, long x) {
		try {
			statement.setLong(parameterIndex, x);
		} catch (Exception e) {
			System.out.println("Invalid query option: " + x);
		}
	}

	public void setDouble(int parameterIndex, double x) {
		try {
			statement.setDouble(parameterIndex, x);
		} catch (Exception e) {
			System.out.println("Invalid query option: " + x);
		}
	}

	public void setInt(int parameterIndex, int x) {
		try {
			statement.setInt(parameterIndex, x);
		} catch (Exception e) {
			System.out.println("Invalid query option: " + x);
		}
	}

	public ResultSet executeQuery() throws Exception {
		// Unlike the setup and binding methods, the execute methods pass their exceptions to the
		// caller.
		return statement.executeQuery();
	}

	public int executeUpdate() throws Exception {
		return statement.executeUpdate();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	public void closeStatement() {
		try {
			if (statement != null) {
				statement.close();
				// The field is cleared only when close succeeds.
				statement = null;
			}
		} catch (Exception exception) {
		}
	}

	public void close() {
		try {
			closeStatement();
			// If commit throws, the connection is not closed, and the error is swallowed.
			connection.commit();
			connection.close();
		} catch (Exception exception) {
		}
	}
}
