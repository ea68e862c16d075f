package util;

import org.apache.commons.math3.distribution.NormalDistribution;

public class ZTransform {
	private static final NormalDistribution standard = new NormalDistribution(0.0, 1.0);

	/**
	 * The standard normal quantile: the z whose cumulative probability is p.
	 */
	public static double z(double p) {
		// p must be in [0, 1]: 0 gives -Infinity, 1 gives +Infinity, and 0.975 gives about 1.96.
		return standard.inverseCumulativeProbability(p);
	}
}
