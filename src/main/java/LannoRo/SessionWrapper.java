/*
 * Public SessionBase subclass that passes both sync objects to its base constructor.
 */
package LannoRo;

public class SessionWrapper extends SessionBase
{
	public SessionWrapper(Object activeSync, Object setupSync)
	{
		super(activeSync, setupSync);
	}
}
