/*
 * Holds named int constants in one final class, grouped by name into paths, dialog messages and
 * titles, download state labels and short button words. Most are compile-time constants, so the
 * compiler copies their values into any class that reads them, and a changed value only reaches
 * callers that are recompiled. The two fields assigned in the static block are not constants in
 * that sense, so reads of them go through this class at run time and trigger its initialization.
 */
package com.minelor.engine;

public final class StringIds {
    /**
     * Values rise in the order the names appear but are not all consecutive, so no value can be
     * worked out from a neighbour; each name has to be read on its own.
     */
    public static final int APP_SUB_PATH = 2131361792;
    public static final int AUTOUP_SUB_PATH = 2131361793;
    public static final int DOC_SUB_PATH = 2131361794;
    public static final int PreferenceName = 2131361795;
    public static final int app_name = 2131361835;
    public static final int dialog_msg_billing_not_supported = 2131361877;
    public static final int dialog_msg_cannot_connect = 2131361878;
    public static final int dialog_msg_exit_game = 2131361879;
    public static final int dialog_msg_gcm_error_account_missing = 2131361880;
    public static final int dialog_msg_gcm_error_authentication_failed = 2131361881;
    public static final int dialog_msg_need_mount_sd = 2131361882;
    public static final int dialog_msg_payment_purchased = 2131361883;
    public static final int dialog_msg_sd_space_not_enough = 2131361884;
    public static final int dialog_msg_unzip_failed = 2131361885;
    public static final int dialog_msg_unzipping_file = 2131361886;
    public static final int dialog_title_billing_not_supported = 2131361887;
    public static final int dialog_title_cannot_connect = 2131361888;
    public static final int dialog_title_gcm_error = 2131361889;
    public static final int dialog_title_unzipping_file = 2131361890;
    public static final int facebook_app_id = 2131361891;
    public static final int gms_app_id = 2131361892;
    public static final int google_billing_help_url = 2131361893;
    /**
     * Blank final: Java requires exactly one assignment in the static initializer below, and code
     * running inside that initializer before the assignment would read 0.
     */
    public static final int kilobytes_per_second;
    public static final int language = 2131361895;
    public static final int learn_more = 2131361896;
    public static final int local_notification_title = 2131361897;
    public static final int no = 2131361898;
    public static final int notification_download_complete = 2131361899;
    public static final int notification_download_failed = 2131361900;
    public static final int ok = 2131361901;
    public static final int open_url_tip = 2131361902;
    public static final int remind_me_later = 2131361903;
    public static final int send_mail_tip = 2131361912;
    public static final int sorry = 2131361913;
    public static final int state_completed = 2131361914;
    public static final int state_connecting = 2131361915;
    public static final int state_downloading = 2131361916;
    public static final int state_failed = 2131361917;
    public static final int state_failed_cancelled = 2131361918;
    public static final int state_failed_fetching_url = 2131361919;
    public static final int state_failed_sdcard_full = 2131361920;
    public static final int state_failed_unlicensed = 2131361921;
    public static final int state_fetching_url = 2131361922;
    public static final int state_idle = 2131361923;
    public static final int state_paused_by_request = 2131361924;
    public static final int state_paused_network_setup_failure = 2131361925;
    public static final int state_paused_network_unavailable = 2131361926;
    public static final int state_paused_roaming = 2131361927;
    public static final int state_paused_sdcard_unavailable = 2131361928;
    public static final int state_paused_wifi_disabled = 2131361929;
    public static final int state_paused_wifi_unavailable = 2131361930;
    public static final int state_unknown = 2131361931;
    public static final int status_bar_notification_info_overflow = 2131361932;
    /**
     * Also blank final, set once in the static block below with the value that falls between its
     * neighbours in the sequence.
     */
    public static final int time_remaining;
    public static final int time_remaining_notification = 2131361934;
    public static final int yes = 2131361936;

    static {
        // Assigning these two here instead of at the declaration keeps them out of constant
        // inlining; removing either assignment or adding a second one stops the class compiling,
        // since every blank final must be set exactly once.
        kilobytes_per_second = 2131361894;
        time_remaining = 2131361933;
    }
}
