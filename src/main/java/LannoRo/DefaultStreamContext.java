/*
 * Concrete StreamContext that adds nothing to its inherited behavior.
 */
package LannoRo;

class DefaultStreamContext extends StreamContext
{}
