/*
 * Binds one trash child row in an expandable list. Its trash type picks the icon and title, and
 * the row also shows the formatted size, a description and a check image driven by status. When
 * the child has details, a nested list of them is shown only while the child is expanded. A tap on
 * the check image toggles the child's selection, within limits set by the group's status, and
 * reports it through OnChildCheckListener. A tap on the row either toggles expansion, forwards to
 * the check image, or opens a whitelist dialog whose holder flag `selected` decides between
 * requesting a clean on confirm and storing whitelist entries on dismiss.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.android.pelrivik.statistics.event.WhiteListAddEvent;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.TrasjChildDetailsAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrasjChildDetails;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanGlobalManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashDefaultItemAnimator;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.CommonDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.TrashAddWhiteListDialogHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each bind installs new click lambdas, so a recycled holder acts only on the child and positions
 * from its latest bindChild call.
 */
public class TrashChildItemViewHolder extends ChildVH {
    @BindView(R.id.item_file_icon)
    ImageView ivTypeIcon;
    @BindView(R.id.item_file_name)
    TextView tvName;
    @BindView(R.id.item_file_desc)
    TextView tvDesc;
    @BindView(R.id.item_file_size)
    TextView tvTotalSize;
    @BindView(R.id.item_select_media)
    ImageView mCheckView;
    @BindView(R.id.moregarbage_icon)
    ImageView moregarbage_icon;
    @BindView(R.id.recyclerViewDetails)
    RecyclerView recyclerViewDetails;
    @BindView(R.id.separator)
    View separator;
    @BindView(R.id.layout_item)
    View layoutItem;

