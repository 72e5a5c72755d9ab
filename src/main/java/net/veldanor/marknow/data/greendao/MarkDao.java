package net.veldanor.marknow.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import net.veldanor.marknow.model.Record;

import org.a.a.g;

/**
 * Maps Record objects to rows of the MARK table. The column order in Properties, createTable, both
 * bind methods and readEntity must stay the same; changing one means changing all of them.
 */
public class MarkDao extends org.a.a.a_2 {

    public static final String TABLENAME = "MARK";

    /**
     * Properties of entity Record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. Statement parameters use ordinal + 1, and
         * readEntity reads column offset + ordinal.
         */
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g CreateDate = new g(1, Date.class, "createDate", false, "CREATE_DATE");
        public final static g Type = new g(2, int.class, "type", false, "TYPE");
        public final static g Content = new g(3, String.class, "content", false, "CONTENT");
        public final static g TopicDate = new g(4, Date.class, "topicDate", false, "TOPIC_DATE");
    }


    public MarkDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CREATE_DATE is UNIQUE, so a second record with the same creation millisecond cannot be
        // inserted. Repeated NULLs are still allowed.
        db.a("CREATE TABLE " + constraint + "\"MARK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_DATE\" INTEGER UNIQUE ," + // 1: createDate
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CONTENT\" TEXT," + // 3: content
                "\"TOPIC_DATE\" INTEGER);"); // 4: topicDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MARK\"";
        db.a(sql);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindMarkValues(stmt, (Record) entity);
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindMarkValues(stmt, (Record) entity);
    }

    protected final void bindMarkValues(SQLiteStatement stmt, Record entity) {
        // A null field is skipped rather than bound. Clearing first is what leaves that field NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date createDate = entity.getCreateTime();
        if (createDate != null) {
            // Dates are stored as epoch milliseconds and read back with new Date(long).
            stmt.bindLong(2, createDate.getTime());
        }
        // TYPE is NOT NULL, so it is always bound. Its value comes from getCount(), and content
        // comes from getTitle().
        stmt.bindLong(3, entity.getCount());

        String content = entity.getTitle();
        if (content != null) {
            stmt.bindString(4, content);
        }

        Date topicDate = entity.getUpdateTime();
        if (topicDate != null) {
            stmt.bindLong(5, topicDate.getTime());
        }
    }

    protected final void bindMarkValues(org.a.a.a.c_2 stmt, Record entity) {
        stmt.c();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        Date createDate = entity.getCreateTime();
        if (createDate != null) {
            stmt.a(2, createDate.getTime());
        }
        stmt.a(3, entity.getCount());

        String content = entity.getTitle();
        if (content != null) {
            stmt.a(4, content);
        }

        Date topicDate = entity.getUpdateTime();
        if (topicDate != null) {
            stmt.a(5, topicDate.getTime());
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public Record readEntity(Cursor cursor, int offset) {
        // With offset 3, id is read from column 3 and type from column 5.
        Record entity = new Record(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // createDate
                cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // topicDate
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    protected final Long updateKeyAfterInsert(Record entity, long rowId) {
        // Writes the row id from the insert back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((Record) entity, rowId);
    }

    public Long getKey(Record entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        return getKey((Record) entity);
    }

    @Override
    protected final boolean a() {
        return true;
    }

}
