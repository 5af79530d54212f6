package com.syvevex.model.vos;

import java.util.ArrayList;

/**
 * The Facebook profile JSON from the Graph "me" request, parsed with Gson. accessToken is not in
 * the JSON; the login screens set it from the login result.
 */
public class FBProfile {
    private String id = "";
    private String email = "";
    private String first_name = "";
    private String last_name = "";
    private String bio = "";
    private String link = "";
    private String gender = "";
    private String birthday = "";
    private String accessToken = "";
    private Picture picture = new Picture();
    private ArrayList<FBEducation> education = new ArrayList<>();
    private ArrayList<FBWork> work = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getBio() {
        return bio;
    }

    public String getLink() {
        return link;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Picture getPicture() {
        return picture;
    }

    public ArrayList<FBEducation> getEducation() {
        return education;
    }

    public ArrayList<FBWork> getWork() {
        return work;
    }

    public static class Picture {
        private Data data = new Data();

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String url = "";

        public String getUrl() {
            return url;
        }
    }

    /**
     * One entry of "education". It is only carried over to User; none of its fields is read.
     */
    public static class FBEducation {
    }

    /**
     * One entry of "work". It is only carried over to User; none of its fields is read.
     */
    public static class FBWork {
    }
}
