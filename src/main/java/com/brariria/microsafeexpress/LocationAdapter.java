/*
 * Turns each office into ten "label: value" lines, Place first, for the list of search results.
 */
package com.brariria.microsafeexpress;

import com.brariria.adapter.RecordAdapter;

import java.util.List;

/**
 * One row for each office found by LocateUsDetailActivity.
 */
public class LocationAdapter extends RecordAdapter<LocationEntry> {

    public LocationAdapter(List<LocationEntry> locations) {
        super(locations);
    }

    @Override
    protected String describe(LocationEntry location) {
        // The order of the pairs is the order on screen, so "Place: …" is always the first line.
        return lines("Place", location.getToLoc(), "District", location.getDistrict(),
                "State", location.getState(), "Pin", location.getPin(),
                "Vendor", location.getVendorName(), "Phone", location.getPhoneNo(),
                "Mobile", location.getMobile(), "Email", location.getEmail(),
                "Premium Delivery", location.getPremiumDelTime(), "Express Delivery", location.getExpressDelTime());
    }
}
