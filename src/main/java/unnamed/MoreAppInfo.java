package unnamed;

/**
 * One entry of the more-apps list, as AdManager.getMoreApps reads it from "MORE_APP_EXIT".
 */
public class MoreAppInfo {
    public String appId;
    public String appName;
    public String appPackageName;
    public String appLogo;
    public String appStatus;

    public MoreAppInfo(String appId, String appName, String appPackageName, String appLogo, String appStatus) {
        this.appId = appId;
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appLogo = appLogo;
        this.appStatus = appStatus;
    }

    public String getName() {
        return appName;
    }

    public String getPackageName() {
        return appPackageName;
    }

    public String getIconUrl() {
        return appLogo;
    }

    /**
     * The app's store address, the same page that the exit grid opens.
     */
    public String getLink() {
        return "https://play.google.com/store/apps/details?id=" + appPackageName;
    }
}
