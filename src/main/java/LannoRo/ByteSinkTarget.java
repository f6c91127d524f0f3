package LannoRo;

/**
 * A value a ByteSink writes.
 */
interface ByteSinkTarget {
}
