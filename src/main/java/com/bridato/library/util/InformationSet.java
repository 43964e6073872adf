/*
 * Collects weighted states and derives the expected value and entropy from them. States are only
 * ever added, and each add clears the cached entropy. entropy, expectedValue and normalisedEntropy
 * all walk the states through forEachState, using a closure that accumulates a sum. Each
 * probability is checked on its own, but they are not required to total 1.
 */
package com.bridato.library.util;

import com.bridato.library.maths.Maths;

import java.util.ArrayList;
import java.util.List;

// @formatter:off
/**
 * An information set.
 * <p/>
 * A set of states, each with an optional object, a value and a probability.
 * Information and entropy are measured with base 2 logarithms (bits).
 * <p/>
 * Information content (self-information) of a state with probability p:
 * <p/>
 *  log2(1/p) = (-1)*log2(p)
 * <p/>
 * Weighted self-information:
 * <p/>
 *  p*log2(1/p) = p*(-1)*log2(p)
 * <p/>
 * Entropy is the sum of the weighted self-information of all states.
 * <p/>
 */
public class InformationSet {

	/**
	 * State.
	 */
	public static class State {

		/** Object. */
		private Object object;

		/** Probability. */
		private double probability;

		/** Value. */
		private double value;

		/**
		 * Constructor.
		 * 
		 * @param object
		 *            Object.
		 * @param value
		 *            Value.
		 * @param probability
		 *            Probability.
		 */
		private State(Object object, double value, double probability) {
			super();
			this.object = object;
			this.value = value;
			this.probability = probability;
		}

		/**
		 * Get object.
		 * 
		 * @return Object.
		 */
		public Object getObject() {
			return object;
		}

		/**
		 * Get probability.
		 * 
		 * @return Probability.
		 */
		public double getProbability() {
			return probability;
		}

		/**
		 * Get value.
		 * 
		 * @return Value.
		 */
		public double getValue() {
			return value;
		}

		/**
		 * Information.
		 * 
		 * @return Information (0 to +infinity).
		 */
		public double information() {
			// log2 of a probability in (0, 1] is at most 0, so negating it gives a non-negative
			// number of bits; e.g. p = 0.25 gives 2.
			return -Maths.log2(probability);
		}

		/**
		 * Weighted information.
		 * 
		 * @return Weighted information.
		 */
		public double weightedInformation() {
			// For p = 0.5 this is -0.5 * -1 = 0.5 bits.
			return probability == 0 ? 0 : -probability * Maths.log2(probability);
		}

		/**
		 * Weighted value.
		 * 
		 * @return weighted Value.
		 */
		public double weightedValue() {
			return probability * value;
		}
	}

	/** Entropy. */
	private double entropy;

	/** States. */
	private List states;

	/**
	 * Constructor.
	 */
	public InformationSet() {
		super();
		states = new ArrayList();
		// -1 marks the entropy as not yet computed; entropy() recomputes whenever the field is
		// below 0.
		entropy = -1D;
	}

	/**
	 * Add state.
	 * 
	 * @param value
	 *            Value.
	 * @param probability
	 *            Probability.
	 */
	public void add(double value, double probability) {
		add(null, value, probability);
	}

	/**
	 * Add state.
	 * 
	 * @param object
	 *            Object.
	 * @param value
	 *            Value.
	 * @param probability
	 *            Probability.
	 */
	public void add(Object object, double value, double probability) {
		// Rejects probabilities outside [0, 1]; on rejection nothing is added.
		if ((probability < 0D) || (probability > 1D)) {
			throw new IllegalArgumentException();
		}
		states.add(new State(object, value, probability));
		// Clears the cached entropy so the next entropy() call includes the new state.
		entropy = -1D;
	}

	/**
	 * Compute and return the sum of the weighted information.
	 * 
	 * @return Information (0 to +infinity).
	 */
	public double entropy() {
		// The closure adds straight into the field, so the cache is rebuilt from 0; e.g. two
		// states of p = 0.5 give 0.5 + 0.5 = 1 bit.
		if (entropy < 0D) {
			entropy = 0D;
			forEachState(new InformationSetClosure() {
				public void visit(State state) {
					entropy += state.weightedInformation();
				}
			});
		}
		return entropy;
	}

	/**
	 * Get the expected value.
	 * 
	 * @return Value.
	 */
	public double expectedValue() {
		// A one-element array gives the anonymous class a total it can change, since it cannot
		// assign to a local. E.g. values 10 and 20 at p = 0.5 each give 15.
		final double[] result = new double[] { 0D };
		forEachState(new InformationSetClosure() {
			public void visit(State state) {
				result[0] += state.weightedValue();
			}
		});
		return result[0];
	}

	/**
	 * For each state.
	 *
	 * @param closure
	 *            the InformationSetClosure to invoke.
	 */
	public void forEachState(InformationSetClosure closure) {
		// Visits the states from the last added to the first.
		for (int i = states.size(); i-- > 0;) {
			closure.visit((State) states.get(i));
		}
	}

	/**
	 * Normalised entropy.
	 * 
	 * @return Entropy divided by log2 of the number of states.
	 */
	public double normalisedEntropy() {
		// With no states or one the result is 0. Otherwise entropy is divided by its largest
		// possible value for that many states; e.g. 4 equally likely states give 2 / 2 = 1.
		if (states.size() <= 1) {
			return 0D;
		}
		return entropy() / Maths.log2(states.size());
	}
}
