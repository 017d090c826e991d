package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the xUtils 2 database helper: stores annotated entity objects in an SQLite database
 * (android.database.sqlite). Tables are made by reflection from the class (@Table name, fields as
 * columns named by @Column or the field name, @Transient and unsupported types skipped, an int/long
 * "id" or "_id" field as the auto-increment key); values are always bound as parameters.
 */
public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final Context context;
    private final SQLiteDatabase database;
    private boolean allowTransaction = false;

    private DbUtils(DaoConfig config) {
        context = config.context.getApplicationContext();
        database = context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        if (oldVersion != config.dbVersion) {
            // When the stored version differs and no listener is set, the tables are kept and only
            // the version number is rewritten; xUtils 2 drops every table in that case.
            if (oldVersion != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
            }
            database.setVersion(config.dbVersion);
        }
    }

    /** One DbUtils per application context and database name. */
    public static synchronized DbUtils create(DaoConfig daoConfig) {
        DbUtils dbUtils = INSTANCES.get(daoConfig.dbName);
        if (dbUtils == null || dbUtils.context != daoConfig.context.getApplicationContext() || !dbUtils.database.isOpen()) {
            if (dbUtils != null) dbUtils.close();
            dbUtils = new DbUtils(daoConfig);
            INSTANCES.put(daoConfig.dbName, dbUtils);
        }
        return dbUtils;
    }

    /** Closes the database; the next create() opens it again. */
    public synchronized void close() {
        if (database.isOpen()) database.close();
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        EntityInfo info = EntityInfo.of(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.table).append("\" (");
        if (info.id == null) {
            sql.append("\"_rowid_key\" INTEGER PRIMARY KEY AUTOINCREMENT");
        } else {
            sql.append('"').append(info.idColumn).append('"')
                    .append(info.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(info.id.getType()) + " PRIMARY KEY");
        }
        for (Map.Entry<String, Field> column : info.columns.entrySet()) {
            sql.append(", \"").append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType()));
        }
        exec(sql.append(')').toString());
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{EntityInfo.of(entityType).table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public void save(Object entity) throws DbException {
        saveAll(single(entity));
    }

    public void saveAll(List<?> entities) throws DbException {
        write(entities, false);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        saveOrUpdateAll(single(entity));
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        write(entities, true);
    }

    /** Writes every stored column of the entity to the row with its id. */
    public void update(Object entity) throws DbException {
        // xUtils 2 returns without writing when the entity's table does not exist; here SQLite's
        // error for the missing table comes back as a DbException.
        EntityInfo info = EntityInfo.of(entity.getClass());
        String id = info.idValue(entity);
        try {
            database.update(quote(info.table), info.values(entity, false), quote(info.idColumn) + " = ?", new String[]{id});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        // As in update, a missing table gives a DbException here, where xUtils 2 returns quietly.
        EntityInfo info = EntityInfo.of(entity.getClass());
        String id = info.idValue(entity);
        try {
            database.delete(quote(info.table), quote(info.idColumn) + " = ?", new String[]{id});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Deletes every row matching the builder (all rows when it is null). */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        // A missing table gives a DbException here, where xUtils 2 returns without deleting.
        EntityInfo info = EntityInfo.of(entityType);
        try {
            if (whereBuilder == null || whereBuilder.toString().length() == 0) {
                database.delete(quote(info.table), null, null);
            } else {
                database.delete(quote(info.table), whereBuilder.toString(), whereBuilder.getArgs());
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** The matching rows as entities; null when the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return null;
        EntityInfo info = EntityInfo.of(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql(info.table), selector.getArgs());
            while (cursor.moveToNext()) {
                result.add((T) info.read(cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /** The first matching row as an entity, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private void write(List<?> entities, boolean replace) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        if (allowTransaction) database.beginTransaction();
        try {
            for (Object entity : entities) {
                EntityInfo info = EntityInfo.of(entity.getClass());
                createTableIfNotExist(entity.getClass());
                boolean hasId = info.id != null && info.rawId(entity) != null;
                // A new object (no id yet) is inserted and gets its row id; one with an id replaces that row.
                ContentValues values = info.values(entity, replace && hasId || !info.autoId);
                long rowId = replace && hasId
                        ? database.insertWithOnConflict(quote(info.table), null, values, SQLiteDatabase.CONFLICT_REPLACE)
                        : database.insertOrThrow(quote(info.table), null, values);
                // Even a plain save writes the new row id back into an auto-increment id field;
                // xUtils 2 does that only in saveBindingId, not in save.
                if (rowId != -1 && info.autoId && !(replace && hasId)) info.setId(entity, rowId);
            }
            if (allowTransaction) database.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (allowTransaction) database.endTransaction();
        }
    }

    private void exec(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static List<Object> single(Object entity) {
        List<Object> list = new ArrayList<Object>();
        list.add(entity);
        return list;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        return "INTEGER";
    }

    private static boolean supported(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class || type == Float.class
                || type == Double.class || type == Character.class || type == Date.class || type == byte[].class;
    }

    /** Table and column mapping of one entity class, found by reflection (fields of superclasses too). */
    private static class EntityInfo {
        private static final Map<Class<?>, EntityInfo> CACHE = new HashMap<Class<?>, EntityInfo>();

        final String table;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        Field id;
        String idColumn = "_rowid_key";
        boolean autoId = true;
        private final Constructor<?> constructor;

        static synchronized EntityInfo of(Class<?> type) throws DbException {
            EntityInfo info = CACHE.get(type);
            if (info == null) {
                info = new EntityInfo(type);
                CACHE.put(type, info);
            }
            return info;
        }

        private EntityInfo(Class<?> type) throws DbException {
            Table tableAnnotation = type.getAnnotation(Table.class);
            table = tableAnnotation != null && tableAnnotation.name().length() > 0
                    ? tableAnnotation.name() : type.getName().replace('.', '_').replace('$', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class) || !supported(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Column column = field.getAnnotation(Column.class);
                    String name = column != null && column.column().length() > 0 ? column.column() : field.getName();
                    if (id == null && (name.equals("id") || name.equals("_id"))) {
                        id = field;
                        idColumn = name;
                        Class<?> t = field.getType();
                        autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
                    } else if (!columns.containsKey(name)) {
                        columns.put(name, field);
                    }
                }
            }
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new DbException(type.getName() + " needs a no-argument constructor");
            }
        }

        /** The id value, or null when there is none yet (null, or 0 for an auto-increment key). */
        Object rawId(Object entity) throws DbException {
            Object value = get(id, entity);
            if (value == null || autoId && ((Number) value).longValue() == 0) return null;
            return value;
        }

        String idValue(Object entity) throws DbException {
            Object value = id == null ? null : rawId(entity);
            if (value == null) throw new DbException("the id of " + entity.getClass().getName() + " is not set");
            return String.valueOf(value);
        }

        void setId(Object entity, long rowId) throws DbException {
            if (id == null) return;
            try {
                id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        ContentValues values(Object entity, boolean withId) throws DbException {
            ContentValues values = new ContentValues();
            if (withId && id != null) put(values, idColumn, get(id, entity));
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                put(values, column.getKey(), get(column.getValue(), entity));
            }
            return values;
        }

        Object read(Cursor cursor) throws DbException {
            try {
                Object entity = constructor.newInstance();
                if (id != null) readField(cursor, idColumn, id, entity);
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    readField(cursor, column.getKey(), column.getValue(), entity);
                }
                return entity;
            } catch (Exception e) {
                throw new DbException(e);
            }
        }

        private static void readField(Cursor cursor, String column, Field field, Object entity) throws IllegalAccessException {
            int index = cursor.getColumnIndex(column);
            if (index < 0 || cursor.isNull(index)) return;
            Class<?> t = field.getType();
            Object value;
            if (t == String.class) value = cursor.getString(index);
            else if (t == int.class || t == Integer.class) value = cursor.getInt(index);
            else if (t == long.class || t == Long.class) value = cursor.getLong(index);
            else if (t == short.class || t == Short.class) value = cursor.getShort(index);
            else if (t == byte.class || t == Byte.class) value = (byte) cursor.getInt(index);
            else if (t == boolean.class || t == Boolean.class) value = cursor.getInt(index) != 0;
            else if (t == float.class || t == Float.class) value = cursor.getFloat(index);
            else if (t == double.class || t == Double.class) value = cursor.getDouble(index);
            else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                if (s.isEmpty()) return;
                value = s.charAt(0);
            } else if (t == Date.class) value = new Date(cursor.getLong(index));
            else value = cursor.getBlob(index);
            field.set(entity, value);
        }

        private static void put(ContentValues values, String column, Object value) {
            if (value == null) values.putNull(column);
            else if (value instanceof Boolean) values.put(column, ((Boolean) value) ? 1 : 0);
            else if (value instanceof Date) values.put(column, ((Date) value).getTime());
            else if (value instanceof byte[]) values.put(column, (byte[]) value);
            else if (value instanceof Integer || value instanceof Short || value instanceof Byte) values.put(column, ((Number) value).intValue());
            else if (value instanceof Long) values.put(column, (Long) value);
            else if (value instanceof Float || value instanceof Double) values.put(column, ((Number) value).doubleValue());
            else values.put(column, String.valueOf(value));
        }

        private static Object get(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }

    /** Database settings: file name, schema version and the listener called when the version is raised. */
    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
