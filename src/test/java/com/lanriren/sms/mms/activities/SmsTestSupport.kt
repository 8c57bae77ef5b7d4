package com.lanriren.sms.mms.activities

import android.content.ContentValues
import android.content.Context
import android.provider.Telephony

/** A message on the "device", i.e. in the SMS provider stand-in. */
fun insertSms(context: Context, address: String, body: String, date: Long, type: Int) {
    context.contentResolver.insert(Telephony.Sms.CONTENT_URI, ContentValues().apply {
        put(Telephony.Sms.ADDRESS, address)
        put(Telephony.Sms.BODY, body)
        put(Telephony.Sms.DATE, date)
        put(Telephony.Sms.TYPE, type)
    })
}
