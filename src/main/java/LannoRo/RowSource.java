package LannoRo;

/**
 * A cursor over rows: the current row's values and its position.
 */
class RowSource {
	int position = 0;

	Object[] currentRow = null;
}
