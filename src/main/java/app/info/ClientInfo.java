/*
 * Gathers app, device and session identifiers into a Snapshot by reading several singletons in
 * turn. The Snapshot fields are package-private, so code outside the package reads them only
 * through the getters.
 */
package app.info;

import config.AppConfig;
import device.DeviceLookup;
import device.DeviceRegistry;

public class ClientInfo {
    public static class Snapshot {
        String appId;
        String deviceId;
        String deviceModel;
        String userId;
        String token;
        String channel;

        public String getAppId() {
            return appId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
        public String getChannel() {
            return channel;
        }
    }

    /**
     * Each call builds a new Snapshot, so a Snapshot already returned does not reflect later
     * changes to the config, device or session values.
     */
    public static Snapshot collect() {
        Snapshot info = new Snapshot();
        info.appId = AppConfig.getInstance().getAppId();
        info.channel = AppConfig.getInstance().getChannel();
        // The device lookup is fetched once per field, each time with the registry's current
        // context, so deviceId and deviceModel come from two separate getInstance calls.
        info.deviceId = DeviceLookup.getInstance(DeviceRegistry.getInstance().getContext()).getDeviceId();
        info.deviceModel = DeviceLookup.getInstance(DeviceRegistry.getInstance().getContext()).getDeviceModel();
        info.userId = SessionSettings.getInstance().getUserId();
        info.token = SessionSettings.getInstance().getToken();
        return info;
    }
}
