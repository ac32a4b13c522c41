/*
 * Builds the URLs the app calls: web page links chosen by BaseUrlKind, and API endpoint URLs
 * chosen by BaseAPIKind. An API URL is the build-mode server domain, then the version segment
 * "v7", then for most endpoints a module path picked from the logged-in user's numeric type, then
 * an endpoint path. The module is read from LoginHelper on each call, so the same kind can give a
 * different URL after a login or a role change. Web links start from a build-mode base URL string
 * resource and add a page path resource; the dashboard pages also add the module. Small helpers
 * test the current user type against the UserType codes.
 */
package com.fenlano.android.hayyloapp.conn;

import android.content.Context;

import com.fenlano.android.hayyloapp.BuildMode;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;

/**
 * Holds only static methods and constants and keeps no state of its own. Every result is rebuilt
 * on each call from string resources, BuildMode flags and the user type held by the LoginHelper
 * singleton, so a cached URL can go stale when the build mode or the logged-in user changes.
 */
public class HttpSharedPreference {


    /**
     * Keys for getBaseUrl(Context, BaseUrlKind); each constant has its own case there. A constant
     * added here without a matching case still compiles, but calling getBaseUrl with it throws the
     * "impossible" RuntimeException.
     */
    public enum BaseUrlKind {
        DASHBOARD,
        DASHBOARD_NOTIFICATION,
        FORGOT_PASSWORD,
        SIGN_UP,
        HELP,
        HELP_CENTRE,
        ;
    }

