/*
 * Renders one cell in a three-column grid of Media files. Each cell shows a thumbnail, size label,
 * collected badge and check mark, plus the icon of the source app unless viewType is 1. Cell and
 * check-mark clicks both reach one listener and are told apart by a string tag set on the clicked
 * view. App icons come from the package manager through a static cache of weak references. Each
 * icon found is also saved as a JPEG under the app's files directory, so it can still be shown
 * after that app is uninstalled.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.AbstractAdapterItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.DensityUtil;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.ConvertUtils;
import com.pelrivik.android.base.utils.GlideUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppSpecialFileChildGridView extends AbstractAdapterItem {

  /**
   * Computed when the class loads, so BaseApp must already hold a context by then.
   */
  private static final String iconCacheDir =
      BaseApp.getInstance().getContext().getFilesDir() + File.separator + "app_icon";
  /**
   * Static, keyed by package name and shared by every cell. Weak references let unused drawables
   * be collected, after which getAppIcon loads them again from the package manager.
   */
  private static Map<String, WeakReference<Drawable>> iconCache = new HashMap<>();

  private View parentView;
  private ImageView mediaImage;
  private ImageView videoIcon;
  private ImageView selectIcon;
  private ImageView appIcon;
  private TextView videoTime;
  private ImageView collectIcon;

  private View rootView;
  private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
  private int viewType;

  public AppSpecialFileChildGridView(int viewType) {
    this.viewType = viewType;
  }

  @Override
  public void init() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.item_app_large_file_grid;
  }

  @Override
  public void initView(View view) {
    rootView = view;
    parentView = view.findViewById(R.id.parentView);
    mediaImage = view.findViewById(R.id.item_media);
    videoIcon = view.findViewById(R.id.item_video_icon);
    videoTime = view.findViewById(R.id.item_video_time);
    selectIcon = view.findViewById(R.id.item_select_media);
    collectIcon = view.findViewById(R.id.collectIcon);
    appIcon = view.findViewById(R.id.iv_app_icon);
  }

  @Override
  public void bindData(Object item, int position, int layoutPosition) {
    if (item instanceof Media) {
      rootView.setOnClickListener((view) -> onViewClick(item, position, view));

      selectIcon.setOnClickListener((view) -> onCheckboxClick(item, position, view));

      Media media = (Media) item;
      GlideUtils.loadImage(media.path, mediaImage);
      // videoIcon is only changed for video or image media; for other media it keeps the
      // visibility set by the previous bind of this recycled view.
      if (media.isVideo()) {
        videoIcon.setVisibility(View.VISIBLE);
      }
      if (media.isImage()) {
        videoIcon.setVisibility(View.GONE);
      }
      // The videoTime label holds the formatted file size, for videos and non-videos alike.
      videoTime.setText(CleanUnitUtil.formatSize(media.size));
      // The enabled flag alone decides whether the collected badge shows.
      collectIcon.setVisibility(media.enabled ? View.VISIBLE : View.GONE);
      if (media.checked) {
        selectIcon.setImageResource(com.pelrivik.android.base.R.drawable.ic_choose);
      } else {
        selectIcon.setImageResource(com.pelrivik.android.base.R.drawable.ic_un_choose);
      }

      if (viewType != 1) {
        appIcon.setVisibility(View.VISIBLE);
        // The radius 6 is in dp and is converted to pixels in createRoundedBitmap.
        loadIcon(appIcon, media.sourceTag, 6);
      }

      applyGridMargins(layoutPosition);
    }
  }

  private void onViewClick(Object info, int position, View view) {
    if (!CommonUtil.isFastDoubleClick()) {
      // The tag lets the single onItemClick tell a cell click (TAG_VIEW) from a check-mark click
      // (TAG_CHECKBOX). Clicks that isFastDoubleClick flags are dropped.
      view.setTag("TAG_VIEW");
      itemClickListener.onItemClick(view, info, position);
    }
  }

  private void onCheckboxClick(Object info, int position, View view) {
    if (!CommonUtil.isFastDoubleClick()) {
      view.setTag("TAG_CHECKBOX");
      itemClickListener.onItemClick(view, info, position);
    }
  }

  private static void saveBitmap(Bitmap image, String pkgName) {
    // Nothing is written for a null or recycled bitmap or an empty package name.
    if (image != null && !image.isRecycled() && !TextUtils.isEmpty(pkgName)) {
      String filePath = iconCacheDir + File.separator + pkgName + ".jpg";
      File file = new File(filePath);
      // An existing file is never overwritten, so the first icon saved for a package stays on disk
      // even if the app's icon later changes.
      if (!file.exists()) {
        File iconCacheDirFile = new File(iconCacheDir);
        if (!iconCacheDirFile.exists()) {
          // If the directory cannot be created, the save is abandoned without writing anything.
          boolean ret = iconCacheDirFile.mkdirs();
          if (!ret) {
            return;
          }
        }
        FileOutputStream fos = null;
        try {
          fos = new FileOutputStream(file);
          image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
          fos.flush();
          // The stream is closed here and again in finally; closing a FileOutputStream a second
          // time has no effect.
          fos.close();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            if (fos != null) {
              fos.close();
            }
          } catch (Exception e1) {
            e1.printStackTrace();
          }
        }
      }
    }
  }

  private static Bitmap createRoundedBitmap(Bitmap bitmap, int radius) {
    // Same size and config as the source. Only the rounded rectangle is painted, through a clamped
    // bitmap shader, so the corners outside it stay undrawn.
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    Canvas canvas = new Canvas(output);
    final Paint paint = new Paint();
    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    // rx 和 ry是圆角的半径
    float rx = DisplayUtil.dpToPx(radius);
    float ry = rx;
    canvas.drawRoundRect(rect, rx, ry, paint);
    return output;
  }

  public static void loadIcon(ImageView imageView, String pkgName, int radius) {
    PackageManager pm = BaseApp.getInstance().getContext().getPackageManager();
    // Tries the installed app first. On success the icon is saved to disk and shown rounded.
    // Otherwise the JPEG saved earlier for this package is used, if present.
    Drawable drawable = getAppIcon(pm, pkgName);
    if (drawable != null) {
      Bitmap image = ConvertUtils.drawableToBitmap(drawable);
      // The saved copy is taken before rounding, so the disk fallback below shows a square,
      // center-cropped icon rather than a rounded one.
      saveBitmap(image, pkgName);
      imageView.setImageBitmap(createRoundedBitmap(image, radius));
    } else {
      // Fall back to the icon cached on disk when the app is no longer installed
      if (!TextUtils.isEmpty(pkgName)) {
        String filePath = iconCacheDir + File.separator + pkgName + ".jpg";
        File file = new File(filePath);
        if (file.exists()) {
          try {
            ((RequestBuilder<?>) Glide.with(imageView).asBitmap().centerCrop()).load(file).into(imageView);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  public static Drawable getAppIcon(PackageManager manager, String pkg) {
    Drawable result = null;
    // A live weak reference returns the cached drawable without touching the package manager.
    WeakReference<Drawable> weakRefImg = iconCache.get(pkg);

    if (weakRefImg != null) {
      result = weakRefImg.get();
      if (result != null) {
        return (result);
      }
    }
    try {
      // For a package that is not installed, getPackageInfo throws and the catch below runs, so
      // the method returns null and loadIcon falls back to the disk copy.
      PackageInfo info = manager.getPackageInfo(pkg, 0);
      if (info == null) {
        return null;
      }
      ApplicationInfo appinfo = info.applicationInfo;
      if (appinfo != null) {
        Resources appres = manager.getResourcesForApplication(pkg);
        if (appres != null) {
          result = appres.getDrawable(appinfo.icon);
        }
        // loadIcon on the ApplicationInfo is tried only when the resources lookup yielded nothing.
        if (result == null) {
          result = appinfo.loadIcon(manager);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Only found icons are cached, so a missing package is queried again on every call.
    if (result != null) {
      iconCache.put(pkg, (new WeakReference<>(result)));
    }
    return result;
  }

  // Three-column grid: the outer columns get the wide edge margin.
  private void applyGridMargins(int position) {
    // Example: layoutPosition 4 gives 4 % 3 = 1, the middle column with 9 dp on both sides; 3 and
    // 5 fall in the edge columns with 18 dp outside.
    int index = position % 3;
    GridLayoutManager.LayoutParams mLayoutParams =
        (GridLayoutManager.LayoutParams) parentView.getLayoutParams();

    if (index == 0) {
      mLayoutParams.leftMargin = DensityUtil.dp2px(BaseApp.getInstance().getContext(), 18);
      mLayoutParams.rightMargin = 0;
    } else if (index == 1) {
      mLayoutParams.leftMargin = DensityUtil.dp2px(BaseApp.getInstance().getContext(), 9);
      mLayoutParams.rightMargin = DensityUtil.dp2px(BaseApp.getInstance().getContext(), 9);
    } else if (index == 2) {
      mLayoutParams.leftMargin = 0;
      mLayoutParams.rightMargin = DensityUtil.dp2px(BaseApp.getInstance().getContext(), 18);
    }
  }

  @Override
  public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
    itemClickListener = listener;
  }
}
