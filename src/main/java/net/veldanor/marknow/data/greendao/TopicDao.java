package net.veldanor.marknow.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import net.veldanor.marknow.model.Topic;

import org.a.a.g;

/**
 * Maps Topic objects to rows of the TOPIC table. The column order in Properties, createTable, both
 * bind methods and readEntity has to stay the same.
 */
public class TopicDao extends org.a.a.a_2 {

    public static final String TABLENAME = "TOPIC";
    /**
     * Kept so that attachTopic can hand the session to every Topic passed through it.
     */
    private DaoSession daoSession;


    /**
     * Properties of entity Topic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. Bind parameters use ordinal + 1, and
         * readEntity uses offset + ordinal.
         */
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Status = new g(1, int.class, "status", false, "STATUS");
        public final static g CoverName = new g(2, String.class, "coverName", false, "COVER_NAME");
        public final static g DefaultCoverResId = new g(3, int.class, "defaultCoverResId", false, "DEFAULT_COVER_RES_ID");
        public final static g Topic = new g(4, String.class, "topic", false, "TOPIC");
        public final static g Count = new g(5, int.class, "count", false, "COUNT");
        public final static g CreateDate = new g(6, Date.class, "createDate", false, "CREATE_DATE");
        public final static g EndDate = new g(7, Date.class, "endDate", false, "END_DATE");
    }


    public TopicDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // STATUS, DEFAULT_COVER_RES_ID and COUNT are NOT NULL, so they are always bound.
        // CREATE_DATE is UNIQUE: two topics with the same creation millisecond cannot both be
        // stored, while NULLs can repeat.
        db.a("CREATE TABLE " + constraint + "\"TOPIC\" (" +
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
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC\"";
        db.a(sql);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindTopicValues(stmt, (Topic) entity);
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindTopicValues(stmt, (Topic) entity);
    }

    protected final void bindTopicValues(SQLiteStatement stmt, Topic entity) {
        // Null fields are skipped, not bound. Clearing is what leaves them NULL instead of
        // carrying the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The getters differ from the column names: getType fills STATUS, getTitle COVER_NAME,
        // getState DEFAULT_COVER_RES_ID, getContent TOPIC, getOrder COUNT, getCreatedAt
        // CREATE_DATE and getUpdatedAt END_DATE.
        stmt.bindLong(2, entity.getType());

        String coverName = entity.getTitle();
        if (coverName != null) {
            stmt.bindString(3, coverName);
        }
        stmt.bindLong(4, entity.getState());

        String topic = entity.getContent();
        if (topic != null) {
            stmt.bindString(5, topic);
        }
        stmt.bindLong(6, entity.getOrder());

        Date createDate = entity.getCreatedAt();
        if (createDate != null) {
            // Dates go in as epoch milliseconds, matching new Date(long) in readEntity.
            stmt.bindLong(7, createDate.getTime());
        }

        Date endDate = entity.getUpdatedAt();
        if (endDate != null) {
            stmt.bindLong(8, endDate.getTime());
        }
    }

    protected final void bindTopicValues(org.a.a.a.c_2 stmt, Topic entity) {
        stmt.c();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getType());

        String coverName = entity.getTitle();
        if (coverName != null) {
            stmt.a(3, coverName);
        }
        stmt.a(4, entity.getState());

        String topic = entity.getContent();
        if (topic != null) {
            stmt.a(5, topic);
        }
        stmt.a(6, entity.getOrder());

        Date createDate = entity.getCreatedAt();
        if (createDate != null) {
            stmt.a(7, createDate.getTime());
        }

        Date endDate = entity.getUpdatedAt();
        if (endDate != null) {
            stmt.a(8, endDate.getTime());
        }
    }

    /**
     * Every Topic passing through gets this DAO's session, set after the superclass call.
     */
    protected final void attachTopic(Topic entity) {
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected void b(Object entity) {
        attachTopic((Topic) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public Topic readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. With offset 2, status comes from column 3 and endDate
        // from column 9.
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

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    protected final Long updateKeyAfterInsert(Topic entity, long rowId) {
        // Puts the row id from the insert into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((Topic) entity, rowId);
    }

    public Long getKey(Topic entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        return getKey((Topic) entity);
    }

    @Override
    protected final boolean a() {
        return true;
    }


}