    /**
     * Keys for getAppFrontAPI. Every constant has a case in the three-argument getAppFrontAPI
     * switch, and a new constant without one throws RuntimeException at call time. Some keys
     * resolve to the same path as another, for example APPLY_REQUEST and REQUESTS_APPLY both give
     * "/requests/apply". Changing the path of one does not change the other.
     */
    public enum BaseAPIKind {
        DEFAULT, // bare server domain with API version
        REGISTER_PUSH,
        LOGIN,
        VERSION,
        PROFILE,
        PROFILE_CLIENT_FAF,
        PROFILE_UPLOAD,
        REQUESTS_LIST,
        REQUESTS_DETAIL,
        REQUESTS_APPLY,
        REQUESTS_CANCEL,
        AVAILABILITY,
        AVAILABILITY_UPDATE,
        WORK_HISTORY,
        MESSAGES,
        MESSAGES_POST,
        NOTIFICATION,
        ADD_TIME,
        ADD_TIME_FEEDBACK,
        SHIFT_LIST,
        SHIFT_CANCEL,
        REQUEST_SOCIAL_FEED_LIST,
        LOGOUT,
        TRACKING_LOCATION,
        UPLOAD_FILE_ARTICLE,
        SOCIAL_POST_TO_TYPE_LIST,
        SOCIAL_POST,
        REQUEST_POST_LIKE,
        REQUEST_SOCIAL_COMMENT_LIST,
        REQUEST_COMMENT_POST,
        CHECK_IN_GET_SETTING,
        UPDATE_PROFILE,
        SOCIAL_FILTER_LIST,
        REQUEST_SOCIAL_DETAIL,
        CHECK_IN,
        REQUEST_SOCIAL_DELETE,
        REQUEST_CLIENT_LOCATION_LIST,
        REQUEST_SOCIAL_DELETE_COMMENT,
        REQUEST_CHECKING_LOCATION_STATUS,
        SERVICE_REQUEST_LIST,
        SERVICE_REQUEST_DETAIL,
        SERVICE_REQUEST_COMMENT,
        SERVICE_REQUEST_COMMENT_LIST,
        SERVICE_REQUEST_STATUS,
        SERVICE_REQUEST_SERVICE_TYPE,
        SERVICE_REQUEST_SERVICE_POST,
        SERVICE_REQUEST_SERVICE_RATING,
        USER_CHECK_REGISTER_PAYMENT,
        USER_GET_TOKEN_CLIENT,
        USER_REGISTER_PAYMENT,
        REMINDER_CLIENT_LIST,
        REMINDER_CLIENT_ADD,
        REMINDER_CLIENT_EDIT,
        REMINDER_LIST,
        REMINDER_DELETE,
        REMINDER_DETAIL,
        REMINDER_MARK_AS_COMPLETE,
        REMINDER_UPLOAD_FILE,
        REMINDER_ADD,
        REMINDER_EDIT,
        CLIENT_DELETE,
        USER_ADD_PROFILE,
        TEAM_DELETE,
        TEAM_LIST,
        TEAM_INVITE,
        APPLY_REQUEST,
        ADD_TIME_WORKER,
        SHIFT_SERVICES,
        CANCEL_REQUEST,
        GET_SCHEDULE,
        MESSAGE_WORKER,
        MESSAGE_POST_WORKER,
        NOTIFICATION_UPDATE_STATUS,
        SCHEDULE_CLIENT_PROFILE,
        ACCEPT,
        SHIFT_DETAIL,
        MENU_LIST,
        MENU_FORM,
        DECLINE,
        NON_WORKING_LIST,
        NON_WORKING_CREATE,
        NON_WORKING_DELETE,
        UPDATE_PROFILE_NEW,
        UPDATE_CLIENT_FAF_PROFILE,
        COMPANY_INFOR,
        CHECKING_MOBILE,
        USER_UPDATE_LOGGED,
        SUPPORT_TECHNICAL,
        TASK_LIST,
        TASK_DETAIL,
        TASK_IT,
        TASK_LIKE,
        TASK_COMPLETE,
        TASK_COMMENT_LIST,
        TASK_COMMENT_POST,
        TASK_DELETE,
        TASK_CREATE,
        PEOPLE_LIST,
        PEOPLE_INVITE,
        PEOPLE_RATING,
        CLIENT_LIST,
        QUICK_UPDATE_SERVICE,
        OFFER_LIST,
        OFFER_DETAIL,
        OFFER_CHIP,
        QUICK_REQUEST_LIST,
        QUICK_REQUEST_DETAIL,
        QUICK_REQUEST_WORKER_TIME,
        QUICK_REQUEST_CANCEL,
        QUICK_ADD_EDIT_VISIT_SHIFT,
        QUICK_REQUEST_APPROVE,
        REQUEST_SKILL_LIST,
        QUICK_REQUEST_LIST_WORKER,
        QUICK_REQUEST_ADD,
        QUICK_REQUEST_ADD_INSTRUCTION,
        QUICK_REQUEST_RETRY_PAYMENT,
        QUICK_REQUEST_ADD_WORKER,
        QUICK_REQUEST_SERVICE_CONFLICT,
        QUICK_REQUEST_EXTEND_SERVICE,
        REMOVE_DEVICE,
        PAYMENT_DETAILS,
        SOCIAL_TEAM_LIST,
        TIME_ZONE,
        QUICK_REQUEST_ACCEPT_WORKER,
        QUICK_REQUEST_LIST_WORKER_APPLIED,
        CANCEL_SCHEDULE,
        UPDATE_SCHEDULE_TIME,
        AVAILABLE_TIME,
        MESSAGE_SCHEDULE,
        MESSAGE_POST_SCHEDULE,
        MESSAGE_READ,
        TASK_LIST_SHIFT,
        CALCULATE_TRAVEL_KM,
        DOCUMENT_LIST,
        FAMILY_CONTACT,
        TASK_MARK_ALL_COMPLETE,
        SHIFT_SEND_ETA,
        TASK_LIST_UPDATE_STATUS,
        BUDGET_LIST,
        TRANSACTION_LIST,
        HEALTH_TEAM_LIST,
    }

    /**
     * Path fragments and numeric codes for the user roles. The *_NUMBER codes are compared with
     * LoginHelper.getInstance().userType(), and getModuleName(int) turns a code into one of the
     * "/..." fragments placed between the versioned domain and the endpoint path. Each fragment
     * begins with a slash because callers append it directly to a domain with no trailing slash.
     */
    public class UserType {
        public static final String ADMIN = "/admin";
        public static final String CLIENT = "/client";
        public static final String FORMAL_CARER = "/formal-carer";
        public static final String HEAL_PROFESSIONAL = "/health-pro";
        public static final String FAMILY_AND_FRIEND = "/family-friend";
        public static final String MANAGER = "/manager";
        public static final String WORKER ="/worker";

