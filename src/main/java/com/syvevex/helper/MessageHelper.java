/*
 * Holds fixed, user-facing message strings as public static constants, grouped by where they are
 * shown: form validation, email and password entry, account conflicts, password reset, login and
 * network status, and feature unlock. There is no state or behaviour here. Callers read a constant
 * and hand it to a display helper, as NetworkCheckHelper does with the no-network text for its
 * retry snackbar.
 */
package com.syvevex.helper;

/**
 * This class contains variables for type of messages that will show up in snackbar.
 */

public class MessageHelper {
    // Validate data.
    public static final String messageMissingGender = "Please select your gender";
    public static final String messageMissingAge = "Please select your age";
    public static final String messageMissingFirstName = "Please enter your first name";
    public static final String messageMissingLastName = "Please enter your last name";
    public static final String messageNoCity = "Enter the city";
    public static final String messageNoCompany = "Where have you worked?";
    public static final String messageNoPosition = "What is your job title?";
    public static final String messageNoTimePeriod = "Please enter a valid time period";
    public static final String messageMissingSchool = "What school did you attend?";
    public static final String messageTimeFrom = "The date to be larger than the date from";
    public static final String messageTimeTo = "The date from be larger than the date to";
    public static final String messageMissingConcentrations = "Enter the concentrations";

    // For emails
    public static final String messageInvalidEmail = "Email address is invalid.";
    public static final String messageMissingPassword = "Please enter your password.";
    public static final String messageMissingEmail = "Please enter your email.";
    /**
     * The minimum of six exists only in this text, so any change to the length that is actually
     * enforced has to be repeated here by hand.
     */
    public static final String messagePasswordLength = "Password must be 6 characters or more.";

    // For social
    public static final String messageGoogleConflict = "This Google account is used at an another user";
    public static final String messageRegisterConflict = "Email address already exists.";
    public static final String messageFacebookConflict = "This Facebook account is used at an another user";
    public static final String messageInstaConflict = "This Instagram account is used at an another user";
    public static final String messageLinkedInConflict = "This LinkedIn account is used at an another user";

    // For resetting passwors
    public static final String messageEmailNotExist = "The email address doesn't exist.";
    /**
     * Contains one %s placeholder, so it must go through String.format with the email address as
     * the single argument before it is shown.
     */
    public static final String messageEmailResetPasswordSent = "An email with reset password has been sent to email: %s. Please check your mailbox.";

    public static final String messageLoginFailed = "Email or password is incorrect.";
    /**
     * NetworkCheckHelper shows this on an indefinite snackbar whenever no active connection is
     * found.
     */
    public static final String messageNoNetwork = "No network connection.";

    public static final String messageUnlockSuccess = "Congratulation, you ‘ve unlocked new feature by sharing Pack to others.";
}
