/*
 * Wraps one JDBC connection, opened in the constructor with auto-commit off, using driver, url and
 * credentials read from a database.conf resource beside this class. At most one statement is held
 * at a time, because prepareStatement and prepareCall each close the previous one first. The
 * setters and execute methods act on the callable statement when one is held, and otherwise on the
 * prepared one. Callers prepare, set parameters, execute, then call close, which commits the work
 * before closing the connection.
 */
package au.com.ralrivel.modules.database;

import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class MMDatabase {

	private Connection conn;

	/**
	 * Non-null only after prepareCall. Its presence decides which statement the setters and
	 * execute methods use.
	 */
	private CallableStatement proc_stmt;

	private PreparedStatement prep_stmt;

	private String _driver;

	private String _url;

	private String _username;

	private String _password;

	public MMDatabase() throws SQLException, ClassNotFoundException,
			IOException {
		initialise();

		Class.forName(_driver);
		conn = DriverManager.getConnection(_url, _username, _password);
		// With auto-commit off, updates are kept only when close commits them.
		conn.setAutoCommit(false);
	}

	private void initialise() throws IOException {
		Properties properties = new Properties();
		InputStream inputStream = this.getClass().getResourceAsStream(
				"database.conf");
		// If the resource is missing, the stream is null and load throws NullPointerException, so
		// construction fails.
		properties.load(inputStream);
		inputStream.close();
		_driver = properties.getProperty("renaissance.database.driver");
		_url = properties.getProperty("renaissance.database.url");
		_username = properties.getProperty("renaissance.database.userName");
		_password = properties.getProperty("renaissance.database.password");
	}

	/**
	 * Opens a fresh connection on each call, separate from conn. close does not commit or close
	 * it. If connecting fails, the error is printed and null is returned.
	 */
	public Connection getConnection() {
		Connection conn = null;
		try {
			// Load the driver.
			Class.forName(this._driver);

			// Connect to database.
			conn = DriverManager
					.getConnection(this._url, this._username, this._password);

		} catch (Exception e) {
			System.err.println(e);
		}

		return conn;
	}

	public void prepareStatement(String sqlSelect) throws SQLException {
		// Closing first keeps a single statement live, so a query prepared after a call does not
		// stay behind a leftover proc_stmt.
		closeStatement();
		prep_stmt = conn.prepareStatement(sqlSelect);
	}

	public ResultSet executeQuery() throws SQLException {
		if (proc_stmt != null) {
			return proc_stmt.executeQuery();
		}
		// With neither statement prepared, prep_stmt is null and this throws NullPointerException.
		return prep_stmt.executeQuery();
	}

	public void executeUpdate() throws SQLException {
		if (proc_stmt != null) {
			proc_stmt.executeUpdate();
		} else {
			prep_stmt.executeUpdate();
		}
	}

	public void prepareCall(String sqlSelect) throws SQLException {
		closeStatement();
		proc_stmt = conn.prepareCall(sqlSelect);
	}
	
	private void closeStatement() throws SQLException{
		if (proc_stmt != null) {
			proc_stmt.close();
		}
		if (prep_stmt != null) {
			prep_stmt.close();
		}
		// Clearing both fields makes the next prepare call the only statement that setters and
		// execute methods will see.
		proc_stmt = null;
		prep_stmt = null;
	}

	public void close() throws SQLException {
		closeStatement();
		// Commits pending work before closing. Afterwards conn is null, so any further prepare
		// call throws NullPointerException.
		conn.commit();
		if (!conn.isClosed()) {
			conn.close();
		}
		conn = null;
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		if (proc_stmt != null) {
			proc_stmt.setString(parameterIndex, x);
		} else {
			prep_stmt.setString(parameterIndex, x);
		}
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		if (proc_stmt != null) {
			proc_stmt.setLong(parameterIndex, x);
		} else {
			prep_stmt.setLong(parameterIndex, x);
		}
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		if (proc_stmt != null) {
			proc_stmt.setDouble(parameterIndex, x);
		} else {
			prep_stmt.setDouble(parameterIndex, x);
		}
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		if (proc_stmt != null) {
			proc_stmt.setInt(parameterIndex, x);
		} else {
			prep_stmt.setInt(parameterIndex, x);
		}
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		if (proc_stmt != null) {
			proc_stmt.setFloat(parameterIndex, x);
		} else {
			prep_stmt.setFloat(parameterIndex, x);
		}
	}
}
