// Stand-in for the encrypted database library: its native loader cannot load on this JVM, so
// loading is a no-op; the push history uses android.database.sqlite instead.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

    public static void loadLibs(Context context) {
    }
}
