package com.lanriren.sms.mms.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.database.DatabaseHelper
import app.database.DialogLauncher
import app.database.PermissionUtils
import app.dialog.SearchChatFragment
import app.notifications.ContactAdapter
import app.sort.SortOrder
import app.notifications.model.ChatAdapterModel
import app.ui.BaseActivity
import com.lanriren.sms.mms.R
import com.lanriren.sms.mms.WindowInsetsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import ui.binding.MediaRowBinding
import ui.binding.ShimmerListBinding

/**
 * Lists the chats of one app, given by the "package_name" extra, in a saved sort order, with
 * search in a fragment and a sort popup.
 */
class RecoverMessagesChatsActivity : BaseActivity(), SearchChatFragment.ChatSelectionListener {

    private lateinit var binding: ShimmerListBinding
    private lateinit var adapter: ContactAdapter
    private var sortButton: View? = null
    /**
     * Set by applySortType and read by updateChatList, which scrolls to the top once and then
     * clears it.
     */
    private var scrollToTopPending = false
    private var appPackageName: String = ""
    private var appName: String = ""
    private var sortType= SortOrder.NEWEST_FIRST
    private val SEARCH_TAG = "SearchChatsFragTag"
    private var chatsJob: Job? = null

    // Closes the search fragment if it is shown, otherwise finishes the activity
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val search = supportFragmentManager.findFragmentByTag(SEARCH_TAG)
            if (search != null) {
                // The search fragment is committed with addToBackStack, so popping the top entry
                // removes it without finishing the activity.
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        }
    }

    // Clears the toolbar title and enables back navigation
    private fun setUpToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.icBack)
        supportActionBar?.title = ""
    }

    // Tracks activity result when returning from chat detail screen
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { PermissionUtils.clearPending(this@RecoverMessagesChatsActivity, null) }

    // Opens chat detail screen with selected chat data
    private fun openChatDetail(chatAdapterModel: ChatAdapterModel) {

        val intent = Intent(this, RecoverMessagesDetailChatActivity::class.java).apply {
            putExtra("package_name", chatAdapterModel.appPackageName)
            putExtra("chat_name", chatAdapterModel.chatName)
        }

        PermissionUtils.prepareForNavigation(this)
        activityLauncher.launch(intent)
    }

    // Updates chat list and toggles empty state visibility
    private fun updateChatList(chatsModel: ArrayList<ChatAdapterModel>) {

        adapter.replaceItems(chatsModel)

        // An empty list hides the content and shows the bottom layout instead.
        if (chatsModel.isEmpty()) {
            binding.contentLayout.visibility = View.GONE
            binding.bottomLayout.visibility = View.VISIBLE
        } else {
            binding.bottomLayout.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
        }

        // Scrolls back to the top shortly after a sort change
        if (scrollToTopPending) {
            // The flag is cleared only when the delayed scroll runs, so updates arriving within
            // those 400 ms each post another scroll to the top.
            binding.recyclerView.postDelayed({
                try {
                    binding.recyclerView.scrollToPosition(0)
                } catch (e: Exception) { e.printStackTrace(); }
                scrollToTopPending = false
            }, 400)
        }
    }

    // Sets up RecyclerView for displaying chats
    private fun setUpRecycler() {
        binding.statusText.text = appName
        adapter = ContactAdapter { chat -> openChatDetail(chat) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    // Collects the chats of the current app in the current sort order and updates the list
    private fun subscribeForChanges() {
        // A new order replaces the running collection, so only one order feeds the list.
        chatsJob?.cancel()
        chatsJob = lifecycleScope.launch {

            DatabaseHelper
                .getAllNotificationsByApp(appPackageName, sortType)
                .flowOn(Dispatchers.IO)
                .collect { chatsFromDb ->
                    updateChatList(chatsFromDb)
                }
        }
    }

    // Shows the search chat fragment for the current app
    private fun showSearchFragment() {

        val searchFragment = SearchChatFragment().apply {
            arguments = Bundle().apply {
                putString("package_name", appPackageName)
            }
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, searchFragment, SEARCH_TAG)
            .addToBackStack(null)
            .commit()
    }

    // Opens selected chat (same behavior as list click)
    override fun onChatSelected(chatModel: ChatAdapterModel) {
        openChatDetail(chatModel)
    }

    // Called when activity is first created
    // Sets layout, back callback, loads intent data, inits UI and subscribes DB
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ShimmerListBinding.inflate(layoutInflater)
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback)
        setContentView(binding.root)
        WindowInsetsHelper.applyInsets(this)

        // Missing extras become empty strings rather than null.
        appName = intent.getStringExtra("app_name").orEmpty()
        appPackageName = intent.getStringExtra("package_name").orEmpty()
        sortType = SortOrder.fromValue(PermissionUtils.getString("sort_type","") ?: "")

        setUpToolbar()
        setUpRecycler()
        subscribeForChanges()
    }

    // Inflates the menu and looks up the sort action view once the toolbar is laid out
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.chatsMenu, menu)
        // The action view exists only after the toolbar lays out the menu, so sortButton stays
        // null until this runs. showSortMenu then falls back to the toolbar as anchor.
        binding.toolbar.post { sortButton = binding.toolbar.findViewById(R.id.actionSort) }
        return super.onCreateOptionsMenu(menu)
    }

    // Called when the user selects an option from the menu
    // Handles back button, info dialog, search and sort
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
            }

            R.id.actionInfo -> {
                DialogLauncher.showInformDialog(supportFragmentManager)
            }

            R.id.actionSearch -> {
                showSearchFragment()
            }

            R.id.actionSort -> {
                showSortMenu(sortButton)
            }
        }
        // Every item id is reported as handled, including ids not listed here.
        return true
    }

    // Shows popup menu with sort options (Newest, Oldest, Message Count)
    // Handles selection and updates sorting behavior
    private fun showSortMenu(anchor: View?) {

        // Use passed View if available, otherwise fallback to toolbar
        val anchorView = anchor ?: binding.toolbar
        val sortMenuBinding = MediaRowBinding.inflate(layoutInflater)
        // Re-applying the current order only marks its check icon.
        applySortType(sortMenuBinding, sortType)

        val popupWindow = PopupWindow(
            sortMenuBinding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // With the window focusable, a touch outside dismisses the popup.
        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = 16f

        // Set click listeners on custom items
        sortMenuBinding.rowTwo.setOnClickListener {
            applySortType(sortMenuBinding,SortOrder.NEWEST_FIRST)
            popupWindow.dismiss()
        }
        sortMenuBinding.rowThree.setOnClickListener {
            applySortType(sortMenuBinding,SortOrder.OLDEST_FIRST)
            popupWindow.dismiss()
        }
        sortMenuBinding.rowOne.setOnClickListener {
            applySortType(sortMenuBinding,SortOrder.MOST_MESSAGES)
            popupWindow.dismiss()
        }

        // Measure view to get width
        //Measures the popup view so its actual width & height become known
        //Without this, the measured width would be 0, making alignment wrong
        sortMenuBinding.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // For example, at a density of 2.75 this gives 22 px.
        val margin = (8 * anchorView.resources.displayMetrics.density).toInt() // 8dp

        val xOffset = if (anchorView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            margin
        } else {
            // This right-aligns the popup inside the anchor. For example, a 1080 px anchor, a 400
            // px popup and a 22 px margin give an offset of 658.
            anchorView.width - sortMenuBinding.root.measuredWidth - margin
        }

        popupWindow.showAsDropDown(
            anchorView,
            xOffset,
            margin  // small top margin
        )
    }

    // Applies and saves the sort order, reloads the chats and marks the selected option
    private fun applySortType(sortMenuBinding: MediaRowBinding, order: SortOrder) {
        // The current order is already loaded and saved, so only a new one reloads the list.
        if (order != sortType) {
            // sortType must be set before subscribeForChanges, which reads it for the query.
            sortType = order
            scrollToTopPending = true
            subscribeForChanges()
            // Saved so that onCreate restores this order next time.
            PermissionUtils.putString("sort_type",order.value)
        }
        sortMenuBinding.imageTwo.visibility = if (order == SortOrder.NEWEST_FIRST) View.VISIBLE else View.INVISIBLE
        sortMenuBinding.imageThree.visibility = if (order == SortOrder.OLDEST_FIRST) View.VISIBLE else View.INVISIBLE
        sortMenuBinding.imageOne.visibility = if (order == SortOrder.MOST_MESSAGES) View.VISIBLE else View.INVISIBLE
    }
}
