package LannoRo;

/**
 * A DER element whose content is text.
 */
class AsnStringNode extends AsnObject {
}
