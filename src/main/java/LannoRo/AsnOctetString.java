package LannoRo;

/**
 * A DER element whose content is raw octets.
 */
class AsnOctetString extends AsnObject {
}
