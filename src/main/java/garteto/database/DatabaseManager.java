/*
 * Stores game data in a local SQLite file through one shared manager, with tables for goals, map
 * items, sent gifts and achievements. init must run first: it opens the database through the
 * nested helper and probes it. If opening or the probe fails, it deletes the file and tries once
 * more, and it sets the initialized flag that the query and save methods check before touching
 * storage. Save methods turn a model object or JSON into ContentValues, then insert and fall back
 * to an update keyed on the primary key. Readers walk a cursor and build a model object from each
 * row. Read errors are reported to the server through ServerApi and give a null, empty or zero
 * result instead of an exception.
 */
package garteto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnoria.android.game.viking.VikingGame;
import com.taldetor.android.Logger;

import java.util.ArrayList;

import garteto.battle.UserDataManager;
import garteto.api2.ServerApi;
import garteto.model.Achievement;
import garteto.model.Achievement3;
import garteto.model.MapTask;
import garteto.model.ReceivedMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one helper and one open SQLiteDatabase shared by every method; both are replaced whenever
 * init runs again.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    /**
     * Schema version passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade, which
     * drops and rebuilds every table.
     */
    private static int version = 1;
    private Context context;
    /**
     * Set only by init after the probe query succeeds; the guarded methods return -1, null, false
     * or an empty list while it is false.
     */
    private boolean initialized = false;
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    /**
     * Opens the database file named "data"; init deletes a file by that same name during recovery,
     * so the two names must stay equal.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "data", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Goals use an integer primary key, so the row id returned by an insert equals the _id
            // taken from goalId; recreateGoalsTable repeats this statement and must stay identical
            // to it.
            db.execSQL("create table goals (_id integer primary key, title text, description text, value integer, count integer not null, type integer not null, reward text not null, img_url text, max_level integer not null, position integer not null, min_level integer not null, cage integer, hint text, released integer, statistics text, cur_count integer default 0, status integer, synched integer default 0, achievement_id text);");
            db.execSQL("create table map_items (_id integer primary key autoincrement, item_id integer, position text, remove_date text, speed_up integer default 0, reward_diamond integer default 0);");
            db.execSQL("create table friend_help (_id integer primary key, friend_id text, claim_date integer);");
            db.execSQL("create table sent_gift (receiver_id text primary key, date_sent integer);");
            db.execSQL("create table achievement ( _id integer primary key, type_id integer, group_id integer, title text, description text, ach_values text, reward text, position integer, released integer, current_count integer default 0, status integer);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is no migration: every table is dropped and recreated empty, so all locally
            // stored rows are lost on a version change.
            Logger.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");       
            db.execSQL("DROP TABLE IF EXISTS map_items");
            db.execSQL("DROP TABLE IF EXISTS friend_help");
            db.execSQL("DROP TABLE IF EXISTS sent_gift");
            db.execSQL("DROP TABLE IF EXISTS achievement");
            db.execSQL("DROP TABLE IF EXISTS goals");
            onCreate(db);
        }
    }

    /**
     * Creates the single instance on the first call; it stores nothing until init has succeeded.
     */
    public static DatabaseManager getInstance() {
        if (instance == null)
            instance = new DatabaseManager();
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    private DatabaseManager() {}

    /**
     * May be called again; it first closes any helper and database left from an earlier call, and
     * exceptions from that closing are ignored.
     */
    public void init(Context context) {
        Logger.debugWithTag("viking", "sqllite db init");
        this.context = context;
        if (helper != null) {
            try {
                helper.close();
                database.close();
            } catch (Exception e) {}
        }
        try {
            helper = new DatabaseHelper(this.context);
            // getWritableDatabase creates the file and runs onCreate when the file does not exist
            // yet.
            database = helper.getWritableDatabase();
            if (isDatabaseHealthy()) {
                initialized = true;
            } else {
                helper.close();
                // Throwing here sends a failed probe into the same delete-and-retry path as a
                // failure to open.
                throw new SQLException("database probe failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // the database file is probably corrupted: drop it and try once more
            this.context.deleteDatabase("data");
            try {
                // Reuses the same helper; with the file deleted, getWritableDatabase builds a
                // fresh empty database through onCreate, and initialized is set only if the probe
                // then passes.
                database = helper.getWritableDatabase();
                if (isDatabaseHealthy()) {
                    initialized = true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                initialized = false;
            } catch (Error e2) {
                e2.printStackTrace();
                initialized = false;
            }
        }
    }

    /**
     * Runs a one-row query on map_items and closes its cursor at once; any exception, such as a
     * missing table, makes it return false. It reads the database field, so init must have opened
     * a database first.
     */
    public boolean isDatabaseHealthy() {
        boolean isDatabaseHealthy = false;
        try {
            Logger.debug("testIsDbNotCorrupted");
            database.rawQuery("select * from map_items limit 0,1", null).close();
            isDatabaseHealthy = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDatabaseHealthy;
    }

    /**
     * Closes the helper and the database it opened; the initialized flag is not cleared here.
     */
    public void close2() {
        helper.close();
    }

//    goals methods
    public long saveGoal(Achievement3 goal) {
        // Returns -1 without touching storage when init has not succeeded.
        if (!initialized)
            return -1;
        ContentValues goalCV = goalToValues(goal);
        long id = -1;
        try {
            // A new goal is inserted and its row id, equal to goalId, is returned; an existing
            // goalId throws on the primary key, and the catch then overwrites that row and -1 is
            // returned. Example: saving goal 7 twice returns 7, then -1 with row 7 updated.
            id = database.insertOrThrow("goals", null, goalCV);

            // insertOrThrow reports failures by throwing, so this branch is a fallback that runs
            // the same update by _id.
            if (id == -1){
                int affectedRow = database.update("goals", goalCV, "_id=" + goal.goalId, null);
                Logger.info("affectedRowCount: " + affectedRow);
            }

        } catch (SQLException e) {
            Logger.info("SQLException on inserting goal, trying to update, exeption: " + e.getMessage());
            int affectedRows = database.update("goals", goalCV, "_id=" + goal.goalId, null);
            Logger.debugWithTag("goalManager", "goal affectedRowCount: " + affectedRows);
        }
        return id;
    }

    /**
     * Keeps goals whose min_level is at most the player's level and whose status is not 3, ordered
     * by position; for a level 5 player, a goal with min_level 6 is left out. Returns null, not an
     * empty list, when no row matches, when init has not succeeded or when the query fails.
     */
    public ArrayList getAllActiveGoals() {
        if (!initialized) {
            Logger.debugWithTag("goalManager","in getAllActiveGoals, isInitialized = false");
            return null;
        }
        Cursor cursor = null;
        ArrayList list = null;
        try {
            // The level is read from UserDataManager on each call, so the result follows the
            // player's current level; a failure here is handled by the catch below.
            int userLevel = UserDataManager.getInstance().userData.level;
            cursor = database.rawQuery("select * from goals where min_level <=" + userLevel + " and status !=3 order by position asc;", null);
            if (cursor.moveToFirst()) {
                list = new ArrayList();
                while (!cursor.isAfterLast()) {
                    list.add(new Achievement3(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "Exception getting all goals, exception message:  " + e.getMessage();
            ServerApi.reportError(errorMsg, VikingGame.getInstance().activity);
        } finally {
            try {
                // cursor is still null if rawQuery threw; the exception this raises is swallowed,
                // so the finally block does not replace the earlier error.
                cursor.close();
            } catch (Exception e) {}
        }
        return list;
    }

    /**
     * Same cursor walk as getAllActiveGoals with no level or status filter; the result is null
     * when the table is empty.
     */
    public ArrayList getAllGoals() {
        if (!initialized)
            return null;
        Cursor cursor = null;
        ArrayList list = null;
        try {
            cursor = database.rawQuery("select * from goals order by position asc;", null);
            if (cursor.moveToFirst()) {
                list = new ArrayList();
                while (!cursor.isAfterLast()) {
                    list.add(new Achievement3(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            String errorMsg = "Exception getting all goals, exception message:  " + e.getMessage();
            ServerApi.reportError(errorMsg, VikingGame.getInstance().activity);
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {}
        }
        return list;
    }
    
    
    /**
     * Selects status 3 goals whose synched column is still 0, the rows getAllActiveGoals leaves
     * out; returns null when there are none.
     */
    public ArrayList getNotSynchedClaimedGoals() {
        if (!initialized)
            return null;
        Cursor cursor = null;
        ArrayList list = null;
        try {
            cursor = database.rawQuery("select * from goals where status=3 and synched=0;", null);
            if (cursor.moveToFirst()) {
                list = new ArrayList();
                while (!cursor.isAfterLast()) {
                    list.add(new Achievement3(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            String errorMsg = "Exception getting getNotSynchedClaimedGoals, exception message:  " + e.getMessage();
            ServerApi.reportError(errorMsg, VikingGame.getInstance().activity);
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {}
        }
        return list;
    }
    
    /**
     * Drops and rebuilds only the goals table, deleting every stored goal and leaving the other
     * tables untouched; returns false without changing anything when init has not succeeded.
     */
    public boolean recreateGoalsTable() {
        if (!initialized)
            return false;
        database.execSQL("DROP TABLE IF EXISTS goals");
        database.execSQL("create table goals (_id integer primary key, title text, description text, value integer, count integer not null, type integer not null, reward text not null, img_url text, max_level integer not null, position integer not null, min_level integer not null, cage integer, hint text, released integer, statistics text, cur_count integer default 0, status integer, synched integer default 0, achievement_id text);");
        return true;
    }
    
    /**
     * Fills every goals column from the model; reward is stored through toString, and released
     * becomes 1 or 0 because SQLite has no boolean type.
     */
    public ContentValues goalToValues(Achievement3 goal) {
        ContentValues goalCV = new ContentValues();
        goalCV.put("_id", goal.goalId);
        goalCV.put("count", goal.count);
        goalCV.put("description", goal.description);
        goalCV.put("hint", goal.hint);
        goalCV.put("img_url", goal.imgUrl);
        goalCV.put("max_level", goal.maxLevel);
        goalCV.put("min_level", goal.minLevel);
        goalCV.put("position", goal.position);
        int rele = goal.released ? 1 : 0;
        goalCV.put("released", rele);
        goalCV.put("reward", goal.reward.toString());
        goalCV.put("statistics", goal.statistics);
        goalCV.put("title", goal.title);
        goalCV.put("type", goal.type);
        goalCV.put("value", goal.value);
        goalCV.put("cur_count", goal.curCount);
        goalCV.put("cage", goal.cage);
        goalCV.put("status", goal.status);
        goalCV.put("synched", goal.stars);
        goalCV.put("achievement_id", goal.achievementId);
        return goalCV;
    }

//    map items methods
    public ContentValues mapItemValuesFromJson(JSONObject mapItem) {
        ContentValues mapItemCV = new ContentValues();
        try {
            mapItemCV.put("_id",mapItem.getInt("id"));
            mapItemCV.put("item_id", mapItem.getInt("it_id"));
            mapItemCV.put("position", mapItem.getString("p"));
            mapItemCV.put("speed_up", mapItem.optInt("speed", 0));
            mapItemCV.put("reward_diamond", mapItem.optInt("d", 0));            
            // remove_date is put only for a date that is non-null and non-empty; an update then
            // keeps the stored remove_date, and an insert leaves the column null.
            if (!mapItem.isNull("date") && !mapItem.getString("date").equals("")) {
                mapItemCV.put("remove_date", mapItem.getString("date"));
            }            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapItemCV; 
    }
    
    /**
     * Same insert-then-update pattern as saveGoal, keyed on the JSON id, which overrides the
     * table's autoincrement. The outer catch covers getInt in the update clause, so a JSON without
     * id returns -1.
     */
    public long saveMapItem(JSONObject mapItem) {
        if (!initialized)
            return -1;
        ContentValues mapItemCV = mapItemValuesFromJson(mapItem);
        
        long id = -1;
        try {
            try {
                id = database.insertOrThrow("map_items", null, mapItemCV);
                if (id == -1) {
                    int affectedRow = database.update("map_items", mapItemCV, "_id=" + mapItem.getInt("id"), null);
                    Logger.info("affectedRowCount: " + affectedRow);
                }
            } catch (SQLException e) {
                Logger.info("SQLException on inserting map item, trying to update, exeption: " + e.getMessage());
                int affectedRows = database.update("map_items", mapItemCV, "_id=" + mapItem.getInt("id"), null);
                Logger.info("affectedRowCount: " + affectedRows);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Unlike the goal readers, this returns an empty list, never null, when init has not
     * succeeded, when the table is empty or when the query fails; rows read before a failure stay
     * in the list.
     */
    public ArrayList getAllMapItems() {
        ArrayList list = new ArrayList();
        if (initialized) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from map_items;", null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        list.add(new MapTask(cursor));
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errorMsg = "Exception getting map items, exception message:  " + e.getMessage();
                ServerApi.reportError(errorMsg, VikingGame.getInstance().activity);
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }
        }        
        return list;
    }

    /**
     * Deletes the row whose _id matches the task id and returns the count removed, 0 or 1; it uses
     * database without checking initialized, so init must already have opened it.
     */
    public int deleteMapItem(MapTask mapItem) {
        return database.delete("map_items","_id=" + mapItem.id,null);
    }    

    public int deleteAllMapItems() {
        // The where clause "1" matches every row, so the returned count is the number of rows
        // removed.
        return database.delete("map_items","1", null);
    }

    /**
     * Overwrites only remove_date on the task's row; an SQLException is printed and reported as 0
     * rows affected.
     */
    public int updateRemoveDate(MapTask mapItem, String removeDate) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("remove_date", removeDate);
        int affectedRows = 0;
        try {
            affectedRows = database.update("map_items", updateValues, "_id=" + mapItem.id, null);    
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return affectedRows;
    }

    /**
     * Sets speed_up to 1 on the task's row; saving the item again from JSON writes speed_up from
     * the speed key, which defaults to 0.
     */
    public int updateSpeedUp(MapTask mapItem) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("speed_up", 1);
        int affectedRows = 0;
        try {
            affectedRows = database.update("map_items", updateValues, "_id=" + mapItem.id, null);    
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return affectedRows;
    }
    
    public ContentValues sentGiftToValues(ReceivedMessage sentGift) {
        ContentValues sentGiftCV = new ContentValues();
        sentGiftCV.put("date_sent", sentGift.dateSent);
        sentGiftCV.put("receiver_id", sentGift.receiverId);
    
        return sentGiftCV;
    }

    /**
     * Looks up the gift for one receiver with a bound ? argument. receiver_id is the primary key,
     * so at most one row exists, and the loop keeps the last row read. Returns null when there is
     * no row, when init has not succeeded or on error.
     */
    public ReceivedMessage getSentGift(String uniqueIdHash) {
        ReceivedMessage latestSentGift = null;
        if (initialized) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from sent_gift where receiver_id=?;", new String[]{uniqueIdHash});
                if (cursor.moveToFirst()) {
                    latestSentGift = new ReceivedMessage();
                    while (!cursor.isAfterLast()) {
                        latestSentGift = new ReceivedMessage(cursor);
                        cursor.moveToNext();
                    }
                 }
            } catch (Exception e) {
                String errorMsg = "Exception getting a sent gift, exception message:  " + e.getMessage();
                ServerApi.reportError(errorMsg, VikingGame.getInstance().activity);
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }
        }
        return latestSentGift;
    }
    
    /**
     * Keyed on receiver_id: a second gift to the same receiver throws on the primary key, and the
     * catch overwrites date_sent, so each receiver keeps only its latest gift. Returns the new row
     * id on insert and -1 after an update.
     */
    public long saveSentGift(ReceivedMessage sentGift) {
        if (!initialized)
            return -1;
        ContentValues sentGiftCV = sentGiftToValues(sentGift);

        long id = -1;
        try {
            id = database.insertOrThrow("sent_gift", null, sentGiftCV);
            if (id == -1) {
                int affectedRow = database.update("sent_gift", sentGiftCV, "receiver_id=?", new String[]{String.valueOf(sentGift.receiverId)});
                Logger.debug("affectedRowCount: " + affectedRow);
            }
        } catch (SQLException e) {
            int affectedRows = database.update("sent_gift", sentGiftCV, "receiver_id=?", new String[]{String.valueOf(sentGift.receiverId)});
            Logger.debug("affectedRowCount: " + affectedRows);
        }
        return id;
    }

    /**
     * Returns -1 when init has not succeeded and 0 if the query fails.
     */
    public int countGiftsSince(long date) {
        Cursor cursor = null;
        int giftCount = 0;
        if (!initialized)
            return -1;

        // Example: a date of 200000 counts rows with date_sent at or after 113600, so date_sent
        // and date must be in the same unit.
        try {
            // gifts sent during the day before the given date
            cursor = database.rawQuery("select count(*) as giftCount from sent_gift where date_sent >=" + (date - 86400L) + ";", null);
            // count(*) yields exactly one row, so the loop reads a single value.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    giftCount = cursor.getInt(cursor.getColumnIndex("giftCount"));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            String errorMsg = "Exception getting a sent gift, exception message:  " + e.getMessage();
            ServerApi.reportError(errorMsg, VikingGame.getInstance().activity);
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {}
        }
        return giftCount;
    }

    /**
     * _id comes from achievementId, which saveAchievement also uses in its update clause; reward
     * is stored through toString.
     */
    public ContentValues achievementToValues(Achievement achievement) {
        ContentValues achievementCV = new ContentValues();
        achievementCV.put("_id", achievement.achievementId);
        achievementCV.put("type_id", achievement.typeId);
        achievementCV.put("group_id", achievement.groupId);
        achievementCV.put("title", achievement.title);
        achievementCV.put("description", achievement.description);
        achievementCV.put("ach_values", achievement.achValues);
        achievementCV.put("position", achievement.position);
        achievementCV.put("released", achievement.released);
        achievementCV.put("reward", achievement.reward.toString());
        achievementCV.put("status", achievement.status);
        achievementCV.put("current_count", achievement.currentCount);

        return achievementCV;
    }
    
    /**
     * Same insert-then-update pattern as saveGoal, keyed on achievementId; returns the new row id
     * on insert and -1 after an update or when init has not succeeded.
     */
    public long saveAchievement(Achievement achievement) {
        if (!initialized)
            return -1;
        ContentValues achievementCV = achievementToValues(achievement);

        long id = -1;
        try {
            id = database.insertOrThrow("achievement", null, achievementCV);
            if (id == -1) {
                int affectedRow = database.update("achievement", achievementCV, "_id=" + achievement.achievementId, null);
                Logger.info("affectedRowCount: " + affectedRow);
            }
        } catch (SQLException e) {
            Logger.info("SQLException on inserting achievement, trying to update, exeption: " + e.getMessage());
            int affectedRows = database.update("achievement", achievementCV, "_id=" + achievement.achievementId, null);
            Logger.info("affectedRowCount: " + affectedRows);
        }
        return id;
    }

    /**
     * The query has no order by, so rows come back in SQLite's default order even though position
     * is stored; returns null when the table is empty, when init has not succeeded or on error.
     */
    public ArrayList getAllAchievements() {
        if (!initialized)
            return null;
        Cursor cursor = null;
        ArrayList achievements = null;
        try {
            cursor = database.rawQuery("select * from achievement", null);
            if (cursor.moveToFirst()) {
                achievements = new ArrayList();
                while (!cursor.isAfterLast()) {
                    achievements.add(new Achievement(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            String errorMsg = "Exception getting all achievements, exception message:  " + e.getMessage();
            ServerApi.reportError(errorMsg, VikingGame.getInstance().activity);
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {}
        }
        
        return achievements;
    }
}
