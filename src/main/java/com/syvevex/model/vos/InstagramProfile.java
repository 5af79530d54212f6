package com.syvevex.model.vos;

/**
 * The Instagram access token answer, parsed with Gson: the token and the signed-in user.
 */
public class InstagramProfile {
    private String access_token = "";
    private InstagramUser user = new InstagramUser();

    public String getAccess_token() {
        return access_token;
    }

    public InstagramUser getUser() {
        return user;
    }

    public static class InstagramUser {
        private String id = "";

        public String getId() {
            return id;
        }
    }
}
