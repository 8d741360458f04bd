package app.resources;

import com.zenvivex.mirelia.R;

/**
 * String resource ids. No code pins them to numbers, so they are read from R.
 */
public final class StringResources {
    public static int account_inconsistency_header = R.string.account_inconsistency_header;
    public static int details = R.string.details;
    public static int ok = R.string.ok;
    public static int others = R.string.others;
    public static int purchase_timestamp = R.string.purchase_timestamp;
    public static int purchases_list = R.string.purchases_list;
    public static int subs_1_month = R.string.subs_1_month;
    public static int subs_1_year = R.string.subs_1_year;
    public static int subs_3_months = R.string.subs_3_months;
    public static int subs_7_days = R.string.subs_7_days;
}
