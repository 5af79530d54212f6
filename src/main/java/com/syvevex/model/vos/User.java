/*
 * Holds one user's profile as a mutable bean: identity and login flags, personal details, location
 * coordinates, listing and preference ranges, photo lists, and education and work entries typed
 * from FBProfile. Every field has a plain getter and setter pair. Most text fields start as empty
 * strings rather than null, and a few getters rely on that to supply defaults: the notification
 * and discovery flags read back as "true" when blank, and the currency reads back as "USD". The
 * helpers at the end build display values (name, currency symbol, primary image address) from
 * fields of the same instance and change none of them.
 */
package com.syvevex.model.vos;

import java.util.ArrayList;

/**
 * No constructor is declared, so an instance starts from the field initializers below and is
 * filled through setters. Nothing here checks that a min/max pair is ordered, that coordinates are
 * in range, or that related fields agree with each other.
 */
public class User {
    /**
     * Numeric fields without an initializer, such as these budget bounds, the coordinates and the
     * duration ranges, start at 0 until a setter runs. A stored 0 therefore cannot be told apart
     * from a value that was never set.
     */
    private double budget_max;
    private double budget_min;
    /**
     * Text fields default to the empty string. getCurrency, the notification getters and the image
     * helpers call equals on their fields, so storing null through a setter makes those methods
     * throw. getName and getShortName check for null themselves.
     */
    private String dateMatch = "";
    private String matchId = "";
    /**
     * These four login flags are independent booleans. Nothing keeps them consistent, so several
     * "with" flags can be true at once, or true while isLogin is false.
     */
    private boolean isLogin = false;
    private boolean isLoginWithFacebook = false;
    private boolean isLoginWithGoogle = false;
    private boolean isLoginWithEmail = false;

    private String _created = "";
    private String _id = "";
    private String _updated = "";
    private String dob = "";
    private String education = "";
    private String email = "";
    /**
     * enabled and enable are two separate string fields with their own accessors, and neither is
     * derived from the other.
     */
    private String enabled = "";
    private String fb_id = "";
    private String fb_link = "";
    private String fb_verified = "";
    private String first_name = "";
    private String full_name = "";
    private String gender = "";
    private String geolocation = "";
    /**
     * id and _id are stored separately, and nothing copies one into the other. The same holds for
     * _created/_updated and created_at/updated_at.
     */
    private String id = "";
    private String imageids = "";
    private String insta_id = "";
    private String insta_photos = "";
    private String insta_username = "";
    private String interests = "";
    private String last_name = "";
    private double latitude;
    private String locale = "";
    private String location = "";
    private double longitude;
    private String middle_name = "";
    private String movein_date = "";
    private int pref_age_max;
    private int pref_age_min;
    private double pref_budget_max;
    private double pref_budget_min;
    private String pref_gender = "";
    /**
     * Boolean settings are kept as the text "true" or "false". These three start as "true", and
     * their getters also return "true" when the field was set to the empty string. Only a
     * non-empty value such as "false" turns them off.
     */
    private String pref_notify_message = "true";
    private String pref_notify_new_match = "true";
    private String pref_profession = "";
    private String pref_roomates = "";
    private String pref_show_in_discovery = "true";
    private String primary_image = "";
    private String primaryimages = "";
    private String profession = "";
    private String timezone = "";
    private String work_history = "";
    private String fir_id = "";
    private String password = "";
    private String username = "";
    private String created_at = "";
    private String about_me = "";
    private String updated_at = "";
    private String enable = "";
    /**
     * The list fields start as empty lists, and each getter returns the very list held here, not a
     * copy, so adding to a returned list changes this user. A setter replaces the reference with
     * whatever it is given.
     */
    private ArrayList<Photo> images = new ArrayList<Photo>();
    private int index;
    private boolean isValid;
    private ArrayList<Photo> listPhoto = new ArrayList<Photo>();
    private ArrayList<PhotoItem> photoids = new ArrayList<PhotoItem>();
    /**
     * Not computed from any coordinates in this class; it holds whatever a caller sets and is 0
     * until then.
     */
    private double distance;
    private int opAge;
    private int opGender;
    private int opProfession;
    private int opShowInDiscover;
    private String linkedin_id = "";
    private String google_id = "";
    private String phonenumber = "";
    private int height;
    private String movein_to = "";
    private String neighboorhood = "";
    private String personalities = "";
    private String languages = "";
    /**
     * Renter coordinates are a separate pair from latitude/longitude and from
     * pref_latitude/pref_longitude. All three pairs start at 0 and are set independently.
     */
    private double latitude_renter;
    private double longitude_renter;
    private String location_renter = "";
    private double rental_fee_max;
    private double rental_fee_min;
    private String pref_personalities = "";
    private int pref_duration_min;
    private int pref_duration_max;
    private String currency = "";
    /**
     * Another flag held as text, starting as "false". Unlike the notification flags, its getter
     * returns the stored text unchanged, including an empty string.
     */
    private String pref_is_have_room = "false";
    private String religion = "";
    private String pref_movein_to = "";
    private String pref_languages = "";
    private String pref_neighboorhood = "";
    private String pref_movein_date = "";
    private String pref_religion = "";

