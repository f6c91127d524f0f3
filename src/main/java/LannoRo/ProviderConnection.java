/*
 * Joins ProviderContract and ProviderMarker into one interface with no members of its own.
 */
package LannoRo;

public interface ProviderConnection extends ProviderContract, ProviderMarker {
}
