/*
 * Maps the game's own names onto the tween engine's Quad, Sine and Back equations, so callers
 * choose an equation by its use rather than by its curve.
 */
package garteto.easing;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.equations.Sine;

/**
 * The game's easing names, each one an equation of the tween engine.
 */
public class Easing2
{
	/**
	 * Several names alias one equation: easeIn, SMOOTH_IN and FLIGHT are all Quad.IN, and easeOut,
	 * OUT, SMOOTH_OUT, SLIDE and RISE are all Quad.OUT.
	 */
	public static final TweenEquation easeIn = Quad.IN;
	public static final TweenEquation easeOut = Quad.OUT;
	public static final TweenEquation OUT = Quad.OUT;
	public static final TweenEquation IN_OUT = Quad.INOUT;
	public static final TweenEquation SINE = Sine.INOUT;

	// map pans and shakes
	public static final TweenEquation SMOOTH = Quad.INOUT;
	// hint slides in and out
	public static final TweenEquation SMOOTH_IN = Quad.IN;
	public static final TweenEquation SMOOTH_OUT = Quad.OUT;
	// chat panel slides
	public static final TweenEquation SLIDE = Quad.OUT;
	// a message scaling up to full size, overshooting a little
	public static final TweenEquation POP = Back.OUT;
	// a claim label rises and slows, then speeds up towards its counter
	public static final TweenEquation RISE = Quad.OUT;
	public static final TweenEquation FLIGHT = Quad.IN;
}
