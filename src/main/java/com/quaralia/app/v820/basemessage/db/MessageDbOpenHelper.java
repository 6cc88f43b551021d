/*
 * Opens one SQLite file per logged-in user and keeps it as a process-wide singleton. The cached
 * instance stays bound to whoever was logged in when it was first created, until cleanInstance
 * closes and drops it.
 */
package com.quaralia.app.v820.basemessage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.core.util.EpointUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * 当前登录用户的消息库（每个用户一个库）；退出登录时 cleanInstance，下次使用时按新用户重新打开
 */
public class MessageDbOpenHelper extends SQLiteOpenHelper {
    static final String TABLE = "message";
    private static MessageDbOpenHelper instance;

    private MessageDbOpenHelper(Context context, String name) {
        // Schema version 1; onUpgrade does nothing.
        super(context, name, null, 1);
    }

    public static synchronized MessageDbOpenHelper getInstance() {
        if (instance == null) {
            String loginId = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");
            // Example: loginid "u01" opens message_u01.db.
            instance = new MessageDbOpenHelper(EpointUtil.getApplication(), "message_" + loginId + ".db");
        }
        return instance;
    }

    public static synchronized void cleanInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (emsgtype, msgkey) lets an insert with CONFLICT_REPLACE overwrite the
        // earlier row for the same type or session.
        db.execSQL("CREATE TABLE " + TABLE + " (emsgtype INTEGER NOT NULL, msgkey TEXT NOT NULL, datetime TEXT, data TEXT,"
                + " PRIMARY KEY (emsgtype, msgkey))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
