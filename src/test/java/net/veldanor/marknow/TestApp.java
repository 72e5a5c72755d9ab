package net.veldanor.marknow;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.util.common.FileUtil;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric uses this in place of App (the test class named "Test" + the manifest's
 * application). Each test gets a new Application and new data folders, but GreenDaoManager and
 * FileUtil keep static state from the previous test: the database session and the cached folder
 * paths. Clearing them first gives every test fresh app data, as on a first start.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        for (String field : new String[]{"daoSession", "topicDao", "markDao"}) {
            ReflectionHelpers.setStaticField(GreenDaoManager.class, field, null);
        }
        for (String field : new String[]{"marksPath", "picturesPath", "previewsPath", "coversPath", "avatarsPath"}) {
            ReflectionHelpers.setStaticField(FileUtil.class, field, null);
        }
        GreenDaoManager.initialized = false;
        super.onCreate();
    }
}
