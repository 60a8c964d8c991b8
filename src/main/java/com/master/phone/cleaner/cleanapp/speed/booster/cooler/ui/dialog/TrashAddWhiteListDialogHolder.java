/*
 * Builds one row view for a whitelist dialog about a junk item, which is either a TrashChild or a
 * TrasjChildDetails. The base constructor inflates the row and finds its views, and the other two
 * constructors also store the item. getPath() and getSize() read from whichever item is set,
 * checking trashChild first. Each show method fills the size line, sets which controls are visible
 * and hands the caller's listener to the control left active; resetButtons() returns the row to
 * the add button.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import com.igg.common.DeviceUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrasjChildDetails;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.TextClickClickableSpanKt;

public class TrashAddWhiteListDialogHolder {
    public Context context;
    public View rootView;
    public TextView tvSize;
    public TextView tvSumJunkFiles;
    public TextView tvHave;
    public TextView tvAdd;
    public TextView tvRemove;
    public TextView tvSubtitle;
    public View layoutPathList;
    public TextView tvPathList;
    public boolean selected = false;
    public TrashChild trashChild;
    public TrasjChildDetails childDetails;

    public TrashAddWhiteListDialogHolder(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Inflated with no parent, so layout params declared on the row's root are not applied
        // until rootView is added to a container.
        rootView = inflater.inflate(R.layout.item_trash_add_white_list_dialog, null);
        tvSize = rootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvSize);
        tvSumJunkFiles = rootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvSumJunkFiles);
        tvHave = rootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvHave);
        tvAdd = rootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvAdd);
        tvRemove = rootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvRemove);
        tvSubtitle = rootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvSubtitle);
        layoutPathList = rootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layoutPathList);
        tvPathList = rootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvPathList);
    }

    public TrashAddWhiteListDialogHolder(Context context, TrashChild child) {
        this(context);
        trashChild = child;
    }

    public TrashAddWhiteListDialogHolder(Context context, TrasjChildDetails child) {
        this(context);
        this.childDetails = child;
    }

    public void showAddState(View.OnClickListener listener) {
        // The size line is the whitelist_Size string followed directly by CleanUnitUtil's
        // formatted size, with no separator added here.
        tvSize.setText(getStringRes(com.android.pelrivik.baseui.R.string.whitelist_Size) + CleanUnitUtil.formatSize(getSize()));

        layoutPathList.setVisibility(View.VISIBLE);
        // String.replace strips every occurrence of the SD root, not only a leading one; with a
        // root of /storage/emulated/0, the path /storage/emulated/0/Android/x shows as /Android/x.
        // Needs a holder built with an item, because getPath() is otherwise null.
        tvPathList.setText(getPath().replace(DeviceUtil.getSdPath(), ""));

        tvSumJunkFiles.setVisibility(View.GONE);
        tvHave.setVisibility(View.GONE);
        tvRemove.setVisibility(View.GONE);
        tvAdd.setVisibility(View.VISIBLE);
        tvAdd.setOnClickListener(listener);
    }

    public void showHaveState(final View.OnClickListener listener) {
        tvSize.setText(getStringRes(com.android.pelrivik.baseui.R.string.whitelist_Size) + CleanUnitUtil.formatSize(getSize()));

        // The count given to whitelist_Have is always "1" here, and layoutPathList keeps whatever
        // visibility it had.
        tvHave.setText(context.getString(com.android.pelrivik.baseui.R.string.whitelist_Have, "1"));
        tvSumJunkFiles.setVisibility(View.GONE);
        tvRemove.setVisibility(View.GONE);
        tvAdd.setVisibility(View.VISIBLE);
        tvAdd.setOnClickListener(listener);
    }

    public void showFileList(final View.OnClickListener listener) {
        tvSize.setText(getStringRes(com.android.pelrivik.baseui.R.string.whitelist_Size) + CleanUnitUtil.formatSize(getSize()));

        // Reads trashChild only, so this method needs the TrashChild constructor. Two or more
        // files list their paths, while one or none shows only the whitelist_Have line with the
        // total count.
        if (trashChild.getFileList().size() > 1) {
            String sdPath = DeviceUtil.getSdPath();
            tvHave.setVisibility(View.GONE);
            tvSumJunkFiles.setVisibility(View.VISIBLE);
            layoutPathList.setVisibility(View.VISIBLE);
            // A newline goes before every entry except the first. Files /sdcard/a and /sdcard/b
            // with an SD root of /sdcard give "/a" and "/b" on two lines.
            StringBuilder builder = new StringBuilder();
            for (String file : trashChild.getFileList()) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(file.replace(sdPath, ""));
            }
            tvSumJunkFiles.setText(context.getString(com.android.pelrivik.baseui.R.string.DeepScan_SumJunkFiles, "" + trashChild.getTotalCount()));
            tvPathList.setText(builder.toString());
            // The path list can scroll inside its TextView when it has more lines than fit.
            tvPathList.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            // This branch leaves layoutPathList visibility unchanged.
            tvHave.setText(context.getString(com.android.pelrivik.baseui.R.string.whitelist_Have, "" + trashChild.getTotalCount()));
            tvSumJunkFiles.setVisibility(View.GONE);
        }

        tvRemove.setVisibility(View.GONE);
        tvAdd.setVisibility(View.VISIBLE);
        tvAdd.setOnClickListener(listener);
    }

    public String getPath() {
        if (null != trashChild) {
            return trashChild.path;
        } else if (null != childDetails) {
            return childDetails.getPath();
        }
        // null when neither item was set; getSize() returns 0 in the same case.
        return null;
    }

    public long getSize() {
        if (null != trashChild) {
            return trashChild.getSize();
        } else if (null != childDetails) {
            return childDetails.getSize();
        }
        return 0;
    }

    public void showRevokeState(final View.OnClickListener listener) {
        tvAdd.setVisibility(View.GONE);
        tvRemove.setVisibility(View.VISIBLE);

        // Tabs put a gap before the revoke text. The same remove string is then passed to
        // addTextClick as the substring to mark, along with the t3 color and the listener.
        String remove = "\t\t\t\t" + getStringRes(com.android.pelrivik.baseui.R.string.whitelist_Revoke);
        SpannableString spannableString = new SpannableString(getStringRes(com.android.pelrivik.baseui.R.string.whitelist_Entered) + remove);
        TextClickClickableSpanKt.addTextClick(spannableString, remove, getColorRes(com.pelrivik.android.base.R.color.t3),
                listener);
        tvRemove.setText(spannableString);
        // LinkMovementMethod is what makes clickable spans in a TextView respond to taps.
        tvRemove.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only the two button controls change; the size, count and path lines keep their current
     * content.
     */
    public void resetButtons() {
        tvAdd.setVisibility(View.VISIBLE);
        tvRemove.setVisibility(View.GONE);
    }

    private int getColorRes(int id) {
        return context.getResources().getColor(id);
    }

    private String getStringRes(int id) {
        return context.getString(id);
    }
}
