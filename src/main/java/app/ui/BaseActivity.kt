/*
 * Declares an open, empty subclass of AppCompatActivity that other activities can extend.
 */
package app.ui

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
