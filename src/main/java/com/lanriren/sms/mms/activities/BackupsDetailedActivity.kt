package com.lanriren.sms.mms.activities

import android.os.Bundle
import android.provider.Telephony
import android.view.MenuItem
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.core.app.ActivityCompat.requireViewById
import androidx.appcompat.widget.Toolbar
import app.ui.BaseActivity
import com.lanriren.sms.mms.R
import com.lanriren.sms.mms.WindowInsetsHelper.applyInsets

/**
 * Shows one SMS: the "number", "message", "date" and "type" extras that the backup, manage and
 * restore screens pass (type is the Telephony type as a string).
 */
class BackupsDetailedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sms_detail)
        applyInsets(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
            title = ""
        }

        requireViewById<TextView>(this, R.id.detailNumber).text = intent.getStringExtra("number")
        requireViewById<TextView>(this, R.id.detailMessage).text = intent.getStringExtra("message")
        requireViewById<TextView>(this, R.id.detailDate).text = intent.getStringExtra("date")
        val type = intent.getStringExtra("type")
        requireViewById<TextView>(this, R.id.detailType).text = when (type) {
            Telephony.Sms.MESSAGE_TYPE_INBOX.toString() -> getString(R.string.sms_type_received)
            Telephony.Sms.MESSAGE_TYPE_SENT.toString() -> getString(R.string.sms_type_sent)
            else -> type
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
