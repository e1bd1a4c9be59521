/*
 * Carries one shipment's details as eleven strings fixed at construction. ShipmentRecordAdapter
 * reads the package-private fields directly to build the row text.
 */
package com.brariria.microsafeexpress;

/**
 * One shipment summary as TrackShipmentActivity shows it, dates already formatted.
 */
public class ShipmentRecord {
    /**
     * Shown unlabelled as the first line of the row.
     */
    final String title;
    final String bookingDate;
    final String weight;
    final String cNote;
    final String deliveryDate;
    final String fromCity;
    final String mode;
    final String pcs;
    final String receiverName;
    final String senderName;
    final String toCity;

    /**
     * Arguments are stored as given, with no checks, so a null later shows as "null" in the row.
     */
    public ShipmentRecord(String title, String bookingDate, String weight, String cNote,
                          String deliveryDate, String fromCity, String mode, String pcs,
                          String receiverName, String senderName, String toCity) {
        this.title = title;
        this.bookingDate = bookingDate;
        this.weight = weight;
        this.cNote = cNote;
        this.deliveryDate = deliveryDate;
        this.fromCity = fromCity;
        this.mode = mode;
        this.pcs = pcs;
        this.receiverName = receiverName;
        this.senderName = senderName;
        this.toCity = toCity;
    }
}
