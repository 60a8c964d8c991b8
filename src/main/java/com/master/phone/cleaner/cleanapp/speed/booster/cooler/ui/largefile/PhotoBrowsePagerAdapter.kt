/*
 * A ViewPager adapter that shows one image path per page. Each page inflates a layout and keeps
 * its PhotoView in a holder stored in the view's tag. It loads the image through GlideUtils on a
 * software layer. After every update pass, tap listeners on each bound child forward to the
 * PhoneCallable given through setCallable. getPaths exposes the base class's data list itself, so
 * callers that edit it change what the adapter shows.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile

import android.annotation.TargetApi
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.igg.common.DeviceUtil
import com.pelrivik.android.base.coustom.view.adapter.base.BasePagerAdapter
import com.pelrivik.android.base.utils.GlideUtils

import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

open class PhotoBrowsePagerAdapter : BasePagerAdapter<String>() {
    /**
     * Created from the first container's context and reused for every later page.
     */
    private var inflater: LayoutInflater? = null
    private var callable: PhoneCallable? = null

    protected fun getCallable(): PhoneCallable? {
        return callable
    }


    override fun instantiateView(container: ViewGroup?): View {
        if (inflater == null) {
            inflater = LayoutInflater.from(container?.context)
        }
        return inflater!!.inflate(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.layout.item_photo_browse_pager, container, false)
    }

    /**
     * The data argument is not used; the image comes from getItem(position). The tag holder means
     * findViewById runs once per view.
     */
    override fun bindView(data: String?, view: View?, position: Int) {
        if (view == null) {
            return
        }
        var holder: ViewHolderByImage
        if (view.tag != null) {
            holder = view.tag as ViewHolderByImage
        } else {
            holder = ViewHolderByImage()
            holder.photoView = view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_photo) as PhotoView
            view.tag = holder
        }

        // 默认不开启硬件加速: android 3.0
        setHardwareLayer(holder.photoView, false)
        holder.photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        GlideUtils.loadImage(getItem(position), holder.photoView)
    }

    /**
     * Runs after each pager update, so newly created pages also get listeners. Children without a
     * tag have never been bound and are skipped. A tap on the image and a tap beside it both reach
     * onTap.
     */
    override fun finishUpdate(view: ViewGroup) {
        super.finishUpdate(view)
        val count = view.childCount
        for (i in 0 until count) {
            val item = view.getChildAt(i)
            if (item.tag != null) {
                val holder = item.tag as ViewHolderByImage
                holder.photoView.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
                    override fun onPhotoTap(view: View?, x: Float, y: Float) {
                        // Read at tap time, so a later setCallable takes effect and a null
                        // callable is ignored.
                        val callable = getCallable()
                        callable?.onTap()
                    }
                })
                holder.photoView.setOnViewTapListener(object : PhotoViewAttacher.OnViewTapListener {
                    override fun onViewTap(view: View?, x: Float, y: Float) {
                        val callable = getCallable()
                        callable?.onTap()
                    }
                })

            }
        }
    }

    /**
     * Changes nothing when DeviceUtil.hasHoneycomb is false. Otherwise true selects a hardware
     * layer and false a software one.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun setHardwareLayer(view: View, hardAccel: Boolean) {
        if (DeviceUtil.hasHoneycomb()) {
            if (hardAccel) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
        }
    }

    fun setCallable(c: PhoneCallable?) {
        callable = c
    }

    inner class ViewHolderByImage {
        lateinit var photoView: PhotoView
    }

    interface PhoneCallable {
        fun onTap()
    }

    /**
     * Returns the adapter's data list itself, not a copy.
     */
    fun getPaths(): MutableList<String> {
        return this.data
    }

}
