package app.database

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.lanriren.sms.mms.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Usage: editText.showKeyboard()
fun EditText.showKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}



fun EditText.hideKeyboard() {
    clearFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10.0 at density 2.625 gives 26.25
 * + 0.5 = 26.75, which becomes 26.
 */
fun Double.dpToPx(resources: Resources): Int =
    (this * resources.displayMetrics.density + 0.5f).toInt()


/**
 * Returns null for null or blank input and when the first character is not a letter, so " Bob" and
 * "1Bob" both give null.
 */
fun String?.getInitialLetter(): String? {
    if (isNullOrBlank()) return null
    return first().takeIf { it.isLetter() }?.toString()
}


/**
 * The leading digit of a positive hash picks the color, e.g. hash 734512 picks index 7. A negative
 * hash starts with '-' and lands in the catch, so senderColor0 only comes from null, a zero hash
 * or a negative hash.
 */
fun getSenderColor(senderName: String?): Int {
    if (senderName == null) return R.color.senderColor0
    // Take the hashcode of the string
    val hash = senderName.hashCode()

    return try {
        // Get the first digit of the hashcode
        val firstDigit = hash.toString().substring(0, 1).toInt()

        // Use that number as the index of color list
        colorIds.getOrNull(firstDigit) ?: R.color.senderColor0
    } catch (e: Exception) {
        R.color.senderColor0  // fallback if the first character is not a digit
    }
}

private val colorIds: ArrayList<Int> = arrayListOf(
    R.color.senderColor0, R.color.senderColor1, R.color.senderColor2, R.color.senderColor3, R.color.senderColor4,
    R.color.senderColor5, R.color.senderColor6, R.color.senderColor7, R.color.senderColor8, R.color.senderColor9
)

/**
 * A null time gives an empty string. The pattern prints day-month-two-digit-year in the device
 * locale.
 */
fun formatDate(time: Long?): String {
    if (time != null) {
        return SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(Date(time))
    }
    return ""
}

/**
 * colorRes is a color resource id resolved through the context; null removes any tint.
 */
fun View.setBackgroundTint(colorRes: Int?) {
    if (colorRes == null) {
        ViewCompat.setBackgroundTintList(this, null)
    } else {
        val tint = ColorStateList.valueOf(
            ContextCompat.getColor(context, colorRes)
        )
        ViewCompat.setBackgroundTintList(this, tint)
    }
}
/**
 * Taps arriving within intervalMillis milliseconds of the last accepted tap are dropped.
 */
fun View.setOnSingleClickListener(
    intervalMillis: Int = 500,
    onClick: (View) -> Unit
) {
    setOnClickListener(ThrottledClickListener(intervalMillis, onClick))
}
fun Window.applyStatusBarStyle(context: Context) {
    statusBarColor = ContextCompat.getColor(context, R.color.statusBar)
    // Light status bar appearance means dark status bar icons over the configured color.
    WindowCompat.getInsetsController(this, decorView).isAppearanceLightStatusBars = true
}

fun Context.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
