/*
 * Keeps a local list of saved username and password pairs in a SQLite file under the app cache
 * directory. One shared instance holds a single database handle. createDb creates the table, and
 * each public operation opens the handle through openDb if needed, does its work, then closes it
 * with closeDb. insertData leaves exactly one row for the saved username and puts it last, so
 * getAllUser reverses table order to list the latest save first. Failures are printed and
 * swallowed rather than thrown.
 */
package com.lorlavik.god.tz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lorlavik.god.tz.model.TzUserModel;
import com.lorlavik.god.tz.utils.TzLog;

import java.util.ArrayList;
import java.util.Collections;

public class TzDbUtils {

    private String DBName;
    private SQLiteDatabase db;
    private static TzDbUtils dbUtils=null;
    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * all callers share one database handle.
     */
    public static TzDbUtils getInstance(){
        if (dbUtils==null){
             dbUtils=new TzDbUtils();
             return dbUtils;
        }else {
            return dbUtils;
        }
    }

    /**
     * Opens the file and creates the table if it is absent, leaving the handle open. A
     * SQLException is only printed.
     */
    public void createDb(Context mContext){
        try {
            DBName =mContext.getCacheDir().getPath()+"/"+"TzUser.db";
            db = SQLiteDatabase.openOrCreateDatabase(DBName, null);
            db.execSQL(Tz_createPerson);
            TzLog.e("--Main--",  "=========== createDataTable OK!===========" +DBName);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public   ArrayList<TzUserModel> getAllUser(Context mContext){
        try {
            openDb(mContext);
            ArrayList<TzUserModel> userModels =new ArrayList<>();
            //使用query进行查询，可从源码得到所有参数的意义
            Cursor cursor = db.query(Tz_tablename, null, null, null, null, null,null);
            // The query gives no selection or order clause, so rows come back in the table's scan
            // order; the reverse below treats this as insertion order.
            while (cursor.moveToNext()) {
                TzUserModel userModel =new TzUserModel();
                String user = cursor.getString(cursor.getColumnIndex("username"));
                String pwd = cursor.getString(cursor.getColumnIndex("password"));
                userModel.setUserName(user);
                userModel.setPwd(pwd);
                userModels.add(userModel);
                TzLog.e("--Main--",  "===========getAllUser==========="+user);
            }
            cursor.close();
            closeDb();
            // 最新保存的账号排在前面
            Collections.reverse(userModels);
            // Example: saves of a, b, c return [c, b, a]. An empty table gives an empty list, but
            // any exception gives null.
            return userModels;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every row with this name, only after selectNameData finds one; an unknown name
     * leaves the table untouched.
     */
    public void delData(Context mContext,String username){
        try {
            openDb(mContext);
            boolean name=selectNameData(username);
            if (name){
                int i=db.delete(Tz_tablename, "username = ?",new String[]{username});
                TzLog.e("--Main--",  "===========删除了==========="+i+"--"+username);
            }
            closeDb();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void insertData(Context mContext,String username,String password){
        try {
            openDb(mContext);
            boolean name=selectNameData(username);
            // A new username is appended. An existing one takes the else branch, so its row moves
            // to the end with the new password. Example: with a, b, c stored, saving b gives a, c,
            // b, and getAllUser returns b, c, a.
            if (!name){
                ContentValues values = new ContentValues();
                values.put("username", username);
                values.put("password", password);
                db.insert(Tz_tablename, null, values);
                TzLog.e("--Main--",  "===========insertData==========="+username);
            }else {
                // 已存在的账号先删除再插入，使其成为最新一条
                int i=db.delete(Tz_tablename, "username = ?",new String[]{username});
                TzLog.e("--Main--",  "===========删除了==========="+i+"--"+username);
                ContentValues values = new ContentValues();
                values.put("username", username);
                values.put("password", password);
                db.insert(Tz_tablename, null, values);
                TzLog.e("--Main--",  "===========insertData存在账号，插入更新==========="+username);
            }
            closeDb();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uses the current handle without opening it, so it must run between openDb and closeDb. On a
     * null or closed handle the query throws, and the catch returns false.
     */
    public  boolean  selectNameData(String names){
        try {
            boolean data=false;
            Cursor cursor = db.query(Tz_tablename, null, "username = ?", new String[]{names}, null, null, null);
            data=cursor.moveToNext();
            cursor.close();
            return  data;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    public void openDb(Context mContext){
        try {
            // Reuses an open handle; otherwise it opens the same cache path that createDb uses. It
            // does not run the create statement, so the table exists only if createDb ran earlier.
            if(db==null||!db.isOpen()) {
                DBName =mContext.getCacheDir().getPath()+"/"+"TzUser.db";
                db = SQLiteDatabase.openOrCreateDatabase(DBName, null);
                TzLog.e("--Main--",  "===========openDb===========");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Keeps the closed reference, so the next openDb sees it as closed and opens a new handle.
     */
    public void closeDb(){
        try {
            if(db!=null){
                db.close();
                TzLog.e("--Main--",  "===========closeDb===========");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private static final String Tz_tablename = "tz_person";

    /**
     * SQLite does not enforce the (50) lengths, and username has no unique constraint, so only
     * insertData keeps names to one row each.
     */
    private static final String Tz_createPerson = "create table if not exists " + Tz_tablename
            + "(id integer primary key autoincrement," + "username text(50) ,password text(50))";

}