    public TrashChildItemViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    /**
     * The adapter calls this for each visible child. The child's trash type picks the title source
     * and icon: types 3, 31 and 32 take their title from string resources instead of child.name,
     * type 4 uses the APK's own icon, and any type not listed loads child.icon through Glide.
     */
    public void bindChild(final int groupPosition,
            final int childPosition,
            final TrashGroup data,
            final TrashChild child,
            final OnChildCheckListener onChildCheckListener,
            final TrasjChildDetailsAdapter.OnChildDetailCheckListener onChildDetailCheckListener) {
        switch (child.trashType) {
            case 0: {
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(),
                        R.drawable.trash_child_item_view_holder_034a, ivTypeIcon);
                break;
            }
            case 2: {
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), R.drawable.trash_child_item_view_holder_01f0, ivTypeIcon);
                break;
            }
            case 8: {
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), R.drawable.trash_child_item_view_holder_0374,
                        ivTypeIcon);
                break;
            }
            case 9: {
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), R.drawable.trash_child_item_view_holder_0376, ivTypeIcon);
                break;
            }
            case 6: {
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), R.drawable.trash_child_item_view_holder_036d, ivTypeIcon);
                break;
            }
            // Clearing the drawable when there is no APK icon keeps a recycled row from still
            // showing the previous child's icon.
            case 4: {
                tvName.setText(child.name);
                final ApkInfo apkInfo = child.getApkInfo();
                if (apkInfo != null && apkInfo.getIcon() != null) {
                    ivTypeIcon.setImageDrawable(apkInfo.getIcon());
                } else {
                    ivTypeIcon.setImageDrawable(null);
                }
                break;
            }
            case 3: {
                GlideUtils.loadImage(itemView.getContext(),
                        R.drawable.trash_child_item_view_holder_01ef, ivTypeIcon);
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_ADJunk));
                break;
            }

            case 31: {
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_LogFiles));
                GlideUtils.loadImage(itemView.getContext(), R.drawable.trash_child_item_view_holder_01f4, ivTypeIcon);
                break;
            }

            case 32: {
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_InvalidFiles));
                GlideUtils.loadImage(itemView.getContext(), R.drawable.trash_child_item_view_holder_01f3, ivTypeIcon);
                break;
            }

            case 33: {
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), R.drawable.trash_child_item_view_holder_01f3, ivTypeIcon);
                break;
            }

            default: {

                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), child.icon, ivTypeIcon);
                break;
            }
        }
        // The size text comes from formatSize, which uses the same conversion as the group header.
        tvTotalSize.setText(formatSize(child.getSize()));

        // Only type 5 gets the running-space description; every other type shows the
        // recommended-cleaning text.
        if (child.trashType == 5) {
            tvDesc.setText(R.string.JunkFiles_ScanResult_RunningSpaceContent1);
        } else {
            tvDesc.setText(R.string.JunkFiles_CleaningResult_RecommendedCleaning);
        }
        // Status 0 shows the unchosen image, 2 the chosen one and 1 a third drawable; any other
        // value leaves whatever image the recycled view last had.
        switch (child.getStatus()) {
            case 0:
                mCheckView.setImageResource(com.pelrivik.android.base.R.drawable.ic_un_choose);
                break;
            case 1:
                mCheckView.setImageResource(R.drawable.trash_child_item_view_holder_01e9);
                break;
            case 2:
                mCheckView.setImageResource(com.pelrivik.android.base.R.drawable.ic_choose);
                break;
            default:
                break;
        }
        // The selected flag is set separately from the image, and it is what onCheckClick reads
        // and flips.
        mCheckView.setSelected(child.isSelect());
        mCheckView.setOnClickListener(view ->
                onCheckClick(data, child, onChildCheckListener, groupPosition, childPosition, view));

        layoutItem.setOnClickListener(view ->
                onTitleClick(child, groupPosition, childPosition, data, onChildCheckListener, view));

        // Only a non-empty details list gets the expand arrow and nested list; a null or empty
        // list hides all three detail views.
        List<TrasjChildDetails> details = child.getDetails();
        if (details != null && child.getDetails().size() > 0) {
            moregarbage_icon.setVisibility(View.VISIBLE);
            // The layout manager and adapter are created once per holder, on the first bind that
            // has details; later binds reuse that adapter.
            if (recyclerViewDetails.getAdapter() == null) {
                recyclerViewDetails.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                TrashDefaultItemAnimator mAnimator = new TrashDefaultItemAnimator();
                TrasjChildDetailsAdapter adapter = new TrasjChildDetailsAdapter(child.getDetails(), data, child, onChildDetailCheckListener, mAnimator);
                recyclerViewDetails.setAdapter(adapter);
            } else {
                TrasjChildDetailsAdapter adapter = (TrasjChildDetailsAdapter) recyclerViewDetails.getAdapter();
                // This is a reference comparison: a different list object swaps in the new data,
                // child and group, while the same list only gets a refresh.
                if (adapter.getData() != child.getDetails()) {
                    adapter.setNewData(child.getDetails());
                    adapter.setChild(child);
                    adapter.setGroup(data);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            // Visibility follows child.isExpand, so an expansion toggled in onTitleClick survives
            // rebinding and recycling.
            recyclerViewDetails.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
            separator.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
        } else {
            moregarbage_icon.setVisibility(View.GONE);
            recyclerViewDetails.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * A tap is ignored when the group is fully chosen (status 2) and this check is unselected, or
     * when the group is unchosen (status 0) and it is selected. Otherwise the view is flipped, the
     * child copies the new flag, and the listener is told. Example: group status 1 with the check
     * unselected gives a selected view, child.setSelect(true) and onItemChecked(group, child,
     * true).
     */
    private void onCheckClick(TrashGroup data, TrashChild child, OnChildCheckListener onChildCheckListener, int groupPosition, int childPosition, View view) {
        // 2: whole group chosen, 0: nothing in the group chosen
        if (data.getStatus() == 2
                && !mCheckView.isSelected()) {
            return;
        }
        if (data.getStatus() == 0
                && mCheckView.isSelected()) {
            return;
        }
        // The view flips first; the child and the listener then both read the new state from it.
        mCheckView.setSelected(!mCheckView.isSelected());
        child.setSelect(mCheckView.isSelected());
        onChildCheckListener.onItemChecked(groupPosition, childPosition, mCheckView.isSelected(), data, child);
    }

    /**
     * Types 4 and 33 always open the whitelist dialog. Types 0 and 1 open it only when details is
     * null, and otherwise toggle expansion in place without a rebind. Any other type acts as a tap
     * on the check image.
     */
    private void onTitleClick(TrashChild child, int groupPosition, int childPosition, TrashGroup data, OnChildCheckListener onChildCheckListener, View view) {
        if (child.getTrashType() == 4
                || child.getTrashType() == 33) {
            showWhiteListDialog(groupPosition, childPosition, data, child, onChildCheckListener);
            return;
        }
        if (child.getTrashType() == 1
                || child.getTrashType() == 0) {
            if (child.getDetails() == null) {
                showWhiteListDialog(groupPosition, childPosition, data, child, onChildCheckListener);
                return;
            }
            // The model is updated before the views so that the next bindChild shows the same
            // expansion.
            child.setExpand(!child.isExpand());
            recyclerViewDetails.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
            separator.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
        } else {
            // callOnClick runs the listener set in bindChild, so the same group-status limits from
            // onCheckClick apply.
            mCheckView.callOnClick();
        }
    }

    /**
     * Builds a CommonDialog around a TrashAddWhiteListDialogHolder for this child. Only types 1, 4
     * and 33 pick a dialog state. The add button, the revoke button, the confirm callback and the
     * dismiss listener all share dialogHolder.selected, which starts the dialog's life as the
     * holder left it and is changed only by onAddClick and onRevokeClick.
     */
    private void showWhiteListDialog(int groupPosition, final int childIndex, final TrashGroup group, final TrashChild child, final OnChildCheckListener listener) {
        L.log("childIndex:" + childIndex + ", data:" + child.toString());
        final CommonDialog dialog = new CommonDialog();
        final TrashAddWhiteListDialogHolder dialogHolder = new TrashAddWhiteListDialogHolder(itemView.getContext(), child);
        // The dismiss listener is attached before showing; it is the only place where the
        // whitelist entries are written.
        dialog.setOnDismissListener((d) -> onDialogDismissed(dialogHolder, child, listener, groupPosition, childIndex, group, d));
        View.OnClickListener addClickListener = view -> onAddClick(child, dialogHolder, dialog, view);
        if (child.getTrashType() == 1) {
            dialogHolder.showAddState(addClickListener);
        } else if (child.getTrashType() == 4) {
            dialogHolder.showHaveState(addClickListener);
        } else if (child.getTrashType() == 33) {
            dialogHolder.showFileList(addClickListener);
        }
        dialog.setTitle(child.name)
                .setConfirmRes(R.string.whitelist_Clean)
                .setCustomView(dialogHolder.rootView)
                .setCallBack(new CommonDialog.OnBtnCallBack() {
                    // Cancel only records an analytics event; type 33 uses its own event names
                    // throughout this dialog.
                    @Override
                    public void onCancel(@Nullable Integer type) {
                        if (child.getTrashType() == 33) {
                            trackEvent("JunkFile_AD_Junk_Detail_Popup_Cancel_Click", itemView.getContext());

                        } else {
                            trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Cancle_Click", itemView.getContext());
                        }
                    }

                    @Override
                    public void onConfirm(@Nullable Integer type) {
                        // If add was not chosen, confirm requests a clean with isOnUiThread true.
                        // If add was chosen, confirm only records the event, and the whitelist
                        // write and the clean request are left to onDialogDismissed.
                        if (!dialogHolder.selected) {
                            if (child.getTrashType() == 33) {
                                trackEvent("JunkFile_AD_Junk_Detail_Popup_Clean_Click", itemView.getContext());

                            } else {
                                trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Clean_Click", itemView.getContext());
                            }
                            listener.onCleanRequested(groupPosition, childIndex, group, child, true);
                        } else {
                            if (child.getTrashType() == 33) {
                                trackEvent("JunkFile_AD_Junk_Detail_WhiteList_Done_Click", itemView.getContext());

                            } else {
                                trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Added_Click", itemView.getContext());
                            }
                        }
                    }
                });
        // The cast assumes the item view's context is a BaseActivity; any other context throws
        // ClassCastException here.
        dialog.showDialog(((BaseActivity) itemView.getContext()).getSupportFragmentManager());
        if (child.getTrashType() == 33) {
            trackEvent("JunkFile_AD_Junk_Detail_Popup_Show", itemView.getContext());

        } else {
            trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Show", itemView.getContext());

        }
    }

    /**
     * Runs on every dismissal, but does nothing unless add was chosen. When it acts,
     * addToWhiteList runs first, so the paths are already removed from TrashCleanGlobalManager
     * when onCleanRequested is called with isOnUiThread false.
     */
    private void onDialogDismissed(
            final TrashAddWhiteListDialogHolder dialogHolder,
            final TrashChild child,
            final OnChildCheckListener listener,
            int groupPosition,
            int childIndex,
            TrashGroup group,
            DialogInterface dialog) {
        if (!dialogHolder.selected) {
            return;
        }
        addToWhiteList(child);
        listener.onCleanRequested(groupPosition, childIndex, group, child, false);
    }

    /**
     * Marks the choice, switches the dialog to its revoke state with a revoke handler, and changes
     * the confirm label to the complete text.
     */
    private void onAddClick(final TrashChild child, final TrashAddWhiteListDialogHolder dialogHolder, final CommonDialog dialog, final View view) {
        if (child.getTrashType() == 33) {
            trackEvent("JunkFile_AD_Junk_Detail_WhiteList_Add_Click", itemView.getContext());
        } else {
            trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Add_Click", itemView.getContext());
        }
        dialogHolder.selected = true;
        dialogHolder.showRevokeState(v -> onRevokeClick(dialogHolder, dialog, child, v));
        dialog.updateConfirmText(R.string.whitelist_Complete);
    }

    /**
     * Reverses onAddClick: the buttons and confirm text are restored and the flag is cleared, so
     * both confirm and dismiss treat the dialog as not whitelisted again.
     */
    private void onRevokeClick(final TrashAddWhiteListDialogHolder dialogHolder, final CommonDialog dialog, final TrashChild child, final View view) {
        dialogHolder.resetButtons();
        dialog.restoreConfirmText();
        dialogHolder.selected = false;
        if (child.getTrashType() == 33) {
            trackEvent("JunkFile_AD_Junk_Detail_WhiteList_Undo_Click", itemView.getContext());
        } else {
            trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Added_Cancel_Click", itemView.getContext());
        }
    }

    /**
     * Every analytics event from this holder goes through here with the item view's context.
     */
    private void trackEvent(String event, Context context) {
        UpEventUtil.uploadEvent(event, context);
    }

    /**
     * Stores the whitelist entries and registers the paths to keep out of cleaning. Type 1 with
     * details adds each detail, type 33 adds its file list, and other children add themselves.
     */
    private void addToWhiteList(TrashChild child) {
        Log.i("ttttt", "添加白名单" + child.trashType);
        if (child.trashType == 1 && child.getDetails() != null) {
            for (TrasjChildDetails details : child.getDetails()) {
                TrashWhiteListInfoDaoHelper.getInstance().add(details);
                UpEventUtil.sendEvent(new WhiteListAddEvent(details.getPackageName(), details.getPath()));
            }
        } else if (child.trashType == 33) {
            TrashWhiteListInfoDaoHelper.getInstance().addNewByPathList(child, child.getFileList());
            UpEventUtil.sendEvent(new WhiteListAddEvent(child.getCacheType(), ""));
        } else {
            TrashWhiteListInfoDaoHelper.getInstance().add(child);
            UpEventUtil.sendEvent(new WhiteListAddEvent(child.getPackageName(), child.getPath()));
        }
        // The paths are deduplicated before removal. Types 1 and 33 use the child's file list, and
        // every other type uses its single path. Example: a file list of [a, b, a] becomes [a, b].
        final List<String> paths = new ArrayList<>();
        if (child.trashType == 1
                || child.trashType == 33) {
            for (String path : child.getFileList()) {
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
        } else {
            if (!paths.contains(child.path)) {
                paths.add(child.path);
            }
        }
        // The collected paths are dropped from the global manager's trash path set.
        TrashCleanGlobalManager.getInstance().removeTrashPaths(paths, false);
    }

    @NotNull
    private String formatSize(long size) {
        StorageSize sizeInfo = StorageUtil.convertStorageSize(size);
        return CleanUnitUtil.formatSize(sizeInfo) + sizeInfo.sizeUnit;
    }

    /**
     * onItemChecked comes from check taps. onCleanRequested comes from the dialog: with true from
     * the confirm callback and with false from the dismiss listener after whitelisting.
     */
    public interface OnChildCheckListener {
        void onCleanRequested(int groupPosition, int position, TrashGroup group, TrashChild child, boolean isOnUiThread);

        void onItemChecked(int groupPosition, int position, boolean isChecked, TrashGroup group, TrashChild child);
    }
}
