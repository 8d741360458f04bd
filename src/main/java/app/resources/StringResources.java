package app.resources;

import com.zenvivex.mirelia.R;

/**
 * String resource ids. No code pins them to numbers, so they are read from R.
 */
public final class StringResources {
    public static int account_inconsistency_header = R.string.account_inconsistency_header;
    public static int all_books = R.string.all_books;
    public static int popular = R.string.popular;
    public static int listening_now_title = R.string.listening_now_title;
    public static int reading_now_title = R.string.reading_now_title;
    public static int continue_listening = R.string.continue_listening;
    public static int continue_reading = R.string.continue_reading;
    public static int recently_listened = R.string.recently_listened;
    public static int recently_read = R.string.recently_read;
    public static int recently_viewed = R.string.recently_viewed;
    public static int you_may_like = R.string.you_may_like;
    public static int description_details = R.string.description_details;
    public static int action_download = R.string.action_download;
    public static int book_downloading = R.string.book_downloading;
    public static int book_downloaded = R.string.book_downloaded;
    public static int resume_download = R.string.resume_download;
    public static int progress_format = R.string.progress_format;
    public static int details = R.string.details;
    public static int ok = R.string.ok;
    public static int others = R.string.others;
    public static int purchase_timestamp = R.string.purchase_timestamp;
    public static int purchases_list = R.string.purchases_list;
    public static int audiobooks = R.string.audiobooks;
    public static int ebooks = R.string.ebooks;
    public static int menu_noteworthy = R.string.menu_noteworthy;
    public static int failed_to_load_data = R.string.failed_to_load_data;
    public static int stub_unknown_network_error = R.string.stub_unknown_network_error;
    public static int book_play = R.string.book_play;
    public static int book_read = R.string.book_read;
    public static int book_other_format = R.string.book_other_format;
    public static int book_recommendations = R.string.book_recommendations;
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
