/*
 * Maps Record objects to rows of the MARK table for greenDAO. Properties fixes each column's
 * position, and the CREATE TABLE text, the 1-based bind indexes in both bindValues overloads and
 * the cursor offsets in both readEntity methods all follow that order, so a column change must
 * touch all of them. Dates are stored as INTEGER milliseconds. A Record without an id is inserted
 * with a NULL _id, and updateKeyAfterInsert copies the assigned row id back onto it.
 */
package net.veldanor.marknow.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import net.veldanor.marknow.model.Record;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MarkDao extends AbstractDao<Record, Long> {

    public static final String TABLENAME = "MARK";

    /**
     * Properties of entity Record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and each property's ordinal plus one is its bind index and
         * also its distance from the read offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CREATE_DATE is UNIQUE, so two marks with the same non-null create time cannot both be
         * stored, while SQLite lets any number of rows keep it NULL.
         */
        public final static Property CreateDate = new Property(1, Date.class, "createDate", false, "CREATE_DATE");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Holds the CREATE_DATE of the topic this mark belongs to, and GreenDaoManager queries and
         * deletes marks by it.
         */
        public final static Property TopicDate = new Property(4, Date.class, "topicDate", false, "TOPIC_DATE");
    }


    public MarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MARK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_DATE\" INTEGER UNIQUE ," + // 1: createDate
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CONTENT\" TEXT," + // 3: content
                "\"TOPIC_DATE\" INTEGER);"); // 4: topicDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Record entity) {
        // Statements are reused between entities, so clearing first makes every column skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date createDate = entity.getCreateTime();
        if (createDate != null) {
            stmt.bindLong(2, createDate.getTime());
        }
        // TYPE is NOT NULL, so it is always bound.
        stmt.bindLong(3, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        // Example: a topicDate whose getTime() is 1500 binds 1500 to slot 5, and readEntity turns
        // it back into new Date(1500).
        Date topicDate = entity.getTopicDate();
        if (topicDate != null) {
            stmt.bindLong(5, topicDate.getTime());
        }
    }

    /**
     * Makes the same bindings as the SQLiteStatement overload, for greenDAO's wrapper statement,
     * so the two bodies must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Record entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date createDate = entity.getCreateTime();
        if (createDate != null) {
            stmt.bindLong(2, createDate.getTime());
        }
        stmt.bindLong(3, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        Date topicDate = entity.getTopicDate();
        if (topicDate != null) {
            stmt.bindLong(5, topicDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and _id is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Record readEntity(Cursor cursor, int offset) {
        Record entity = new Record(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // createDate
                cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // topicDate
        );
        return entity;
    }

    /**
     * Refreshes an existing Record in place from the same five columns as the constructor form
     * above, setting the id through its setter and the rest directly on the fields.
     */
    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.createTime = cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1));
        entity.type = cursor.getInt(offset + 2);
        entity.content = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.topicDate = cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4));
    }

    /**
     * rowId is the value SQLite gave the new row, and storing it on the entity lets later update
     * and delete calls find that row by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Record entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Record entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Record entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
