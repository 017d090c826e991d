/*
 * An OrmLite SQLite helper for the "yunluhealth.db" file, with a static holder for one instance
 * and lazily cached DAOs. onCreate, which onUpgrade also runs, creates any missing table for four
 * entity classes. It then tries to add each entity's columns with ALTER TABLE, so older tables
 * gain new fields, and seeds cities from a raw CSV. init must run before any DAO getter or
 * clearTable; without it those calls return null or do nothing. unInit and close drop the helper
 * and all four cached DAOs, so the next init starts fresh.
 */
package com.cn.xm.yunluhealth.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn.xm.yunluhealth.entity.City;
import com.cn.xm.yunluhealth.entity.LiveMessage;
import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.cn.xm.yunluhealth.entity.Question;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import com.lmhy001.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class MyDatabase extends OrmLiteSqliteOpenHelper {
    private final Context context;

    public MyDatabase(Context context) {
        super(context, "yunluhealth.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Each class gets its own try, so a failure on one table does not stop the other tables or
        // the city seeding.
        for (Class<?> clazz : new Class<?>[]{City.class, MessageEntity.class, Question.class, LiveMessage.class}) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
                // For a table just created, every ALTER fails because the columns already exist;
                // only columns missing from an older table are added.
                updateTable(connectionSource, clazz, getDao(clazz));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadCities();
    }

    // Fills the empty City table once from res/raw/city.csv (lines "id,parent_id,name"; '#' starts a comment).
    private void loadCities() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.city), "UTF-8"))) {
            Dao<City, String> dao = getDao(City.class);
            // This check also keeps onUpgrade, which re-runs onCreate, from inserting the cities a
            // second time.
            if (dao.countOf() > 0) return;
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split(",");
                // A name containing a comma, as in "5,1,a,b", splits into four fields, so that
                // line is skipped.
                if (line.startsWith("#") || f.length != 3) continue;
                City c = new City();
                c.setId(f[0]);
                c.setParent_id(f[1]);
                c.setName(f[2]);
                dao.create(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Tries to add each column of the entity's table; columns that already exist make the ALTER fail and are skipped.
    @SuppressWarnings("rawtypes")
    private void updateTable(ConnectionSource connectionSource, Class clazz, Dao dao) {
        try {
            List<String> createStatements = TableUtils.getCreateTableStatements(connectionSource, clazz);
            // The ALTER statements assume the table is named after the class's simple name.
            String table_Name = clazz.getSimpleName();
            String sql = createStatements.get(0);
            String[] attributeStatements = parseCreateTableStatements(sql);
            for (String sta : attributeStatements) {
                try {
                    // The exception is expected for columns that exist, but every other failure is
                    // swallowed here too.
                    dao.executeRaw("ALTER TABLE '" + table_Name + "' ADD COLUMN " + sta + ";");
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the comma-separated column definitions found between the parentheses of a CREATE TABLE statement.
    private String[] parseCreateTableStatements(String sta) {
        StringBuilder builder = new StringBuilder(sta);
        int index = builder.indexOf("(");
        // The tail is cut before the head, so the index taken above stays valid; the cut starts at
        // the first ')', so "CREATE TABLE t (a INT, b TEXT)" yields "a INT" and " b TEXT".
        builder.delete(builder.indexOf(")"), builder.length());
        builder.delete(0, index + 1);
        return builder.toString().split(",");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        onCreate(database, connectionSource);
    }

    @Override
    public void close() {
        super.close();
        // Clearing the static holder stops the getters from handing out DAOs tied to this closed
        // helper.
        unInit();
    }

    private static MyDatabase database;
    private static Dao<City, Integer> cityDao;
    private static Dao<MessageEntity, Integer> MessageDao;
    private static Dao<Question, Integer> questionDao;
    private static Dao<LiveMessage, Integer> LiveMessageDao;

    public static synchronized void init(Context context) {
        if (database == null) {
            database = OpenHelperManager.getHelper(context, MyDatabase.class);
            // Opening the database here makes onCreate or onUpgrade run now rather than at the
            // first query.
            database.getReadableDatabase();
        }
    }

    public static synchronized void unInit() {
        if (database != null) {
            // Nulling first means that if releaseHelper calls close(), which calls unInit again,
            // the nested call finds null and returns at once.
            database = null;
            OpenHelperManager.releaseHelper();
            cityDao = null;
            MessageDao = null;
            questionDao = null;
            LiveMessageDao = null;
        }
    }

    /**
     * The result stays null if init was never called or getDao failed, since both errors are
     * caught; the next call retries.
     */
    public static synchronized Dao<MessageEntity, Integer> getChatDao() {
        if (MessageDao == null) {
            try {
                MessageDao = database.getDao(MessageEntity.class);
            } catch (Exception e) {
            }
        }
        return MessageDao;
    }

    public static synchronized Dao<LiveMessage, Integer> getLiveMessageDao() {
        if (LiveMessageDao == null) {
            try {
                LiveMessageDao = database.getDao(LiveMessage.class);
            } catch (Exception e) {
            }
        }
        return LiveMessageDao;
    }

    public static synchronized Dao<Question, Integer> getQuestionDao() {
        if (questionDao == null) {
            try {
                questionDao = database.getDao(Question.class);
            } catch (Exception e) {
            }
        }
        return questionDao;
    }

    public static synchronized Dao<City, Integer> getCityDao() {
        if (cityDao == null) {
            try {
                cityDao = database.getDao(City.class);
            } catch (Exception e) {
            }
        }
        return cityDao;
    }

    /**
     * Every row is deleted but the table remains; any error, including a missing init, is ignored.
     */
    public static synchronized <T> void clearTable(Class<T> data) {
        try {
            TableUtils.clearTable(database.connectionSource, data);
        } catch (Exception e) {
        }
    }
}
