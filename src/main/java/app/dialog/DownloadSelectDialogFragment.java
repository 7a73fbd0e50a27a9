/*
 * Shows a centered, untitled dialog listing media items with check states in a RecyclerView,
 * backed by a DownloadDialogViewModel that holds the checkable pairs. A caller sets a listener and
 * the pending items before the dialog starts, and onStart pushes those items into the view model.
 * Item taps toggle single entries there, and the check box sets every entry at once. A click on
 * the subtitle or title text records an option and dismisses. Each dismiss then hands the view
 * model's checkables back to the listener, if one is set. The binding lives only from
 * onCreateDialog to onDestroyView, so clicks outside that window do nothing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.is.filesun.adapter.LinearLayoutManagerWrapper;
import com.is.filesun.version4.R;

import app.adapter.SelectAdapter;
import kotlin.Lazy;
import kotlin.Pair;

import app.database.MediaItem;

import i7.CastSessionListener;
import listener.DialogCallback;

import java.util.ArrayList;

import app.binding.DownloadSelectDialogBinding;

import player.subtitle.DownloadDialogViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Selection dialog. The view model is scoped to this fragment's own store, and pending items are
 * copied into it only on the first onStart.
 */
public final class DownloadSelectDialogFragment extends DialogFragment implements CastSessionListener, View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    private DownloadSelectDialogBinding binding;
    /**
     * Pairs of a checked flag and a media item. setPendingItems replaces this list reference
     * rather than merging into it.
     */
    private ArrayList<Pair<Boolean, MediaItem>> pendingItems;
    /**
     * Stays 0 until a click on the subtitle view sets 1 or the title view sets 2, and a later
     * click overwrites it.
     */
    private int selectedOption;
    /**
     * Resolved on the first getValue, so the view model is created when getViewModel first runs,
     * not in the constructor.
     */
    private final Lazy viewModel;
    /**
     * True until the first onStart has copied pendingItems into the view model.
     */
    private boolean firstLoad;
    private DialogCallback listener;



    /**
     * Builds the lazy from a chain: FragmentProvider returns this fragment, ViewModelStoreProvider
     * asks it for its store, and createViewModelLazy uses that store when it is first read.
     */
    public DownloadSelectDialogFragment() {
        FragmentProvider provider = new FragmentProvider(this);
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DownloadDialogViewModel.class), new ViewModelStoreProvider(provider), null);
        pendingItems = new ArrayList<>();
        firstLoad = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The binding is kept in a field so onClick can compare views against it. It also gets
        // this fragment as its listener and the view model, so the layout can read from it.
        DownloadSelectDialogBinding binding = DownloadSelectDialogBinding.inflate(LayoutInflater.from(requireContext()));
        binding.setListener(this);
        binding.setViewModel(getViewModel());
        this.binding = binding;
        Intrinsics.checkNotNullExpressionValue(binding, "this");
        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "this.root");
        // Routes clicks from the subtitle text, title text and check box to onClick.
        for (TextView it : new TextView[]{binding.subtitleText, binding.titleText, binding.checkBox}) {
            it.setOnClickListener(this);
        }
        // Removes any existing decorations before the divider is added, so a rebuilt dialog does
        // not stack dividers. The count is read once, and index 0 is removed on each pass because
        // the remaining decorations shift down.
        if (binding.downloadRecycler.getItemDecorationCount() > 0) {
            int itemDecorationCount = binding.downloadRecycler.getItemDecorationCount();
            for (int index = 0; index < itemDecorationCount; index++) {
                binding.downloadRecycler.removeItemDecorationAt(0);
            }
        }
        Context context = requireContext();
        // The drawable is applied only when found; otherwise the divider keeps its default look.
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.playlist_drawable);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        binding.downloadRecycler.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(requireContext());
        // Reverse layout places the adapter's first item at the bottom of the list.
        layoutManager.setReverseLayout(true);
        binding.downloadRecycler.setLayoutManager(layoutManager);
        SelectAdapter adapter = new SelectAdapter();
        // Item taps come back through onItemSelected, which toggles by position in the view model.
        adapter.setListener(this);
        binding.downloadRecycler.setAdapter(adapter);
        // A plain Dialog is built with no title and a transparent window, so only the inflated
        // layout is drawn, centered on screen.
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            window2.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    public final void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only if called before the first onStart, because the copy into the view model
     * happens once.
     */
    public final void setPendingItems(ArrayList<Pair<Boolean, MediaItem>> items) {
        this.pendingItems = items;
    }

    public final int getSelectedOption() {
        return this.selectedOption;
    }

    public final DownloadDialogViewModel getViewModel() {
        return (DownloadDialogViewModel) this.viewModel.getValue();
    }

    /**
     * Only the position is used. The pair is just null-checked, and the view model toggles the
     * entry at that index.
     */
    @Override
    public void onItemSelected(int position, Pair<Boolean, ? extends MediaItem> pair) {
        Intrinsics.checkNotNullParameter(pair, "data");
        getViewModel().toggleItem(position);
    }

    /**
     * Dropping the binding makes onClick a no-op once the view is gone, and the fragment no longer
     * holds the old views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onClick(View view) {
        int option;
        DownloadSelectDialogBinding downloadSelectDialogBinding = this.binding;
        if (downloadSelectDialogBinding != null) {
            // The subtitle view selects option 1 and the title view option 2; either one records
            // the choice and then calls dismiss.
            if (Intrinsics.areEqual(view, downloadSelectDialogBinding.subtitleText)) {
                option = 1;
            } else if (Intrinsics.areEqual(view, downloadSelectDialogBinding.titleText)) {
                option = 2;
            } else {
                // The check box does not dismiss. It applies its new checked state to every item
                // through setAllSelected.
                if (Intrinsics.areEqual(view, downloadSelectDialogBinding.checkBox)) {
                    DownloadDialogViewModel viewModel = getViewModel();
                    CheckBox checkBox = downloadSelectDialogBinding.checkBox;
                    Intrinsics.checkNotNullExpressionValue(checkBox, "checkboxEdit");
                    viewModel.setAllSelected(checkBox.isChecked());
                    return;
                }
                // Clicks from any other view are ignored.
                return;
            }
            this.selectedOption = option;
            dismiss();
        }
    }

    @Override
    public void onOptionChanged(int option) {
        CastSessionListener.super.onOptionChanged(option);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against adding pendingItems again each time onStart runs.
        if (this.firstLoad) {
            getViewModel().getCheckables().addAll(this.pendingItems);
            this.firstLoad = false;
        }
    }

    /**
     * Dismisses first, then passes this fragment and the view model's current checkables, which
     * include any toggles, to the listener. Nothing is reported when no listener is set.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DialogCallback dialogCallback = this.listener;
        if (dialogCallback != null) {
            dialogCallback.onDialogResult(this, getViewModel().getCheckables());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
