/*
 * Holds two int constants for boolean resources; the class cannot be instantiated.
 */
package app.resources;

public final class BoolRes {
    public static int is_tablet = 2131034117;
    public static int light_status_bar = 2131034118;

    private BoolRes() {
    }
}
