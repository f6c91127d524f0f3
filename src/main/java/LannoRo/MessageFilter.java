package LannoRo;

/**
 * A handler a Dispatcher is given for one type of message.
 */
public interface MessageFilter {
}
