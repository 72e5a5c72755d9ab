package net.veldanor.marknow.data.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

	/**
	 * 升级版本号，新建或修改表后，记得增加数据库版本号！至少加一
	 */
	public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        TopicDao.createTable(db, ifNotExists);
        MarkDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        TopicDao.dropTable(db, ifExists);
        MarkDao.dropTable(db, ifExists);
    }
    
    public static abstract class CreateHelper extends DatabaseOpenHelper {

		public CreateHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// This is a plain CREATE TABLE, so it fails if a table already exists.
			createAllTables(db, false);
		}

	}
    
	public static class UpgradeHelper extends CreateHelper {

		public UpgradeHelper(Context context, String name) {
			super(context, name);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
					+ " by dropping all tables");
			// Any version change drops both tables and recreates them through CreateHelper's
			// onCreate(db), so all stored topics and marks are lost. Dropping comes first because the
			// create step has no IF NOT EXISTS.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TopicDao.class);
        registerDaoClass(MarkDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    
}
