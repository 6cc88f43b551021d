/*
 * Reads and writes the message table through the current user's MessageDbOpenHelper, storing each
 * bean whole as Gson JSON next to its key columns. Writes overwrite by (emsgtype, msgkey), and
 * reads rebuild beans from the JSON column alone.
 */
package com.quaralia.app.v820.basemessage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的本地存储：每个消息中心类型（typeId）与每个 IM 会话（msgId）保存最后一条消息
 */
public class MessageDbUtil {
    private static final Gson GSON = new Gson();

    /**
     * @param emsgType 0 消息中心，1 IM 会话
     * @return 按时间倒序
     */
    public static ArrayList<BaseMessageBean> getLastMessageList(int emsgType) {
        ArrayList<BaseMessageBean> list = new ArrayList<>();
        // try-with-resources closes the cursor even if JSON parsing throws.
        try (Cursor c = db().query(MessageDbOpenHelper.TABLE, new String[]{"data"}, "emsgtype=?",
                new String[]{String.valueOf(emsgType)}, null, null, "datetime DESC")) {
            while (c.moveToNext()) {
                list.add(GSON.fromJson(c.getString(0), BaseMessageBean.class));
            }
        }
        return list;
    }

    /**
     * 新增或覆盖列表中的消息
     */
    public static void updateMessage(List<BaseMessageBean> list) {
        // A null list is a no-op; an empty one commits an empty transaction.
        if (list == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BaseMessageBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("emsgtype", bean.getEmsgType());
                // Notification rows are keyed by typeId and session rows by msgId, so a later bean
                // with the same key replaces the earlier row.
                values.put("msgkey", bean.getEmsgType() == 0 ? bean.getTypeId() : bean.getMsgId());
                values.put("datetime", bean.getMsgDateTime());
                values.put("data", GSON.toJson(bean));
                db.insertWithOnConflict(MessageDbOpenHelper.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Marked successful only after every row is written; an exception skips this and
            // endTransaction rolls all rows back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 以全部更新方式保存 IM 会话：先清空本地 IM 会话再写入
     */
    public static void updateTotalMessage(List<BaseMessageBean> list) {
        // Only emsgtype 1 rows are deleted; notification rows stay.
        db().delete(MessageDbOpenHelper.TABLE, "emsgtype=1", null);
        updateMessage(list);
    }

    /**
     * 删除消息中心某类型（typeId）或某 IM 会话（msgId）
     */
    public static void deleteMessageByType(String key) {
        // Matches msgkey in both emsgtypes.
        db().delete(MessageDbOpenHelper.TABLE, "msgkey=?", new String[]{key});
    }

    private static SQLiteDatabase db() {
        // Goes through getInstance on each call, so after cleanInstance the next call opens the
        // new user's file.
        return MessageDbOpenHelper.getInstance().getWritableDatabase();
    }
}
