/*
 * Checks the values and lengths of the arrays Norms.getNorms returns for given arguments, and that
 * an age outside every range fails with IOException.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import util.MeanVariance;

public class NormsTest {
	/** a misread norms file runs past its end */
	@Rule
	public Timeout timeout = Timeout.seconds(10);

	@Test
	public void choosesTheAgeRangeAndSex() throws IOException {
		MeanVariance child = Norms.getNorms(Norms.RESPONSE, true, 1, 10.0, true)[0];
		MeanVariance girl = Norms.getNorms(Norms.RESPONSE, true, 1, 10.0, false)[0];
		MeanVariance adult = Norms.getNorms(Norms.RESPONSE, true, 1, 18.0, true)[0];
		// Only the last argument differs between child and girl, and it moves the mean from 504.0
		// to 524.16. Age 18.0 instead of 10.0 gives 420.0.
		assertEquals(504.0, child.mean, 1e-9);
		assertEquals(84.0, child.stddev, 1e-9);
		assertEquals(524.16, girl.mean, 1e-9);
		assertEquals(420.0, adult.mean, 1e-9);
	}

	@Test
	public void formatSixKeepsTheFirstTwoAndTheLastItem() throws IOException {
		MeanVariance[] all = Norms.getNorms(Norms.DPRIME, false, 1, 30.0, false);
		MeanVariance[] six = Norms.getNorms(Norms.DPRIME, false, 6, 30.0, false);
		assertEquals(7, all.length);
		assertEquals(3, six.length);
		// Format 6 yields three entries, whose indexes 1 and 2 equal entries 1 and 6 of format 1's
		// seven. Format 2 yields null rather than an exception.
		assertEquals(all[1], six[1]);
		assertEquals(all[6], six[2]);
		assertNull(Norms.getNorms(Norms.DPRIME, false, 2, 30.0, false));
	}

	@Test(expected = IOException.class)
	public void anAgeNoRangeHoldsIsAnError() throws IOException {
		Norms.getNorms(Norms.RESPONSE, true, 1, -1.0, true);
	}
}
