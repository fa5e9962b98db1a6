/*
 * Wraps one private SharedPreferences file, MD_PREFS, with a getter and a setter for each app-wide
 * flag and value. Every Prefs object reaches that file through the application, so a value set by
 * one instance is seen by another, such as the in-chat flag read by CustomParsePushReceiver. Each
 * write is applied asynchronously but is visible in memory at once.
 */
package mobi.dalderel.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.dalderel.app.DiasporaApplication;

public class Prefs {
	/**
	 * This is the file name; the keys below name entries inside it.
	 */
	public static final String MD_PREFERENCES = "MD_PREFS";
	public static final String MD_INSTALLATION_SAVED = "INSTALLATION_SAVED";
	public static final String LOGIN_VK = "Login_VK";
	public static String VK_ACCESS_TOKEN = "VK_ACCESS_TOKEN";
	public static final String LOGIN_FACEBOOK = "Login_facebook";
	public static final String LOGIN_OK = "Login_OK";
	public static final String MD_NATIONALITY = "MD_NATIONALITY";
	public static final String VEKIL_ADDED = "vekil_added";
	public static final String IS_NOTIFICATION_FILLING_ABOUT_INFO_IS_OCCURRED = "is_notification_filling_about_info_is_occurred";
	public static final String IN_CHAT = "in_chat";
	public static final String PHOTO_UPLOADED = "photo_uploaded";
	public static final String PROMOCODE_USED = "promocode_used";
	public static String COPY_FACEBOOK_FRIENDS = "copyfb";
	public static String COPY_VK_FRIENDS = "copyvk";
	public static String COPY_OK_FRIENDS = "copyok";
	public static String COPY_NUMBERS = "copy_numbers";
	public static String SHOW_REGISTRATION = "show_registration";
	public static final String SHOW_BANNER = "show_banner";
	public static final String PREMIUM_BOUGHT = "premium_bought";
	public static final String FREE_PREMIUM = "free_premium";
	public static final String DATING_FORM_COMPLETED = "dating_form_completed";

	private SharedPreferences sharedPreferences;

	/**
	 * Fetched lazily from the application on first use, so creating a Prefs needs no context;
	 * Android returns the same instance for the same file name.
	 */
	private SharedPreferences getPreferences() {
		if (sharedPreferences == null)
			sharedPreferences = DiasporaApplication.getApplication().getSharedPreferences(MD_PREFERENCES, Context.MODE_PRIVATE);
		return sharedPreferences;
	}

	private SharedPreferences.Editor getEditor() {
		// Each setter gets a fresh editor and applies its own change alone.
		return getPreferences().edit();
	}

	public void clearPreferences() {
		// Erases every key in the file, including the login flags, the in-chat flag and the upload
		// flag.
		getEditor().clear().apply();
	}

	public void setIsVK(boolean value) {
		getEditor().putBoolean(LOGIN_VK, value).apply();
	}

	public boolean viaVK() {
		return getPreferences().getBoolean(LOGIN_VK, false);
	}

	public void setIsFacebook(boolean value) {
		getEditor().putBoolean(LOGIN_FACEBOOK, value).apply();
	}

	public boolean viaFacebook() {
		return getPreferences().getBoolean(LOGIN_FACEBOOK, false);
	}

	public void setIsOK(boolean value) {
		getEditor().putBoolean(LOGIN_OK, value).apply();
	}

	public boolean viaOK() {
		return getPreferences().getBoolean(LOGIN_OK, false);
	}

	public boolean isInstallationSaved() {
		return getPreferences().getBoolean(MD_INSTALLATION_SAVED, false);
	}

	public void setInstallationSaved(boolean value) {
		getEditor().putBoolean(MD_INSTALLATION_SAVED, value).apply();
	}

	public boolean isPromoCodeUsed() {
		return getPreferences().getBoolean(PROMOCODE_USED, false);
	}

	public void setPromoCodeUsed(boolean value) {
		getEditor().putBoolean(PROMOCODE_USED, value).apply();
	}

	public boolean isAddedVekil() {
		return getPreferences().getBoolean(VEKIL_ADDED, false);
	}

	public void setAddedVekil(boolean value) {
		getEditor().putBoolean(VEKIL_ADDED, value).apply();
	}

	public void setIsNotificationFillingAboutInfoIsOccurred(boolean value) {
		getEditor().putBoolean(IS_NOTIFICATION_FILLING_ABOUT_INFO_IS_OCCURRED, value).apply();
	}

	public boolean isNotificationFillingAboutInfoIsOccurred() {
		return getPreferences().getBoolean(IS_NOTIFICATION_FILLING_ABOUT_INFO_IS_OCCURRED, false);
	}

