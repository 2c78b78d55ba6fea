/*
 * Room database holding the list_db table of UserListEntity rows, built once per process and
 * reached through getInstance, then userListDAO().
 */
package com.music.listening.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

// 实现类为AppDatabase_Impl，Room按名称反射创建
@Database(entities = {UserListEntity.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase INSTANCE;

    public abstract UserListDAO userListDAO();

    public static AppDatabase getInstance(Context context) {
        // Double-checked locking: the volatile read skips the lock once the database is built, and
        // the second check stops two racing threads from building two databases.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "list_db").build();
                }
            }
        }
        return INSTANCE;
    }
}
