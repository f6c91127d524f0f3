package LannoRo;

/**
 * Something that hands items to an ItemListener; the listener is told which source sent each.
 */
public interface ItemSource {
}
