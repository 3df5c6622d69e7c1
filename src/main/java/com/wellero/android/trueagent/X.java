/*
 * Holds string constants grouped like R, naming raw resources and error message strings. Each
 * constant's value equals its field name.
 */
package com.wellero.android.trueagent;

public final class X {
    /**
     * Names of the raw resources for application config, the base person condition and two menu
     * sets.
     */
    public static final class raw {
        public static final String application_config = "application_config";
        public static final String base_person_condition = "base_person_condition";
        public static final String menus = "menus";
        public static final String menus_edc = "menus_edc";
    }

    /**
     * Message keys for location failures (general failure, denied permission, user cancel, fake
     * location), for connection failures (no internet, timeout, unknown error, service
     * unavailable) and a default error.
     */
    public static final class string {
        public static final String location_error_string_fail = "location_error_string_fail";
        public static final String location_error_string_permission_denied = "location_error_string_permission_denied";
        public static final String location_error_string_user_cancel = "location_error_string_user_cancel";
        public static final String location_error_string_fake_location =  "location_error_string_fake_location";
        public static final String connection_error_string_no_internet_connection = "connection_error_string_no_internet_connection";
        public static final String connection_error_string_time_out = "connection_error_string_time_out";
        public static final String connection_error_string_unknown_error = "connection_error_string_unknown_error";
        public static final String connection_error_string_service_unavailable = "connection_error_string_service_unavailable";
        public static final String trueagent_string_default_error = "trueagent_string_default_error";
    }
}
