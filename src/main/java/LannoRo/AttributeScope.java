package LannoRo;

/**
 * The scope an attribute is read at; nothing in this code names one yet.
 */
public interface AttributeScope {
}
