package com.brariria.microsafeexpress;

/**
 * The Rate tab: for the chosen route and weight, each service offered with its price.
 */
public class RateFragment extends TimeFragment {

    public RateFragment() {
        byWeight = true;
    }
}
