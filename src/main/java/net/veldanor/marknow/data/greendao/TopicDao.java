/*
 * Maps Topic objects to rows of the TOPIC table for greenDAO. Properties gives each column's
 * position, and the CREATE TABLE text, the 1-based binds in both bindValues overloads and the
 * cursor offsets in both readEntity methods all follow that order. Dates are kept as INTEGER
 * milliseconds. This DAO also keeps its DaoSession and passes it to each Topic that goes through
 * attachEntity. CREATE_DATE serves as the topic's link key, because marks point at a topic by
 * storing its creation date rather than its _id.
 */
package net.veldanor.marknow.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import net.veldanor.marknow.model.Topic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TopicDao extends AbstractDao<Topic, Long> {

    public static final String TABLENAME = "TOPIC";
    /**
     * Kept so that attachEntity can hand the session to every Topic passed through it.
     */
    private DaoSession daoSession;


    /**
     * Properties of entity Topic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * STATUS, DEFAULT_COVER_RES_ID and COUNT are NOT NULL and backed by int, so they are
         * always bound and are read without a null check.
         */
        public final static Property Status = new Property(1, int.class, "status", false, "STATUS");
        public final static Property CoverName = new Property(2, String.class, "coverName", false, "COVER_NAME");
        public final static Property DefaultCoverResId = new Property(3, int.class, "defaultCoverResId", false, "DEFAULT_COVER_RES_ID");
        public final static Property Topic = new Property(4, String.class, "topic", false, "TOPIC");
        public final static Property Count = new Property(5, int.class, "count", false, "COUNT");
        /**
         * Because this column is UNIQUE in the table, getTopicByDate can expect at most one match,
         * and it is also the value marks store in TOPIC_DATE.
         */
        public final static Property CreateDate = new Property(6, Date.class, "createDate", false, "CREATE_DATE");
        public final static Property EndDate = new Property(7, Date.class, "endDate", false, "END_DATE");
    }


    public TopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists only adds the IF NOT EXISTS clause, and without that clause an existing
        // TOPIC table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STATUS\" INTEGER NOT NULL ," + // 1: status
                "\"COVER_NAME\" TEXT," + // 2: coverName
                "\"DEFAULT_COVER_RES_ID\" INTEGER NOT NULL ," + // 3: defaultCoverResId
                "\"TOPIC\" TEXT," + // 4: topic
                "\"COUNT\" INTEGER NOT NULL ," + // 5: count
                "\"CREATE_DATE\" INTEGER UNIQUE ," + // 6: createDate
                "\"END_DATE\" INTEGER);"); // 7: endDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Topic entity) {
        // Clearing first makes every column that the null checks below skip bind as NULL rather
        // than keep a value from the previous Topic.
        stmt.clearBindings();

        // A null id leaves _id unbound, so SQLite picks the next AUTOINCREMENT value on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStatus());

        String coverName = entity.getCoverName();
        if (coverName != null) {
            stmt.bindString(3, coverName);
        }
        stmt.bindLong(4, entity.getDefaultCoverResId());

        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(5, topic);
        }
        stmt.bindLong(6, entity.getCount());

        // Example: a createdAt whose getTime() is 86400000 binds 86400000 to slot 7 and is read
        // back from offset + 6 as new Date(86400000).
        Date createDate = entity.getCreatedAt();
        if (createDate != null) {
            stmt.bindLong(7, createDate.getTime());
        }

        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(8, endDate.getTime());
        }
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's statement wrapper, and the indexes in
     * both overloads must match Properties.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Topic entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStatus());

        String coverName = entity.getCoverName();
        if (coverName != null) {
            stmt.bindString(3, coverName);
        }
        stmt.bindLong(4, entity.getDefaultCoverResId());

        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(5, topic);
        }
        stmt.bindLong(6, entity.getCount());

        Date createDate = entity.getCreatedAt();
        if (createDate != null) {
            stmt.bindLong(7, createDate.getTime());
        }

        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(8, endDate.getTime());
        }
    }

    /**
     * After the base attach step runs, gives the Topic the session this DAO was built with.
     */
    @Override
    protected final void attachEntity(Topic entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /**
     * offset is the cursor index of _id, and the other columns follow it in Properties order.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Topic readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow Properties order, so nullable columns become null when
        // empty and the NOT NULL ones are read directly with getInt.
        Topic entity = new Topic(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // status
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverName
                cursor.getInt(offset + 3), // defaultCoverResId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // topic
                cursor.getInt(offset + 5), // count
                cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // createDate
                cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)) // endDate
        );
        return entity;
    }

    /**
     * Overwrites an existing Topic in place from the cursor, assigning fields directly except for
     * the id, which goes through setId.
     */
    @Override
    public void readEntity(Cursor cursor, Topic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.status = cursor.getInt(offset + 1);
        entity.coverName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.defaultCoverResId = cursor.getInt(offset + 3);
        entity.topic = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.count = cursor.getInt(offset + 5);
        entity.createdAt = cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6));
        entity.endDate = cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7));
    }

    /**
     * Copies the row id SQLite assigned onto the Topic, so later update and delete calls by key
     * reach that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Topic entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Topic entity) {
        // Null comes back for a null Topic as well as for one that has no id yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Topic entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


}
