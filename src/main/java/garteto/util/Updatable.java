/*
 * A per-frame callback. ActionTimer treats the argument as the frame's delta time.
 */
package garteto.util;

public interface Updatable
{
	public void update(float elapsed);
}
