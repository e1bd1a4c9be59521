package com.brariria.microsafeexpress;

/**
 * Lists the district names; a tap searches the offices by that name.
 */
public class DistrictFragment extends PinCodeFragment {

    public DistrictFragment() {
        listKey = "distNameList";
        what = "district";
    }
}
