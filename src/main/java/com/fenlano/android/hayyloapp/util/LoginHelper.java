/*
 * Keeps the signed-in user's session data and feature flags in the app's default
 * SharedPreferences, one string key per value, and reads them back for the rest of the app. Save
 * methods write through an Editor and finish with apply(), which updates the in-memory map at once
 * and writes to disk in the background. Read methods use the context from
 * FenlanoApplication.getContext(), and each has its own default that decides behaviour when the
 * key was never written. saveUserInfo(User) writes the full snapshot at login, saveUserMenu
 * refreshes only the menu and feature subset, and clearUserInfo wipes the whole preference file
 * plus cached feed and check-in data and WebView cookies. callAPILogout builds its request body
 * from the stored ids when it is called.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.LogoutRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CompanyInformation;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own, so every value lives in the shared preference file and static and
 * instance accessors see the same data.
 */
public class LoginHelper {
	private static final String TAG = "LoginHelper";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final LoginHelper instance = new LoginHelper();
	
	/**
	 * Returns the single shared instance; static members can be called without it.
	 */
	public static LoginHelper getInstance() {
		return instance;
	}
	
	/**
	 * Calls clear() on the whole default preference file, not only the user keys, so company info,
	 * app colour and every intro flag are removed too; afterwards the intro getters fall back to
	 * their defaults and isLogin returns false.
	 */
	public void clearUserInfo(Context cx) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(cx);
		Editor edit = pf.edit();
		// clear() followed by apply() empties the in-memory copy at once, so reads made right
		// after this call already see defaults even before the disk write completes.
		edit.clear();
		edit.apply();
		// Both helpers are called after the preference wipe, and each clears its own cached lists
		// and maps so no data from the previous user is left behind.
		clearSocialFeedLiveList(cx);
		clearAutoCheckinData(cx);

		// Resets the dashboard filter held on the application object, which is not stored in
		// preferences and so is not touched by clear().
		FenlanoApplication.getsInstance().setSelectedDashboardFilter(null);

