/*
 * Lists downloaded files in a reversed RecyclerView and lets the user play, open, rename, select,
 * batch-play and delete them. Nearly every change to what is shown ends in loadDownloadList, which
 * empties the view model's items and checkedPairs and refills them from storage on a background
 * coroutine, then posts the results on the main thread. Two LiveData values in
 * SubtitleListViewModel act as mode flags: selectedIndex for the item being renamed, with -1 for
 * none, and anyChecked for selection mode. They are read and written here through editTextIdx and
 * isEditorMode, and their observers switch swipe-to-refresh on or off. On Android Q and later
 * files are reached through document URIs, and on older versions through plain File paths.
 */
package answer

import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.adapter.DownloadListAdapter
import app.listener.ListActionListener
import app.adapter.SpacingItemDecoration
import app.billing.DownloadHelper
import app.billing.StorageHelper
import app.binding.FragmentDownloadListBinding
import app.database.AppHelper
import app.database.DataItem
import app.database.DataItem.DownloadListData
import app.database.MediaItem.VideoData
import app.database.WatchingTimeDatabase
import app.dialog.CustomDialogFragment
import app.dialog.CustomDialogFragment.DialogInfo
import com.`is`.filesun.adapter.LinearLayoutManagerWrapper
import com.`is`.filesun.version4.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.subtitle.PlayerViewModel
import player.subtitle.SubtitleListViewModel

/**
 * Registers itself as the adapter's listener, so item clicks, checks, actions and renames come
 * back through the overrides below.
 */
