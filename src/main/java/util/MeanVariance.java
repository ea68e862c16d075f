package util;

import java.util.Iterator;

public class MeanVariance {
	public final long n;
	public final double mean;
	public final double variance;
	public final double stddev;
	
	/**
	 * Calculates mean and population variance in a single pass, using the running-update
	 * algorithm described in Knuth, The Art of Computer Programming, vol. 2, Section 4.2.2.
	 */
	public MeanVariance(Iterator<? extends Number> responses) {
		long n = 0;
		double mean = 0;
		double variance = 0;
		while(responses.hasNext())
		{
			final double x = responses.next().doubleValue();
			n++;
			final double delta = x - mean;
			mean += delta / n;
			// Accumulates the sum of squared deviations. For the values 2 and 4, the mean goes 2
			// then 3 and the sum 0 then 2*1 = 2, giving variance 2/2 = 1.
			variance += delta * (x - mean);
		}
		
		this.n = n;
		this.mean = mean;
		// With no values, mean and variance stay 0 instead of 0/0.
		if(n < 1)
			this.variance = variance;
		else
			this.variance = variance / n;
		this.stddev = Math.sqrt(this.variance);
	}

	/** Builds an instance from known values. */
	public MeanVariance (long n, double mean, double stddev)
	{
		this.n = n;
		this.mean = mean;
		this.stddev = stddev;
		// Variance is derived from stddev, so both stay consistent.
		this.variance = stddev*stddev;
	}

	@Override
	public String toString()
	{
		return "N=" + n + ", mean=" + mean + ", SD=" + Math.sqrt(variance);
	}

	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof MeanVariance))
			return false;
		MeanVariance that = (MeanVariance)o;
		// n must match exactly. The other fields may differ by up to 1e-8 each.
		final double EPSILON = 0.00000001;
		if(this.n != that.n)
			return false;
		if(Math.abs(this.mean - that.mean) > EPSILON)
			return false;
		if(Math.abs(this.variance - that.variance) > EPSILON)
			return false;
		if(Math.abs(this.stddev - that.stddev) > EPSILON)
			return false;
		return true;
	}	
}
