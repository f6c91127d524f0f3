package LannoRo;

/**
 * The context of a stream; nothing in this code calls a member of it yet.
 */
class StreamContext {
}
