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
    public static int failed_to_get_ad_token = R.string.failed_to_get_ad_token;
    public static int stream_source_is_empty = R.string.stream_source_is_empty;
    public static int player_notifications_channel_description = R.string.player_notifications_channel_description;
    public static int local_reminder_recommendation = R.string.local_reminder_recommendation;
    public static int recommendation_push_format = R.string.recommendation_push_format;
    public static int continue_listening_local_reminder = R.string.continue_listening_local_reminder;
    public static int continue_listening_local_push = R.string.continue_listening_local_push;
    public static int timer_format = R.string.timer_format;
    public static int reader_failed_to_open = R.string.reader_failed_to_open;
    public static int feedback_request = R.string.feedback_request;
    public static int malformed_email = R.string.malformed_email;
    public static int feedback_sending = R.string.feedback_sending;
    public static int feedback_sent_thanks = R.string.feedback_sent_thanks;
    public static int feedback_failed = R.string.feedback_failed;
}
