package retouch.newappback.removerph.touchactivity;

/**
 * One app of the launcher grid: its name, package and icon URL.
 */
public class AppData {
    private String appName;
    private String appPackageName;
    /**
     * A location handed to Picasso, not image data.
     */
    private String appIcon;

    public AppData(String appName, String appPackageName, String appIcon) {
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
