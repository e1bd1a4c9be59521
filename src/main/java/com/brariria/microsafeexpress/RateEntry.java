/*
 * Holds one rate row as 18 strings with no id. RateRepository fills it by index, and TimeFragment
 * reads it through getColumn. Slots 0 to 2 hold the route and the weight, and five services follow
 * in threes, starting at slots 3, 6, 9, 12 and 15.
 */
package com.brariria.microsafeexpress;

/**
 * One row of the timeandrate table: the 18 text columns after id, in table order. From column 3 on,
 * each service takes three columns: its name (empty where the route lacks it), price and transit
 * time.
 */
public class RateEntry {
    /**
     * Example: slot 3 holds a service's name, slot 4 its price and slot 5 its transit time, and
     * slot 6 starts the next service. Every slot starts null.
     */
    final String[] columns = new String[18];

    /**
     * index must be 0 to 17; any other value throws ArrayIndexOutOfBoundsException.
     */
    public String getColumn(int index) {
        return columns[index];
    }

    /**
     * Each numbered setter writes the slot of its own number.
     */
    public void setColumn0(String column0) {
        columns[0] = column0;
    }

    public void setColumn1(String column1) {
        columns[1] = column1;
    }

    public void setColumn2(String column2) {
        columns[2] = column2;
    }

    public void setColumn3(String column3) {
        columns[3] = column3;
    }

    public void setColumn4(String column4) {
        columns[4] = column4;
    }

    public void setColumn5(String column5) {
        columns[5] = column5;
    }

    public void setColumn6(String column6) {
        columns[6] = column6;
    }

    public void setColumn7(String column7) {
        columns[7] = column7;
    }

    public void setColumn8(String column8) {
        columns[8] = column8;
    }

    public void setColumn9(String column9) {
        columns[9] = column9;
    }

    public void setColumn10(String column10) {
        columns[10] = column10;
    }

    public void setColumn11(String column11) {
        columns[11] = column11;
    }

    public void setColumn12(String column12) {
        columns[12] = column12;
    }

    public void setColumn13(String column13) {
        columns[13] = column13;
    }

    public void setColumn14(String column14) {
        columns[14] = column14;
    }

    public void setColumn15(String column15) {
        columns[15] = column15;
    }

    public void setColumn16(String column16) {
        columns[16] = column16;
    }

    public void setColumn17(String column17) {
        columns[17] = column17;
    }
}
