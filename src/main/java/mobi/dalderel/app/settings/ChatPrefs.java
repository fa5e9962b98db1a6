/*
 * Process-wide store for chat bookkeeping kept in four SharedPreferences files. It holds
 * per-conversation last-shown times for chat and dating messages, the last message date and a
 * saved day of the year per user, and a first-message flag. getInstance builds the single instance
 * on first call and keeps the context given then.
 */
package mobi.dalderel.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.ParseUser;

import java.util.Calendar;
import java.util.Map;

import mobi.dalderel.app.util.DateHashMap;

public class ChatPrefs {
	public static final String CHAT_DATE_PREFS = "com.myds.app.chat_date_prefs";
	public static final String FIRST = "FIRST";
	private static ChatPrefs instance;
	public static final String STOP_TIME = "matching_time";
	public static final String LAST_MESSAGE_DATE = "last_message_date";
	public static final String LAST_MATCHING_DATE = "last_matching_date";
	public static final String DATE_PREFS = "com.myds.app.date_prefs";

	private Context context;
	private SharedPreferences chatPrefs;
	private SharedPreferences chatDatePrefs;
	private SharedPreferences datingPrefs;
	private SharedPreferences datePrefs;

	public static synchronized ChatPrefs getInstance(Context context) {
		if (instance == null)
			instance = new ChatPrefs(context);
		return instance;
	}

	private ChatPrefs(Context context) {
		this.context = context;
		chatPrefs = context.getSharedPreferences("com.myds.app.chat_prefs", Context.MODE_PRIVATE);
		chatDatePrefs = context.getSharedPreferences(CHAT_DATE_PREFS, Context.MODE_PRIVATE);
		datingPrefs = context.getSharedPreferences("com.myds.app.dating_prefs", Context.MODE_PRIVATE);
		datePrefs = context.getSharedPreferences(DATE_PREFS, Context.MODE_PRIVATE);
	}

	@SuppressWarnings("unchecked")
	public DateHashMap<String, Long> initLastShownMessages() {
		// Starts from a DateHashMap built with 0L and copies in every entry of the chat file; the
		// cast expects that file to hold only longs, which is what saveLastShownMessages writes.
		DateHashMap<String, Long> lastShownMessages = new DateHashMap<String, Long>(0L);
		try {
			lastShownMessages.putAll((Map<? extends String, ? extends Long>) chatPrefs.getAll());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return lastShownMessages;
	}

	@SuppressWarnings("unchecked")
	public DateHashMap<String, Long> initLastShownDatingMessages() {
		DateHashMap<String, Long> lastShownMessages = new DateHashMap<String, Long>(0L);
		try {
			lastShownMessages.putAll((Map<? extends String, ? extends Long>) datingPrefs.getAll());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return lastShownMessages;
	}

	/**
	 * Writes each entry with putLong; keys missing from the map keep their stored value, because
	 * nothing is cleared.
	 */
	public void saveLastShownMessages(DateHashMap<String, Long> map) {
		SharedPreferences.Editor editor = chatPrefs.edit();
		for (String item : map.keySet())
			editor.putLong(item, map.get(item));
		editor.apply();
	}

	public void saveLastShownDatingMessages(DateHashMap<String, Long> map) {
		SharedPreferences.Editor editor = datingPrefs.edit();
		for (String item : map.keySet())
			editor.putLong(item, map.get(item));
		editor.apply();
	}

	public long getLastMessagesDate() {
		// Keyed by the current Parse user's objectId, so it needs a current user; it reads 0 until
		// saveLastMessageDate stores a value under that id.
		return chatDatePrefs.getLong(ParseUser.getCurrentUser().getObjectId(), 0L);
	}

	public void saveLastMessageDate(String objectId, long value) {
		chatDatePrefs.edit().putLong(objectId, value).apply();
	}

	public int getCurrentDay() {
		// When nothing is saved for the user, today's day of the year, from 1 to 366, is returned.
		return datePrefs.getInt(ParseUser.getCurrentUser().getObjectId(),
			currentDayOfYear());
	}

	public void setCurrentDay(String key, int value) {
		datePrefs.edit().putInt(key, value).apply();
	}

	private int currentDayOfYear() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	public void saveFirstMessageState(boolean isFirst) {
		// FIRST shares the date file with the per-user longs, and it reads true until false is
		// saved.
		chatDatePrefs.edit().putBoolean(FIRST, isFirst).apply();
	}

	public boolean getFirstMessageState() {
		return chatDatePrefs.getBoolean(FIRST, true);
	}
}
