/*
 * Holds the three sampling values parsed from the control response's "s" object.
 */
package unnamed;

public final class SamplingConfig {

        long rate;
        long enabledRateA;
        long enabledRateB;
    }