    /**
     * The preferred rental-fee range defaults to 0 through 5000. A user who never sets it gets
     * that span, rather than the 0-to-0 range that the other unset numeric ranges have.
     */
    private double pref_rental_fee_min = 0;
    private double pref_rental_fee_max = 5000;

    private int duration_min;
    private int duration_max;
    /**
     * Entries of nested types declared in FBProfile. Like the photo lists, they start empty and
     * are shared by reference through the getters.
     */
    private ArrayList<FBProfile.FBEducation> FBEducation = new ArrayList<FBProfile.FBEducation>();
    private ArrayList<FBProfile.FBWork> FBWork = new ArrayList<FBProfile.FBWork>();

    private double pref_longitude;
    private double pref_latitude;
    private boolean is_online;
    
    
    /**
     * Starts false and changes only through setUpdatedLocation. None of the coordinate setters
     * touch it, so callers must set it themselves when they update a location.
     */
    private boolean isUpdatedLocation = false;
	
	
	private int last_badge;
	 private boolean is_invited;
    		
	
	 public int getLast_badge() {
			return last_badge;
		}

		public void setLast_badge(int last_badge) {
			this.last_badge = last_badge;
		}
	
    public boolean isUpdatedLocation() {
		return isUpdatedLocation;
	}

	public void setUpdatedLocation(boolean isUpdatedLocation) {
		this.isUpdatedLocation = isUpdatedLocation;
	}

    
    /**
     * The accessor is named after the field itself rather than with a get prefix, and it pairs
     * with setIs_invited. is_online follows the same pattern further down.
     */
    public boolean is_invited() {
		return is_invited;
	}

	public void setIs_invited(boolean is_invited) {
		this.is_invited = is_invited;
	}
	
	
	public double getPref_rental_fee_min() {
        return pref_rental_fee_min;
    }

    public void setPref_rental_fee_min(double pref_rental_fee_min) {
        this.pref_rental_fee_min = pref_rental_fee_min;
    }

    public double getPref_rental_fee_max() {
        return pref_rental_fee_max;
    }

    public void setPref_rental_fee_max(double pref_rental_fee_max) {
        this.pref_rental_fee_max = pref_rental_fee_max;
    }



    public String getReligion() {
        return religion;
    }

    public String getPref_movein_to() {
        return pref_movein_to;
    }

