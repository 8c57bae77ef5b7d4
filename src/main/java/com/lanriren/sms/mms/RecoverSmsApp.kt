package com.lanriren.sms.mms

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.database.DatabaseHelper
import com.lanriren.sms.mms.activities.IntroActivity
import com.lanriren.sms.mms.activities.MainActivityNew
import com.zipoapps.premiumhelper.PremiumHelper
import com.zipoapps.premiumhelper.PremiumHelperConfiguration
import data.notification.NotificationDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class RecoverSmsApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // PremiumHelper's splash opens the intro on the first start and the main screen afterwards.
        PremiumHelper.initialize(
            this,
            PremiumHelperConfiguration(
                mainActivityClass = MainActivityNew::class.java,
                introActivityClass = IntroActivity::class.java,
                splashLayout = R.layout.activity_splash,
            ),
        )
        database = Room.databaseBuilder(this, NotificationDatabase::class.java, NotificationDatabase.NAME)
            .addCallback(object : RoomDatabase.Callback() {
                // Runs only when the database file is first created, so the default apps are
                // stored once (a second insert of them would abort on the primary key).
                override fun onCreate(db: SupportSQLiteDatabase) {
                    appScope.launch { DatabaseHelper.seedDefaultApps() }
                }
            })
            .build()
    }

    companion object {
        private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        @JvmStatic
        lateinit var database: NotificationDatabase
            private set
    }
}
