package com.garlalin.players.roomdb

import android.content.Context
import androidx.room.Room

class DatabaseClient(var context: Context) {
    val myDatabase: MyDatabase

    init {
        // Without allowMainThreadQueries, Room throws when a query runs on the UI thread. Each
        // constructor call builds a separate database object, so callers share getInstance's.
        myDatabase = Room.databaseBuilder(context, MyDatabase::class.java, "lptv_db")
            .allowMainThreadQueries()
            .build()
    }

    companion object {
        private var mInstance: DatabaseClient? = null

        @Synchronized
        fun getInstance(context: Context): DatabaseClient {
            if (mInstance == null) {
                mInstance = DatabaseClient(context)
            }
            return mInstance!!
        }
    }
}
