/*
 * Holds integer identifiers for style resources, one public static field per style, used wherever
 * code applies a theme or dialog style by ID. The fields are static but not final, so other
 * classes read them at run time rather than having the compiler inline them as constants.
 */
package app.resources;

public final class StyleIds {
    public static int AdsDialog = 2132017152;
    public static int AppTheme = 2132017164;
    public static int AppTheme_ActionBar = 2132017165;
    public static int AppTheme_ActionBar_TextAppearance = 2132017166;
    public static int AppTheme_BottomNavigationView = 2132017167;
    public static int AppTheme_BottomNavigationView_ElevationOverlay = 2132017168;
    public static int AppTheme_ButtonTextAppearance = 2132017169;
    public static int AppTheme_Caption = 2132017170;
    public static int AppTheme_Caption_NonAllCaps = 2132017171;
    public static int AppTheme_NoActionBar = 2132017172;
    public static int AppTheme_TabCaption_TextAppearance = 2132017173;
    public static int AppTheme_TabLayout = 2132017174;
    public static int FullScreenDialogStyle = 2132017500;
    public static int ThemeOverlay_App_Switch = 2132017862;
    public static int WatchAdsDialog = 2132017977;
    public static int Widget_App_ButtonOutlinedStyle = 2132017978;
    public static int Widget_App_Switch = 2132017979;

    /**
     * The private constructor prevents instances, so the class is only reached through its static
     * fields.
     */
    private StyleIds() {
    }
}
