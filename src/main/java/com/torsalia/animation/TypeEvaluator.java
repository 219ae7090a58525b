package com.torsalia.animation;

/**
 * PathEvaluator does not use this; it implements the nineoldandroids interface of the same shape.
 */
public interface TypeEvaluator<T> {

	/**
	 * This function returns the result of linearly interpolating the start and
	 * end values, with <code>fraction</code> representing the proportion
	 * between the start and end values. The calculation is a simple parametric
	 * calculation on any arbitrary <code>T</code> value with a given
	 * <code>fraction</code>.
	 * 
	 */
	public T evaluate(float fraction, T startValue, T endValue);
}
