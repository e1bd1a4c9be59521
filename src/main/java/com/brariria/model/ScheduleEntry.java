/*
 * Plain holder for one child row of the expandable list: date, time and status text, each null
 * until set.
 */
package com.brariria.model;

public class ScheduleEntry {
    String date;
    String time;
    String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
