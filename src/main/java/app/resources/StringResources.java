package app.resources;

import com.zenvivex.mirelia.R;

/**
 * String resource ids. No code pins them to numbers, so they are read from R.
 */
public final class StringResources {
    public static int account_inconsistency_header = R.string.account_inconsistency_header;
    public static int others = R.string.others;
    public static int purchase_timestamp = R.string.purchase_timestamp;
    public static int purchases_list = R.string.purchases_list;
    public static int subs_1_month = R.string.subs_1_month;
    public static int subs_1_year = R.string.subs_1_year;
    public static int subs_3_months = R.string.subs_3_months;
    public static int subs_7_days = R.string.subs_7_days;
    public static int app_scheme = R.string.app_scheme;
    public static int default_notification_channel_id = R.string.default_notification_channel_id;
    public static int go_to_website = R.string.go_to_website;
    public static int website_subscription_required = R.string.website_subscription_required;
    public static int yes = R.string.yes;
    public static int no = R.string.no;
    public static int failed_load_subscriptions_short = R.string.failed_load_subscriptions_short;
    public static int wow_book_finished = R.string.wow_book_finished;
    public static int we_have_unique_offer = R.string.we_have_unique_offer;
    public static int ads_not_finished_title = R.string.ads_not_finished_title;
    public static int ads_not_finished_message = R.string.ads_not_finished_message;
    public static int resume = R.string.resume;
    public static int skip = R.string.skip;
    public static int ads_reward_timeout_format = R.string.ads_reward_timeout_format;
    public static int audiobooks_subscription = R.string.audiobooks_subscription;
    public static int audiobooks_trial = R.string.audiobooks_trial;
    public static int price_from = R.string.price_from;
    public static int per_week = R.string.per_week;
    public static int try_format_price = R.string.try_format_price;
    public static int button_activate_with_trial = R.string.button_activate_with_trial;
    public static int first_free_days = R.string.first_free_days;
}
