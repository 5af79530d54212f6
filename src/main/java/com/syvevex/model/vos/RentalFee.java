package com.syvevex.model.vos;

/**
 * One rental fee range from "rentalfees". An empty min or max means that side is open.
 */
public class RentalFee {
    private String min = "";
    private String max = "";

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
