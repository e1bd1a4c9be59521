/*
 * Turns each shipment into its title followed by ten "label: value" lines for the tracking result
 * list.
 */
package com.brariria.microsafeexpress;

import com.brariria.adapter.RecordAdapter;

import java.util.List;

/**
 * Shows each ShipmentRecord under its title, with labels.
 */
public class ShipmentRecordAdapter extends RecordAdapter<ShipmentRecord> {

    public ShipmentRecordAdapter(List<ShipmentRecord> records) {
        super(records);
    }

    @Override
    protected String describe(ShipmentRecord record) {
        // The title sits outside lines so that it gets no label. The order of the pairs is the
        // order on screen.
        return record.title + "\n" + lines("Docket No", record.cNote, "Booking Date", record.bookingDate,
                "Delivery Date", record.deliveryDate, "From", record.fromCity, "To", record.toCity,
                "Mode", record.mode, "Pieces", record.pcs, "Weight", record.weight,
                "Sender", record.senderName, "Receiver", record.receiverName);
    }
}
