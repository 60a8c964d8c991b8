/*
 * Renders a group header in an expandable media list and keeps its choose-all checkbox and
 * selected-size text in step with the group's children. bindData adds up the sizes of the checked
 * children and compares that sum with the group's total to set the choose-all state. It also
 * stores the group index and path key that later events are matched against. initView subscribes
 * to FileChooseAllCommand on the RxBus, and the subscription stays active until
 * releaseSubscription disposes it. Clicking the header toggles expansion, which posts an
 * AppSpecialExpandCommand; clicking choose-all flips the checkbox and reports the new state to the
 * listener.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.AbstractExpandableAdapterItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialExpandCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.FileChooseAllCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.StorageUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class AppSpecialFileGroupItemView extends AbstractExpandableAdapterItem {
    private View rootView;
    private ImageView childIconView;
    private TextView timeText;
    private ImageView arrowView;
    private TextView totalSizeText;
    private TextView selectedSizeText;
    private ImageView chooseAllView;
    /**
     * Index of the bound group; when an event's viewType is 0, it is matched against event.flags.
     */
    private int groupIndex;
    /**
     * Compared with event.viewType; a value of 1 also makes bindData show the group icon.
     */
    private int groupType;
    /**
     * Numeric total of the group, compared with the selected size to decide the choose-all state.
     */
    private long totalSize;
    private long selectedSize;
    private Disposable subscription;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * Compared with event.sourceType; it stays 0 when the one-argument constructor is used.
     */
    private int childType;
    /**
     * The group's path; when viewType is 1 it is matched against event.sourceTag, and it is also
     * set as the root view's tag.
     */
    private String groupKey;

    public AppSpecialFileGroupItemView(int type){
        groupType = type;
    }

    public AppSpecialFileGroupItemView(int type, int childType){
        groupType = type;
        this.childType = childType;
    }

    /**
     * Does nothing if initView has not run, since subscription is then still null.
     */
    public void releaseSubscription(){
        if(subscription != null){
            subscription.dispose();
        }
    }

    /**
     * bindData calls this on every bind, so each bind posts an expand command even when the state
     * has not changed.
     */
    @Override
    public void setExpanded(boolean isExpanded) {
        arrowView.setImageResource(isExpanded?R.drawable.app_special_file_group_item_view_0210:R.drawable.app_special_file_group_item_view_020d);
        RxBus.getDefault().post(new AppSpecialExpandCommand(groupIndex,isExpanded));
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_app_special_file_group_item;
    }

    @Override
    public void init() {

    }

    @Override
    public void initView(View itemView) {
        rootView = itemView;
        itemView.setOnClickListener(v -> onHeaderClick(v));
        timeText = itemView.findViewById(R.id.time);
        arrowView = itemView.findViewById(R.id.file_arrow);
        totalSizeText = itemView.findViewById(R.id.total_size);
        chooseAllView = itemView.findViewById(R.id.choose_all);
        selectedSizeText = itemView.findViewById(R.id.chooseNum);
        chooseAllView.setOnClickListener(v -> onChooseAllClick(v));
        childIconView = itemView.findViewById(R.id.icon);
        // Events are observed on the main thread because the handler writes to views; if an error
        // reaches the handler, it ends the subscription and onSubscribeError ignores it.
        subscription = RxBus.getDefault().toObservable(FileChooseAllCommand.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> handleChooseAllCommand(event), throwable -> onSubscribeError(throwable));
    }

    private void onHeaderClick(View v){
        toggle();
    }

    private void onChooseAllClick(View v){
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        chooseAllView.setSelected(!chooseAllView.isSelected());
        // The new checkbox state is passed as the data argument and groupIndex as the position.
        itemClickListener.onItemClick(rootView,chooseAllView.isSelected(),groupIndex);
    }

    private void handleChooseAllCommand(FileChooseAllCommand event){
        if(event.viewType != groupType){
            return;
        }

        if(event.sourceType != childType){
            return;
        }

        // A header accepts an event in three cases. With viewType 0 the flags must equal
        // groupIndex. With viewType 1 a non-empty sourceTag must equal groupKey. A flags value of
        // -2 matches every header that passed the type checks above.
        if((event.viewType == 0 && event.flags == groupIndex) ||
                ( event.viewType == 1 && !TextUtils.isEmpty(event.sourceTag) && event.sourceTag.equals(groupKey)) || event.flags == -2){
            // A size of -1 clears the selection. Any other size replaces the selected size: for
            // example, 2048 against a totalSize of 2048 checks choose-all, while 1024 unchecks it.
            if(event.size != -1){
                selectedSize = event.size;
                String currSize = StorageUtil.formatStorageSize(selectedSize);
                selectedSizeText.setText(currSize);
                if(0 == selectedSize){
                    chooseAllView.setSelected(false);
                }else{
                    // the selection state is only refreshed once the total size text is set
                    if(totalSizeText.getText().toString().trim().length() > 1){
                        chooseAllView.setSelected(selectedSize != totalSize?false:true);
                    }

                }
            }else{
                if(chooseAllView != null){
                    selectedSize = 0;
                    selectedSizeText.setText(StorageUtil.formatStorageSize(selectedSize));
                    chooseAllView.setSelected(false);
                }
            }
        }
    }

    private static void onSubscribeError(Throwable t){

    }
    @Override
    public void bindData(Object o, int position, int layoutId) {
        super.bindData(o, position, layoutId);
        // The cast assumes the adapter binds AppSpecialTimeExpandItemInfo data to this item.
        AppSpecialTimeExpandItemInfo mTimeInfo = (AppSpecialTimeExpandItemInfo) o;
        // groupIndex is set before setExpanded so that the posted command carries this group's
        // index.
        groupIndex = mTimeInfo.getIndex();
        setExpanded(getExpandableItem().isExpanded());
        timeText.setText(mTimeInfo.getTitle());
        List<Media> mediaList = mTimeInfo.getChildren();
        long size = 0;
        // Example: children of 100 (checked) and 200 (unchecked) with a totalSize of 300 show 100
        // as selected and leave choose-all off.
        for(Media media:mediaList){
            if(media.checked){
                size += media.size;
            }
        }
        selectedSizeText.setText(CleanUnitUtil.formatSize(size));
        totalSize = mTimeInfo.getTotalSize();
        // The total is shown from the info's preformatted size string, while the numeric totalSize
        // is kept only for comparisons.
        totalSizeText.setText(mTimeInfo.getSize());
        chooseAllView.setSelected(size == totalSize);
        groupKey = mTimeInfo.getPath();
        rootView.setTag(groupKey);
        // Only type 1 headers show an icon, which is loaded from the group path.
        if(groupType == 1){
            childIconView.setVisibility(View.VISIBLE);
            AppSpecialFileChildGridView.loadIcon(childIconView,mTimeInfo.getPath(),4);
        }else{
            childIconView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener =itemClickListener;
    }
}