	/**
	 * Registration shows by default: the key reads true until this stores false.
	 */
	public void setRegistrationCompleted() {
		getEditor().putBoolean(SHOW_REGISTRATION, false).apply();
	}

	public boolean showRegistration() {
		return getPreferences().getBoolean(SHOW_REGISTRATION, true);
	}

	/**
	 * Caller-chosen keys live in the same file as the fixed ones, and each reads true until
	 * testQuizChecked stores false.
	 */
	public boolean showTestQuizCheck(String key) {
		return getPreferences().getBoolean(key, true);
	}

	public void testQuizChecked(String key) {
		getEditor().putBoolean(key, false).apply();
	}

	/**
	 * Has the same default of true as showTestQuizCheck, but setShowTest can store either value.
	 */
	public boolean showTest(String key) {
		return getPreferences().getBoolean(key, true);
	}

	public void setShowTest(String key, boolean value) {
		getEditor().putBoolean(key, value).apply();
	}

	public void setVkFriendsCopied(boolean value) {
		getEditor().putBoolean(COPY_VK_FRIENDS, value).apply();
	}

	public boolean isOkFriendsCopied() {
		return getPreferences().getBoolean(COPY_OK_FRIENDS, false);
	}

	public void setOkFriendsCopied(boolean value) {
		getEditor().putBoolean(COPY_OK_FRIENDS, value).apply();
	}

	public boolean isVkFriendsCopied() {
		return getPreferences().getBoolean(COPY_VK_FRIENDS, false);
	}

	public void setFacebookFriendsCopied(boolean value) {
		getEditor().putBoolean(COPY_FACEBOOK_FRIENDS, value).apply();
	}

	public boolean isFacebookFriendsCopied() {
		return getPreferences().getBoolean(COPY_FACEBOOK_FRIENDS, false);
	}

	public void setNumbersCopied(boolean value) {
		getEditor().putBoolean(COPY_NUMBERS, value).apply();
	}

	public boolean isDatingFormCompleted() {
		return getPreferences().getBoolean(DATING_FORM_COMPLETED, false);
	}

	/**
	 * Only ever sets the flag to true; besides clearPreferences, nothing here resets it.
	 */
	public void setDatingFormCompleted() {
		getEditor().putBoolean(DATING_FORM_COMPLETED, true).apply();
	}

	public boolean isNumbersCopied() {
		return getPreferences().getBoolean(COPY_NUMBERS, false);
	}

	/**
	 * This key is a literal, not one of the constants above.
	 */
	public boolean isAuthCorrect() {
		return getPreferences().getBoolean("IS_AUTH_CORRECT2", false);
	}

	public void setAuthCorrect() {
		getEditor().putBoolean("IS_AUTH_CORRECT2", true).apply();
	}

	/**
	 * Returns an empty string until a value is stored.
	 */
	public String getNationalityTranslit() {
		return getPreferences().getString(MD_NATIONALITY, "");
	}

	public void setNationalityTranslit(String value) {
		getEditor().putString(MD_NATIONALITY, value).apply();
	}

	/**
	 * Read by CustomParsePushReceiver: while it is true, chat pushes are forwarded without their
	 * payload.
	 */
	public void setInChat(boolean value) {
		getEditor().putBoolean(IN_CHAT, value).apply();
	}

	public boolean isInChat() {
		return getPreferences().getBoolean(IN_CHAT, false);
	}

	/**
	 * UploadPhotoService sets this after an album photo and its DatingPhoto are saved; only
	 * clearPreferences undoes it.
	 */
	public void setPhotoUploaded() {
		getEditor().putBoolean(PHOTO_UPLOADED, true).apply();
	}

	public boolean isPhotoUploaded() {
		return getPreferences().getBoolean(PHOTO_UPLOADED, false);
	}

	public void setShowBanner(boolean value) {
		getEditor().putBoolean(SHOW_BANNER, value).apply();
	}

	/**
	 * The banner, premium and free premium flags all default to false.
	 */
	public boolean isShowBanner() {
		return getPreferences().getBoolean(SHOW_BANNER, false);
	}

	public void setPremiumBought(boolean value) {
		getEditor().putBoolean(PREMIUM_BOUGHT, value).apply();
	}

	public boolean isPremiumBought() {
		return getPreferences().getBoolean(PREMIUM_BOUGHT, false);
	}

	public void setFreePremium(boolean value) {
		getEditor().putBoolean(FREE_PREMIUM, value).apply();
	}

	public boolean isFreePremium() {
		return getPreferences().getBoolean(FREE_PREMIUM, false);
	}
}
