/*
 * A labelled age range from age_min to age_max.
 */
package com.syvevex.model.vos;

/**
 * One age range from "age_durations".
 */
public class Age {
    /**
     * Starts empty instead of null.
     */
    private String text = "";
    /**
     * Both bounds are 0 until they are set.
     */
    private int age_min;
    private int age_max;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getAge_min() {
        return age_min;
    }

    public void setAge_min(int age_min) {
        this.age_min = age_min;
    }

    public int getAge_max() {
        return age_max;
    }

    public void setAge_max(int age_max) {
        this.age_max = age_max;
    }
}
