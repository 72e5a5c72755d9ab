/*
 * Resets the static fields of GreenDaoManager and FileUtil by name through reflection, then runs
 * App.onCreate on them. The names are plain strings, so renaming one of those fields makes the
 * reset throw at run time rather than fail to compile.
 */
package net.veldanor.marknow;

import android.support.v4.content.FileProvider;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.util.common.FileUtil;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Robolectric uses this in place of App (the test class named "Test" + the manifest's
 * application). Each test gets a new Application and new data folders, but GreenDaoManager and
 * FileUtil keep static state from the previous test: the database session and the cached folder
 * paths, as does FileProvider. Clearing them first gives every test fresh app data, as on a first start.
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
        // Clearing initialized together with the session fields lets App.onCreate set greenDAO up
        // again against the new test's database.
        GreenDaoManager.initialized = false;
        // FileProvider keeps the folders of the first test that used it.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // super.onCreate() comes last, so the app starts with the cleared state; StartAppTest's
        // second onCreate call repeats the reset.
        super.onCreate();
    }
}
