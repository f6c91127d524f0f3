package LannoRo;

/**
 * The base of the DAV objects; they can be cloned.
 */
public class DavObject implements Cloneable {
}