class DownloadListFragment : Fragment(), ListActionListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view reference
     * once its view is gone; handlers reach it through binding?.let.
     */
    private var binding: FragmentDownloadListBinding? = null
    private val downListViewModel: SubtitleListViewModel by viewModels()

    private val mainViewModel: PlayerViewModel by activityViewModels()

    /**
     * Holds the running load coroutine, so each call to loadDownloadList can cancel the previous
     * load before it starts another.
     */
    private var loadJob: Job? = null
    /**
     * Built in onViewCreated; touching it before then throws UninitializedPropertyAccessException.
     */
    lateinit var popupMenu: PopupMenu

    /**
     * Reads give -1 when selectedIndex holds no value, so any negative result means no rename is
     * in progress. onItemAction and onItemLongClicked check this before doing anything.
     */
    var editTextIdx: Int
        set(value) {
            downListViewModel.selectedIndex.value = value
        }
        get() {
            return downListViewModel.selectedIndex.value ?: -1
        }

    /**
     * Reads give false when anyChecked holds no value. Setting it fires the anyChecked observer
     * registered in onViewCreated, which reloads the list.
     */
    var isEditorMode: Boolean
        set(value) {
            downListViewModel.anyChecked.value = value
        }
        get() {
            return downListViewModel.anyChecked.value ?: false
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached here because the fragment manager attaches the returned view
        // itself.
        val newBinding = FragmentDownloadListBinding.inflate(inflater, container, false)
        // Needed so data-binding expressions on viewModel follow LiveData changes while the
        // fragment is active.
        newBinding.lifecycleOwner = this
        binding = newBinding
        newBinding.viewModel = downListViewModel
        return newBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { binding ->
            popupMenu = PopupMenu(requireContext(), binding.leftIcon)
            popupMenu.menuInflater.inflate(R.menu.menu_filelist, popupMenu.menu)

            val listLayoutManager = LinearLayoutManagerWrapper(requireContext()).apply {
                // With reverseLayout the adapter's first item is drawn at the bottom, and the list
                // fills upward from there.
                reverseLayout = true
            }

            binding.downloadList.apply {
                setHasFixedSize(true)
                layoutManager = listLayoutManager
                adapter = DownloadListAdapter().apply {
                    listener = this@DownloadListFragment
                }

                // Item spacing follows the list's own top margin
                val spacingPx = (layoutParams as LinearLayout.LayoutParams).topMargin
                addItemDecoration(SpacingItemDecoration(spacingPx))
            }

            // The empty listener makes titleLayout clickable, so taps on it are consumed there and
            // do not reach the views underneath.
            binding.titleLayout.setOnClickListener { }

            binding.swipeRefresh.setOnRefreshListener {
                loadDownloadList()
                // The spinner is stopped straight away because loadDownloadList only launches the
                // load; the data arrives later.
                binding.swipeRefresh.isRefreshing = false
            }

            binding.leftIcon.setOnClickListener {
                popupMenu.show()
            }

            binding.emptyText.setOnClickListener {
                downListViewModel.checkAll()
            }

            binding.rightIcon.setOnClickListener {
                // Shows the usage help dialog under the tag frag_downlist_help, then logs event
                // 14.
                val dialog = CustomDialogFragment.newInstance(null)
                dialog.show(
                    "frag_downlist_help", childFragmentManager, DialogInfo().apply {
                        title = "사용 방법"
                        message = "   - 파일 클릭 시 컨텐츠가 바로 재생됩니다.\n\n" +
                            "   - 제목을 길게 누르면 이름을 변경할 수 있습니다.\n\n" +
                            "   - 제목 이외 영역을 길게 누르면 편집 또는\n     여러 파일을 재생할 수 있습니다.\n\n" +
                            "   - 위에서 아래로 당기면 리스트가 새로고침 됩니다."
                        positiveText = "써보러 갈래요"
                        messageScale = 35f
                        dialogHeight = 480f
                        gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                        cancelable = true
                    }
                )

                AppHelper.instance.logEventAsync(14)
            }

            binding.rightTitleText.setOnClickListener {
                // Deletes the checked items. A toast is shown and nothing else happens when none
                // are checked.
                val selected = downListViewModel.getCheckedItems()

                if (selected.isEmpty()) {
                    AppHelper.instance.showToast("삭제할 자료가 없습니다.")
                    return@setOnClickListener
                }

                if (selected.isNotEmpty()) {
                    val targetPath = arrayListOf<String>()
                    // All paths are collected first, so removeAndNotify receives the whole batch
                    // before any file is deleted one by one.
                    selected.forEach { target -> targetPath.add(target.path) }

                    // Runs in the view lifecycle's scope, so the delay and the deletions are
                    // cancelled if the view is destroyed partway through.
                    viewLifecycleOwner.lifecycleScope.launch {
                        DownloadHelper.removeAndNotify(requireContext(), targetPath)

                        delay(1500L)

                        selected.forEach { target ->
                            try {
                                // The subtitle is looked up before the media file is deleted.
                                val subtitleName = downListViewModel.findSubtitleFor(target)

                                val appHelper = AppHelper.instance
                                // Delete the media file itself
                                if (appHelper.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                    // If getDocumentFile returns null, the safe call skips
                                    // deletion with no message. The Boolean that delete returns is
                                    // ignored on both branches, so only a thrown exception
                                    // produces the error toast.
                                    StorageHelper.getDocumentFile(
                                        requireContext(),
                                        target.uri.toUri()
                                    )
                                        ?.delete()
                                } else {
                                    File(target.path).delete()
                                }

                                // Delete the matching subtitle as well, if there is one
                                if (!subtitleName.isNullOrEmpty()) {
                                    if (appHelper.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                        StorageHelper.getDocumentFile(
                                            requireContext(),
                                            subtitleName.toUri()
                                        )
                                            ?.delete()
                                    } else {
                                        File(subtitleName).delete()
                                    }
                                }
                            } catch (_: Exception) {
                                // Each failing item shows its own toast, and the loop goes on with
                                // the next item.
                                launch(Dispatchers.Main) {
                                    AppHelper.instance.showToast("파일 삭제 중 오류가 발생했습니다.")
                                }
                            }
                        }
                        // Leaving edit mode also triggers a reload through the editorMode observer.
                        isEditorMode = false
                        loadDownloadList()
                    }
                }
            }

            binding.leftTitleText.setOnClickListener {
                val appHelper = AppHelper.instance
                // Only videos can be played as a batch
                if (downListViewModel.getCheckedItems().any { it.mediaType != 1000 }) {
                    appHelper.showToast("여러 파일 재생은 비디오 형식만 재생이 가능합니다.")
                    return@setOnClickListener
                }

                // Only playerMethod 1 or 3 may batch-play; these are the same values that
                // onItemAction sends down its broadcast path.
                if (appHelper.playerMethod != 1 && appHelper.playerMethod != 3) {
                    appHelper.showToast("여러 파일 재생은 파일썬 플레이어에서만 가능합니다.")
                    return@setOnClickListener
                }

                // The checked items are read again here, after both checks have passed.
                val items = downListViewModel.getCheckedItems()
                if (items.isNotEmpty()) {
                    val datas = ArrayList<VideoData>()
                    items.forEach {
                        // The file name is the last '/'-separated segment of the path. A path with
                        // no slash is used whole as the name.
                        val values = it.path.split("/")
                        val fileName = values.last()
                        // The base name is the text before the last dot, e.g. "ep.01.mp4" gives
                        // "ep.01"; a name with no dot is its own base name.
                        val baseName = fileName.substringBeforeLast(".")

                        // Subtitles are searched only in the folder that getRootFile returns. A
                        // null folder makes every findFile call null, so no subtitle is attached.
                        val folder = StorageHelper.getRootFile(requireContext())

                        // Look for a subtitle with the same base name: .smi, .srt, .ass, then .vtt
                        var subtitleFile = folder?.findFile("$baseName.smi")
                        if (subtitleFile == null) {
                            subtitleFile = folder?.findFile("$baseName.srt")
                            if (subtitleFile == null) {
                                subtitleFile = folder?.findFile("$baseName.ass")
                                if (subtitleFile == null) {
                                    subtitleFile = folder?.findFile("$baseName.vtt")
                                }
                            }
                        }

                        // With no subtitle found, subtitleName stays the base name and
                        // subtitlePath is empty. For "clip.mp4" with "clip.srt" present,
                        // subtitleName becomes "clip.srt" and subtitlePath that file's URI.
                        var subtitleName = baseName
                        val subtitlePath = if (subtitleFile != null) {
                            subtitleName = subtitleFile.name ?: ""
                            subtitleFile.uri.toString()
                        } else {
                            ""
                        }

                        // The watching time is looked up by name and file size, and a
                        // WatchingTimeDatabase is created again for each item.
                        val videoData = VideoData(
                            it.uri,
                            it.name,
                            it.fileSize,
                            WatchingTimeDatabase.create(requireContext())
                                .getWatchingTime(it.name, it.fileSize),
                            subtitleName, subtitlePath
                        )
                        datas.add(videoData)
                    }

                    // Playback is requested by a broadcast with action videoPlay rather than by
                    // starting an activity. The whole list goes under the extra datas, in the
                    // order getCheckedItems returned it.
                    val intent = Intent("videoPlay")
                    intent.putExtra("datas", datas)
                    requireActivity().sendBroadcast(intent)
                } else {
                    appHelper.showToast("선택하신 자료가 없습니다.")
                }
            }

            popupMenu.setOnMenuItemClickListener { menuItem ->
                val appHelper = AppHelper.instance
                // Each sort entry writes a code from 1 to 6 into sortList, and unknown ids return
                // false. No reload happens here; the dismiss listener below reloads the list once
                // the menu closes.
                when (menuItem.itemId) {
                    R.id.btn_date_upper -> {
                        appHelper.sortList = 1
                    }
                    R.id.btn_date_down -> {
                        appHelper.sortList = 2
                    }
                    R.id.btn_name_upper -> {
                        appHelper.sortList = 3
                    }
                    R.id.btn_name_down -> {
                        appHelper.sortList = 4
                    }
                    R.id.btn_size_upper -> {
                        appHelper.sortList = 5
                    }
                    R.id.btn_size_down -> {
                        appHelper.sortList = 6
                    }
                    else -> return@setOnMenuItemClickListener false
                }
                false
            }

            popupMenu.setOnDismissListener {
                loadDownloadList()
            }

            // LiveData delivers the current value when observed, so an already-set anyChecked also
            // reloads the list when the view is created. Swipe refresh is off while selection mode
            // is on.
            downListViewModel.anyChecked.observe(viewLifecycleOwner) { isChecked ->
                if (isChecked) {
                    AppHelper.instance.showToast("뒤로가기 버튼을 누르시면 편집 / 재생 모드가 취소됩니다.")
                    loadDownloadList()
                    binding.swipeRefresh.isEnabled = false
                } else {
                    loadDownloadList()
                    binding.swipeRefresh.isEnabled = true
                }
            }

            // Any value other than -1, including null, counts as rename mode and disables swipe
            // refresh.
            downListViewModel.selectedIndex.observe(viewLifecycleOwner) { index ->
                if (index == null || index != -1) {
                    AppHelper.instance.showToast("뒤로가기 버튼을 누르시면 이름 변경 모드가 취소됩니다.")
                    binding.swipeRefresh.isEnabled = false
                } else {
                    binding.swipeRefresh.isEnabled = true
                }
            }

            // Any emission of storageRefresh triggers a reload, whatever its value.
            mainViewModel.storageRefresh.observe(viewLifecycleOwner) {
                loadDownloadList()
            }
        }
    }

    /**
     * Outside selection mode, a click stores the position as the rename target. In selection mode
     * clicks are ignored.
     */
    override fun onItemClicked(position: Int) {
        if (isEditorMode) return
        editTextIdx = position
    }

    override fun onItemLongClicked(position: Int, data: DataItem) {
        if (editTextIdx >= 0) return
    }

    /**
     * The first check while not renaming turns on selection mode. Later checks leave the flag as
     * it is.
     */
    override fun onItemChecked(position: Int, data: DataItem) {
        if (editTextIdx < 0 && !isEditorMode) isEditorMode = true
    }

    /**
     * Rename mode blocks every action. Selection mode toggles the touched item. Otherwise the
     * item's mediaType picks the branch: 1000, 1003, or anything else.
     */
    override fun onItemAction(position: Int, pairData: Pair<Boolean, DownloadListData>) {
        if (editTextIdx >= 0) return

        if (isEditorMode) {
            // Toggle only the touched item instead of replacing the list
            val index = downListViewModel.checkedPairs.indexOf(pairData)

            // indexOf uses Pair equality, so pairData must equal an element of checkedPairs. The
            // element is replaced in place with its flag flipped.
            downListViewModel.checkedPairs[index] = Pair(!pairData.first, pairData.second)
        } else if (pairData.second.mediaType == 1000) {
            // For playerMethod 1 or 3 the item goes out through the videoPlay broadcast; any other
            // value hands it to an outside app.
            when (AppHelper.instance.playerMethod) {
                1, 3 -> {
                    val values = pairData.second.path.split("/")
                    val fileName = values.last()
                    val baseName = fileName.substringBeforeLast(".")

                    val folder = StorageHelper.getRootFile(requireContext())

                    // Look for a subtitle with the same base name: .smi, .srt, .ass, then .vtt
                    var subtitleFile = folder?.findFile("$baseName.smi")
                    if (subtitleFile == null) {
                        subtitleFile = folder?.findFile("$baseName.srt")
                        if (subtitleFile == null) {
                            subtitleFile = folder?.findFile("$baseName.ass")
                            if (subtitleFile == null) {
                                subtitleFile = folder?.findFile("$baseName.vtt")
                            }
                        }
                    }

                    var subtitleName = baseName
                    val subtitlePath = if (subtitleFile != null) {
                        subtitleName = subtitleFile.name ?: ""
                        subtitleFile.uri.toString()
                    } else {
                        ""
                    }

                    // A one-element list keeps the same broadcast format as batch play.
                    val datas = ArrayList<VideoData>()
                    datas.add(
                        VideoData(
                            pairData.second.uri,
                            pairData.second.name,
                            pairData.second.fileSize,
                            WatchingTimeDatabase.create(requireContext())
                                .getWatchingTime(pairData.second.name, pairData.second.fileSize),
                            subtitleName,
                            subtitlePath
                        )
                    )

                    val intent = Intent("videoPlay")
                    intent.putExtra("datas", datas)
                    requireActivity().sendBroadcast(intent)
                    AppHelper.instance.logEventAsync(3)
                }

                else -> {
                    // The MIME type comes from the text after the last dot, so "movie.mkv" gives
                    // "video/mkv". A name with no dot is used whole.
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(
                            pairData.second.uri.toUri(),
                            "video/${pairData.second.name.substringAfterLast('.')}"
                        )
                        // the player app reads the document through this app's grant
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // With no app able to handle the intent, nothing is shown, and the event is
                    // still logged.
                    try { startActivity(intent) } catch (_: ActivityNotFoundException) { }
                    AppHelper.instance.logEventAsync(4)
                }
            }
        } else if (pairData.second.mediaType == 1003) {
            // The help dialog appears only while isShowDownloadHelp is true, and the flag is
            // cleared after the first showing. The file is opened in either case.
            if (AppHelper.instance.isShowDownloadHelp) {
                val dialog = CustomDialogFragment.newInstance(null)
                dialog.show(
                    "frag_downlist_help", childFragmentManager, DialogInfo().apply {
                        title = "실행 방법"
                        message =
                            "- 해당 파일은 압축 파일입니다.\n\n" +
                                "- 압축 해제 없이 만화, 도서 바로보기를 이용하시려면 \n  구글 플레이스토어에서 이미지뷰어 앱을 설치 해 주세요.\n  (ex.마루, 코믹스크린 등)"
                        positiveText = "확인"
                        messageScale = 35f
                        dialogHeight = 480f
                        gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                        cancelable = true
                    }
                )
                AppHelper.instance.isShowDownloadHelp = false
                AppHelper.instance.logEventAsync(14)
            }

            // Only the data URI is set, so the system picks a handler from the URI alone.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = pairData.second.uri.toUri()
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Without a viewer app there is nothing to open; the help dialog above tells what to install.
            try { startActivity(intent) } catch (_: ActivityNotFoundException) { }
        } else {
            // Every other mediaType is opened the same way, with no MIME type and no help dialog.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = pairData.second.uri.toUri()
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try { startActivity(intent) } catch (_: ActivityNotFoundException) { }
        }
    }

    override fun renameFile(uri: String, rename: String) {
        // On Q and later the display name becomes rename plus the old suffix. For a URI ending in
        // "clip.mp4" and rename "new", the new name is "new.mp4".
        if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            // The suffix kept is everything from the last '.' in the URI string onward.
            val extension = uri.substring(uri.lastIndexOf("."))
            DocumentsContract.renameDocument(
                requireContext().contentResolver,
                uri.toUri(),
                "${rename}$extension"
            )
            // Reloads right after the rename call returns.
            loadDownloadList()
        } else {
            // Before Q the uri string is treated as a file system path.
            val target = File(uri)
            // Only the file's own name changes, not a folder whose name holds the same text.
            val targetFullPath = File(target.parent, target.name.replaceFirst(target.nameWithoutExtension, rename)).path

            // The Boolean result of renameTo is ignored, so the scan and reload below run either
            // way.
            target.renameTo(File(targetFullPath))

            // Reload once the media scanner has picked up the renamed file
            MediaScannerConnection.scanFile(
                requireContext(),
                arrayOf(File(targetFullPath).path),
                null
            ) { _, _ ->
                loadDownloadList()
            }
        }
        // Resetting to -1 ends rename mode on both branches, and the selectedIndex observer then
        // re-enables swipe refresh.
        editTextIdx = -1
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Synchronized on the fragment, so two callers cannot interleave the cancel, clear and launch
     * steps.
     */
    @Synchronized
    fun loadDownloadList(includeMedia: Boolean = true) {
        // Drop any load still in progress before starting a new one
        loadJob?.cancel()
        loadJob = null
        // Both lists are emptied before the new load starts, so the screen clears at once and
        // refills when results arrive.
        downListViewModel.items.clear()
        downListViewModel.checkedPairs.clear()

        // This scope is not tied to the fragment's lifecycle; only the cancel at the start of the
        // next call stops it. A requireContext failure after detachment is caught below and ends
        // in the error toast.
        loadJob = CoroutineScope(Dispatchers.Default).launch {
            try {
                // includeMedia is passed inverted to both storage helpers. Either one returns a
                // map read by the keys data and etc.
                val results = if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                    val downloadFolder = StorageHelper.findFileSunUri(requireContext())
                    StorageHelper.getTreeMediaList(
                        requireContext(),
                        downloadFolder!!,
                        !includeMedia
                    )
                } else {
                    StorageHelper.getMediaStoreList(requireContext(), !includeMedia)
                }

                // The lists are filled on the main thread because they back the adapter and data
                // binding.
                launch(Dispatchers.Main) {
                    // A missing or empty data list shows the no-files toast.
                    if ((results["data"] as Collection<*>?).isNullOrEmpty()) {
                        AppHelper.instance.showToast("받은 자료가 없습니다.")
                        cancel()
                    }

                    // Entries under etc go into items as they are. Each entry under data goes into
                    // checkedPairs paired with false, so every reload starts with nothing checked.
                    downListViewModel.items.addAll(results["etc"] as ArrayList<DownloadListData>? ?: ArrayList())
                    (results["data"] as ArrayList<DownloadListData>?)?.forEach { item ->
                        downListViewModel.checkedPairs.add(Pair(false, item))
                    }
                }
            } catch (ex: Exception) {
                // Any failure while reading storage ends in a retry toast, and the lists stay
                // empty.
                launch(Dispatchers.Main) {
                    AppHelper.instance.showToast("받은 자료를 불러오는 도중 오류가 발생했습니다. 다시 시도해주세요.")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Every resume reloads the list. Because each call cancels the load before it, a resume
        // arriving right after a view-creation reload restarts the load.
        loadDownloadList()
    }
}
