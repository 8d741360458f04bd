/*
 * Holds integer ids for plural resources, such as book, collection and time-unit counts, as static
 * fields that cannot be reached through an instance.
 */
package app.resources;

/**
 * Plural resource ids.
 */
public final class TimeUnitStrings {
    private TimeUnitStrings() {
    }

    public static int books = 2131820544;

    public static int collections = 2131820545;

    public static int days = 2131820546;

    /**
     * Each _no_format id is one above its unit's id, e.g. days 2131820546 and days_no_format
     * 2131820547.
     */
    public static int days_no_format = 2131820547;

    public static int hours = 2131820550;

    public static int hours_no_format = 2131820551;

    public static int minutes = 2131820552;

    public static int minutes_no_format = 2131820553;

    public static int months = 2131820554;

    public static int months_no_format = 2131820555;

    public static int seconds = 2131820557;

    /**
     * For seconds, seconds_after sits between the pair, so seconds 2131820557 and
     * seconds_no_format 2131820559 differ by two.
     */
    public static int seconds_after = 2131820558;

    public static int seconds_no_format = 2131820559;

    public static int weeks = 2131820560;

    public static int weeks_no_format = 2131820561;

    public static int years = 2131820562;

    public static int years_no_format = 2131820563;
}
