package LannoRo;

/**
 * Marks a provider type.
 */
public interface ProviderMarker {
}
