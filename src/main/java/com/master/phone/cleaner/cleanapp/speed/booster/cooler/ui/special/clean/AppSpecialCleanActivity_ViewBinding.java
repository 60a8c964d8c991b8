/*
 * Binds the views of the special clean screen to fields of AppSpecialCleanActivity and routes
 * clicks from eleven views to its onClick method, then undoes both in unbind. The constructor
 * looks up each view in the given source view by resource id and casts it to the field's type. For
 * each clickable view it also keeps its own reference, so the listener can be detached later.
 * unbind may run only once: it clears the target's view fields, removes every listener installed
 * here and drops its own references.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

/**
 * Implements ButterKnife's Unbinder, so the owning activity can release all bindings through a
 * single unbind call.
 */
public class AppSpecialCleanActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind sets this to null, and that is how a second
     * unbind call is detected.
     */
    private AppSpecialCleanActivity target;

    /**
     * Each clickable view is kept here, apart from the activity's fields, because five of them
     * have no field on the activity and unbind must still reach every one to remove its listener.
     */
    private View btnClearView;
    private View picLayoutView;
    private View videoLayoutView;
    private View voiceLayoutView;
    private View fileLayoutView;
    private View uselessFileLayoutView;
    private View whatsappImgView;
    private View whatsappVideoView;
    private View whatsappFileView;
    private View whatsappVoiceView;
    private View lookView;

    /**
     * Must run on the UI thread with a source view that contains every id below. findRequiredView
     * throws IllegalStateException, naming the field or method from the description string, when
     * an id is absent; the AsType and castView forms also throw when the view is of another class.
     */
    @UiThread
    public AppSpecialCleanActivity_ViewBinding(AppSpecialCleanActivity target, View source) {
        this.target = target;

        // Plain field bindings: the description string only shows up in the error message when a
        // lookup fails.
        target.tvTrash = Utils.findRequiredViewAsType(source, R.id.trash_total_size, "field 'tvTrash'", TextView.class);
        target.tvTrashType = Utils.findRequiredViewAsType(source, R.id.trash_text_view, "field 'tvTrashType'", TextView.class);
        target.tvRamFreeSize = Utils.findRequiredViewAsType(source, R.id.trash_free_size, "field 'tvRamFreeSize'", TextView.class);
        target.tvTrashSize = Utils.findRequiredViewAsType(source, R.id.trash_file_size, "field 'tvTrashSize'", TextView.class);
        target.tvUselessSize = Utils.findRequiredViewAsType(source, R.id.item_file_size, "field 'tvUselessSize'", TextView.class);
        target.tvReceiveFace = Utils.findRequiredViewAsType(source, R.id.item_face_size, "field 'tvReceiveFace'", TextView.class);
        target.tvImgFileType = Utils.findRequiredViewAsType(source, R.id.type_pic_size, "field 'tvImgFileType'", TextView.class);
        target.tvVideoFileType = Utils.findRequiredViewAsType(source, R.id.type_video_size, "field 'tvVideoFileType'", TextView.class);
        target.tvOhterFileType = Utils.findRequiredViewAsType(source, R.id.type_file_size, "field 'tvOhterFileType'", TextView.class);
        target.tvAudioFileType = Utils.findRequiredViewAsType(source, R.id.type_voice_size, "field 'tvAudioFileType'", TextView.class);

        // The description names both the field and the click method, because this one lookup
        // serves both.
        View btnClear = Utils.findRequiredView(source, R.id.btn_clear, "field 'tvBtnClear' and method 'onClick'");
        // The type check is done separately by castView, so the untyped btnClear can be stored for
        // unbind and given the listener.
        target.tvBtnClear = Utils.castView(btnClear, R.id.btn_clear, "field 'tvBtnClear'", TextView.class);
        btnClearView = btnClear;
        // DebouncingOnClickListener ignores a click until the main thread has run the reset it
        // posts after each accepted click. That flag is shared by all such listeners, so two quick
        // taps on any of these views reach onClick once.
        btnClear.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every clickable view calls the same target.onClick, so the activity has to tell
                // them apart by the view's id.
                target.onClick(view);
            }
        });

        target.ivUselessFileSelect = Utils.findRequiredViewAsType(source, R.id.uselessFileSelect, "field 'ivUselessFileSelect'", ImageView.class);
        // scan_view must be an AppSpecialCleanScanView, this package's own view class; a layout
        // with a different class there fails at this line.
        target.scanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'scanView'", AppSpecialCleanScanView.class);
        target.vgResult = Utils.findRequiredViewAsType(source, R.id.vg_result, "field 'vgResult'", ScrollView.class);
        target.mLayoutUselessAppList = Utils.findRequiredViewAsType(source, R.id.layout_useless_app_list, "field 'mLayoutUselessAppList'", LinearLayout.class);

        View picLayout = Utils.findRequiredView(source, R.id.type_pic_layout, "field 'lyImg' and method 'onClick'");
        // Bound as ViewGroup, so the element with id type_pic_layout must be a ViewGroup subclass
        // or castView throws.
        target.lyImg = Utils.castView(picLayout, R.id.type_pic_layout, "field 'lyImg'", ViewGroup.class);
        picLayoutView = picLayout;
        picLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View videoLayout = Utils.findRequiredView(source, R.id.type_video_layout, "field 'lyVideo' and method 'onClick'");
        target.lyVideo = Utils.castView(videoLayout, R.id.type_video_layout, "field 'lyVideo'", ViewGroup.class);
        videoLayoutView = videoLayout;
        videoLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View voiceLayout = Utils.findRequiredView(source, R.id.type_voice_layout, "field 'lyAudio' and method 'onClick'");
        target.lyAudio = Utils.castView(voiceLayout, R.id.type_voice_layout, "field 'lyAudio'", ViewGroup.class);
        voiceLayoutView = voiceLayout;
        voiceLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View fileLayout = Utils.findRequiredView(source, R.id.type_file_layout, "field 'lyFile' and method 'onClick'");
        target.lyFile = Utils.castView(fileLayout, R.id.type_file_layout, "field 'lyFile'", ViewGroup.class);
        fileLayoutView = fileLayout;
        fileLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.vgClean = Utils.findRequiredViewAsType(source, R.id.ll_clean, "field 'vgClean'", ViewGroup.class);
        target.tvFreemorespace = Utils.findRequiredViewAsType(source, R.id.tv_freemorespace, "field 'tvFreemorespace'", TextView.class);

        // Unlike the other clickable layouts, this one is stored on the activity as a plain View,
        // with no cast.
        View uselessFileLayout = Utils.findRequiredView(source, R.id.uselessFileLayout, "field 'uselessFileLayout' and method 'onClick'");
        target.uselessFileLayout = uselessFileLayout;
        uselessFileLayoutView = uselessFileLayout;
        uselessFileLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // findRequiredView without a type only checks that the view exists, so mViewArrangeTop and
        // mLayoutArrange stay untyped Views.
        target.mViewArrangeTop = Utils.findRequiredView(source, R.id.view_arrange_top, "field 'mViewArrangeTop'");
        target.mLayoutArrange = Utils.findRequiredView(source, R.id.layout_arrange, "field 'mLayoutArrange'");
        target.mTvReddotImage = Utils.findRequiredViewAsType(source, R.id.tv_reddot_img, "field 'mTvReddotImage'", TextView.class);
        target.mTvReddotImageWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_img_wide, "field 'mTvReddotImageWide'", TextView.class);
        target.mTvReddotVideo = Utils.findRequiredViewAsType(source, R.id.tv_reddot_video, "field 'mTvReddotVideo'", TextView.class);
        target.mTvReddotVideoWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_video_wide, "field 'mTvReddotVideoWide'", TextView.class);
        target.mTvReddotFile = Utils.findRequiredViewAsType(source, R.id.tv_reddot_file, "field 'mTvReddotFile'", TextView.class);
        target.mTvReddotFileWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_file_wide, "field 'mTvReddotFileWide'", TextView.class);
        target.mTvReddotVoice = Utils.findRequiredViewAsType(source, R.id.tv_reddot_voice, "field 'mTvReddotVoice'", TextView.class);
        target.mTvReddotVoiceWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_voice_wide, "field 'mTvReddotVoiceWide'", TextView.class);

        // These five views are only click sources. No activity field holds them, so the binding's
        // own reference is the only way unbind can reach their listeners.
        whatsappImgView = Utils.findRequiredView(source, R.id.whatsapp_img, "method 'onClick'");
        whatsappImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        whatsappVideoView = Utils.findRequiredView(source, R.id.whatsapp_video, "method 'onClick'");
        whatsappVideoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        whatsappFileView = Utils.findRequiredView(source, R.id.whatsapp_file, "method 'onClick'");
        whatsappFileView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        whatsappVoiceView = Utils.findRequiredView(source, R.id.whatsapp_voice, "method 'onClick'");
        whatsappVoiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        lookView = Utils.findRequiredView(source, R.id.look_view, "method 'onClick'");
        lookView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AppSpecialCleanActivity target = this.target;
        // A second call throws instead of passing silently, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so the check above holds for any later call even
        // if a step below throws.
        this.target = null;

        // Nulling the activity's view fields drops its references into the view tree.
        target.tvTrash = null;
        target.tvTrashType = null;
        target.tvRamFreeSize = null;
        target.tvTrashSize = null;
        target.tvUselessSize = null;
        target.tvReceiveFace = null;
        target.tvImgFileType = null;
        target.tvVideoFileType = null;
        target.tvOhterFileType = null;
        target.tvAudioFileType = null;
        target.tvBtnClear = null;
        target.ivUselessFileSelect = null;
        target.scanView = null;
        target.vgResult = null;
        target.mLayoutUselessAppList = null;
        target.lyImg = null;
        target.lyVideo = null;
        target.lyAudio = null;
        target.lyFile = null;
        target.vgClean = null;
        target.tvFreemorespace = null;
        target.uselessFileLayout = null;
        target.mViewArrangeTop = null;
        target.mLayoutArrange = null;
        target.mTvReddotImage = null;
        target.mTvReddotImageWide = null;
        target.mTvReddotVideo = null;
        target.mTvReddotVideoWide = null;
        target.mTvReddotFile = null;
        target.mTvReddotFileWide = null;
        target.mTvReddotVoice = null;
        target.mTvReddotVoiceWide = null;

        // Listeners are removed before the references are dropped. Each anonymous listener holds
        // the target, so leaving one on a view would keep the activity reachable through that
        // view.
        btnClearView.setOnClickListener(null);
        btnClearView = null;
        picLayoutView.setOnClickListener(null);
        picLayoutView = null;
        videoLayoutView.setOnClickListener(null);
        videoLayoutView = null;
        voiceLayoutView.setOnClickListener(null);
        voiceLayoutView = null;
        fileLayoutView.setOnClickListener(null);
        fileLayoutView = null;
        uselessFileLayoutView.setOnClickListener(null);
        uselessFileLayoutView = null;
        whatsappImgView.setOnClickListener(null);
        whatsappImgView = null;
        whatsappVideoView.setOnClickListener(null);
        whatsappVideoView = null;
        whatsappFileView.setOnClickListener(null);
        whatsappFileView = null;
        whatsappVoiceView.setOnClickListener(null);
        whatsappVoiceView = null;
        lookView.setOnClickListener(null);
        lookView = null;
    }
}
