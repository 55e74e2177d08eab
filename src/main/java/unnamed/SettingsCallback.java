package unnamed;

import org.json.JSONObject;

/**
 * What AdManager.fetchSettings reports once the stored settings are read: the extra data, then
 * one of redirect, update required or success.
 */
public interface SettingsCallback {
    void onExtraData(JSONObject extraData);

    void onRedirect(String newPackageName);

    void onUpdateRequired(String storeUrl);

    void onSuccess();
}
