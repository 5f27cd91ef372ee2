package retouch.newappback.removerph;

/**
 * App-wide settings: whether ads are shown, the more-apps page and the privacy policy link text.
 */
public class Const {
    public static boolean isShow = true;
    public static String MoreApp = "https://play.google.com/store/search?q=photo%20editor&c=apps";
    /**
     * HTML markup, so the visible link text reads Privacy Policy, underlined.
     */
    public static String PRIVACY_POLICY = "<u>Privacy Policy</u>";
}
