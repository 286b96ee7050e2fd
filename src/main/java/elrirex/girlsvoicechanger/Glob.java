/*
 * Holds static values used across the app: the numeric app ID that BackActivity puts in its
 * catalogue request path, plus link and name strings.
 */
package elrirex.girlsvoicechanger;

public class Glob {
    public static int appID = 522;
    public static String GCM_link = "http://appserver.example/catalog/service/storeGCM/sample_publisher";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample%20Publisher&hl=en";

    public static String app_link = "https://play.google.com/store/apps/details?id=elrirex.girlsvoicechanger&hl=en";
    public static String privacy_link = "http://privacy.example/";

    public static String app_name = "Girls Voice Changer";

}
