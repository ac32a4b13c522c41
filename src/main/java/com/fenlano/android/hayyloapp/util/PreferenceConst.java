/*
 * Shared string keys under which the app stores user, company, push, introduction, location,
 * client and feature values in preference storage; each field is implicitly public static final.
 * The stored string, not the constant's name, identifies an entry. Changing a value therefore
 * orphans data saved under the old one, and two constants with equal values would address the same
 * entry. As compile-time constants, these values are copied into the classes that use them.
 */
package com.fenlano.android.hayyloapp.util;

public interface PreferenceConst {
    /**
     * Most values here are the constant name in lower case.
     */
    String KEY_USER_ACCESS_TOKEN = "key_user_access_token";
    String KEY_USER_IS_HAS_PAYMENT_GATEWAY = "key_user_is_has_payment_gateway";
    String KEY_USER_IS_HAS_AVAILABILITY_MENU = "key_user_is_has_availability_menu";
    String KEY_USER_IS_HAS_SERVICE_MENU = "key_user_is_has_service_menu";
    String KEY_USER_IS_HAS_APP_ASSIGNMENTS_MENU = "key_user_is_has_app_assignments_menu";
    String KEY_USER_IS_HAS_SCHEDULE_MENU_FOR_WORKER = "key_user_is_has_schedule_menu_for_worker";
    String KEY_USER_IS_HAS_SETTING_MENU_FOR_WORKER = "key_user_is_has_setting_menu_for_worker";
    String KEY_USER_CUSTOMER_TYPE_FOR_CLIENT = "key_user_customer_type_for_client";
    String KEY_USER_PASSIVE_WORKER = "key_user_passive_worker";
    String KEY_USER_SETUP_WORKER = "key_user_setup_worker";
    String KEY_USER_SERVICE_INTAKE = "key_user_service_intake";
    String KEY_USER_ADD_PROFILE = "key_user_add_profile";
    String KEY_USER_NEW_WELCOME = "key_user_new_welcome";
    /**
     * The value reads key_user_client_user_id rather than the constant name in lower case, so look
     * this key up through the constant instead of rebuilding the string.
     */
    String KEY_USER_CLIENT_ID = "key_user_client_user_id";
    String KEY_USER_CLIENT_NAME = "key_user_client_name";
    String KEY_USER_IS_CHECKIN = "key_user_is_checkin";
    String KEY_USER_IS_PRIMARY_FAF = "key_user_is_primary_faf";
    String KEY_USER_HIDE_FINANCIAL_MENU = "key_user_hide_financial_menu";
    String KEY_USER_HIDE_PAYMENT_DETAILS_MENU = "key_user_hide_payment_details_menu";
    String KEY_USER_HIDE_TASK_IN_APP = "key_user_hide_task_in_app";
    String KEY_USER_VISIT_CHANGE_BEHAVIOUR_IN_APP = "key_user_visit_change_behaviour_in_app";
    String KEY_USER_IS_HAS_SHIFT_MESSAGING = "key_user_is_has_shift_messaging";
    String KEY_USER_ID = "key_user_id";
    /**
     * KEY_USER_COMPANY_NAME, KEY_USER_COMPANY_LOGO and KEY_USER_COMPANY_PHONE_NUMBER hold
     * different strings from KEY_COMPANY_NAME, KEY_COMPANY_LOGO and KEY_COMPANY_PHONE below, so
     * the two sets address separate entries.
     */
    String KEY_USER_COMPANY_NAME = "key_user_company_name";
    String KEY_USER_COMPANY_LOGO = "key_user_company_logo";
    String KEY_USER_COMPANY_PHONE_NUMBER = "key_user_company_phone_number";
    String KEY_USER_NICK_NAME = "key_user_nick_name";
    String KEY_USER_IS_FIRST_LOGIN = "key_user_is_first_login";
    String KEY_USER_IS_SOCIAL = "key_user_is_social";
    String KEY_USER_IS_SOCIAL_ONLY = "key_user_is_social_only";
    String KEY_USER_IS_REQUEST = "key_user_is_request";
    String KEY_USER_IS_SCHEDULE = "key_user_is_schedule";
    String KEY_USER_FIRST_NAME = "key_user_first_name";
    String KEY_USER_ICON_URL = "key_user_icon_url";
    String KEY_USER_TYPE = "key_user_type";
    String KEY_USER_IS_REMINDERS = "key_user_is_reminders";
    String KEY_USER_WORKER_ID = "key_user_worker_id";
    String KEY_USER_WORKER_TYPE = "key_user_worker_type";
    String KEY_PUSH_NOTIFICATION_DEVICE_TOKEN = "key_push_notification_device_token";
    String KEY_PUSH_NOTIFICATION_REGISTERED_APP_VERSION_CODE = "key_push_notification_registered_app_version_code";
    /**
     * This constant breaks the pattern, with a mixed-case name and an upper-case value that lacks
     * the key_ prefix.
     */
    String Geofences = "SHARED_PREFS_GEOFENCES";
    String KEY_APP_COLOR = "key_app_color";
    String KEY_COMPANY_PHONE = "key_company_phone";
    String KEY_COMPANY_NAME = "key_company_name";
    String KEY_COMPANY_LOGO = "key_company_logo";
    String KEY_COMPANY_ID = "key_company_id";

    String KEY_INTRO_QUICK_REQUEST_INTRODUCE = "key_intro_quick_request_introduce";
    String KEY_INTRO_QUICK_REQUEST_FETCHING = "key_intro_quick_request_fetching";
    String KEY_INTRO_QUICK_REQUEST_SCHEDULE = "key_intro_quick_request_schedule";
    String KEY_INTRO_QUICK_REQUEST_PENDING = "key_intro_quick_request_pending";
    String KEY_SCHEDULE_CACHED = "key_schedule_cached";
    String KEY_IS_CALL_CHANGE_NOTIFICATION = "key_is_call_change_notification";

    String KEY_IS_CHANGE_NOTIFICATION = "key_is_change_notification";
    String KEY_REQUEST_TERM_POLICY = "key_request_term_policy";
    String KEY_PHONE_LOGIN_ONLY = "key_phone_login_only";

    /**
     * The key_introduction_ keys are separate from the key_intro_quick_request_ keys above.
     */
    String KEY_INTRODUCTION_SCHEDULE = "key_introduction_schedule";
    String KEY_INTRODUCTION_OFFER = "key_introduction_offer";
    String KEY_INTRODUCTION_FEED = "key_introduction_feed";
    String KEY_INTRODUCTION_CR_PROFILE = "key_introduction_cr_profile";
    String KEY_INTRODUCTION_REQUEST_SOMETHING = "key_introduction_request_something";
    String KEY_INTRODUCTION_INVITE_PEOPLE = "key_introduction_invite_people";
    String KEY_INTRODUCTION_TASK = "key_introduction_task";
    String KEY_LOCATION_LOCAL_LIST = "key_location_local_list";
    String KEY_LOCATION_SERVER = "key_location_server";
    String KEY_CLIENT_LAST_NAME = "key_client_last_name";
    String KEY_CLIENT_FIRST_NAME = "key_client_first_name";
    String KEY_CLIENT_ADDRESS = "key_client_address";
    String KEY_CLIENT_BIRTHDAY = "key_client_birthday";
    /**
     * PreferenceHelper reads and writes this key through setCurrentTimezone and
     * getCurrentTimezone.
     */
    String KEY_CURRENT_TIMEZONE = "key_current_timezone";

    String KEY_IS_OFFER_FEATURE = "key_is_offer_feature";
    String KEY_IS_PAYMENT = "key_is_payment";
}
