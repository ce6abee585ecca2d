/*
 * Holds the server host and every REST endpoint URL the app calls, each built as https, then the
 * host, then a fixed path.
 */
package com.ixralin.d11champion.utils;

public class ApiConfig {

    // Change The Server Name
    public static String server_name = "backend.example";

    /**
     * Static fields initialise in textual order, so server_name is set before these URLs read it,
     * once, when the class loads. Reassigning server_name at runtime leaves every URL already
     * built unchanged.
     */
    public static String url_web_terms_and_conditions = "https://" + server_name + "/d11champion/restApi/web/terms_conditions.php";
    public static String url_web_privacy_policy = "https://" + server_name + "/d11champion/restApi/web/privacy_policy.php";
    /**
     * All paths share the /d11champion/restApi base; the folder after it groups scripts by area,
     * such as registration, users, plans, teams, payment, subscriptions and probable.
     */
    public static String url_user_register = "https://" + server_name+ "/d11champion/restApi/registration/user_registration.php";
    public static String url_user_login = "https://" + server_name + "/d11champion/restApi/registration/user_login.php";
    /**
     * Dashboard appends its query parameters to this one after a trailing question mark.
     */
    public static String url_device_info = "https://" + server_name + "/d11champion/restApi/users/device_info.php";
    public static String url_view_plan = "https://"+ server_name + "/d11champion/restApi/plans/plan_view_all.php";
    public static String url_team_list = "https://" + server_name + "/d11champion/restApi/teams/team_list.php";
    public static String url_team_list_details = "https://" + server_name + "/d11champion/restApi/teams/team_view.php";
    public static String url_payment_history = "https://" + server_name +"/d11champion/restApi/payment/payment_history.php";
    public static String url_view_subscription = "https://" + server_name + "/d11champion/restApi/subscriptions/view_subscriptions.php";
    public static String url_best_teams = "https://" + server_name + "/d11champion/restApi/teams/best_team_view.php";
    public static String url_probable_list = "https://" + server_name + "/d11champion/restApi/probable/probable_list.php";
    public static String url_probable_view = "https://" + server_name + "/d11champion/restApi/probable/probable_view.php";
    public static String url_user_pass_valid = "https://" + server_name + "/d11champion/restApi/registration/user_pass_validation.php";
    public static String url_otp_check = "https://" + server_name + "/d11champion/restApi/registration/check_otp.php";
    public static String url_change_password = "https://" + server_name + "/d11champion/restApi/registration/change_password.php";

}