        /**
         * These values must match the integers LoginHelper reports for the logged-in user. Two
         * codes, CLIENT_USER_NUMBER (5) and CARE_RECIEPIENT_NUMBER (8), share the "/client" module
         * and both count as a client in isAccountClient.
         */
        public static final int CLIENT_USER_NUMBER = 5;
        public static final int MANAGER_NUMBER = 3;
        public static final int ADMIN_NUMBER = 2;
        public static final int WORKER_NUMBER = 4;
        public static final int HEAL_PROFESSIONAL_NUMBER = 12;
        public static final int FAMILY_AND_FRIEND_NUMBER = 6;
        public static final int FORMAL_CARER_NUMBER = 7;
        public static final int CARE_RECIEPIENT_NUMBER = 8;
        public static final int WORKER_VIEW_CLIENT_NUMBER = 9;
    }

    /**
     * Version segments for getAppFrontServerDomain(Context, String). The one-argument overload
     * passes VERSION_V7, so every URL built by getAppFrontAPI carries "/v7".
     */
    public static final String VERSION_V4 = "v4";
    public static final String VERSION_V5 = "v5";
    public static final String VERSION_V6 = "v6";
    public static final String VERSION_V7 = "v7";
    public static final String VERSION_DEMO = "demo";

    /**
     * Builds a web page link. The base URL comes from the build mode through getBaseUrl(Context),
     * and the page path comes from a string resource. A null btnKind fails with a
     * NullPointerException from the enum switch itself, before any case runs.
     */
    public static String getBaseUrl(Context context, BaseUrlKind btnKind) {

        switch (btnKind) {

            // Dashboard links put the role module between the base URL and the page path. For
            // example, a manager (code 3) gets base_url + "/manager" + url_dashboard, so a change
            // of user changes the link.
            case DASHBOARD:

                return getBaseUrl(context) + getModuleName()+context.getResources().getString(R.string.url_dashboard);
            case DASHBOARD_NOTIFICATION:

                return getBaseUrl(context) + getModuleName()+context.getResources().getString(R.string.url_dashboard_notification);
            case FORGOT_PASSWORD:

                // Forgot-password, sign-up and help pages do not depend on the user. They are the
                // base URL followed directly by the page resource, which makes them usable before
                // anyone is logged in, as far as this method is concerned.
                return getBaseUrl(context) +context.getResources().getString(R.string.url_forgot_password);
            case SIGN_UP:

                return getBaseUrl(context) +context.getResources().getString(R.string.url_sign_up);
            case HELP:
                return getBaseUrl(context) + context.getResources().getString(R.string.url_help);
            // The help-centre link is the resource string alone, with no base URL in front. It is
            // therefore the same in every build mode.
            case HELP_CENTRE:
                return context.getResources().getString(R.string.url_help_sprint9);
            // No current BaseUrlKind constant reaches this branch. It is only hit if a constant is
            // added to the enum without a case here.
            default:
                throw new RuntimeException("impossible");
        }
    }

    /**
     * Shorthand that uses the logged-in user's module. Because getModuleName() reads LoginHelper
     * each time, this gives a URL for whichever role is current at the moment of the call.
     */
    public static String getAppFrontAPI(Context context, BaseAPIKind btnKind) {

        String module = getModuleName();
        return getAppFrontAPI(context, module, btnKind);
    }

