package LannoRo;

/**
 * The base of an extension; nothing in this code calls a member of it yet.
 */
class ExtensionBase {
}
