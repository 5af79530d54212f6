/*
 * Holds the label text of one profession, which is "" until setText stores another value.
 */
package com.syvevex.model.vos;

/**
 * One profession from "professions".
 */
public class Profession {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
