package LannoRo;

/**
 * A session with two sync objects: one guards its active work, the other its setup.
 */
public class SessionBase {
	protected final Object activeSync;

	protected final Object setupSync;

	public SessionBase(Object activeSync, Object setupSync) {
		this.activeSync = activeSync;
		this.setupSync = setupSync;
	}
}
