/*
 * Stand-in for the JDK's JDBC-ODBC bridge with the Microsoft Access ODBC driver, which left the
 * JDK with Java 8 and runs only on Windows. It accepts the jdbc:odbc: URLs that Exporter builds,
 * takes the Access file from DBQ= and hands the connection on to UCanAccess. The file is opened
 * for writing: prepareData updates the overseas rows in place.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// Only DBQ is read, whereas the real bridge hands the whole string to the ODBC driver.
		int start = url.indexOf("DBQ=");
		if (start < 0) {
			throw new SQLException("No DBQ= in " + url);
		}
		start += 4;
		int end = url.indexOf(';', start);
		String file = end < 0 ? url.substring(start) : url.substring(start, end);
		return DriverManager.getConnection("jdbc:ucanaccess://" + file, info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
