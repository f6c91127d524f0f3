package LannoRo;

/**
 * Told about each row a result set reads, and once when it ends: finish(true) on close,
 * finish(false) on an error.
 */
interface ResultListener {
	void onRow(RowSource row) throws Exception;

	void finish(boolean success) throws Exception;
}