    /**
     * Builds an API URL for an explicit module string, so a caller can target another role's
     * module. The result is getAppFrontServerDomain(context) + module + path for module-scoped
     * endpoints, and domain + path for account-wide ones such as LOGIN, LOGOUT and the "/user/..."
     * and "/app/..." paths, where module is ignored. Example: a release build, module "/client"
     * and REQUESTS_LIST give server_domain_appfront + "/v7/client/requests/list".
     */
    public static String getAppFrontAPI(Context context, String module, BaseAPIKind btnKind) {

        switch (btnKind) {

            // DEFAULT returns only the domain and version, for example server_domain_appfront +
            // "/v7", with no trailing slash. Anything a caller appends must start with "/".
            case DEFAULT:
                return getAppFrontServerDomain(context);
            case AVAILABILITY:
                return getAppFrontServerDomain(context) + module + "/availability-service";
            case AVAILABILITY_UPDATE:
                return getAppFrontServerDomain(context) + module + "/availability-update";
            case REGISTER_PUSH:
                return getAppFrontServerDomain(context)+module+"/notifications/register-push";
            // Login and the other "/user/..." endpoints skip the module. They are reachable before
            // a user type is known, and getModuleName() would otherwise fall back to the formal
            // carer path.
            case LOGIN:
                return getAppFrontServerDomain(context)+ "/user/login";
            case VERSION:
                return getAppFrontServerDomain(context)+"/app/check-version-update";
            case PROFILE:
                return getAppFrontServerDomain(context)+ module + "/profile";
            case PROFILE_CLIENT_FAF:
                return getAppFrontServerDomain(context)+ "/user/user-infor";
            case UPDATE_CLIENT_FAF_PROFILE:
                return getAppFrontServerDomain(context)+ "/user/user-infor-update";
            case PROFILE_UPLOAD:
                return getAppFrontServerDomain(context)+module+"/profile-update-avatar";
            case REQUESTS_LIST:
                return getAppFrontServerDomain(context)+module+"/requests/list";
            case REQUESTS_DETAIL:
                return getAppFrontServerDomain(context)+module+"/requests/detail";
            case REQUESTS_APPLY:
                return getAppFrontServerDomain(context)+module+"/requests/apply";
            case REQUESTS_CANCEL:
                return getAppFrontServerDomain(context)+module+"/requests/cancel";
            case WORK_HISTORY:
                return getAppFrontServerDomain(context)+module+"/work-history";
            case MESSAGES:
                return getAppFrontServerDomain(context)+module+"/message-service";
            case MESSAGES_POST:
                return getAppFrontServerDomain(context)+module+"/message-post";
            case NOTIFICATION:
                return getAppFrontServerDomain(context)+module+"/notifications";
            case ADD_TIME:
                return getAppFrontServerDomain(context)+module+"/requests/add-times";
            case ADD_TIME_FEEDBACK:
                return getAppFrontServerDomain(context)+module+"/requests/complete";
            case SHIFT_LIST:
                return getAppFrontServerDomain(context)+module+"/requests/shift";
            case SHIFT_CANCEL:
                return getAppFrontServerDomain(context)+module+"/requests/cancel-shift";
            // TRACKING_LOCATION and REQUEST_CHECKING_LOCATION_STATUS both resolve to module +
            // "/check-in". Whether the server treats them differently depends on the request the
            // caller sends, not on the URL.
            case TRACKING_LOCATION:
                return getAppFrontServerDomain(context)+module+"/check-in";
            case UPLOAD_FILE_ARTICLE:
                return getAppFrontServerDomain(context)+module+"/social-feed/upload-file";
            case SOCIAL_POST_TO_TYPE_LIST:
                return getAppFrontServerDomain(context)+module+"/social-feed/post-to-type-list";
            case SOCIAL_POST:
                return getAppFrontServerDomain(context)+module+"/social-feed/post";
            case LOGOUT:
                return getAppFrontServerDomain(context)+ "/user/logout";
            case REQUEST_SOCIAL_FEED_LIST:
                return getAppFrontServerDomain(context)+module+"/social-feed/list";
            case  REQUEST_POST_LIKE:
                return getAppFrontServerDomain(context)+module+"/social-feed/like";
            case  REQUEST_SOCIAL_COMMENT_LIST:
                return getAppFrontServerDomain(context)+module+"/social-feed/comment-list";
            case REQUEST_COMMENT_POST:
                return getAppFrontServerDomain(context)+module+"/social-feed/comment-post";
            case CHECK_IN_GET_SETTING:
                return getAppFrontServerDomain(context)+module+"/check-in-get-setting";
            case UPDATE_PROFILE:
                return getAppFrontServerDomain(context)+module+"/update-profile";
            case SOCIAL_FILTER_LIST:
                return getAppFrontServerDomain(context)+module+"/social-feed/get-filter-list";
            case REQUEST_SOCIAL_DETAIL:
                return getAppFrontServerDomain(context)+module+"/social-feed/detail";
            case REQUEST_SOCIAL_DELETE:
                return getAppFrontServerDomain(context)+module+"/social-feed/delete";
            case CHECK_IN:
                return getAppFrontServerDomain(context)+module+"/manual-check-in";
            // The care recipient location list sits at the domain root, without a module, so every
            // role calls the same URL.
            case REQUEST_CLIENT_LOCATION_LIST:
                return getAppFrontServerDomain(context)+"/get-care-recipient-final";
            case REQUEST_SOCIAL_DELETE_COMMENT:
                return getAppFrontServerDomain(context)+module+"/social-feed/delete-comment";
            case REQUEST_CHECKING_LOCATION_STATUS:
                return getAppFrontServerDomain(context)+module+"/check-in";
            case SERVICE_REQUEST_LIST:
                return getAppFrontServerDomain(context)+module+"/service-request/list";
            case SERVICE_REQUEST_DETAIL:
                return getAppFrontServerDomain(context)+module+"/service-request/detail";
            case SERVICE_REQUEST_COMMENT:
                return getAppFrontServerDomain(context)+module+"/service-request/comment";
            case SERVICE_REQUEST_COMMENT_LIST:
                return getAppFrontServerDomain(context)+module+"/service-request/comment-list";
            case SERVICE_REQUEST_STATUS:
                return getAppFrontServerDomain(context)+module+"/service-request/change-status";
            case SERVICE_REQUEST_SERVICE_TYPE:
                return getAppFrontServerDomain(context)+module+"/service-request/service-type";
            case SERVICE_REQUEST_SERVICE_POST:
                return getAppFrontServerDomain(context)+module+"/service-request/post";
            case SERVICE_REQUEST_SERVICE_RATING:
                return getAppFrontServerDomain(context)+module+"/service-request/rating";
            case USER_CHECK_REGISTER_PAYMENT:
                return getAppFrontServerDomain(context)+ "/user/check-register-payment";
            case USER_GET_TOKEN_CLIENT:
                return getAppFrontServerDomain(context)+ "/user/get-client-token";
            case  USER_REGISTER_PAYMENT:
                return getAppFrontServerDomain(context)+ "/user/register-payment";
            case REMINDER_CLIENT_LIST:
                return getAppFrontServerDomain(context)+module+"/client/list";
            case REMINDER_CLIENT_ADD:
                return getAppFrontServerDomain(context)+module+"/client/add";
            case REMINDER_CLIENT_EDIT:
                return getAppFrontServerDomain(context)+module+"/client/edit";
            case REMINDER_LIST:
                return getAppFrontServerDomain(context)+module+"/reminder/list";
            case REMINDER_DELETE:
                return getAppFrontServerDomain(context)+module+"/reminder/delete";
            case REMINDER_DETAIL:
                return getAppFrontServerDomain(context)+module+"/reminder/detail";
            case REMINDER_MARK_AS_COMPLETE:
                return getAppFrontServerDomain(context)+module+"/reminder/complete";
            // Reminder file uploads go to the shared "/app/upload-file" endpoint rather than a
            // module path. Changing the module does not move this URL.
            case REMINDER_UPLOAD_FILE:
                return getAppFrontServerDomain(context)+"/app/upload-file";
            case REMINDER_ADD:
                return getAppFrontServerDomain(context)+module+"/reminder/add";
            case REMINDER_EDIT:
                return getAppFrontServerDomain(context)+module+"/reminder/edit";
            case CLIENT_DELETE:
                return getAppFrontServerDomain(context)+module+"/client/delete";
            case USER_ADD_PROFILE:
                return getAppFrontServerDomain(context)+module+"/add-profile";
            case TEAM_LIST:
                return getAppFrontServerDomain(context)+module+"/team/list";
            case TEAM_DELETE:
                return getAppFrontServerDomain(context)+module+"/team/delete";
            case TEAM_INVITE:
                return getAppFrontServerDomain(context)+module+"/team/invite";
            // The next few keys repeat paths already listed above. APPLY_REQUEST matches
            // REQUESTS_APPLY, ADD_TIME_WORKER matches ADD_TIME, CANCEL_REQUEST matches
            // REQUESTS_CANCEL, MESSAGE_WORKER matches MESSAGES, and MESSAGE_POST_WORKER matches
            // MESSAGES_POST.
            case APPLY_REQUEST:
                return getAppFrontServerDomain(context)+module+"/requests/apply";
            case ADD_TIME_WORKER:
                return getAppFrontServerDomain(context)+module+"/requests/add-times";
            case SHIFT_SERVICES:
                return getAppFrontServerDomain(context)+module+"/requests/shift-list";
            case CANCEL_REQUEST:
                return getAppFrontServerDomain(context)+module+"/requests/cancel";
            case GET_SCHEDULE:
                return getAppFrontServerDomain(context)+module+"/requests/schedule-list";
            case MESSAGE_WORKER:
                return getAppFrontServerDomain(context)+module+"/message-service";
            case MESSAGE_POST_WORKER:
                return getAppFrontServerDomain(context)+module+"/message-post";
            case NOTIFICATION_UPDATE_STATUS:
                return getAppFrontServerDomain(context)+module+"/notifications/update-status";
            // Unlike PROFILE, this profile lookup is account-wide ("/user/get-info") and ignores
            // the module argument.
            case SCHEDULE_CLIENT_PROFILE:
                return getAppFrontServerDomain(context)+"/user/get-info";
            case ACCEPT:
                return getAppFrontServerDomain(context)+module+"/requests/worker-accept";
            case SHIFT_DETAIL:
                return getAppFrontServerDomain(context)+module+"/requests/shift-detail";
            case MENU_LIST:
                return getAppFrontServerDomain(context)+module+"/service-intake/menu-list";
            case MENU_FORM:
                return getAppFrontServerDomain(context)+module+"/service-intake/create-action";
            case DECLINE:
                return getAppFrontServerDomain(context)+module+"/requests/worker-decline";
            case NON_WORKING_LIST:
                return getAppFrontServerDomain(context)+module+"/non-working/list";
            case NON_WORKING_CREATE:
                return getAppFrontServerDomain(context)+module+"/non-working/create";
            case NON_WORKING_DELETE:
                return getAppFrontServerDomain(context)+module+"/non-working/delete";
            // UPDATE_PROFILE_NEW gives the same module + "/update-profile" URL as UPDATE_PROFILE.
            case UPDATE_PROFILE_NEW:
                return getAppFrontServerDomain(context)+module+"/update-profile";
            case COMPANY_INFOR:
                return getAppFrontServerDomain(context)+"/company/infor";
            case CHECKING_MOBILE:
                return getAppFrontServerDomain(context)+"/user/checking/mobile";
            case USER_UPDATE_LOGGED:
                return getAppFrontServerDomain(context)+"/user/update/logged";
            case SUPPORT_TECHNICAL:
                return getAppFrontServerDomain(context)+"/user/support-technical";
            case TASK_LIST:
                return getAppFrontServerDomain(context)+module+"/task/list";
            case TASK_DETAIL:
                return getAppFrontServerDomain(context)+module+"/task/detail";
            case TASK_IT:
                return getAppFrontServerDomain(context)+module+"/task/take-it";
            case TASK_LIKE:
                return getAppFrontServerDomain(context)+module+"/task/like";
            case TASK_COMPLETE:
                return getAppFrontServerDomain(context)+module+"/task/complete";
            case TASK_COMMENT_LIST:
                return getAppFrontServerDomain(context)+module+"/task/comment-list";
            case TASK_COMMENT_POST:
                return getAppFrontServerDomain(context)+module+"/task/comment-post";
            case TASK_DELETE:
                return getAppFrontServerDomain(context)+module+"/task/delete";
            case TASK_CREATE:
                return getAppFrontServerDomain(context)+module+"/task/create";
            case PEOPLE_LIST:
                return getAppFrontServerDomain(context)+module+"/people/list";
            case PEOPLE_INVITE:
                return getAppFrontServerDomain(context)+module+"/people/invite";
            case PEOPLE_RATING:
                return getAppFrontServerDomain(context)+module+"/people/rating";
            case CLIENT_LIST:
                return getAppFrontServerDomain(context)+module+"/people/client-list";
            case QUICK_UPDATE_SERVICE:
                return getAppFrontServerDomain(context)+module+"/service/quick-update-service";
            case OFFER_LIST:
                return getAppFrontServerDomain(context)+module+"/people/offer-list";
            case OFFER_DETAIL:
                return getAppFrontServerDomain(context)+module+"/people/offer-detail";
            case OFFER_CHIP:
                return getAppFrontServerDomain(context)+module+"/people/offer-chip";
            case QUICK_REQUEST_LIST:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/list";
            case QUICK_REQUEST_DETAIL:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/detail";
            case QUICK_REQUEST_WORKER_TIME:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/worker-time";
            case QUICK_REQUEST_CANCEL:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/cancel";
            case QUICK_ADD_EDIT_VISIT_SHIFT:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/shift-add-edit";
            case QUICK_REQUEST_APPROVE:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/approve";
            case REQUEST_SKILL_LIST:
                return getAppFrontServerDomain(context)+module+"/requests/skill-list";
            case QUICK_REQUEST_LIST_WORKER:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/worker-list";
            case QUICK_REQUEST_ADD:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/add";
            case QUICK_REQUEST_ADD_INSTRUCTION:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/add-instruction";
            case  QUICK_REQUEST_RETRY_PAYMENT:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/retry-payment";
            case QUICK_REQUEST_ADD_WORKER:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/add-worker";
            case QUICK_REQUEST_SERVICE_CONFLICT:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/service-conflict";
            case QUICK_REQUEST_EXTEND_SERVICE:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/extend-service";
            // Device removal is account-wide under "/app", like the version check, so it works
            // whatever role is logged in.
            case REMOVE_DEVICE:
                return getAppFrontServerDomain(context)+"/app/remove-device";
            case PAYMENT_DETAILS:
                return getAppFrontServerDomain(context)+module+"/people/payment-detail";
            case SOCIAL_TEAM_LIST:
                return getAppFrontServerDomain(context)+module+"/social-feed/team-list";
            // The time zone update is a "/user/..." endpoint, so the module argument has no effect
            // on it.
            case TIME_ZONE:
                return getAppFrontServerDomain(context)+"/user/update/timezone";
            case QUICK_REQUEST_ACCEPT_WORKER:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/accept-worker";
            case QUICK_REQUEST_LIST_WORKER_APPLIED:
                return getAppFrontServerDomain(context)+module+"/requests/quick-request/worker-applied-list";
            case CANCEL_SCHEDULE:
                return getAppFrontServerDomain(context)+module+"/schedule/cancel";
            case UPDATE_SCHEDULE_TIME:
                return getAppFrontServerDomain(context)+module+"/schedule/edit";
            case AVAILABLE_TIME:
                return getAppFrontServerDomain(context)+module+"/schedule/worker-availability";
            case MESSAGE_SCHEDULE:
                return getAppFrontServerDomain(context)+module+"/schedule/message-list";
            case MESSAGE_POST_SCHEDULE:
                return getAppFrontServerDomain(context)+module+"/schedule/message-post";
            case MESSAGE_READ:
                return getAppFrontServerDomain(context)+module+"/schedule/message-read";
            case TASK_LIST_SHIFT:
                return getAppFrontServerDomain(context)+module+"/task/shift";
            case CALCULATE_TRAVEL_KM:
                return getAppFrontServerDomain(context)+module+"/schedule/calculate-travel-km";
            case DOCUMENT_LIST:
                return getAppFrontServerDomain(context)+"/user/document/list";
            case FAMILY_CONTACT:
                return getAppFrontServerDomain(context)+module+"/people/family-contact";
            case TASK_MARK_ALL_COMPLETE:
                return getAppFrontServerDomain(context)+module+"/task/mark-all-tasks-as-completed";
            case SHIFT_SEND_ETA:
                return getAppFrontServerDomain(context)+module+"/schedule/send-eta";
            case TASK_LIST_UPDATE_STATUS:
                return getAppFrontServerDomain(context)+module+"/task/update-status";
            // Budget and transaction lists sit at the domain root with no module, so every role
            // sends them to the same URL.
            case BUDGET_LIST:
                return getAppFrontServerDomain(context)+"/budget/list";
            case TRANSACTION_LIST:
                return getAppFrontServerDomain(context)+"/transaction/list";
            case HEALTH_TEAM_LIST:
                return getAppFrontServerDomain(context)+module+"/health-team/list";
            // Only reached by a BaseAPIKind constant added without a case above. A null btnKind
            // throws NullPointerException at the switch instead.
            default:
                throw new RuntimeException("impossible");
        }

    }

