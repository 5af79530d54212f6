/*
 * Holds the label text of one personality, which is "" until setText is called.
 */
package com.syvevex.model.vos;

/**
 * One personality from "personalities".
 */
public class Personality {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
