/*
 * Lets the user search messages read from a backup file. Once the view exists it builds the list
 * and reads the sort preference. It gives the backup path to SmsRestoreViewModel, starts the read
 * and collects the view model's progress events. Those events toggle the progress bar and fill the
 * adapter. Typed text is debounced by 300 ms before reaching the adapter's query. Tapping a
 * message notifies the host activity through SmsSelectionListener and pops this fragment.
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.database.PermissionUtils
import app.database.setOnSingleClickListener
import app.notifications.MessageAdapter
import app.notifications.SmsMessage
import app.sort.SortOrder
import com.lanriren.sms.mms.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import restore.sms.events.SmsRestoreEvent
import restore.sms.viewmodels.SmsRestoreViewModel
import ui.binding.LoadingListBinding

class SearchSmsFragment : Fragment() {

    private val binding by lazy { LoadingListBinding.inflate(layoutInflater) }
    /**
     * Obtained through viewModels(), so it is scoped to this fragment.
     */
    private val viewModel by viewModels<SmsRestoreViewModel>()
    private lateinit var adapter: MessageAdapter
    private var searchJob: Job? = null
    /**
     * Read from the "backup_path" argument in onCreate, empty when absent, and passed to the view
     * model before the read starts.
     */
    private var backupPath: String = ""

    private fun setupSearchLayout() = with(binding) {
        stateLayout.editField.hint = getString(R.string.search_sms_hint)

        stateLayout.cancelBtn.setOnSingleClickListener { onCancelClicked(it) }

        stateLayout.editField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending query, so only text left unchanged for 300 ms
                // reaches setQuery; unlike the chat search, no empty-state callback is passed
                // here.
                searchJob?.cancel()

                // Debounce typing before filtering the list
                searchJob = lifecycleScope.launch {
                    delay(300)
                    adapter.setQuery(s.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    private fun onCancelClicked(v: View) {
        requireActivity().supportFragmentManager.popBackStack()
    }

    private fun setupRecyclerView() = with(binding) {
        adapter = MessageAdapter { onSmsClicked(it) }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    private fun onSmsClicked(item: SmsMessage) {
        // If the host activity does not implement the listener, the selection is dropped but the
        // fragment still closes.
        val listener = requireActivity() as? SmsSelectionListener
        listener?.onSmsSelected(item)
        requireActivity().supportFragmentManager.popBackStack()
    }

    private fun subscribeForChanges() {
        viewModel.progress
            .flowWithLifecycle(lifecycle)
            .onEach { event ->
                when {
                    event is SmsRestoreEvent.LoadingEvent -> {
                        binding.progressBar.isVisible = true
                    }
                    event is SmsRestoreEvent.LoadedEvent -> {
                        binding.progressBar.isVisible = false

                        adapter.replaceItems(event.messages)
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backupPath = arguments?.getString("backup_path") ?: ""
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
        // setupRecyclerView runs first, so the lateinit adapter exists before the text watcher or
        // a LoadedEvent uses it.
        setupRecyclerView()
        setupSearchLayout()
        // A missing preference becomes an empty key before SortOrder.fromValue maps it.
        val sortKey = PermissionUtils.getString("sort_sms_type", "").orEmpty()
        val sortOrder = SortOrder.fromValue(sortKey)

        // The path has to be set before readFromBackupFile runs, since the read is started right
        // after with the sort order taken from the preference.
        viewModel.backupFilePath = backupPath
        viewModel.readFromBackupFile(sortOrder)
        subscribeForChanges()
    }



    interface SmsSelectionListener {
        fun onSmsSelected(item: SmsMessage)
    }

}
