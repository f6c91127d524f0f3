package LannoRo;

/**
 * The connection a result set belongs to.
 */
interface DriverConnection {
}