    public void setPref_movein_to(String pref_movein_to) {
        this.pref_movein_to = pref_movein_to;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getDateMatch() {
        return dateMatch;
    }

    public void setDateMatch(String dateMatch) {
        this.dateMatch = dateMatch;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLoginWithFacebook() {
        return isLoginWithFacebook;
    }

    public void setIsLoginWithFacebook(boolean isLoginWithFacebook) {
        this.isLoginWithFacebook = isLoginWithFacebook;
    }

    public boolean isLoginWithGoogle() {
        return isLoginWithGoogle;
    }

    public void setLoginWithGoogle(boolean isLoginWithGoogle) {
        this.isLoginWithGoogle = isLoginWithGoogle;
    }

    public boolean isLoginWithEmail() {
        return isLoginWithEmail;
    }

    public void setIsLoginWithEmail(boolean isLoginWithEmail) {
        this.isLoginWithEmail = isLoginWithEmail;
    }

    public String get_created() {
        return _created;
    }

    public void set_created(String _created) {
        this._created = _created;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_updated() {
        return _updated;
    }

    public void set_updated(String _updated) {
        this._updated = _updated;
    }


    public double getBudget_max() {
        return budget_max;
    }

    public void setBudget_max(double budget_max) {
        this.budget_max = budget_max;
    }

    public double getBudget_min() {
        return budget_min;
    }

    public void setBudget_min(double budget_min) {
        this.budget_min = budget_min;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getFb_id() {
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public String getFb_link() {
        return fb_link;
    }

    public void setFb_link(String fb_link) {
        this.fb_link = fb_link;
    }

    public String getFb_verified() {
        return fb_verified;
    }

    public void setFb_verified(String fb_verified) {
        this.fb_verified = fb_verified;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGeolocation() {
        return geolocation;
    }

    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageids() {
        return imageids;
    }

    public void setImageids(String imageids) {
        this.imageids = imageids;
    }

    public String getInsta_id() {
        return insta_id;
    }

    public void setInsta_id(String insta_id) {
        this.insta_id = insta_id;
    }

    public String getInsta_photos() {
        return insta_photos;
    }

    public void setInsta_photos(String insta_photos) {
        this.insta_photos = insta_photos;
    }

    public String getInsta_username() {
        return insta_username;
    }

    public void setInsta_username(String insta_username) {
        this.insta_username = insta_username;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getMovein_date() {
        return movein_date;
    }

    public void setMovein_date(String movein_date) {
        this.movein_date = movein_date;
    }

    public int getPref_age_max() {
        return pref_age_max;
    }

    public void setPref_age_max(int pref_age_max) {
        this.pref_age_max = pref_age_max;
    }

    public int getPref_age_min() {
        return pref_age_min;
    }

    public void setPref_age_min(int pref_age_min) {
        this.pref_age_min = pref_age_min;
    }

    public double getPref_budget_max() {
        return pref_budget_max;
    }

    public void setPref_budget_max(double pref_budget_max) {
        this.pref_budget_max = pref_budget_max;
    }

    public double getPref_budget_min() {
        return pref_budget_min;
    }

    public void setPref_budget_min(double pref_budget_min) {
        this.pref_budget_min = pref_budget_min;
    }

    public String getPref_gender() {
        return pref_gender;
    }

    public void setPref_gender(String pref_gender) {
        this.pref_gender = pref_gender;
    }

    /**
     * Maps an empty stored value to "true", matching the field default. For example, after
     * setPref_notify_message("") this returns "true", while "false" or any other non-empty text
     * comes back exactly as stored.
     */
    public String getPref_notify_message() {
        return pref_notify_message.equals("") ? "true" : pref_notify_message;
    }

    public void setPref_notify_message(String pref_notify_message) {
        this.pref_notify_message = pref_notify_message;
    }

    /**
     * Same empty-to-"true" fallback as getPref_notify_message, so clearing the field does not
     * disable it.
     */
    public String getPref_notify_new_match() {
        return pref_notify_new_match.equals("") ? "true" : pref_notify_new_match;
    }

    public void setPref_notify_new_match(String pref_notify_new_match) {
        this.pref_notify_new_match = pref_notify_new_match;
    }

    public String getPref_profession() {
        return pref_profession;
    }

    public void setPref_profession(String pref_profession) {
        this.pref_profession = pref_profession;
    }

    public String getPref_roomates() {
        return pref_roomates;
    }

    public void setPref_roomates(String pref_roomates) {
        this.pref_roomates = pref_roomates;
    }

    /**
     * Same fallback again: an empty value reads as "true", so discovery is on unless a non-empty
     * value such as "false" is stored.
     */
    public String getPref_show_in_discovery() {
        return pref_show_in_discovery.equals("") ? "true" : pref_show_in_discovery;
    }

    public void setPref_show_in_discovery(String pref_show_in_discovery) {
        this.pref_show_in_discovery = pref_show_in_discovery;
    }

    public String getPrimary_image() {
        return primary_image;
    }

    public void setPrimary_image(String primary_image) {
        this.primary_image = primary_image;
    }

    public String getPrimaryimages() {
        return primaryimages;
    }

    public void setPrimaryimages(String primaryimages) {
        this.primaryimages = primaryimages;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getWork_history() {
        return work_history;
    }

    public void setWork_history(String work_history) {
        this.work_history = work_history;
    }

    public String getFir_id() {
        return fir_id;
    }

    public void setFir_id(String fir_id) {
        this.fir_id = fir_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * Returns the live list held by this user. Changes made through the result are visible to
     * every later caller.
     */
    public ArrayList<Photo> getImages() {
        return images;
    }

    public void setImages(ArrayList<Photo> images) {
        this.images = images;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public ArrayList<Photo> getListPhoto() {
        return listPhoto;
    }

    public void setListPhoto(ArrayList<Photo> listPhoto) {
        this.listPhoto = listPhoto;
    }

    public ArrayList<PhotoItem> getPhotoids() {
        return photoids;
    }

    public void setPhotoids(ArrayList<PhotoItem> photoids) {
        this.photoids = photoids;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getOpAge() {
        return opAge;
    }

    public void setOpAge(int opAge) {
        this.opAge = opAge;
    }

    public int getOpGender() {
        return opGender;
    }

    public void setOpGender(int opGender) {
        this.opGender = opGender;
    }

    public int getOpProfession() {
        return opProfession;
    }

    public void setOpProfession(int opProfession) {
        this.opProfession = opProfession;
    }

    public int getOpShowInDiscover() {
        return opShowInDiscover;
    }

    public void setOpShowInDiscover(int opShowInDiscover) {
        this.opShowInDiscover = opShowInDiscover;
    }

    public String getLinkedin_id() {
        return linkedin_id;
    }

    public void setLinkedin_id(String linkedin_id) {
        this.linkedin_id = linkedin_id;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMovein_to() {
        return movein_to;
    }

    public void setMovein_to(String movein_to) {
        this.movein_to = movein_to;
    }

    public String getNeighboorhood() {
        return neighboorhood;
    }

    public void setNeighboorhood(String neighboorhood) {
        this.neighboorhood = neighboorhood;
    }

    public String getPersonalities() {
        return personalities;
    }

    public void setPersonalities(String personalities) {
        this.personalities = personalities;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public double getLatitude_renter() {
        return latitude_renter;
    }

    public void setLatitude_renter(double latitude_renter) {
        this.latitude_renter = latitude_renter;
    }

    public double getLongitude_renter() {
        return longitude_renter;
    }

    public void setLongitude_renter(double longitude_renter) {
        this.longitude_renter = longitude_renter;
    }

    public String getLocation_renter() {
        return location_renter;
    }

    public void setLocation_renter(String location_renter) {
        this.location_renter = location_renter;
    }

    public double getRental_fee_max() {
        return rental_fee_max;
    }

    public void setRental_fee_max(double rental_fee_max) {
        this.rental_fee_max = rental_fee_max;
    }

    public double getRental_fee_min() {
        return rental_fee_min;
    }

    public void setRental_fee_min(double rental_fee_min) {
        this.rental_fee_min = rental_fee_min;
    }

    public String getPref_personalities() {
        return pref_personalities;
    }

    public void setPref_personalities(String pref_personalities) {
        this.pref_personalities = pref_personalities;
    }

    public int getPref_duration_min() {
        return pref_duration_min;
    }

    public void setPref_duration_min(int pref_duration_min) {
        this.pref_duration_min = pref_duration_min;
    }

    public int getPref_duration_max() {
        return pref_duration_max;
    }

    public void setPref_duration_max(int pref_duration_max) {
        this.pref_duration_max = pref_duration_max;
    }

    /**
     * An empty currency reads back as "USD", so callers always see a code even when none was set,
     * and getCurrencySymbol depends on this fallback. Any other value is returned exactly as
     * stored, with its letter case unchanged.
     */
    public String getCurrency() {
        return currency.equals("") ? "USD" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPref_is_have_room() {
        return pref_is_have_room;
    }

    public void setPref_is_have_room(String pref_is_have_room) {
        this.pref_is_have_room = pref_is_have_room;
    }

    public int getDuration_min() {
        return duration_min;
    }

    public void setDuration_min(int duration_min) {
        this.duration_min = duration_min;
    }

    public int getDuration_max() {
        return duration_max;
    }

    public void setDuration_max(int duration_max) {
        this.duration_max = duration_max;
    }

    public ArrayList<FBProfile.FBEducation> getFBEducation() {
        return FBEducation;
    }

    public void setFBEducation(ArrayList<FBProfile.FBEducation> FBEducation) {
        this.FBEducation = FBEducation;
    }

    public ArrayList<FBProfile.FBWork> getFBWork() {
        return FBWork;
    }

    public void setFBWork(ArrayList<FBProfile.FBWork> FBWork) {
        this.FBWork = FBWork;
    }

    public String getPref_languages() {
        return pref_languages;
    }

    public void setPref_languages(String pref_languages) {
        this.pref_languages = pref_languages;
    }

    public String getPref_neighboorhood() {
        return pref_neighboorhood;
    }

    public void setPref_neighboorhood(String pref_neighboorhood) {
        this.pref_neighboorhood = pref_neighboorhood;
    }

    public String getPref_movein_date() {
        return pref_movein_date;
    }

    public void setPref_movein_date(String pref_movein_date) {
        this.pref_movein_date = pref_movein_date;
    }

    public String getPref_religion() {
        return pref_religion;
    }

    public void setPref_religion(String pref_religion) {
        this.pref_religion = pref_religion;
    }

    public double getPref_longitude() {
        return pref_longitude;
    }

    public void setPref_longitude(double pref_longitude) {
        this.pref_longitude = pref_longitude;
    }

    public double getPref_latitude() {
        return pref_latitude;
    }

    public void setPref_latitude(double pref_latitude) {
        this.pref_latitude = pref_latitude;
    }

    public boolean is_online() {
        return is_online;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    /**
     * Builds the image address to show for this user from primary_image. A blank value, or any of
     * the three fixed placeholder addresses, is replaced by a placeholder chosen from gender. A
     * value containing "http" may be rewritten when it also contains "facebook". Anything else,
     * such as text with no "http" in it, is returned unchanged. primary_image must not be null.
     */
    public String getPrimaryImageUrl() {
        String resultImage = this.primary_image;
        // icon mặc định
        if (resultImage.equals("") || resultImage.equals("http://i.imgur.com/vj0oKJv.jpg") ||
                resultImage.equals("http://i.imgur.com/SClLN1c.jpg") || resultImage.equals("http://i.imgur.com/TR5H0Yu.jpg")) {
            // Only a gender of "female", in any letter case, gets the first placeholder; every
            // other gender, including an empty one, gets the third. The second recognised
            // placeholder is never returned. A stored placeholder is therefore swapped to match
            // gender: with gender "male", the first placeholder comes back as the third. gender
            // must not be null.
            resultImage = this.gender.equalsIgnoreCase("female") ? "http://i.imgur.com/vj0oKJv.jpg" : "http://i.imgur.com/TR5H0Yu.jpg";
        } else if (resultImage.contains("http") || resultImage.contains("https")) {
            // replace rewrites every "https" in the string, not just the scheme, and only for
            // strings that also contain "facebook". Other https addresses keep their scheme.
            if (resultImage.contains("https") && resultImage.contains("facebook")) {
                resultImage = resultImage.replace("https", "http");
            }

            // Appends a size parameter unless "?type=" is already present. Together with the
            // previous step, an https address containing "facebook" and no "?type=" comes back as
            // http with "?type=large" at its end, while one that already has "?type=" keeps its
            // own value.
            if (resultImage.contains("facebook") && !resultImage.contains("?type=")) {
                resultImage += "?type=large";
            }
        }

        return resultImage;
    }

    /**
     * Prefers first and last name joined by a space, then full_name, then the fixed text "Unknown
     * User". last_name is not checked, so first_name "Ann" with an empty last_name gives "Ann "
     * with a trailing space. An empty first_name with full_name "Ann Lee" gives "Ann Lee".
     */
    public String getName() {
        String userName = "Unknown User";
        if (this.first_name != null && !this.first_name.equals("")) {
            userName = this.first_name + " " + this.last_name;

        } else if (this.full_name != null && !this.full_name.equals("")) {
            userName = this.full_name;
        }
        return userName;
    }

    /**
     * Any currency other than exactly "USD" yields the rupee sign. An unset currency reads as
     * "USD" through getCurrency and gives "$", while a stored "usd" or "EUR" gives "₹", because
     * the comparison is case-sensitive.
     */
    public String getCurrencySymbol() {
        return this.getCurrency().equals("USD") ? "$" : "₹";
    }

    /**
     * Uses the same fallback order as getName but leaves out last_name, so first_name "Ann" gives
     * "Ann". When first_name is null or empty, full_name is returned whole, and when both are
     * blank the result is "Unknown User".
     */
    public String getShortName() {
        String userName = "Unknown User";
        if (this.first_name != null && !this.first_name.equals("")) {
            userName = this.first_name;

        } else if (this.full_name != null && !this.full_name.equals("")) {
            userName = this.full_name;
        }
        return userName;
    }

    /**
     * True only when primary_image is non-empty and matches none of the three placeholders that
     * getPrimaryImageUrl treats as missing. The two placeholder checks must stay identical, or a
     * user could count as having a photo while still being shown a placeholder. primary_image must
     * not be null.
     */
    public boolean isHavePrimaryPhoto() {

        return !this.primary_image.equals("") && !this.primary_image.equals("http://i.imgur.com/vj0oKJv.jpg")
                && !this.primary_image.equals("http://i.imgur.com/SClLN1c.jpg") && !this.primary_image.equals("http://i.imgur.com/TR5H0Yu.jpg");
    }
}
