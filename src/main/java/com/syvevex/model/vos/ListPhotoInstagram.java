/*
 * Gson target for a list of Instagram media. Each item's picture link sits three levels down:
 * images, then standard_resolution, then url.
 */
package com.syvevex.model.vos;

import java.util.ArrayList;

/**
 * The Instagram recent media answer, parsed with Gson: data[].images.standard_resolution.url.
 */
public class ListPhotoInstagram {
    /**
     * An empty list by default, so a reply without data gives zero photos rather than null.
     */
    private ArrayList<PhotoInstagram> data = new ArrayList<>();

    public ArrayList<PhotoInstagram> getData() {
        return data;
    }

    public static class PhotoInstagram {
        private String id = "";
        private Images images = new Images();

        public String getId() {
            return id;
        }

        public Images getImages() {
            return images;
        }
    }

    public static class Images {
        private Resolution standard_resolution = new Resolution();

        public Resolution getStandard_resolution() {
            return standard_resolution;
        }
    }

    public static class Resolution {
        /**
         * Stays "" when the reply has no url for this image.
         */
        private String url = "";

        public String getUrl() {
            return url;
        }
    }
}
