/*
 * Robolectric test for the SMS backup screen. Setup registers the SMS content provider class and
 * grants READ_SMS. The test inserts two messages and waits until the screen lists them. The action
 * button then runs the backup under a progress dialog. Afterwards the test reads the one backup
 * file written, parses it as a JSON array, and checks the flag on the first entry and the
 * decrypted fields of every entry.
 */
package com.lanriren.sms.mms.activities

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.BackupFiles
import app.database.decrypt
import com.lanriren.sms.mms.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import smsprovider.FakeSmsProvider

@RunWith(RobolectricTestRunner::class)
class SmsBackupActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // The test's inserts and the activity's reads both go through the SMS content URI to this
        // provider class.
        Robolectric.setupContentProvider(FakeSmsProvider::class.java, FakeSmsProvider.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
    }

    @Test
    fun backupWritesTheDeviceMessagesTransformedWithTheFirstEntryFlagged() {
        insertSms(app, "+111", "hello", 1_000L, 1)
        insertSms(app, "+222", "bye", 2_000L, 2)
        val activity = Robolectric.buildActivity(SmsBackupActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        awaitUi { list.adapter?.itemCount == 2 }
        // The banner card stays hidden until a backup has been written.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerCard)!!.visibility)

        activity.findViewById<View>(R.id.actionButton)!!.performClick()
        // The progress bar runs over the messages, as its count text does; the dialog goes once
        // the backup is written (and its banner card shows).
        awaitUi {
            val progress = activity.supportFragmentManager.findFragmentByTag("progress") as DialogFragment?
            progress?.dialog?.findViewById<ProgressBar>(R.id.progressIndicator)?.max == 2
        }
        awaitUi { activity.supportFragmentManager.findFragmentByTag("progress") == null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bannerCard)!!.visibility)

        // single() requires exactly one file in the backup directory.
        val file = BackupFiles.getBackupDirectory(app).listFiles()!!.single()
        val json = JSONArray(file.readText())
        assertEquals(2, json.length())
        // Only the first object carries the EncryptedSmsBackup flag; the second has no such key at
        // all.
        assertTrue(json.getJSONObject(0).getBoolean("EncryptedSmsBackup"))
        assertFalse(json.getJSONObject(1).has("EncryptedSmsBackup"))
        val rows = (0 until json.length()).map { json.getJSONObject(it) }
        assertNotEquals("bye", rows[0].getString("body"))
        assertEquals(
            setOf(listOf("+111", "hello", "1000", "1"), listOf("+222", "bye", "2000", "2")),
            rows.map {
                // Address and body must be decrypted, while date and type come back as plain
                // strings. Comparing sets makes the order of entries irrelevant.
                listOf(decrypt(it.getString("address")), decrypt(it.getString("body")), it.getString("date"), it.getString("type"))
            }.toSet()
        )
    }
}