    /**
     * Resolves the current user's module by reading the user type from the LoginHelper singleton.
     * For example, 4 gives "/worker". An unlisted code falls back to "/formal-carer".
     */
    public static String getModuleName() {
        return getModuleName(LoginHelper.getInstance().userType());
    }

    /**
     * True only for code 3; admins (code 2) are not included here.
     */
    public static boolean isAccountManager() {
        return LoginHelper.getInstance().userType() == UserType.MANAGER_NUMBER;
    }
    public static boolean isAccountAdmin() {
        return LoginHelper.getInstance().userType() == UserType.ADMIN_NUMBER;
    }

    /**
     * Reads userType() twice; both reads go to the LoginHelper singleton, so both see the same
     * value as long as the login does not change in between.
     */
    public static boolean isAdminOrManager(){
        return LoginHelper.getInstance().userType() == UserType.ADMIN_NUMBER || LoginHelper.getInstance().userType() == UserType.MANAGER_NUMBER;
    }
    /**
     * Treats both 5 and 8 as a client, the same pair that getModuleName(int) maps to "/client".
     * Any other code, including 9, returns false.
     */
    public static boolean isAccountClient() {
        int userType = LoginHelper.getInstance().userType();
        return userType == UserType.CLIENT_USER_NUMBER || userType == UserType.CARE_RECIEPIENT_NUMBER;
    }

