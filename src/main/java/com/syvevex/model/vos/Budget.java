package com.syvevex.model.vos;

/**
 * One budget range from "budgets". An empty min or max means that side is open.
 */
public class Budget {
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
