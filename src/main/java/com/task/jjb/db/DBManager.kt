/*
 * Provides one shared greenDAO access point for the database "index_db". getDaoSession builds a
 * DaoMaster on first use, which opens the writable database through the DevOpenHelper, and both
 * results are cached. After that, every caller gets the same DaoMaster and session.
 */
package com.task.jjb.db

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase

class DBManager {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: DBManager? = null

        /**
         * Double-checked locking. Only the context from the first call is kept, and later calls
         * return that same instance whatever context they pass.
         */
        fun getInstance(context: Context): DBManager {
            if (instance == null) {
                synchronized(DBManager::class) {
                    if (instance == null) {
                        instance = DBManager(context)
                    }
                }
            }
            return instance!!
        }
    }

    private val DB_NAME = "index_db"
    val mContext:Context
    private var mDaoSession:DaoSession ? = null
    private var mDaoMaster:DaoMaster ? = null
    private  var openHelper : DaoMaster.DevOpenHelper? = null;

    /**
     * The constructor is private, so instances can only come from getInstance. The helper is
     * created here, but the database is not opened until a getter is called.
     */
    private constructor(context:Context){
        this.mContext = context
        this.openHelper = DaoMaster.DevOpenHelper(mContext, DB_NAME, null)
    }

    private fun getReadableDatabase() : SQLiteDatabase?{
        if(openHelper == null)
            openHelper = DaoMaster.DevOpenHelper(mContext, DB_NAME, null)
        return openHelper?.readableDatabase
    }

    private fun getWritableDatabase() : SQLiteDatabase{
        if (openHelper == null)
            openHelper =  DaoMaster.DevOpenHelper(mContext, DB_NAME, null)
        return openHelper!!.writableDatabase
    }

    /**
     * Built once from the writable database and then reused.
     */
    fun getDaoMaster(mcontext:Context) : DaoMaster?{
        if(mDaoMaster == null){
            synchronized(DBManager::class.java) {
                if (mDaoMaster == null) {
                    mDaoMaster = DaoMaster(getWritableDatabase())

                }
            }
        }
        return mDaoMaster
    }

    /**
     * After the first call, the cached session is returned, so all callers share one DaoSession.
     */
    fun getDaoSession(context: Context):DaoSession?{
        if(mDaoSession == null){
            synchronized(DBManager::class.java) {
                mDaoSession = getDaoMaster(context)?.newSession()
            }
        }
        return mDaoSession
    }

}
