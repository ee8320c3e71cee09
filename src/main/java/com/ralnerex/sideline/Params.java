/*
 * Gathers string key constants in three nested holders, Rest, Push and Ui, which are referenced
 * statically as Params.Rest.X and so on. Several keys repeat across holders with equal values but
 * remain separate constants, so editing one leaves the others unchanged.
 */
package com.ralnerex.sideline;

public final class Params {

    /**
     * This is an inner class, not a static nested one, so before Java 16 it may hold only
     * compile-time constant static fields; a computed static String added here would not compile.
     */
    public final class Rest {

        public static final String DATE = "date";
        public static final String API_VERSION = "api_version";
        public static final String ATTENDANCE = "attendance";
        /**
         * The only key here that uses hyphens rather than underscores; its name marks it as a
         * header.
         */
        public static final String HEADER_X_SIDELINE_AGENT = "x-sideline-agent";
        /**
         * Maps to phone_numbers, so look keys up by their value, since this constant's name does
         * not repeat it.
         */
        public static final String PHONE_PHONES = "phone_numbers";
        public static final String MOBILE_PHONES = "mobile_numbers";
        public static final String BILLING_EMAILS = "billing_emails";
        public static final String CONTACT_EMAILS = "contact_emails";
        public static final String APP_NAME = "app_name";
        /**
         * Same value as Push.MATCH_ID, but kept as a separate constant.
         */
        public static final String MATCH_ID = "match_id";
        public static final String CONTEXT = "context";
        public static final String SUBJECT = "subject";
        public static final String BODY = "body";
        public static final String EMAIL = "email";
        public static final String ASSISTANTS = "assistants";
        public static final String PLAYERS = "players";
        public static final String DEVICE = "device";
        public static final String LOGIN_ID = "login_id";
        public static final String API_KEY = "api_key";
        public static final String PASSWORD_HASH = "password_hash";
        public static final String COMMENT = "comment";
        public static final String CLUB_ID = "club_id";
        public static final String TEAM_ID = "team_id";
        public static final String POOL_ID = "pool_id";
        public static final String MEMBER_ID = "member_id";
        public static final String FAMILY_MEMBER_ID = "family_member_id";
        public static final String ACCEPTED = "accepted";
        public static final String DECLINED = "declined";
        public static final String UNDECIDED = "undecided";
        public static final String TEAM_MEMBER_ID = "team_member_id";
        public static final String NEWS_ID = "news_id";
        public static final String PAYMENT_ID = "payment_id";
        public static final String BALANCE = "balance";
        public static final String TRAINING_ID = "training_id";
        public static final String ITEM_ID = "item_id";
        public static final String PUSH_DESTINATION = "push_destination";
        public static final String PUSH_TYPE = "push_type";
        public static final String SPONSOR_ID = "sponsor_id";
        public static final String AMOUNT = "amount";
        public static final String SEARCH = "search";
        public static final String TASK_ITEM_ID = "task_item_id";
        public static final String FOR_MEMBER_ID = "for_member_id";
        public static final String FINANCE_MEMBER_ID = "finance_member_id";

        /**
         * The private constructor prevents instances from being created outside Params; Params
         * itself could still create one, given an enclosing instance.
         */
        private Rest() {
            // nop
        }
    }

    /**
     * Like Rest, this is an inner class, so only compile-time constants can be added. MATCH_ID,
     * FAMILY_MEMBER_ID, MEMBER_ID, POOL_ID, CLUB_ID and TEAM_ID share their values with their Rest
     * counterparts.
     */
    public final class Push {
        public static final String TYPE = "type";
        public static final String MATCH_ID = "match_id";
        public static final String TIMESTAMP = "timestamp";
        /**
         * The value is shortened to loc_key, and LOCALIZATION_ARGS is likewise shortened to
         * loc_args.
         */
        public static final String LOCALIZATION_KEY = "loc_key";
        public static final String LOCALIZATION_ARGS = "loc_args";
        public static final String FAMILY_MEMBER_ID = "family_member_id";
        public static final String MEMBER_ID = "member_id";
        public static final String ID = "id";
        public static final String POOL_ID = "pool_id";
        public static final String CLUB_ID = "club_id";
        public static final String IMAGE_URL = "image_url";
        public static final String TEAM_ID = "team_id";

        /**
         * Same private constructor rule as in Rest.
         */
        private Push() {
            // nop
        }
    }

    /**
     * Every value starts with param_ and is unique within this holder, so none collides with a
     * Rest or Push key.
     */
    public final class Ui {

        public static final String PARAM_TYPE = "param_type";
        public static final String PARAM_MEMBER_ID = "param_member_id";
        public static final String PARAM_LINK = "param_link";
        public static final String PARAM_NAME = "param_name";
        public static final String PARAM_TAB = "param_tab";
        public static final String PARAM_ID = "param_id";
        public static final String PARAM_FAMILY_MEMBER_ID = "param_family_member_id";
        public static final String PARAM_MATCH_ID = "param_match_id";
        public static final String PARAM_DATE = "param_date";
        public static final String PARAM_ALLOW_FAVOURITING = "param_allow_favouriting";
        public static final String PARAM_POOL_ID = "param_pool_id";
        public static final String PARAM_TABS_MASK = "param_tabs_mask";
        public static final String PARAM_NEWSTYPE = "param_newstype";
        public static final String PARAM_CLUB_ID = "param_club_id";
        /**
         * The value spells out timestamp although the name is shortened.
         */
        public static final String PARAM_TS = "param_timestamp";
        public static final String PARAM_TEAM_ID = "param_team_id";
        public static final String PARAM_ACTIONBAR_ICON_URL = "param_actionbar_icon_url";
        public static final String PARAM_ACTIONBAR_TITLE = "param_actionbar_title";
        public static final String PARAM_PUSH_MESSAGE_TYPE = "param_push_message_type";
        /**
         * The value lacks the _id suffix that the constant name carries.
         */
        public static final String PARAM_OPEN_NEWS_ARTICLE_ID = "param_open_news_article";
        public static final String PARAM_DISPLAY_TEAM_DETAILS_MENU = "param_display_team_details_menu";
        public static final String PARAM_FORCE_BE = "param_force_be";

        /**
         * Same private constructor rule as in Rest.
         */
        private Ui() {
            // nop
        }
    }
}
