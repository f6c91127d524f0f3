package LannoRo;

import java.sql.SQLException;

/**
 * A result set over rows, with its connection and column metadata.
 */
abstract class ResultSetBase extends RowSource {
	protected DriverConnection connection = null;

	protected ResultMetaData metaData = null;

	public ResultMetaData getMetaData() throws SQLException {
		return metaData;
	}

	/**
	 * Starts an empty current row with one value for each column of the metadata.
	 */
	protected void initColumns() {
		currentRow = new Object[metaData == null ? 0 : metaData.getColumnCount()];
	}

	public abstract boolean next() throws SQLException;

	public abstract void close() throws SQLException;
}