    /**
     * Picks the API server domain resource by build mode, testing release, then stage, then
     * pre-product, and using develop when none match. The order matters if more than one flag were
     * true. The version joins with a single "/", so with server_domain_appfront_stage and "v7" the
     * result is that domain + "/v7". A domain resource ending in "/" would give a double slash.
     */
    private static String getAppFrontServerDomain(Context context,String version) {
        if (BuildMode.isRelease()) {
            return String.format("%s/%s", context.getString(R.string.server_domain_appfront), version);
        }else if(BuildMode.isStage()){
            return String.format("%s/%s", context.getString(R.string.server_domain_appfront_stage), version);
        }else if(BuildMode.isPreProduct()){
            return String.format("%s/%s", context.getString(R.string.server_domain_appfront_pre_product), version);
        } else {
            return String.format("%s/%s", context.getString(R.string.server_domain_appfront_develop), version);
        }
    }

    /**
     * Fixes the API version to VERSION_V7. Every getAppFrontAPI URL goes through here, so changing
     * this constant moves all endpoints at once.
     */
    private static String getAppFrontServerDomain(Context context) {
        return getAppFrontServerDomain(context, VERSION_V7);
    }

    /**
     * Chooses the web base URL by build mode. It has no pre-product branch, so any build that is
     * neither release nor stage gets base_url_develop here, while getAppFrontServerDomain gives it
     * the pre-product API domain.
     */
    private static String getBaseUrl(Context context) {

        if (BuildMode.isRelease()) {
            return context.getString(R.string.base_url );
        }else if(BuildMode.isStage()){
            return context.getString(R.string.base_url_stage);
        }else {
            return context.getString(R.string.base_url_develop);
        }
    }


