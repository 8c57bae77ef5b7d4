/*
 * Shows a searchable list of chats for one app package. Once the view exists it sets up the list,
 * reads the chats from the database once and hands them to the adapter. The adapter's callback
 * decides whether contentLayout shows. Typed text is debounced and passed to the adapter as a
 * query. Tapping a chat notifies the host activity through ChatSelectionListener, then pops this
 * fragment off the back stack.
 */
package app.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.database.DatabaseHelper
import app.database.setOnSingleClickListener
import app.notifications.ContactAdapter
import app.notifications.model.ChatAdapterModel
import app.sort.SortOrder
import com.lanriren.sms.mms.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ui.binding.RecyclerScreenBinding

class SearchChatFragment : Fragment() {

    /**
     * Inflated on first access and returned from onCreateView, so every later view call uses this
     * same binding.
     */
    private val binding by lazy { RecyclerScreenBinding.inflate(layoutInflater) }
    private lateinit var adapter: ContactAdapter
    /**
     * Set in onCreate from the "package_name" argument; a missing argument leaves it empty.
     */
    private var packageName: String = ""
    /**
     * Holds the pending debounced query so the next keystroke can cancel it.
     */
    private var searchJob: Job? = null


    private fun loadAllChats() {
        lifecycleScope.launch {
            // first() takes only the first emitted list and then stops collecting, so later
            // database changes do not refresh this screen; flowOn runs the upstream query on the
            // IO dispatcher.
            val items = DatabaseHelper.getAllNotificationsByApp(packageName, SortOrder.NEWEST_FIRST).flowOn(Dispatchers.IO).first()
            adapter.replaceItems(items) { showNoResult ->
                binding.contentLayout.isVisible = showNoResult
            }
        }
    }

    private fun setupSearchField() {
        binding.stateLayout.editField.hint = getString(R.string.search_chats_hint)

        binding.stateLayout.cancelBtn.setOnSingleClickListener { onCancelClicked(it) }

        binding.stateLayout.editField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Cancelling the earlier job means only text left unchanged for 300 ms is applied:
                // typing "a" then "ab" within 300 ms drops the "a" query and filters once with
                // "ab".
                searchJob?.cancel()

                // Debounce typing before filtering the list
                searchJob = lifecycleScope.launch {
                    delay(300)
                    adapter.setQuery(s.toString()) { showNoResult ->
                        binding.contentLayout.isVisible = showNoResult
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    private fun onCancelClicked(v: View) {
        requireActivity().supportFragmentManager.popBackStack()
    }

    private fun setupRecyclerView() {
        adapter = ContactAdapter { onChatClicked(it) }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    private fun onChatClicked(item: ChatAdapterModel) {
        // If the host activity does not implement the listener, the selection is dropped but the
        // fragment still closes.
        val listener = requireActivity() as? ChatSelectionListener
        listener?.onChatSelected(item)
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packageName = arguments?.getString("package_name") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist first, because the text watcher and loadAllChats both read the
        // lateinit adapter.
        setupRecyclerView()
        setupSearchField()
        loadAllChats()
    }



    interface ChatSelectionListener {
        fun onChatSelected(chatModel: ChatAdapterModel)
    }


}
