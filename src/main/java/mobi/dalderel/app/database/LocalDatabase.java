/*
 * Wraps the ORMLite DAO for Message rows behind one shared instance. Queries are limited to the
 * current Parse user and sorted by createdAt, newest first. Every query and save method catches
 * any exception, logs it and returns null for queries or false for saves and clearing, and
 * DatabaseService passes that value straight to its receivers.
 */
package mobi.dalderel.app.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.parse.ParseUser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mobi.dalderel.app.model.Message;

public class LocalDatabase {

    /**
     * Stays null if the constructor could not get the DAO. Each method then fails inside its try
     * block and returns its failure value.
     */
    Dao<Message, String> messagesDao;
    private DatabaseHelper databaseHelper;

    private final static String TAG = LocalDatabase.class.getSimpleName();

    private static LocalDatabase instance;


    /**
     * Synchronized lazy singleton; the context is used only on the first call.
     */
    public static synchronized LocalDatabase getInstance(Context context){
        if(instance == null){
            instance = new LocalDatabase(context);
        }
        return instance;
    }

    private LocalDatabase(Context context){
        databaseHelper = DatabaseHelper.getInstance(context);
        try {
            messagesDao = databaseHelper.getMessagesDao();
        } catch (Exception e) {
            Log.d(TAG, "Error getting messages DAO");
            e.printStackTrace();
        }
    }

    public ArrayList<Message> getAllMyMessages(){
        ArrayList<Message> messages = null;
        try {
            // Any exception here or below, including one from reading the current user, leaves
            // messages null.
            String objectId = ParseUser.getCurrentUser().getObjectId();

            QueryBuilder<Message, String> qb = messagesDao.queryBuilder();
            qb.orderBy("createdAt", false);

            // Matches every message the current user sent or received, with no paging.
            Where<Message, String> where = qb.where();
            where.eq("senderId", objectId).or().eq("recipientId", objectId);
            PreparedQuery<Message> preparedQuery = where.prepare();

            List<Message> messageList = messagesDao.query(preparedQuery);
            messages = new ArrayList<>(messageList);
        } catch (Exception e) {
            Log.d(TAG, "Error getting messages");
        }
        return messages;
    }

    public ArrayList<Message> getMessagesForUser(String userId, boolean dating, int offset, int limit){
        ArrayList<Message> messages = null;
        try {
            String objectId = ParseUser.getCurrentUser().getObjectId();

            QueryBuilder<Message, String> qb = messagesDao.queryBuilder();

            qb.orderBy("createdAt", false);
            // Offset is applied before limit on the newest-first order, so offset 10 with limit 5
            // returns the 11th to 15th newest matching messages.
            qb.offset((long) offset);
            qb.limit((long) limit);

            // ORMLite's Where keeps clauses on a stack: each and() consumes the three eq clauses
            // inside it, and or() consumes the two groups. The filter becomes (current user to
            // userId OR userId to current user), with fromDating equal to dating in both branches.
            Where<Message, String> where = qb.where();
            where.or(
                    where.and(where.eq("senderId", objectId), where.eq("recipientId", userId), where.eq("fromDating", dating)),
                    where.and(where.eq("senderId", userId), where.eq("recipientId", objectId), where.eq("fromDating", dating))
            );

            PreparedQuery<Message> preparedQuery = where.prepare();

            List<Message> messageList = messagesDao.query(preparedQuery);
            messages = new ArrayList<>(messageList);
        } catch (Exception e) {
            Log.d(TAG, "Error getting messages");
            Log.e("tag", "errorLocal" + e.getLocalizedMessage());
        }
        return messages;
    }

    public boolean saveOrUpdateMessage(Message message){
        boolean result = false;

        try {
            CreateOrUpdateStatus status = messagesDao.createOrUpdate(message);
            // isCreated is true only when a new row was inserted. An update of an existing id
            // returns false, the same value as an error.
            result = status.isCreated();
        } catch (Exception e) {
            Log.e("tag", "errorLocal" + e.getLocalizedMessage());
        }

        return result;
    }

    public boolean saveMessagesIfNotExist(final ArrayList<Message> list){
        boolean result = false;
        try {
            // callBatchTasks runs the whole loop as one batch through the DAO. The callable
            // returns true once every message has been handled, and an exception from any message
            // makes the method return false.
            result = messagesDao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws SQLException {
                    return insertIfNotExist();
                }

                public Boolean insertIfNotExist() throws SQLException{
                    for (Message message : list) {
                        // A message whose id already exists is left unchanged; only missing ones
                        // are inserted.
                        messagesDao.createIfNotExists(message);
                    }
                    return true;
                }
            });
            Log.e("TAG", "erorrLocal5" + result);
        } catch (Exception e) {
            Log.d(TAG, "Error inserting messages");
            e.printStackTrace();
            Log.e("tag", "errorLocal" + e.getLocalizedMessage());
        }
        return result;
    }

    public boolean saveOrUpdateMessages(final ArrayList<Message> list){

        boolean result = false;
        try {
            result = messagesDao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws SQLException {
                    return insertOrUpdate();
                }

                public Boolean insertOrUpdate() throws SQLException{
                    for (Message message : list) {
                        // Unlike saveMessagesIfNotExist, this overwrites an existing row with the
                        // same id using the incoming values.
                        messagesDao.createOrUpdate(message);
                    }
                    return true;
                }
            });
            Log.e("DBERROR", "erorrLocal2" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DBERROR", "errorLocal3" + e.getLocalizedMessage());
        }
        return result;
    }

    public boolean clearAllMessages(){
        boolean result = false;
        try {

            // A DeleteBuilder with no where clause deletes every row in the message table.
            DeleteBuilder<Message, String> deleteBuilder = messagesDao.deleteBuilder();
            deleteBuilder.delete();

            result = true;
        } catch (Exception e) {
            Log.d(TAG, "Error clearing messages");
            e.printStackTrace();
        }
        return result;
    }
}
