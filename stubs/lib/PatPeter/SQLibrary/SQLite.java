// Stand-in for SQLibrary's SQLite: the database directory/name.db through sqlite-jdbc. open() makes
// a new connection on every call, so that a caller may open and close one while an outer result
// set is still being read; close() closes the latest; query() runs any statement.
package lib.PatPeter.SQLibrary;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class SQLite {

	private final Logger log;
	private final String prefix;
	private final File file;
	private Connection connection;

	public SQLite(Logger log, String prefix, String directory, String name) {
		this.log = log;
		this.prefix = prefix;
		this.file = new File(directory, name + ".db");
	}

	public boolean open() {
		try {
			connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
			return true;
		} catch (SQLException e) {
			log.severe(prefix + "Could not open " + file + ": " + e.getMessage());
			return false;
		}
	}

	public void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			log.severe(prefix + "Could not close " + file + ": " + e.getMessage());
		}
	}

	// The statement's result set, or null for a statement that has none.
	public ResultSet query(String query) throws SQLException {
		Statement statement = connection.createStatement();
		return statement.execute(query) ? statement.getResultSet() : null;
	}
}
