package LannoRo;

/**
 * What a provider connection offers; nothing in this code calls a member of it yet.
 */
public interface ProviderContract {
}
