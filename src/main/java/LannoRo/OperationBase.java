package LannoRo;

/**
 * Base of the script operations that talk to a remote service.
 */
public abstract class OperationBase {
}
