/*
 * Reads and writes the draft table through the shared DraftDatabase helper, and limits the list,
 * count, latest and by-id queries to the current user id from UserInfoGetter. Every method opens
 * its own database handle and closes it in a finally block, so no connection is held between
 * calls. Errors are caught and printed rather than thrown: insert yields -1, single-row queries
 * yield null, the list yields whatever was collected, and the count yields 0. Query results come
 * back as maps with the keys content, time and id, where id is taken from the _id column.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.iqiyi.mall.common.config.UserInfoGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 对数据库的操作，具体的DAO
 */
public class DraftDao implements DraftTableSchema{

    /**
     * 增，往数据库里面添加信息
     */
    public long insertDraft(String[] keys, String[] values) {
        SQLiteOpenHelper draftDbHelper = DraftDatabase.getInstance();
        SQLiteDatabase db = null;
        try {
            // 得到数据库的操作实例
            db = draftDbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // keys and values are paired by index. A values array shorter than keys throws inside
            // the try and the method returns -1, while extra values are ignored.
            for (int i = 0; i < keys.length; i++) {
                contentValues.put(keys[i], values[i]);
            }
            // Returns the new row id, which is the _id primary key; for example, the first insert
            // into an empty table gives 1. An insert that SQLite rejects also returns -1.
            return db.insert(DRAFT_TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }finally {
            if (null != db) {
                db.close();
            }
        }

    }

    /**
     * 列出当前用户的草稿
     * @return 草稿列表
     */
    public List<HashMap<String, String>>  queryDraftList() {
        SQLiteOpenHelper draftDbHelper = DraftDatabase.getInstance();
        SQLiteDatabase db = null;
        Cursor cursor =null;
        List<HashMap<String, String>> draftList = new ArrayList();
        try {
            String curId = UserInfoGetter.getInstance().getUserId();
            db = draftDbHelper.getReadableDatabase();
            // Only rows whose uid equals the current user id are returned, newest first. Because
            // time is a TEXT column, the DESC order compares strings, not numbers.
            cursor = db.query(DRAFT_TABLE_NAME, new String[]{"_id", "content","time"}, "uid=?",new String[]{curId}, null, null, "time DESC");
            // An empty result skips the loop and returns an empty list, never null.
            if (cursor.getCount() > 0) { //表示查询到某一条数据
                // 遍历每一行，放入列表
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    System.out.println("CY-> queryDraftList id="+id);
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String time = cursor.getString(cursor.getColumnIndex("time"));
                    HashMap<String, String> oneDraft = new HashMap<>();
                    oneDraft.put("content",content);
                    oneDraft.put("time",time);
                    // The _id column is exposed under the key id, matching the other query
                    // methods.
                    oneDraft.put("id",id);
                    draftList.add(oneDraft);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return draftList;
    }

    /**
     * 查询当前最新的一个草稿，按日期排序
     * @return 最新的一条记录
     */
    public  HashMap<String, String> queryLatestDraftOfType0() {
        SQLiteOpenHelper draftDbHelper = DraftDatabase.getInstance();
        SQLiteDatabase db = null;
        Cursor cursor =null;
        HashMap<String, String> draft = null;
        try {
            String curId = UserInfoGetter.getInstance().getUserId();
            db = draftDbHelper.getReadableDatabase();
            // Limited to type "0" and the current user; because the rows are sorted by time DESC,
            // the first row after moveToNext has the greatest time string.
            cursor = db.query(DRAFT_TABLE_NAME, new String[]{"_id", "content","time"}, "type=? and uid=?", new String[]{"0",curId}, null, null, "time DESC");
            if (cursor.getCount() > 0) { //表示查询到某一条数据
                cursor.moveToNext(); // 取最新的一条
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                draft = new HashMap<>();
                draft.put("content",content);
                draft.put("time",time);
                draft.put("id",id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        // Null means this user has no type 0 draft, or the query failed.
        return draft;
    }


    /**
     * 查询当前最新的一个类型为1的草稿，按日期排序
     */
    public  HashMap<String, String> queryLatestDraftOfType1() {
        SQLiteOpenHelper draftDbHelper = DraftDatabase.getInstance();
        SQLiteDatabase db = null;
        Cursor cursor =null;
        HashMap<String, String> draft = null;
        try {
            String curId = UserInfoGetter.getInstance().getUserId();
            db = draftDbHelper.getReadableDatabase();
            // Same as the type 0 lookup, except that the filter uses type "1".
            cursor = db.query(DRAFT_TABLE_NAME, new String[]{"_id", "content","time"}, "type=? and uid=?", new String[]{"1",curId}, null, null, "time DESC");
            if (cursor.getCount() > 0) { //表示查询到某一条数据
                cursor.moveToNext(); // 取最新的一条
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                draft = new HashMap<>();
                draft.put("content",content);
                draft.put("time",time);
                draft.put("id",id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return draft;
    }

    /**
     * 修改草稿，根据草稿Id
     * @param where 草稿Id
     * @param key 列的属性
     * @param value 列的值
     */
    public void updateDraft(String where, String[] key, String[] value) {
        SQLiteOpenHelper draftDbHelper = DraftDatabase.getInstance();
        SQLiteDatabase db = null;
        try {
            db = draftDbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            for (int i=0;i<key.length;i++){
                contentValues.put(key[i],value[i]);
            }
            // Matches by _id only, with no uid condition, and sets each key to the value at the
            // same index.
            db.update(DRAFT_TABLE_NAME,contentValues,"_id=?",
                    new String[]{where});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * 按条件删除草稿
     * @param where 数据表的条件语句
     * @param whereValue 数据表条件的值
     */
    public void deleteDraft(String where, String[] whereValue) {
        SQLiteOpenHelper draftDbHelper = DraftDatabase.getInstance();
        SQLiteDatabase db = null;
        try {
            db = draftDbHelper.getWritableDatabase();
            // where and whereValue are passed to SQLite unchanged, with no uid condition added; a
            // null where deletes every row in the table.
            db.delete(DRAFT_TABLE_NAME,where,whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * 查询当前用户的草稿数量
     * @param type 草稿类型，为空时统计全部
     * @return 当前类型的草稿总数
     */
    public int countDrafts(String type) {
        SQLiteOpenHelper draftDbHelper = DraftDatabase.getInstance();
        SQLiteDatabase db = null;
        Cursor cursor =null;
        try {
            String curId = UserInfoGetter.getInstance().getUserId();
            db = draftDbHelper.getReadableDatabase();
            // A null or empty type counts all of this user's drafts; otherwise only drafts whose
            // type equals it are counted, so countDrafts("0") counts the rows the type 0 lookup
            // chooses from.
            if(TextUtils.isEmpty(type)){
                cursor = db.query(DRAFT_TABLE_NAME, new String[]{"_id", "content","time"}, "uid=?",new String[]{curId}, null, null, "time DESC");
            }else{
                cursor = db.query(DRAFT_TABLE_NAME, new String[]{"_id", "content","time"}, "type=? and uid=?", new String[]{type,curId}, null, null, "time DESC");
            }
            // The count is read before the finally block closes the cursor; the trailing return 0
            // is reached only when an exception was caught.
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * 按条件修改草稿
     * @param values 要修改的列和值
     * @param where 数据表的条件语句
     * @param whereValue 数据表条件的值
     */
    public void updateWhere(ContentValues values, String where, String[] whereValue) {
        SQLiteOpenHelper draftDbHelper = DraftDatabase.getInstance();
        SQLiteDatabase db = null;
        try {
            db = draftDbHelper.getWritableDatabase();
            // The caller supplies the whole filter, so rows of any user can match.
            db.update(DRAFT_TABLE_NAME,values,where,whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * 查询当前用户的一条草稿
     * @param id 草稿ID
     * @return 那条草稿内容
     */
    public  HashMap<String, String> queryDraftById(String id) {
        SQLiteOpenHelper draftDbHelper = DraftDatabase.getInstance();
        SQLiteDatabase db = null;
        Cursor cursor =null;
        HashMap<String, String> draft = null;
        try {
            String curId = UserInfoGetter.getInstance().getUserId();
            db = draftDbHelper.getReadableDatabase();
            // Both _id and uid must match, so an id that belongs to another user returns null, the
            // same as an unknown id.
            cursor = db.query(DRAFT_TABLE_NAME, new String[]{"_id", "content","time"}, "_id=? and uid=?", new String[]{id,curId}, null, null, "time DESC");
            if (cursor.getCount() > 0) { //表示查询到某一条数据
                cursor.moveToNext(); // 取第一条
                String idResp = cursor.getString(cursor.getColumnIndex("_id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                draft = new HashMap<>();
                draft.put("content",content);
                draft.put("time",time);
                draft.put("id",idResp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return draft;
    }

    @Override
    public String getCreateTableSql() {
        // Because _id is INTEGER PRIMARY KEY, SQLite assigns it itself when an insert leaves it
        // out. type, uid and time are stored as TEXT, so comparisons on them are textual.
        String sql = "CREATE TABLE IF NOT EXISTS " + DRAFT_TABLE_NAME
                + " (_id" + " INTEGER PRIMARY KEY,"  //id
                + "type" + " TEXT,"  //type
                + "content" + " TEXT,"  //content
                + "uid"+" TEXT,"    //user id
                + "time" + " TEXT)"; //time
        return sql;
    }
}
