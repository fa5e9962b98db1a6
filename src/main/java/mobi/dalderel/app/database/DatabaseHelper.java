/*
 * Opens the app's SQLite database through ORMLite and supplies the DAO for Message rows. One
 * shared helper is created on first request. The framework calls onCreate when the database file
 * is new and onUpgrade when the stored schema version is lower than the one passed to the
 * constructor; both build the table from the Message class mapping.
 */
package mobi.dalderel.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import mobi.dalderel.app.model.Message;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private Context context;

    private static DatabaseHelper instance;

    private Dao<Message, String> messagesDao;

    /**
     * Synchronized so that concurrent first calls build only one helper. The context from the
     * first call is the one kept, and later contexts are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
        if(instance == null){
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    private DatabaseHelper(Context context){
        // Raising this version number triggers onUpgrade on existing installs, which discards
        // every stored message.
        super(context, "myds_app.db", null, 7);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.d(TAG, "onCreate");
        try {
            TableUtils.createTable(connectionSource, Message.class);
        } catch (Exception e) {
            Log.d(TAG, "Error : ");
            e.printStackTrace();
        }
        Log.d(TAG, "Initialized!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        if(newVersion>oldVersion){
            Log.d(TAG, "upgrading db");
            try {
                // With ignoreErrors set to true, a missing table does not abort the rebuild.
                // Existing rows are deleted before onCreate recreates the table.
                TableUtils.dropTable(connectionSource, Message.class, true);
                onCreate(sqLiteDatabase, connectionSource);
            } catch (Exception e) {
                Log.d(TAG, "Error : ");
                e.printStackTrace();
            }
            Log.d(TAG, "Updated!");
        }
    }

    public Dao<Message, String> getMessagesDao() throws SQLException {
        // The DAO is created on the first call and reused afterwards.
        if(messagesDao == null){
            messagesDao = getDao(Message.class);
        }
        return messagesDao;
    }

}