		CookieManager cz = CookieManager.getInstance();
		// removeAllCookies with a callback exists only from Lollipop (API 21); older devices use
		// the deprecated synchronous removeAllCookie instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			cz.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean aBoolean) {
					// The callback receives whether any cookies were removed and only logs it;
					// nothing waits for this result.
					Log.d(TAG, "Cookie removed: " + aBoolean);

				}
			});
		else
			cz.removeAllCookie();
	}
	
	/**
	 * Writes the whole user snapshot through one Editor, so all values become visible together on
	 * the single apply() at the end; keys here must match the getters exactly or those getters
	 * silently return their defaults.
	 */
	public void saveUserInfo(Context context, User user) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
		// isLogin and userId read this key; any stored value of zero or more counts as signed in.
		edit.putInt("key_user_id", user.getUserID());
        edit.putString("key_user_nick_name", user.getDisplayName());
        edit.putString("key_user_icon_url", user.getAvatar());
        edit.putString("key_user_access_token", user.getAccessUserToken());
        edit.putInt("key_user_worker_id", user.getWorkerID());
        edit.putInt("key_user_worker_type", user.getWorkerType());
        edit.putInt("key_user_type", user.getUserType());
        // Check-in state is stored as an int, not a boolean; isCheckin treats only the value 1 as
        // true.
        edit.putInt("key_user_is_checkin", user.getIsCheckIn());
        // Stored as an int like the check-in flag; isSocialOnly returns true only when it equals
        // 1.
        edit.putInt("key_user_is_social_only", user.getIsSocialOnly());
        edit.putString("key_user_first_name", user.getFirstName());
        edit.putString("key_user_company_name", user.getCompanyName());
        edit.putString("key_user_company_logo", user.getCompanyLogo());
        edit.putBoolean("key_user_service_intake", user.isServiceIntake());
        edit.putBoolean("key_user_add_profile", user.isAddUserInfo());
        edit.putBoolean("key_user_is_social", user.isSocial());
        edit.putBoolean("key_user_is_reminders", user.isReminder());
        edit.putBoolean("key_user_is_request", user.isRequest());
        edit.putBoolean("key_user_is_first_login", user.isFirstLogin());
        edit.putBoolean("key_user_is_primary_faf", user.isPrimaryFaf());
        edit.putBoolean("key_user_is_schedule", user.isSchedule());
        edit.putInt("key_user_client_user_id", user.getClientUserID());
        edit.putString("key_user_client_name", user.getClientName());
        edit.putString("key_user_company_phone_number", user.getCompanyPhoneNumber());
        edit.putString("key_client_first_name", user.getClientFirstName());
        edit.putBoolean("key_user_passive_worker", user.isPassiveWorker());
        edit.putBoolean("key_is_offer_feature", user.isOfferFeature());
        edit.putBoolean("key_is_change_notification", user.isChangeNotification());
        edit.putString("key_client_first_name", user.getClientFirstName());
        edit.putString("key_client_last_name", user.getClientLastName());
        edit.putString("key_client_birthday", user.getClientBirthday());
        edit.putString("key_client_address", user.getClientAddress());
		edit.putBoolean("key_is_payment", user.isPayment());

		// These menu flags are also written by saveUserMenu, and their getters default to true,
		// except the schedule-menu key whose getter defaults to false.
		edit.putBoolean("key_user_is_has_service_menu", user.getHasServiceMenu());
		edit.putBoolean("key_user_is_has_payment_gateway", user.getHasPaymentGateway());
		edit.putBoolean("key_user_is_has_availability_menu", user.getHasAvailabilityMenu());
		edit.putBoolean("key_user_is_has_shift_messaging", user.getHasShiftMessaging());
		edit.putBoolean("key_user_is_has_app_assignments_menu", user.getHasAppAssignmentsMenu());
		edit.putBoolean("key_user_is_has_setting_menu_for_worker", user.getHasSettingMenuForWorker());
		edit.putBoolean("key_user_is_has_schedule_menu_for_worker", user.getHasScheduleMenu());
		// The customer type list is kept as a JSON string because SharedPreferences cannot hold a
		// List<String>; getUserCustomerType parses it back with a matching TypeToken. A null list
		// is written as the JSON text null, which parses back to null.
		edit.putString("key_user_customer_type_for_client", new Gson().toJson(user.getCustomerType()));
		// Read by getVisitChangeBehaviourInApp, which returns 1 when this key is absent.
		edit.putInt("key_user_visit_change_behaviour_in_app", user.getVisitChangeBehaviourInApp());

		edit.putBoolean("key_user_hide_payment_details_menu", user.isHidePaymentDetailsMenu());
		edit.putBoolean("key_user_hide_financial_menu", user.isHideFinancialsMenu());
		edit.putBoolean("key_user_hide_task_in_app", user.getHideTasksInApp());
		edit.apply();

    }

	/**
	 * Refreshes only the menu and feature flags, leaving id, token, names and other identity keys
	 * as they are; it writes the same keys as the matching lines of saveUserInfo, so a new flag
	 * needs to be added in both places.
	 */
	public static void saveUserMenu(Context context, User user){
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
		edit.putBoolean("key_user_is_social", user.isSocial());
        edit.putBoolean("key_user_is_request", user.isRequest());
        edit.putBoolean("key_user_service_intake", user.isServiceIntake());
        edit.putBoolean("key_user_is_reminders", user.isReminder());
        edit.putBoolean("key_user_is_schedule", user.isSchedule());
		edit.putBoolean("key_user_is_primary_faf", user.isPrimaryFaf());
		edit.putBoolean("key_is_offer_feature", user.isOfferFeature());
		edit.putBoolean("key_is_change_notification", user.isChangeNotification());
		edit.putBoolean("key_user_passive_worker", user.isPassiveWorker());

		edit.putBoolean("key_user_is_has_service_menu", user.getHasServiceMenu());
		edit.putBoolean("key_user_is_has_payment_gateway", user.getHasPaymentGateway());
		edit.putBoolean("key_user_is_has_availability_menu", user.getHasAvailabilityMenu());
		edit.putBoolean("key_user_is_has_shift_messaging", user.getHasShiftMessaging());
		edit.putBoolean("key_user_is_has_app_assignments_menu", user.getHasAppAssignmentsMenu());
		edit.putBoolean("key_user_is_has_setting_menu_for_worker", user.getHasSettingMenuForWorker());
		edit.putBoolean("key_user_is_has_schedule_menu_for_worker", user.getHasScheduleMenu());
		// Uses the same Gson encoding as saveUserInfo so getUserCustomerType can read either
		// writer's output.
		edit.putString("key_user_customer_type_for_client", new Gson().toJson(user.getCustomerType()));
		edit.putInt("key_user_visit_change_behaviour_in_app", user.getVisitChangeBehaviourInApp());

		edit.putBoolean("key_user_hide_payment_details_menu", user.isHidePaymentDetailsMenu());
		edit.putBoolean("key_user_hide_financial_menu", user.isHideFinancialsMenu());
		edit.putBoolean("key_user_hide_task_in_app", user.getHideTasksInApp());

		edit.apply();
	}
	
	/**
	 * Overwrites only the four client detail keys that saveUserInfo(User) also writes, so
	 * whichever method runs last wins.
	 */
	public static void saveUserInfo(Context context, String firstName, String lastName, String dateOfBirthDay, String address) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putString("key_client_first_name", firstName);
        edit.putString("key_client_last_name", lastName);
        edit.putString("key_client_birthday", dateOfBirthDay);
        edit.putString("key_client_address", address);
        edit.apply();
    }
	
	/**
	 * Stores the flag read by isChangeNotification; saveUserInfo and saveUserMenu also overwrite
	 * it from the User.
	 */
	public static void saveChangeNotification(Context context, boolean notification) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
		edit.putBoolean("key_is_change_notification", notification);
        edit.apply();
    }

    /**
     * Uses its own key, separate from key_is_change_notification; no other save method here writes
     * it, so it survives a login refresh and is only removed by clearUserInfo.
     */
    public static void saveCallChangeNotification(Context context, boolean notification) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = pf.edit();
        edit.putBoolean("key_is_call_change_notification", notification);
        edit.apply();
    }

	/**
	 * Writes under key_company_* names, distinct from the key_user_company_* values written by
	 * saveUserInfo; companyName() and conpanyLogo() read these, while userCompanyName() and
	 * userConpanyLogo() read the user-side copies.
	 */
	public static void saveCompanyInfor(Context context, CompanyInformation companyInfo) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
		edit.putString("key_company_id", companyInfo.getCompanyID());
		edit.putString("key_company_name", companyInfo.getCompanyName());
		edit.putString("key_company_logo", companyInfo.getCompanyLogo());
		edit.putString("key_company_phone", companyInfo.getPhone());
		// Read back by loginPhoneOnly, which returns false when this was never saved.
		edit.putBoolean("key_phone_login_only", companyInfo.isPhoneLoginOnly());
		edit.apply();
	}

	/**
	 * Read back by getKeyRequestTermPolicy, which returns an empty string when nothing was saved.
	 */
	public static void saveRequestTermPolicy(Context context, CompanyInformation companyInfo) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
		edit.putString("key_request_term_policy", companyInfo.getRequestTermPolicy());
		edit.apply();
	}

	/**
	 * Replaces only the avatar URL read by userIcon, without touching the rest of the snapshot.
	 */
	public void saveIcon(Context context, String icon) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putString("key_user_icon_url", icon);
        edit.apply();
    }
	
	/**
	 * Replaces the value read by userName; the key keeps its nick_name spelling.
	 */
	public void saveUserName(Context context, String username) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putString("key_user_nick_name", username);
        edit.apply();
    }
	
	/**
	 * Overwrites the same key saveUserInfo fills from isAddUserInfo.
	 */
	public void saveUserAddProfile(Context context, boolean profile) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_user_add_profile", profile);
        edit.apply();
    }
	
	public boolean isUserAddProfile() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_user_add_profile", false);
    }
	
	/**
	 * Uses -1 as the missing value, so a stored id of 0 still counts as signed in, while a wiped
	 * file or a never-saved id gives -1 and returns false.
	 */
	public boolean isLogin() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getInt("key_user_id", -1) >= 0;
	}
	
	public boolean isSocial() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_user_is_social", false);
	}
	public boolean isRequest() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_user_is_request", false);
	}

	/**
	 * Overwrites the first-login flag that saveUserInfo copied from the User.
	 */
	public static void saveFirstLogin(Context context, boolean isFirstLogin) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_user_is_first_login", isFirstLogin);
        edit.apply();
    }

	/**
	 * Returns false when no user snapshot has been saved.
	 */
	public static boolean isFirstLogin() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_user_is_first_login", false);
    }
	
	public boolean isPrimaryFaf() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_user_is_primary_faf", false);
	}

	/**
	 * Reads the same key as isServiceIntake, so both always return the same value.
	 */
	public boolean isSocialIntake() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_user_service_intake", false);
	}
	
	
	public boolean isReminders() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_user_is_reminders", false);
	}
	
	public boolean isSchedule() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_user_is_schedule", false);
	}
	
    /**
     * Returns -1 when no user is stored; prepareLogoutRequest turns that into the text "-1".
     */
    public static int userId() {
    	SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
    	return pf.getInt("key_user_id", -1);
    }

	/**
	 * Returns an empty string rather than null when nothing is stored, unlike userName and
	 * userIcon.
	 */
	public static String firstName() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_user_first_name", "");
	}

	public static String getKeyRequestTermPolicy() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_request_term_policy", "");
	}

	/**
	 * Written both by saveUserInfo(User) and by the four-string saveUserInfo overload.
	 */
	public static String clientFirstName() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_client_first_name", "");
	}
	
	public static String clientLastName() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_client_last_name", "");
	}
	
	public static String clientBirthDay() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_client_birthday", "");
	}
	
	public static String clientAddress() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_client_address", "");
	}
	
	public static void savePayment(Context context, boolean isPayment) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_is_payment", isPayment);
        edit.apply();
    }
    
    public static boolean isPayment() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_is_payment", false);
    }
    
    /**
     * Storing false marks this intro as shown; the getter defaults to true so a fresh install, or
     * one wiped by clearUserInfo, shows it again.
     */
    public static void saveIntroQuickRequestSchedule(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_intro_quick_request_schedule", isFirstStart);
        edit.apply();
    }
	
	/**
	 * Default true: with nothing stored this returns true until saveIntroQuickRequestSchedule(ctx,
	 * false) is called.
	 */
	public static boolean isIntroQuickRequestSchedule() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_intro_quick_request_schedule", true);
	}
	
	public static void saveIntroQuickRequestFetching(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_intro_quick_request_fetching", isFirstStart);
        edit.apply();
    }
    
    /**
     * Follows the same true-by-default pattern as the other quick request intro flags.
     */
    public static boolean isIntroQuickRequestFetching() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_intro_quick_request_fetching", true);
    }
    
    public static void saveIntroQuickRequestPending(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_intro_quick_request_pending", isFirstStart);
        edit.apply();
    }
    
    public static boolean isIntroQuickRequestPending() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_intro_quick_request_pending", true);
    }
    
    public static void saveIntroQuickRequestIntroduction(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_intro_quick_request_introduce", isFirstStart);
        edit.apply();
    }
    
    public static boolean isIntroQuickRequestIntroduction() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_intro_quick_request_introduce", true);
    }
    
    public static String userCompanyName(){
    	SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
    	return pf.getString("key_user_company_name", "");
    }
	
	public static String companyName(){
    	SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
    	return pf.getString("key_company_name", "");
    }
	
	public static String companyPhoneNumber() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_user_company_phone_number", "");
	}
	
	public static String clientName() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_user_client_name", "");
	}
	
    /**
     * Default true, the same show-until-saved-false pattern as the quick request intros.
     */
    public static boolean isIntroductionOffer() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_introduction_offer", true);
    }
    
    /**
     * Writes the key read by isIntroductionOffer.
     */
    public static void saveIntroductionkOffer(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_introduction_offer", isFirstStart);
        edit.apply();
    }
    
    public static boolean isIntroductionSchedule() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_introduction_schedule", true);
    }
    
    public static void saveIntroductionkSchedule(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_introduction_schedule", isFirstStart);
        edit.apply();
    }
    
    public static boolean isIntroductionFeed() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_introduction_feed", true);
    }
    
    public static void saveIntroductionFeed(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_introduction_feed", isFirstStart);
        edit.apply();
    }
    
    public static boolean isIntroductionCrProfile() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_introduction_cr_profile", true);
    }
    
    public static void saveIntroductionCrProfile(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_introduction_cr_profile", isFirstStart);
        edit.apply();
    }
    
    public static boolean isIntroductionRequestSomething() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_introduction_request_something", true);
    }
    
    public static void saveIntroductionRequestSomething(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_introduction_request_something", isFirstStart);
        edit.apply();
    }
    
    public static boolean isIntroductionInvitePeople() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_introduction_invite_people", true);
    }
    
    public static void saveIntroductionInvitePeople(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_introduction_invite_people", isFirstStart);
        edit.apply();
    }
    
    /**
     * Unlike the other intro flags this defaults to false, so it reads true only after
     * saveIntroductionNewWelcome(ctx, true) has been called.
     */
    public static boolean isIntroductionNewWelcome() {
        final Context context = FenlanoApplication.getContext();
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        return pf.getBoolean("key_user_new_welcome", false);
    }
    
    public static void saveIntroductionNewWelcome(Context context, boolean isFirstStart) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = pf.edit();
        edit.putBoolean("key_user_new_welcome", isFirstStart);
        edit.apply();
    }
    
    /**
     * Default true, so the task intro is shown until saveIntroductionTask stores false.
     */
    public static boolean isIntroductionTask() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_introduction_task", true);
    }
    
    public static void saveIntroductionTask(Context context, boolean isFirstStart) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putBoolean("key_introduction_task", isFirstStart);
        edit.apply();
    }

    /**
     * Not part of the User snapshot; only this method writes it, and isSetupWorker returns false
     * until it does.
     */
    public static void saveSetupWorker(Context context, boolean setup) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = pf.edit();
        edit.putBoolean("key_user_setup_worker", setup);
        edit.apply();
    }

    public static boolean isSetupWorker() {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_user_setup_worker", false);
    }

    public boolean isPassiveWorker() {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_user_passive_worker", false);
    }

    /**
     * Menu getters default to true, so a menu shows when no snapshot has set the key;
     * isHasScheduleMenuForWorker is the exception and defaults to false.
     */
    public boolean isHasServiceMenu() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return prefs.getBoolean("key_user_is_has_service_menu", true);
    }

    public boolean isPaymentGateway() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return prefs.getBoolean("key_user_is_has_payment_gateway", true);
    }

    public boolean isAvailabilityMenu() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return prefs.getBoolean("key_user_is_has_availability_menu", true);
    }

    public boolean isHasShiftMessaging() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return prefs.getBoolean("key_user_is_has_shift_messaging", true);
    }

    public boolean isHasAppAssignmentsMenu() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return prefs.getBoolean("key_user_is_has_app_assignments_menu", true);
    }

    /**
     * Lets a single menu flag be changed without rewriting the full snapshot.
     */
    public void saveHasAppAssignmentsMenu(Context context, boolean appAssignmentsMenu) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = pf.edit();
        edit.putBoolean("key_user_is_has_app_assignments_menu", appAssignmentsMenu);
        edit.apply();
    }

    public boolean isHasSettingMenuForWorker() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return prefs.getBoolean("key_user_is_has_setting_menu_for_worker", true);
    }

	/**
	 * Defaults to false, unlike the other has-menu getters.
	 */
	public boolean isHasScheduleMenuForWorker() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return prefs.getBoolean("key_user_is_has_schedule_menu_for_worker", false);
	}

    /**
     * Parses the JSON list saved by saveUserInfo or saveUserMenu; for example a stored ["A","B"]
     * yields a two-item list. When Gson returns null, as for a stored null, the method returns a
     * new empty list, so callers never receive null.
     */
    public List<String> getUserCustomerType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        Gson gson = new Gson();
        String jsonDataType = prefs.getString("key_user_customer_type_for_client", "");
        // The anonymous TypeToken subclass keeps the generic List<String> type at runtime, which
        // Gson needs to build a list of strings.
        Type type = new TypeToken<List<String>>() {}.getType();
        List<String> listDataType = gson.fromJson(jsonDataType, type);
        if (listDataType == null) {
            listDataType = new ArrayList<>();
        }
        return listDataType;
    }

    /**
     * Returns 1 when the key is absent, for example after clearUserInfo.
     */
    public int getVisitChangeBehaviourInApp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return prefs.getInt("key_user_visit_change_behaviour_in_app", 1);
    }


	/**
	 * The hide flags default to false, so these items show unless a snapshot set them.
	 */
	public boolean isHidePaymentDetailsMenu() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return prefs.getBoolean("key_user_hide_payment_details_menu", false);
	}

	public boolean isHideFinancialMenu() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return prefs.getBoolean("key_user_hide_financial_menu", false);
	}

	public boolean isHideTaskInApp() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return prefs.getBoolean("key_user_hide_task_in_app", false);
	}

	/**
	 * Returns null, not an empty string, when the key is missing, so callers must handle null.
	 */
	public static String userName() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getString("key_user_nick_name", null);
    }
    
    public static String userIcon() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getString("key_user_icon_url", null);
    }
    
    /**
     * Null when no user has been saved or after clearUserInfo.
     */
    public String userAccessToken() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getString("key_user_access_token", null);
    }
    
    /**
     * Reads the logo saved from the User; conpanyLogo below reads the one saved by
     * saveCompanyInfor.
     */
    public static String userConpanyLogo() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getString("key_user_company_logo", null);
    }
	
	public static String conpanyLogo() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_company_logo", null);
	}
	
	/**
	 * Reads key_company_phone from saveCompanyInfor, not key_user_company_phone_number, which
	 * companyPhoneNumber reads.
	 */
	public static String conpanyPhone() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getString("key_company_phone", null);
	}

	public static boolean loginPhoneOnly() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_phone_login_only", false);
	}
    
    /**
     * The int id getters all return -1 when the key was never written.
     */
    public int clientUserId() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getInt("key_user_client_user_id", -1);
    }
    
    public int workerId() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getInt("key_user_worker_id", -1);
    }
    
    public int workerType() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getInt("key_user_worker_type", -1);
    }
    
    public int userType() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getInt("key_user_type", -1);
    }
    
    /**
     * Takes an int so it matches the int written by saveUserInfo; isCheckin treats only 1 as
     * checked in.
     */
    public static void saveCheckIn(Context context, int isCheckIn) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
        edit.putInt("key_user_is_checkin", isCheckIn);
        edit.apply();
    }

    /**
     * Only a stored 1 returns true; 0, any other number, or the missing default -1 return false,
     * so saveCheckIn(ctx, 0) makes this false.
     */
    public boolean isCheckin() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getInt("key_user_is_checkin", -1) == 1;
    }

	/**
	 * Same int convention as isCheckin: only a stored 1 counts.
	 */
	public boolean isSocialOnly() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getInt("key_user_is_social_only", -1) == 1;
	}

    public boolean isServiceIntake() {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_user_service_intake", false);
    }

    public boolean isChangeNotification() {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_is_change_notification", false);
    }

    /**
     * Reads the key written only by saveCallChangeNotification; false when never saved.
     */
    public boolean isCallChangeNotification() {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getBoolean("key_is_call_change_notification", false);
    }

	public boolean isOfferFeature() {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
		return pf.getBoolean("key_is_offer_feature", false);
	}

	/**
	 * Reads the ids at call time and sends them as strings; with no stored user both become "-1".
	 */
	private LogoutRequest prepareLogoutRequest(){
		LogoutRequest request = new LogoutRequest();
		request.setUserID(LoginHelper.userId() + "");
		request.setWorkerID(workerId() + "");
		return request;
	}

	/**
	 * The request body is built here, when this method runs, so it must be called before
	 * clearUserInfo; otherwise the wiped preferences give ids of "-1". Both listeners are empty,
	 * so the server reply and any network error are ignored.
	 */
	public void callAPILogout(final Context context) {
		GsonRequest<ResponseContainer> request
				= new GsonRequest<ResponseContainer>
				(com.android.volley.Request.Method.POST,
						HttpSharedPreference.getAppFrontAPI(context, HttpSharedPreference.BaseAPIKind.LOGOUT),
						ResponseContainer.class,
						null,
						prepareLogoutRequest(),
						new Response.Listener<ResponseContainer>(){

							@Override
							public void onResponse(ResponseContainer response) {

							}
						},
						new Response.ErrorListener(){

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						}
						);
		// Queued with the tag TAG_NAME_LOGOUT through the shared Volley helper, so the call
		// returns right away and the request is sent in the background.
		VolleyHelper.getInstance(FenlanoApplication.getContext()).addToRequestQueue(request, "TAG_NAME_LOGOUT");
	}
	/**
	 * Called only from clearUserInfo; empties the filter, location and post lists held by the feed
	 * helper.
	 */
	private void clearSocialFeedLiveList(Context context){
		SocialFeedLiveListHelper socialFeedLiveListHelper = SocialFeedLiveListHelper.getInstance(context);
		socialFeedLiveListHelper.clearFillterList();
		socialFeedLiveListHelper.clearLocationList();
		socialFeedLiveListHelper.clearSocialPostList();
	}
	/**
	 * Called only from clearUserInfo, after the preference wipe; clears the location lists and
	 * maps kept by the auto check-in helper.
	 */
	private void clearAutoCheckinData(Context context){
		AutoCheckingHelper autoCheckingHelper = AutoCheckingHelper.getInstance(context);
		autoCheckingHelper.clearClientLocationList();
		autoCheckingHelper.clearCurrentLocationMap();
		autoCheckingHelper.clearEnteredClientMap();
		autoCheckingHelper.removeEnteredMapData();
	}

	/**
	 * Writes the key that saveUserInfo and saveUserMenu also fill from the User, and that both
	 * isServiceIntake and isSocialIntake read.
	 */
	public static void saveServiceIntake(Context context, boolean serviceIntake) {
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pf.edit();
		edit.putBoolean("key_user_service_intake", serviceIntake);
		edit.apply();
	}

    /**
     * Uses the application context rather than a passed-in one; the colour is stored in the same
     * file, so clearUserInfo removes it as well.
     */
    public void saveAppColor(String appColor){
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        Editor edit = pf.edit();
        edit.putString("key_app_color", appColor);
        edit.apply();
    }

    /**
     * Returns an empty string when no colour has been saved.
     */
    public String getAppColor(){
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        return pf.getString("key_app_color", "");
    }
}
