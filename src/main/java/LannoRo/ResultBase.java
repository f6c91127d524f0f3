package LannoRo;

/**
 * The base of a result; nothing in this code calls a member of it yet.
 */
class ResultBase {
}