    /**
     * Maps a numeric user type to its module path; codes with no case keep the initial value. For
     * example, WORKER_VIEW_CLIENT_NUMBER (9) has no case and yields "/formal-carer", while 12
     * yields "/health-pro".
     */
    public static String getModuleName(int userType) {
        // unknown user types fall back to the formal carer module
        String moduleName = UserType.FORMAL_CARER;
        switch (userType) {
            case UserType.ADMIN_NUMBER:
                moduleName = UserType.ADMIN;
                break;
            // Client and care recipient fall through to one assignment, so both roles call the
            // same "/client" endpoints.
            case UserType.CLIENT_USER_NUMBER:
            case UserType.CARE_RECIEPIENT_NUMBER:
                moduleName = UserType.CLIENT;;
                break;
            case UserType.FORMAL_CARER_NUMBER:
                moduleName = UserType.FORMAL_CARER;
                break;
            case UserType.HEAL_PROFESSIONAL_NUMBER:
                moduleName = UserType.HEAL_PROFESSIONAL;;
                break;
            case UserType.FAMILY_AND_FRIEND_NUMBER:
                moduleName = UserType.FAMILY_AND_FRIEND;
                break;
            case UserType.MANAGER_NUMBER:
                moduleName = UserType.MANAGER;
                break;
            case UserType.WORKER_NUMBER:
                moduleName = UserType.WORKER;
                break;
        }
        // The result is never null, because moduleName starts with a value and each case only
        // replaces it with another constant.
        return moduleName;
    }
}
