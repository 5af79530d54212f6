/*
 * Sends analytics events to Localytics for user actions in the app. Callers get the single shared
 * instance through getInstance and call localyticsTracking with one of the paired constants below,
 * plus the other user the action concerns. Each pair is an action name ending in LocAc and a
 * readable description ending in LocDe. Each event carries the action as its name and as an
 * attribute, along with the description, a fixed platform tag, the signed-in user's id and names
 * read from AccountManager, and the target user's id. The manager keeps no state beyond its own
 * instance, so calls need no particular order.
 */
package com.syvevex.common;

import com.syvevex.model.vos.User;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

public class LocalyticManager {
    /**
     * Filled lazily by getInstance and never reset, so every caller after the first receives the
     * same object.
     */
    private static LocalyticManager sInstance;

    /**
     * Synchronized so two threads calling at once cannot both see null and each build their own
     * instance; the lock is taken on every call, even after the instance exists.
     */
    public static synchronized LocalyticManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalyticManager();
        }

        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to get an instance; nothing needs setting up
     * here because the class holds no per-instance data.
     */
    private LocalyticManager() {

    }

    /**
     * Constants come in pairs: the LocAc string becomes both the Localytics event name and the
     * Action attribute, and the matching LocDe string becomes the Description attribute. Passing
     * the Ac of one pair with the De of another still tags an event, only with mismatched text, so
     * callers must keep each pair together.
     */
    public static final String walkthroughLocAc = "walkthrough";
    public static final String walkthroughLocDe = "Swipe Walkthrough / Next Walkthrough";

    /**
     * Login entry points for the email, Facebook and Google paths. Renaming any LocAc value starts
     * a new event name in Localytics, separate from events already recorded under the old name.
     */
    public static final String loginWithEmailLocAc = "loginWithEmail";
    public static final String loginWithEmailLocDe = "Tap to Login with Email";

    public static final String signUpWithEmailLocAc = "signUpWithEmail";
    public static final String signUpWithEmailLocDe = "Tap to Sign up with Email";

    public static final String forgotEmailLocAc = "forgotEmail";
    public static final String forgotEmailLocDe = "Tap to Forgot Email";

    public static final String loginWithFacebookLocAc = "loginWithFacebook";
    public static final String loginWithFacebookLocDe = "Tap to Login with Facebook";

    public static final String loginWithGoogleLocAc = "loginWithGoogle";
    public static final String loginWithGoogleLocDe = "Tap to Login with Google";

    /**
     * Verification of the two social accounts is tracked separately from logging in with them, so
     * the two steps count as different events.
     */
    public static final String verifyFacebookLocAc = "verifyFacebook";
    public static final String verifyFacebookLocDe = "Tap to Verify Facebook";

    public static final String verifyGoogleLocAc = "verifyGoogle";
    public static final String verifyGoogleLocDe = "Tap to Verify Google";

    /**
     * The location permission choice is split into two events, one for allow and one for decline,
     * rather than one event carrying the result as an attribute.
     */
    public static final String allowYourLocationLocAc = "allowYourLocation";
    public static final String allowYourLocationLocDe = "Tap to Allow Location";

    public static final String declineYourLocationLocAc = "declineYourLocation";
    public static final String declineYourLocationLocDe = "Tap to Decline Location";

    /**
     * Onboarding steps where the user either picks a value or skips; each select has a skip
     * counterpart, so both outcomes of a step can be counted side by side.
     */
    public static final String selectRoleUserLocAc = "selectRoleUser";
    public static final String selectRoleUserLocDe = "Tap to Select Role of User";

    public static final String skipRoleUserLocAc = "skipRoleUser";
    public static final String skipRoleUserLocDe = "Tap to Skip Select Role";

    public static final String selectProfessionUserLocAc = "selectProfessionUser";
    public static final String selectProfessionUserLocDe = "Tap to Select Profession User";

    public static final String skipProfessionUserLocAc = "skipProfessionUser";
    public static final String skipProfessionUserLocDe = "Tap to Skip Profession User";

    /**
     * Profile edits and the linking or unlinking of external accounts. The string value, not the
     * Java field name, is what reaches Localytics, so search reports by the value when looking for
     * one of these events.
     */
    public static final String editProfileUserLocAc = "editProfileUser";
    public static final String editProfileUserLocDe = "Tap to Edit Profile User";

    public static final String connectInstagramLocAc = "connectInstagram";
    public static final String connectInstagramLocDe = "Tap to Connect Instagram";

    public static final String connectLinkedInLocAc = "connectLinkedIn";
    public static final String connectLinkedInLocDe = "Tap to Connect LinkedIn";

    public static final String disconnectInstagramLocAc = "disconnectInstagram";
    public static final String disconnectInstagramLocDe = "Tap to Disconnect Instagram";

    public static final String disconnectLinkedInLocAc = "disconectLinkedIn";
    public static final String disconnectLinkedInLocDe = "Tap to Disconnect LinkedIn";

    /**
     * Photo management actions, including Instagram photo sync and choosing or editing the primary
     * photo.
     */
    public static final String addPhotosLocAc = "addPhotos";
    public static final String addPhotosLocDe = "Tap to add Photos";

    public static final String syncInstaPhotosLocAc = "syncInstaPhotos";
    public static final String syncInstaPhotosLocDe = "Tap to sync Instagram Photos";

    public static final String setPrimaryPhotoLocAc = "setPrimaryPhoto";
    public static final String setPrimaryPhotoLocDe = "Tap to set Primary Photo";

    public static final String editPrimaryPhotoLocAc = "editPrimaryPhoto";
    public static final String editPrimaryPhotoLocDe = "Tap to edit Primary Photo";

    public static final String deletePhotosLocAc = "deletePhotos";
    public static final String deletePhotosLocDe = "Tap to delete Photos";

    /**
     * Edits to the user's own profile, one event per field, so usage can be counted field by
     * field.
     */
    public static final String editDescriptionLocAc = "editDescription";
    public static final String editDescriptionLocDe = "Tap To Edit Description";

    public static final String editPhoneNumberLocAc = "editPhoneNumber";
    public static final String editPhoneNumberLocDe = "Tap To Edit Phone number of User";

    public static final String editEducationsUserLocAc = "editEducationsUser";
    public static final String editEducationsUserLocDe = "Tap To edit Education User";

    public static final String editJobsUserLocAc = "editJobsUser";
    public static final String editJobsUserLocDe = "Tap To edit Job User";

    public static final String editPersonalitiesUserLocAc = "editPersonalitiesUser";
    public static final String editPersonalitiesUserLocDe = "Tap To edit Personalities User";

    public static final String editInterestsUserLocAc = "editInterestsUser";
    public static final String editInterestsUserLocDe = "Tap To edit Interests User";

    public static final String editLanguagesUserLocAc = "editLanguagesUser";
    public static final String editLanguagesUserLocDe = "Tap To Edit Languages of User";

    public static final String editBudgetUserLocAc = "editBudgetUser";
    public static final String editBudgetUserLocDe = "Tap To Edit Budget of User";

    /**
     * Age-range choice during onboarding, with select and skip as separate events, followed by
     * single-field edits of basic profile data.
     */
    public static final String selectDurationAgeUserLocAc = "selectDurationAgeUser";
    public static final String selectDurationAgeUserLocDe = "Tap to Select Duration Age of User";

    public static final String skipDurationAgeUserLocAc = "skipDurationAgeUser";
    public static final String skipDurationAgeUserLocDe = "Tap to Skip Duration Age of User";

    public static final String editAgeUserLocAc = "editAgeUser";
    public static final String editAgeUserLocDe = "Tap To Edit Age of User";

    public static final String editGenderUserLocAc = "editGenderUser";
    public static final String editGenderUserLocDe = "Tap To Edit Gender of User";

    public static final String editHeightUserLocAc = "editHeightUser";
    public static final String editHeightUserLocDe = "Tap To Edit Height of User";

    public static final String editNameUserLocAc = "editNameUser";
    public static final String editNameUserLocDe = "Tap To Edit Name User";

    public static final String editReligionUserLocAc = "editReligionUser";
    public static final String editReligionUserLocDe = "Tap To Edit Religion of User";

    /**
     * Adding an entry is tracked apart from editing it: addEducationsUser and editEducationsUser
     * are different event names, and the same split holds for jobs.
     */
    public static final String addEducationsUserLocAc = "addEducationsUser";
    public static final String addEducationsUserLocDe = "Tap To add Education User";

    public static final String addJobsUserLocAc = "addJobsUser";
    public static final String addJobsUserLocDe = "Tap To add Job User";

    public static final String skipInterestsUserLocAc = "skipInterestsUser";
    public static final String skipInterestsUserLocDe = "Tap to Skip Interests User";

    public static final String skipLivingToLocAc = "skipLivingTo";
    public static final String skipLivingToLocDe = "Tap to Skip Living To";

    public static final String selectLivingToLocAc = "selectLivingTo";
    public static final String selectLivingToLocDe = "Tap to Select living to";

    public static final String selectInterestsUserLocAc = "selectInterestsUser";
    public static final String selectInterestsUserLocDe = "Tap to Select Interests User";

    public static final String selectPersonalitiesUserLocAc = "selectPersonalitiesUser";
    public static final String selectPersonalitiesUserLocDe = "Tap to Select Personalities User / Next Personalities";

    public static final String skipPersonalitiesUserLocAc = "skipPersonalitiesUser";
    public static final String skipPersonalitiesUserLocDe = "Tap to Skip Personalities User";

    /**
     * Invite and sharing actions, including invites by email or phone and sharing a store link.
     */
    public static final String inviteUserByEmailLocAc = "inviteUserByEmail";
    public static final String inviteUserByEmailLocDe = "Tap to Invite User by Email";

    public static final String inviteUserByPhoneLocAc = "inviteUserByPhone";
    public static final String inviteUserByPhoneLocDe = "Tap to Invite User by Phone";

    public static final String openInviteUserLocAc = "openInviteUser";
    public static final String openInviteUserLocDe = "Tap to open Invite User";

    public static final String shareLinkItuneLocAc = "shareLinkItune";
    public static final String shareLinkItuneLocDe = "Tap to Share Link Itune";

    public static final String showUserInConversationLocAc = "showUserInConversation";
    public static final String showUserInConversationLocDe = "Tap to Show User in Conversation";

    /**
     * Filter-menu edits, one per filter criterion. Their descriptions begin with Tap to Edit
     * Filter, which sets them apart from the similarly worded profile edits above.
     */
    public static final String editFilterMoveInDatetUserLocAc = "editFilterMoveInDatetUser";
    public static final String editFilterMoveInDatetUserLocDe = "Tap to Edit Filter Move In Date User";

    public static final String editFilterMoveInToUserLocAc = "editFilterMoveInToUser";
    public static final String editFilterMoveInToUserLocDe = "Tap to Edit Filter Move In To User";

    public static final String editFilterDurationUserLocAc = "editFilterDurationUser";
    public static final String editFilterDurationUserLocDe = "Tap to Edit Filter Duration User";

    public static final String editFilterGenderUserLocAc = "editFilterGenderUser";
    public static final String editFilterGenderUserLocDe = "Tap to Edit Filter Gender User";

    public static final String editFilterDurationAgeUserLocAc = "editFilterDurationAgeUser";
    public static final String editFilterDurationAgeUserLocDe = "Tap to Edit Filter Duration Age User";

    public static final String editFilterBudgetUserLocAc = "editFilterBudgetUser";
    public static final String editFilterBudgetUserLocDe = "Tap to Edit Filter Budget User";

    public static final String editFilterRetalFeeUserLocAc = "editFilterRetalFeeUser";
    public static final String editFilterRetalFeeUserLocDe = "Tap to Edit Filter Rental fee User";

    public static final String editFilterReligionUserLocAc = "editFilterReligionUser";
    public static final String editFilterReligionUserLocDe = "Tap to Edit Filter Religions User";

    public static final String editFilterProfessionUserLocAc = "editFilterProfessionUser";
    public static final String editFilterProfessionUserLocDe = "Tap to Edit Filter Profession User";

    public static final String editFilterLanguagesUserLocAc = "editFilterLanguagesUser";
    public static final String editFilterLanguagesUserLocDe = "Tap to Edit Filter Languages User";

    public static final String editFilterWhereNeighboorhoodUserLocAc = "editFilterWhereNeighboorhoodUser";
    public static final String editFilterWhereNeighboorhoodUserLocDe = "Tap to Edit Filter Neighboorhood User";

    /**
     * Opening the lists of invited, favorite and liked users, and actions taken on another user's
     * profile.
     */
    public static final String showInvitedUserLocAc = "showInvitedUser";
    public static final String showInvitedUserLocDe = "Tap to Show Invited User";

    public static final String showListFavoriteUserLocAc = "showListFavoriteUser";
    public static final String showListFavoriteUserLocDe = "Tap to Show List Favorite User";

    public static final String showListLikedUserLocAc = "showListLikedUser";
    public static final String showListLikedUserLocDe = "Tap to Show List Liked User";

    public static final String sendMessageAnotherUseraLocAc = "sendMessageAnotherUsera";
    public static final String sendMessageAnotherUseraLocDe = "Tap to Send Messsage for User";

    public static final String sendPhotoAnotherUserLocAc = "sendPhotoAnotherUser";
    public static final String sendPhotoAnotherUserLocDe = "Tap to Send Photo for User";

    public static final String showPhotosAnotherUserLocAc = "showPhotosAnotherUser";
    public static final String showPhotosAnotherUserLocDe = "Tap to Show Photos of Another User";

    public static final String shareAnotherUserLocAc = "shareAnotherUser";
    public static final String shareAnotherUserLocDe = "Tap to Share Another User";

    public static final String unfavoriteAnotherUserLocAc = "unfavoriteAnotherUser";
    public static final String unfavoriteAnotherUserLocDe = "Tap to Unfavorite Another User";

    /**
     * This pair and the next share the description Tap to show Another User. In reports, only the
     * Action value tells whether the tap came from the favorites list or from the viewed and liked
     * list.
     */
    public static final String showAnotherUserOnFavoriteLocAc = "showAnotherUserOnFavorite";
    public static final String showAnotherUserOnFavoriteLocDe = "Tap to show Another User";

    public static final String showAnotherUserOnViewedLikedLocAc = "showAnotherUserOnViewedLiked";
    public static final String showAnotherUserOnViewedLikedLocDe = "Tap to show Another User";

    /**
     * Messaging events: sending from a match, opening the message list or a single conversation,
     * and searching conversations.
     */
    public static final String sendMessageOnMatchLocAc = "sendMessageOnMatch";
    public static final String sendMessageOnMatchLocDe = "Tap To Send Messages On Match";

    public static final String showMessageLocAc = "showMessage";
    public static final String showMessageLocDe = "Tap To Show List Messages";

    public static final String showConversationLocAc = "showConversation";
    public static final String showConversationLocDe = "Tap to Show a Conversation";

    public static final String searchCoversationsLocAc = "searchCoversations";
    public static final String searchCoversationsLocDe = "Search Conversations of User";

    /**
     * Navigation taps that open the roommate view, the filter menu, the slide menu, the role
     * switch and settings.
     */
    public static final String showRoomateUserLocAc = "showRoomateUser";
    public static final String showRoomateUserLocDe = "Tap to Show Roomate User";

    public static final String showFilterLocAc = "showFilter";
    public static final String showFilterLocDe = "Tap to Show Filter Menu";

    public static final String showMenuLocAc = "showMenu";
    public static final String showMenuLocDe = "Tap to Show Slide Menu";

    public static final String showSwitchRoleUserLocAc = "showSwitchRoleUser";
    public static final String showSwitchRoleUserLocDe = "Tap to Show Switch Role User";

    public static final String showSettingUserLocAc = "showSettingUser";
    public static final String showSettingUserLocDe = "Tap to Show Setting User";

    /**
     * Onboarding search and selection. Some descriptions start with Search or Select instead of
     * Tap to, so a description prefix filter on Tap to would miss them.
     */
    public static final String searchLivingToLocAc = "searchLivingTo";
    public static final String searchLivingToLocDe = "Search Living To";

    public static final String skipYourBudgetLocAc = "skipYourBudget";
    public static final String skipYourBudgetLocDe = "Tap to Skip Your Budget";

    public static final String selectYourBudgetLocAc = "selectYourBudget";
    public static final String selectYourBudgetLocDe = "Tap to Select Your Budget";

    public static final String skipWhereNeighboorhoodLocAc = "skipWhereNeighboorhood";
    public static final String skipWhereNeighboorhoodLocDe = "Tap to Skip Where Neighboorhood";

    public static final String selectWhereNeighboorhoodLocAc = "selectWhereNeighboorhood";
    public static final String selectWhereNeighboorhoodLocDe = "Tap to Select Where Neighboorhood";

    /**
     * Rental fee and move-in steps, each with a skip or select event, plus the matching profile
     * edits and the save action.
     */
    public static final String skipYourRentalFeeLocAc = "skipYourRentalFee";
    public static final String skipYourRentalFeeLocDe = "Tap to Skip Your Rental Fee";

    public static final String selectYourRentalFeeLocAc = "selectYourRentalFee";
    public static final String selectYourRentalFeeLocDe = "Tap to Select Your Rental Fee";

    public static final String skipMoveInToLocAc = "skipMoveInTo";
    public static final String skipMoveInToLocDe = "Tap to Skip Move in To";

    public static final String editMoveInDateUserLocAc = "editMoveInDateUser";
    public static final String editMoveInDateUserLocDe = "Tap To Edit Move in date User";

    public static final String editMoveInToUserLocAc = "editMoveInToUser";
    public static final String editMoveInToUserLocDe = "Tap To Edit Move in to User";

    public static final String saveInfomationsUserLocAc = "saveInfomationsUser";
    public static final String saveInfomationsUserLocDe = "Tap to Save Infomations User";

    public static final String selectMoveinToLocAc = "selectMoveinTo";
    public static final String selectMoveinToLocDe = "Select Move in To";

    public static final String searchMoveInToLocAc = "searchMoveInTo";
    public static final String searchMoveInToLocDe = "Search Move in To";

    /**
     * Card and profile reactions. A tap on a button and a swipe of the card are separate events,
     * for example likeOnCardUser for the tap and swipeCardLikeUser for the swipe, so the two
     * gestures can be told apart.
     */
    public static final String showProfileAnotherUserLocAc = "showProfileAnotherUser";
    public static final String showProfileAnotherUserLocDe = "Tap to Show Another Users";

    public static final String likeOnCardUserLocAc = "likeOnCardUser";
    public static final String likeOnCardUserLocDe = "Tap to like User on a Card";

    public static final String disikeOnCardUserLocAc = "disikeOnCardUser";
    public static final String disikeOnCardUserLocDe = "Tap to dislike User on a Card";

    public static final String swipeCardDisikeUserLocAc = "swipeCardDisikeUser";
    public static final String swipeCardDisikeUserLocDe = "Swipe to dislike a User";

    public static final String swipeCardLikeUserLocAc = "swipeCardLikeUser";
    public static final String swipeCardLikeUserLocDe = "Swipe to like a User";

    public static final String favoriteAnotherUserLocAc = "favoriteAnotherUser";
    public static final String favoriteAnotherUserLocDe = "Tap to Favorite Another User";

    public static final String likeAnotherUserLocAc = "likeAnotherUser";
    public static final String likeAnotherUserLocDe = "Tap to like Another User";

    public static final String disikeAnotherUserLocAc = "disikeAnotherUser";
    public static final String disikeAnotherUserLocDe = "Tap to dislike Another User";

    /**
     * Builds the attribute map and tags one event. A user must be signed in, because
     * AccountManager.getUser() is dereferenced for four fields. anotherUser must be non-null,
     * because its id is read; a null target throws NullPointerException before anything is sent.
     * Example: localyticsTracking(likeOnCardUserLocAc, likeOnCardUserLocDe, u) tags event
     * likeOnCardUser with Action likeOnCardUser, Description Tap to like User on a Card, Platform
     * Android, the owner's id and three name fields, and TargetUserID set to u's id.
     */
    public void localyticsTracking(String action, String description, User anotherUser) {
        // A new map for each call, so attributes from one event never carry over into the next.
        Map<String, String> values = new HashMap<>();
        values.put("Action", action);
        values.put("Description", description);
        values.put("Platform", "Android");
        // The owner fields are read from AccountManager when the event is tagged, so the event
        // reflects whoever is signed in at that moment; getUser() is called once per field rather
        // than once per event.
        values.put("OwnerUserID", AccountManager.getUser().get_id());
        values.put("OwnerUserFirstName", AccountManager.getUser().getFirst_name());
        values.put("OwnerUserLastName", AccountManager.getUser().getLast_name());
        values.put("OwnerUserFullName", AccountManager.getUser().getFull_name());
        // The target's id comes from getId while the owner's id comes from get_id; both are User
        // accessors, so keep each call as written when changing either field.
        values.put("TargetUserID", anotherUser.getId());
        // The action string serves as the Localytics event name and also appears inside the
        // attributes. Events can therefore be grouped by name while Action stays available in
        // attribute breakdowns.
        Localytics.tagEvent(action, values);
    }
}
