/*
 * Shows one security issue card: bindData picks an icon, a title, a description and which action
 * views are visible from the numeric type of a Security item, then formats the title and, for
 * app-list issues, previews app icons. Tapping the action text passes the bound item to an
 * OnTwoClickListener set through setOnTwoClickListener. Several view ids and the layout come from
 * the shared UI module's R, while the rest come from the app's R.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ClipboardHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.ObjectUtils;

public class SecurityIgnoreViewHolder extends BaseHolder<Security> {
    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_bom)
    TextView tv_bom;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_bom1)
    TextView tv_bom1;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_bom2)
    TextView tv_bom2;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_repair)
    TextView tv_repair;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView1)
    ImageView imageView1;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView2)
    ImageView imageView2;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView3)
    ImageView imageView3;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView4)
    ImageView imageView4;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView5)
    ImageView imageView5;

    /**
     * Receives taps on the action text; it may stay null, in which case taps are ignored.
     */
    private OnTwoClickListener listener;

    public void setOnTwoClickListener(OnTwoClickListener listener) {
        this.listener = listener;
    }


    public SecurityIgnoreViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Security data) {
        // An empty item returns at once and leaves the views as the previous bind left them,
        // including the old click listener.
        if (ObjectUtils.isEmpty(data)) return;
        // These defaults describe the USB debugging issue; type 3 keeps them, and so does any type
        // not listed, which also leaves the three action views with whatever visibility an earlier
        // bind gave them.
        int pic = R.drawable.security_ignore_view_holder_032f;
        int title = R.string.Safety_USBstarted;
        int content = R.string.Safety_USBOpened;
        // tv_bom1, tv_bom2 and tv_repair are shown or hidden in every case because a holder can be
        // rebound with a different type; only auto close shows all three. Cases 1, 4, 6, 11 and 12
        // replace the action text, while 0 and 3 leave it as it was set before.
        switch (data.getType()) {
            case 2: // rooted device
                pic = R.drawable.security_ignore_view_holder_0336;
                title = R.string.Safety_Content1;
                content = R.string.Safety_Rooted;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_repair.setVisibility(View.GONE);
                break;
            case 0: // auto close
                pic = R.drawable.security_ignore_view_holder_0335;
                title = R.string.Safety_AutoClosed;
                content = R.string.Safety_AutoContent1;
                tv_bom1.setVisibility(View.VISIBLE);
                tv_bom2.setVisibility(View.VISIBLE);
                tv_repair.setVisibility(View.VISIBLE);
                break;
            case 6: // battery overheat
                title = R.string.Safety_BatteryOver;
                content = R.string.Safety_BatteryState;
                pic = R.drawable.security_ignore_view_holder_0333;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_repair.setVisibility(View.VISIBLE);
                // Battery and the app-list cases load the text through getString, while the
                // clipboard and Wi-Fi cases pass the resource id straight to setText; both display
                // the same string.
                tv_repair.setText(getContext().getString(R.string.Safety_RecoveryReminder));
                break;
            case 1: // clipboard
                pic = R.drawable.security_ignore_view_holder_039e;
                title = R.string.Safety_Clipboard;
                content = R.string.Safety_ClipboardContent1;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_repair.setVisibility(View.VISIBLE);
                tv_repair.setText(R.string.CleanUp);
                break;
            case 4: // wifi protection
                pic = R.drawable.security_ignore_view_holder_0330;
                title = R.string.Safety_WiFiProtecteunopen;
                content = R.string.Safety_WiFiProtecteunlink;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_repair.setVisibility(View.VISIBLE);
                tv_repair.setText(R.string.Safety_Repair);
                break;
            case 5: // wifi ignore list
                pic = R.drawable.security_ignore_view_holder_0332;
                title = R.string.wifisafety_txt_ignore_list_title;
                content = R.string.wifisafety_txt_ignore_list_content;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_repair.setVisibility(View.GONE);
                break;
            case 3: // USB debugging, keeps the default texts and icon
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_repair.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            case 11: // apps not installed from Google Play
                title = R.string.safety_txt_gpinstall;
                content = R.string.safety_txt_Authorityrisk4;
                pic = R.drawable.security_ignore_view_holder_0336;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_repair.setVisibility(View.VISIBLE);
                tv_repair.setText(getContext().getString(R.string.SensitivePermissions_ShowDetails));
                break;
            case 12: // sensitive permissions
                pic = R.drawable.security_ignore_view_holder_0336;
                title = R.string.SensitivePermissions_Safety_Recommend;
                content = R.string.SensitivePermissions_Safety_Recommend_subTitle;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_repair.setVisibility(View.VISIBLE);
                tv_repair.setText(getContext().getString(R.string.SensitivePermissions_ShowDetails));
                break;
        }

        iv_pic.setImageResource(pic);

        // Some titles take a format argument: the clipboard title gets the current count from
        // ClipboardHelper, and the app-list titles get the list size, with a null list counted as
        // 0; e.g. a list of three entries formats the title with 3.
        if (1 == data.getType()) {
            tv_title.setText(getContext().getString(title, ClipboardHelper.Companion.getInstance(getContext()).getCount()));
        } else if (12 == data.getType()) {
            tv_title.setText(getContext().getString(title, data.getList() == null ? 0 : data.getList().size()));
        } else if (11 == data.getType()) {
            tv_title.setText(getContext().getString(title, data.getList() == null ? 0 : data.getList().size()));
        } else
            tv_title.setText(getContext().getString(title));
        tv_bom.setText(getContext().getString(content));
        // All five preview images are hidden first so a recycled holder never keeps icons from a
        // previous item; the branch below re-shows them only for types 11 and 12.
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);
        imageView5.setVisibility(View.GONE);
        // For a list of n entries, the first min(n, 4) images each get the icon of the matching
        // entry's package; e.g. six entries show four icons plus the fifth view.
        if (data.getType() == 11 || data.getType() == 12) {
            // Any exception in here, such as an entry that is not an AppInfo, is printed and
            // swallowed; images already set stay as they are and binding continues with the click
            // listener.
            try {

                if (data.getList() != null) {
                    if (data.getList().size() > 0) {
                        imageView1.setVisibility(View.VISIBLE);
                        //读取应用图标
                        imageView1.setImageDrawable(AppInstallReceiver.getAppIcon(((AppInfo) data.getList().get(0)).getPackageName()));
                    }
                    if (data.getList().size() > 1) {
                        imageView2.setVisibility(View.VISIBLE);
                        //读取应用图标
                        imageView2.setImageDrawable(AppInstallReceiver.getAppIcon(((AppInfo) data.getList().get(1)).getPackageName()));
                    }
                    if (data.getList().size() > 2) {
                        imageView3.setVisibility(View.VISIBLE);
                        //读取应用图标
                        imageView3.setImageDrawable(AppInstallReceiver.getAppIcon(((AppInfo) data.getList().get(2)).getPackageName()));
                    }
                    if (data.getList().size() > 3) {
                        imageView4.setVisibility(View.VISIBLE);
                        //读取应用图标
                        imageView4.setImageDrawable(AppInstallReceiver.getAppIcon(((AppInfo) data.getList().get(3)).getPackageName()));
                    }
                    // The fifth view is only made visible once there are more than four entries;
                    // it gets no icon and keeps whatever image the layout or an earlier bind left
                    // in it.
                    if (data.getList().size() > 4) {
                        imageView5.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The click listener is replaced on each bind so that it captures the current item rather
        // than one from an earlier bind.
        tv_repair.setOnClickListener(v -> onRepairClicked(data, v));

    }

    /**
     * Forwards the tapped item to the listener if one is set; the view argument is not used.
     */
    private void onRepairClicked(Security data, View v) {
        if (listener != null) {
            listener.onClick(data);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_security_ignore;
    }

    /**
     * Callback for the card's action text, receiving the Security item from the holder's most
     * recent successful bind.
     */
    public interface OnTwoClickListener {
        void onClick(Security security);
    }
}
