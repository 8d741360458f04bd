/*
 * Groups int constants for animations in a class that cannot be instantiated; the fields are not
 * final, so every use reads them at run time.
 */
package app.resources;

public final class AnimRes {
    public static int bounce = 2130771980;
    public static int empty_anim = 2130771997;
    public static int enter_from_left = 2130771998;
    public static int enter_from_right = 2130771999;
    public static int exit_to_left = 2130772000;
    public static int exit_to_right = 2130772001;
    public static int pulse = 2130772020;
    public static int slide_in_bottom = 2130772021;
    public static int slide_out_bottom = 2130772022;

    private AnimRes() {
    }
}
