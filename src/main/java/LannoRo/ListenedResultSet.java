/*
 * Wraps a RowSource that is also a ResultSetBase and copies its current row and position after
 * every next call. rowHandler hears about each row reached. close reports finish(true) to
 * closeHandler; a failing row handler reports finish(false) to that same handler, because
 * errorHandler is set to closeHandler.
 */
package LannoRo;

import java.sql.SQLException;

class ListenedResultSet extends ResultSetBase {
	private RowSource source;

	private ResultListener rowHandler;

	private ResultListener closeHandler;

	private ResultListener errorHandler;

	public ListenedResultSet(RowSource source, ResultListener rowHandler, ResultListener closeHandler,
			DriverConnection connection) {
		this.source = source;
		position = source.position;
		this.rowHandler = rowHandler;
		this.closeHandler = closeHandler;
		this.errorHandler = closeHandler;

		this.connection = connection;
		// If reading the source metadata fails, the error is dropped and initColumns does not run.
		try {
			metaData = ((ResultSetBase)source).getMetaData();
			initColumns();
		} catch (SQLException ignore) {
		}
	}

	@Override
	public boolean next() throws SQLException {
		// Errors from the source's own next pass through unchanged, since only the row handler
		// call sits inside the try.
		boolean recv = ((ResultSetBase)source).next();
		currentRow = source.currentRow;
		position = source.position;
		try {
			if (recv && (rowHandler != null)) {
				rowHandler.onRow(source);
			}
			return recv;
		} catch (Exception e) {
			try {
				if (errorHandler != null) {
					errorHandler.finish(false);
				}
			} catch (Exception ignored1) {
				// Ignored; the original error is reported below.
			}
			// Translate all errors to SQLExceptions.
			throw new SQLException(e.getMessage());
		}
	}

	@Override
	public void close() throws SQLException {
		try {
			if (closeHandler != null) {
				closeHandler.finish(true);
			}
		} catch (Exception error) {
			throw new SQLException(error.getMessage());
		}
	}

}
