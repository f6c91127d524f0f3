package LannoRo;

abstract interface ValueSource {
	/**
	 * Reports whether nextValue has another value to return.
	 */
	abstract boolean hasNext();

	/** Returns the next value. */
	abstract Object nextValue();
}
