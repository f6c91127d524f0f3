package LannoRo;

/**
 * The columns of a result set, by name.
 */
class ResultMetaData {
	private final String[] columns;

	ResultMetaData(String[] columns) {
		this.columns = columns;
	}

	int getColumnCount() {
		return columns.length;
	}
}
