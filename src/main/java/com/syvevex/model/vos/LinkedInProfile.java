/*
 * Gson target for a LinkedIn profile. Positions wraps values, a list of PositionValue, and each
 * position has its own company and location objects.
 */
package com.syvevex.model.vos;

import java.util.ArrayList;

/**
 * The LinkedIn profile answer, parsed with Gson: the member id and positions.values[].
 */
public class LinkedInProfile {
    private String id = "";
    /**
     * Defaults to a Positions holding an empty list, so when the answer has no positions key,
     * getPositions().getValues() is an empty list rather than null.
     */
    private Positions positions = new Positions();

    public String getId() {
        return id;
    }

    public Positions getPositions() {
        return positions;
    }

    public static class Positions {
        private ArrayList<PositionValue> values = new ArrayList<>();

        public ArrayList<PositionValue> getValues() {
            return values;
        }
    }

    /**
     * One position. The company and location names may be missing, and then read as null.
     */
    public static class PositionValue {
        private String id = "";
        private String title = "";
        private String summary = "";
        /**
         * Gson matches this to the JSON key isCurrent; it stays false when the key is absent.
         */
        private boolean isCurrent;
        /**
         * company and location start as empty objects, so their getters are non-null unless the
         * JSON sends them as explicit nulls.
         */
        private Company company = new Company();
        private Location location = new Location();

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public boolean isCurrent() {
            return isCurrent;
        }

        public Company getCompany() {
            return company;
        }

        public Location getLocation() {
            return location;
        }
    }

    public static class Company {
        /**
         * Has no initializer, unlike the String fields of PositionValue, so an absent name stays
         * null.
         */
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Location {
        private String name;

        public String getName() {
            return name;
        }
    }
}
