/*
 * A named currency record that holds two exchange rates.
 */
package com.syvevex.model.vos;

/**
 * One record from "currencies" with its exchange rates.
 */
public class Currencies {
    /**
     * Starts empty instead of null.
     */
    private String name = "";
    /**
     * Both rates are 0 until they are set.
     */
    private double ruppe_rate;
    private double usd_rate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRuppe_rate() {
        return ruppe_rate;
    }

    public void setRuppe_rate(double ruppe_rate) {
        this.ruppe_rate = ruppe_rate;
    }

    public double getUsd_rate() {
        return usd_rate;
    }

    public void setUsd_rate(double usd_rate) {
        this.usd_rate = usd_rate;
    }
}
