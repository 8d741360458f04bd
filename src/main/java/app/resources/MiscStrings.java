/*
 * Holds integer ids for raw resources as static fields; the private constructor prevents
 * instances.
 */
package app.resources;

/**
 * Raw resource ids.
 */
public final class MiscStrings {
    private MiscStrings() {
    }

    public static int announcement = 2131886080;

    public static int keep = 2131886085;

    public static int third_party_license_metadata = 2131886088;

    public static int third_party_licenses = 2131886089;

    public static int video_ad_1 = 2131886090;
}
