/*
 * Detects, once per process, whether the app was newly installed, updated or launched again by
 * comparing the stored version name with the running one. markOpenApp must run first, because
 * until then the mode stays LMODE_AGAIN.
 */
package com.jalrevik.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.seltatix.anxinxueche.xueyuanduan.base.AXApplication;

public class StoredData {
    private static StoredData instance;
    public static StoredData getInstance() {
        if(instance == null) {
            instance = new StoredData();
        }
        return instance;
    }

    public static final int LMODE_NEW_INSTALL = 1;
    public static final int LMODE_UPDATE = 2;
    public static final int LMODE_AGAIN = 3;

    private static final String SHARE_DATA_KEY_LAST_VERSION = "lastVersion";

    private boolean isOpenMarked = false;
    private int launchMode = LMODE_AGAIN;

    public void markOpenApp()
    {
        // The flag makes repeat calls no-ops, so the comparison and write happen at most once per
        // instance.
        if(!isOpenMarked) {
            isOpenMarked = true;

            String lastVersion = PreferencesUtils.getString(AXApplication.getXCApplication(), SHARE_DATA_KEY_LAST_VERSION);
            String thisVersion = getAppVersion();

            // No stored version means a new install. Both this case and the update case store the
            // current version, so the next launch reads as LMODE_AGAIN.
            if(StringUtils.isEmpty(lastVersion)) {
                launchMode = LMODE_NEW_INSTALL;
                PreferencesUtils.putString(AXApplication.getXCApplication(), SHARE_DATA_KEY_LAST_VERSION, thisVersion);
            } else if(!thisVersion.equals(lastVersion)) {
                launchMode = LMODE_UPDATE;
                PreferencesUtils.putString(AXApplication.getXCApplication(), SHARE_DATA_KEY_LAST_VERSION, thisVersion);
            } else {
                launchMode = LMODE_AGAIN;
            }
        }
    }

    public int getLaunchMode()
    {
        return launchMode;
    }

    public boolean isFirstOpen()
    {
        // True for both a new install and an update.
        return (launchMode != LMODE_AGAIN);
    }

    public static String getAppVersion() {
        // Stays an empty string if the package lookup fails.
        String version = "";
        try {
            PackageManager pkm = AXApplication.getXCApplication().getPackageManager();
            PackageInfo pi = pkm.getPackageInfo(AXApplication.getXCApplication().getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


}
