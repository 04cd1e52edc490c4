/*
 * greenDAO DAO that maps ChanalEntity to the seven-column CHANAL_ENTITY table. One column order
 * ties it together: Properties ordinals, the CREATE TABLE column list, bind indices (ordinal + 1)
 * and cursor offsets (offset + ordinal). AbstractDao calls bindValues to write an entity, and
 * readEntity or readKey to build or refresh one from a query row. After an insert,
 * updateKeyAfterInsert stores the row id back in the entity.
 */
package com.zaldevex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.org.telroria.cms.entity.ChanalEntity;

/**
 * DAO for table "CHANAL_ENTITY".
 */
public class ChanalEntityDao extends AbstractDao<ChanalEntity, Long> {

    public static final String TABLENAME = "CHANAL_ENTITY";

    /**
     * Properties of entity ChanalEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the "_id" primary key, bound at index 1 and read at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OriId = new Property(1, String.class, "oriId", false, "ORI_ID");
        public final static Property Sign = new Property(2, String.class, "sign", false, "SIGN");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        /**
         * A primitive int, so its column is NOT NULL and it is always bound and read without a
         * null check.
         */
        public final static Property Sort = new Property(6, int.class, "sort", false, "SORT");
    }

    public ChanalEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANAL_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORI_ID\" TEXT," + // 1: oriId
                "\"SIGN\" TEXT," + // 2: sign
                "\"TITLE\" TEXT," + // 3: title
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"TYPE\" TEXT," + // 5: type
                "\"SORT\" INTEGER NOT NULL );"); // 6: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANAL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChanalEntity entity) {
        // The statement is reused across entities; clearing it first makes each skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so _id is NULL on insert and SQLite assigns the next id.
            stmt.bindLong(1, id);
        }

        String oriId = entity.getOriId();
        if (oriId != null) {
            stmt.bindString(2, oriId);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(3, sign);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        stmt.bindLong(7, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChanalEntity entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; it is nonzero when a query also
        // selects other tables' columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChanalEntity readEntity(Cursor cursor, int offset) {
        // The argument order must match ChanalEntity's constructor and the column order above.
        ChanalEntity entity = new ChanalEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // oriId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sign
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
                cursor.getInt(offset + 6) // sort
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChanalEntity entity, int offset) {
        // Fills an existing instance in place, as greenDAO's refresh does, instead of creating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOriId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSign(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChanalEntity entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, an alias of SQLite's rowid, so the row id is the new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChanalEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChanalEntity entity) {
        // Unlike getKey, this expects a non-null entity; it is false until an id is set by hand or
        // by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
