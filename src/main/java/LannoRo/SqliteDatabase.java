/*
 * Wraps one SQLite JDBC connection with a single prepared statement, one current result set and a
 * list of pending parameters. Calls go in this order: open, prepare, addParameter or
 * addParameters, then executeQuery or executeUpdate. After that come next with the getters, or
 * getUpdateCount, and finally close. Column indices given to the getters are 0-based and are
 * shifted to JDBC's 1-based numbering.
 */
package LannoRo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class SqliteDatabase {

	private Connection connection;
	private ResultSet resultSet;
	private PreparedStatement statement;
	private Vector parameters = new Vector();

	private String databasePath;
	private int updateCount;

	/**
	 * Loads org.sqlite.JDBC so DriverManager can find the driver; a missing driver throws
	 * ClassNotFoundException. No connection opens until open is called.
	 */
	public SqliteDatabase(String databasePath) throws ClassNotFoundException,
			SQLException {
		this.databasePath = databasePath;
		Class.forName("org.sqlite.JDBC");
	}

	public boolean isClosed() throws SQLException {
		if (connection == null) {
			return true;
		}
		return connection.isClosed();
	}

	/**
	 * Does nothing while a connection is open; after close, it connects again to the same path.
	 */
	public void open() throws SQLException {
		if (!isClosed()) {
			return;
		}
		connection = DriverManager.getConnection("jdbc:sqlite:"
				+ databasePath);
	}

	/**
	 * The fields stay set after closing, so isClosed then depends on connection.isClosed().
	 */
	public void close() throws SQLException {
		if (resultSet != null) {
			resultSet.close();
		}
		if (statement != null) {
			statement.close();
		}
		if (connection != null) {
			connection.close();
		}
	}

	/**
	 * Closes the previous result set and statement and drops pending parameters. If open was never
	 * called, connection is null and this throws NullPointerException.
	 */
	public void prepare(String query) throws SQLException {
		if (resultSet != null) {
			resultSet.close();
		}
		if (statement != null) {
			statement.close();
		}
		parameters.clear();
		updateCount = -1;
		statement = connection.prepareStatement(query);
	}

	public void executeQuery() throws SQLException {
		runStatement(false);
	}

	public void executeUpdate() throws SQLException {
		runStatement(true);
	}

	public void addParameter(Object value) {
		parameters.add(value);
	}

	public void addParameters(Vector values) {
		parameters.addAll(values);
	}

	/**
	 * With no prepared statement, nothing runs and the pending parameters are kept.
	 */
	private void runStatement(boolean isUpdate) throws SQLException {
		if (statement == null) {
			return;
		}
		statement.clearParameters();
		if (resultSet != null) {
			resultSet.close();
			resultSet = null;
		}
		updateCount = -1;
		// List position i binds JDBC parameter i + 1, so [5, null] sets parameter 1 to 5 and
		// parameter 2 to SQL NULL typed as Types.OTHER.
		for (int i = 0; i < parameters.size(); i++) {
			Object val = parameters.get(i);
			if (val != null) {
				statement.setObject(i + 1, val);
			} else {
				statement.setNull(i + 1, Types.OTHER);
			}
		}
		// Whether a result set or an update count is kept depends on what execute returns. If
		// execute throws, the parameters stay pending for the next run.
		boolean selected = statement.execute();
		try {
			if (selected) {
				resultSet = statement.getResultSet();
			} else {
				updateCount = statement.getUpdateCount();
			}
		} catch (SQLException see) {
			// Result details are optional; failures here are ignored.
		}
		parameters.clear();
	}

	public boolean next() throws SQLException {
		if (resultSet == null) {
			return false;
		}
		return resultSet.next();
	}

	public int getColumnCount() throws SQLException {
		if (resultSet == null) {
			throw new SQLException("No result set is currently available.");
		}
		return resultSet.getMetaData().getColumnCount();
	}

	public String getColumnName(int index) throws SQLException {
		if (resultSet == null) {
			throw new SQLException("No result set is currently available.");
		}
		return resultSet.getMetaData().getColumnName(index + 1);
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public Object getObject(int index) throws SQLException {
		if (resultSet == null) {
			throw new SQLException("No result set is currently available.");
		}
		return resultSet.getObject(index + 1);
	}

	public String getString(int index) throws SQLException {
		if (resultSet == null) {
			throw new SQLException("No result set is currently available.");
		}
		return resultSet.getString(index + 1);
	}

	public int getInt(int index) throws SQLException {
		if (resultSet == null) {
			throw new SQLException("No result set is currently available.");
		}
		return resultSet.getInt(index + 1);
	}

	public double getDouble(int index) throws SQLException {
		if (resultSet == null) {
			throw new SQLException("No result set is currently available.");
		}
		return resultSet.getDouble(index + 1);
	}
}
