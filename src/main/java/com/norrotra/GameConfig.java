/*
 * Holds a release and a staging URL for each remote endpoint, plus text and paths for the update
 * flow. The getters choose between them by reading the public isTest flag on every call, so
 * changing that flag switches all later lookups to the other host without any restart.
 */
package com.norrotra;

public class GameConfig {
    private static String upgradeRootTest = "https://cdn.staging.example/native/";
    private static String upgradeRoot = "https://cdn.release.example/native/";

    /**
     * The literal "%@" segment is returned unreplaced by getManifestPath, so each caller must
     * substitute it before using the URL.
     */
    private static String manifestPathTest =
            "https://cdn.staging.example/native/upgradeVersion/%@/manifest.json";
    private static String manifestPath =
            "https://cdn.release.example/native/upgradeVersion/%@/manifest.json";

    private static String serverVersionPathTest = "https://api.staging.example:4560/game/version";
    private static String serverVersionPath = "https://api.release.example:4560/game/version";

    private static String serverUrl = "https://api.release.example:4560";
    private static String serverUrlTest = "https://api.staging.example:4560";

    /**
     * Defaults to false, so the getters return release URLs unless some code sets this flag first.
     */
    public static boolean isTest = false;

    public static String preloadPath = "/lz/LC176/";
    public static String packConfigPath = "game/config/native_config.js";

    public static String checkText = "check updates";
    public static String upgradeText = "updating:";

    public static String getManifestPath() {
        if (GameConfig.isTest) {
            return manifestPathTest;
        }
        return manifestPath;
    }

    public static String getUpgradeRoot() {
        if (GameConfig.isTest) {
            return upgradeRootTest;
        }
        return upgradeRoot;
    }

    public static String getServerVersionPath() {

        if (GameConfig.isTest) {
            return serverVersionPathTest;
        }

        return serverVersionPath;
    }

    public static String getServerUrl() {

        if (GameConfig.isTest) {
            return serverUrlTest;
        }

        return serverUrl;
    }
}
