/*
 * Keeps received pushes in one SQLite table, one row per push. Each row holds the shop number,
 * member id, send type, JSON contents, read flag and send time in milliseconds. insert adds a row,
 * markAllRead sets the read flag on every row, and getItems reads back the rows of one send type,
 * newest first. Each call opens the helper's database on demand through getWritableDatabase or
 * getReadableDatabase, so callers only need to close the helper when they are done.
 */
package shop.app.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import shop.app.common.model.PushHistoryItem;

/**
 * The push history: one row per stored push.
 */
public class PushDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "push_history.db";
    private static final String TABLE = "push_history";

    public PushDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_no INTEGER,"
                + " member_id TEXT, push_send_type TEXT, contents TEXT, is_read INTEGER, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(PushHistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("shop_no", item.getShopNo());
        values.put("member_id", item.getMemberId());
        values.put("push_send_type", item.getPushSendType());
        values.put("contents", item.getContents());
        // The read flag is stored as 1 or 0 because SQLite has no boolean type; getItems turns it
        // back into a boolean by comparing with 1.
        values.put("is_read", item.isRead() ? 1 : 0);
        values.put("date", item.getDate());
        // Returns the new _id, or -1 when SQLite rejects the row, since SQLiteDatabase.insert
        // reports failure that way instead of throwing.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** Marks every stored push as read (the push box shows them). */
    public void markAllRead() {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // The null where clause and arguments make the update touch every row, across all send
        // types and members.
        getWritableDatabase().update(TABLE, values, null, null);
    }

    /** The stored pushes of one send type, newest first. */
    public List<PushHistoryItem> getItems(String pushSendType) {
        List<PushHistoryItem> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, "push_send_type = ?",
                new String[] {pushSendType}, null, null, "date DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                // The two trailing empty strings fill the link and image parameters, which
                // PushHistoryItem does not keep.
                items.add(new PushHistoryItem(cursor.getInt(cursor.getColumnIndexOrThrow("shop_no")),
                        cursor.getString(cursor.getColumnIndexOrThrow("member_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("push_send_type")),
                        cursor.getString(cursor.getColumnIndexOrThrow("contents")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) == 1,
                        cursor.getLong(cursor.getColumnIndexOrThrow("date")), "", ""));
            }
        } finally {
            // Closed in finally, so a getColumnIndexOrThrow that throws still releases the cursor.
            cursor.close();
        }
        return items;
    }
}
