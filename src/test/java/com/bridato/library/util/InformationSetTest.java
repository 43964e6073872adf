/*
 * Checks entropy in bits, normalised entropy and expected value of an InformationSet as states of
 * given probability are added.
 */
package com.bridato.library.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InformationSetTest {

	private static final double E = 1e-9;

	@Test
	public void entropyAndExpectedValue() {
		InformationSet set = new InformationSet();
		assertEquals(0.0, set.normalisedEntropy(), E);
		set.add(10.0, 0.5);
		// With no state or a single state the normalised entropy is 0.
		assertEquals(0.0, set.normalisedEntropy(), E);
		set.add(20.0, 0.5);
		assertEquals(1.0, set.entropy(), E);
		assertEquals(15.0, set.expectedValue(), E);
		set.add("third", 30.0, 0.25);
		// Probabilities are used as given, not rescaled: 0.5 × 1 + 0.5 × 1 + 0.25 × 2 = 1.5 bits
		// though they sum to 1.25, and the expected value is 5 + 10 + 7.5 = 22.5.
		assertEquals(1.5, set.entropy(), E);
		// Normalised entropy divides by log2 of the number of states, here three.
		assertEquals(1.5 / (Math.log(3) / Math.log(2)), set.normalisedEntropy(), E);
		assertEquals(22.5, set.expectedValue(), E);
		final StringBuffer order = new StringBuffer();
		set.forEachState(new InformationSetClosure() {
			public void visit(InformationSet.State state) {
				order.append(state.getObject()).append(' ').append(state.information()).append(';');
			}
		});
		// Each state reports −log2 of its probability; states added without an object show null.
		assertEquals("third 2.0;null 1.0;null 1.0;", order.toString());
	}

	@Test
	public void fourEqualStatesHaveNormalisedEntropyOne() {
		InformationSet set = new InformationSet();
		for (int i = 0; i < 4; i++) {
			set.add(i, 0.25);
		}
		assertEquals(2.0, set.entropy(), E);
		assertEquals(1.0, set.normalisedEntropy(), E);
	}

	@Test
	public void aStateOfProbabilityZeroAddsNoEntropy() {
		InformationSet set = new InformationSet();
		set.add(10.0, 0.5);
		set.add(20.0, 0.5);
		set.add(30.0, 0.0);
		assertEquals(1.0, set.entropy(), E);
	}

	@Test(expected = IllegalArgumentException.class)
	public void probabilityAboveOneIsRejected() {
		new InformationSet().add(1.0, 1.5);
	}
}
