/*
 * Helpers that list installed, system and recently used packages, read the current foreground app,
 * start or stop other apps, group photos by folder and total the cleanable cache. Recent and
 * foreground lookups read running processes before Lollipop and UsageStatsManager events after it,
 * so without usage access the newer path finds no events. Package lists skip the entries in
 * selfPackages, and several helpers substitute the BaseApp context when passed null. Launch,
 * shortcut and cache helpers rely on BaseApp, CleanUtils, DeviceUtils and UseReportManager for
 * posting, sizes and stored clean data.
 */
@file:JvmName("AppUtilsKt")

package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.app.ActivityManager
import android.app.PendingIntent
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.android.pelrivik.baseui.R
import com.android.pelrivik.language.Language
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.TestConstants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AppCleanData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UseReportManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.ShortcutReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.UseReportData
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.model.AppInfo
import com.pelrivik.android.base.utils.ApkUtil
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Package names that the recent-apps and installed-package helpers below drop from their results
 * by exact match.
 */
val selfPackages = listOf("com.master.phone.cleaner.cleanapp.speed.booster.cooler", "com.master.phone.cleaner.cleanapp.speed.booster.cooler.lite", "com.pelrivik.android.keeplock", "com.cylerix.android.keepsecurity")
/**
 * Fixed list of package names, held as a read-only List so membership is tested with contains.
 */
val whitelistPackages = listOf(
    "com.igg.android.wegamers",
    "com.cylerix.android.kidstime",
    "com.cylerix.android.dearcall",
    "com.igg.android.iggchat",
    "com.vpnova.android",
    "com.cylerix.android.note",
    "com.cylerix.android.battery",
    "com.cylerix.android.smartoclock",
    "com.pelrivik.android.keeplock",
    "com.master.phone.cleaner.cleanapp.speed.booster.cooler",
    "com.master.phone.cleaner.cleanapp.speed.booster.cooler.lite",
    "com.cylerix.android.keepshare",
    "com.cylerix.android.keepfile",
    "com.cylerix.android.keepsecurity",
    "com.appinnova.android.livephoto");

/**
 * Fixed list of package names, held as a read-only List for contains checks.
 */
val lordsMobilePackages = listOf(
    "com.igg.android.lordsmobile",
    "com.igg.ios.lordsmobile",
    "com.igg.android.lordsmobilevn",
    "com.igg.ios.lordsmobilevn",
    "com.igg.lordsmobile.huawei",
    "com.igg.samsung.lordsmobile",
    "com.igg.android.lordsmobile_cn",
    "com.igg.amazon.lordsmobile",
    "com.igg.android.lordsmobile_tw",
    "com.igg.ios.lordsonlinetw"
)

// 获取最近8小时内使用过的应用
fun getRecentlyUsedPackages(context: Context): MutableList<String> {
    return listRecentlyUsedPackages(context,8)
}

/**
 * Same lookup as the eight-hour version, but over the last hour only.
 */
fun getRecentlyUsedPackagesLastHour(context: Context): MutableList<String> {
    return listRecentlyUsedPackages(context,1)
}

/**
 * Uses the same eight-hour window as getRecentlyUsedPackages, so the two return the same list.
 */
fun getRecentlyUsedPackagesAlt(context: Context): MutableList<String> {
    return listRecentlyUsedPackages(context,8)
}

/**
 * Returns distinct package names in the order first seen; any exception ends the scan and the
 * names collected so far are returned, possibly an empty list.
 */
fun listRecentlyUsedPackages(context: Context,hours: Int): MutableList<String> {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val pkgList = mutableListOf<String>()
    try {
        // Before Lollipop, running processes stand in for recent use, so only apps still alive
        // count and the hours argument is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val appProcessList = am.runningAppProcesses
            if (appProcessList != null && appProcessList.isNotEmpty()) {
                for (process in appProcessList) {
                    val procInfo = process.pkgList
                    // Only the first package of each process is taken.
                    val pkg = procInfo[0]
                    if (!TextUtils.isEmpty(pkg)) {
                        if (selfPackages.contains(pkg)) {
                            continue
                        }
                        // This branch also drops system apps, which the usage-events branch below
                        // does not.
                        if (isSystemApp(context, pkg)) {
                            continue
                        }
                        if (!pkgList.contains(pkg)) {
                            pkgList.add(pkg)
                        }
                    }
                }
            }
        } else {
            val mUsageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val endTime = System.currentTimeMillis()
            // The window ends now and reaches back the given hours, e.g. hours = 8 gives startTime
            // = endTime - 28,800,000 ms.
            val startTime = endTime - TimeUnit.HOURS.toMillis(hours.toLong())
            val event = UsageEvents.Event()
            // One Event object is reused and refilled by getNextEvent on each pass.
            val events = mUsageStatsManager.queryEvents(startTime, endTime)
            if (events != null) {
                while (events.hasNextEvent()) {
                    events.getNextEvent(event)
                    // Only foreground moves count, so an app that merely ran in the background
                    // inside the window is not listed.
                    if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        val pkg = event.packageName
                        com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil.log("获取使用过的应用", "pkg为$pkg")
                        if (!TextUtils.isEmpty(pkg)) {
                            if (selfPackages.contains(pkg)) {
                                continue
                            }
                            // Repeat foreground events for a package are skipped, so each package
                            // appears once.
                            if (pkgList.contains(pkg)) {
                                continue
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                pkgList.add(event.packageName)
                            } else {
                                pkgList.add(event.packageName)
                            }
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
    }

    return pkgList
}

/**
 * Every installed package except those in selfPackages; a failure from the package manager leaves
 * the list empty.
 */
fun getInstalledPackagesExcludingSelf(context: Context): MutableList<PackageInfo>{
    val listPackageInfo: MutableList<PackageInfo> = mutableListOf()
    try{
        val packManager = context.packageManager
        val listAllApps = packManager.getInstalledPackages(0)
        listAllApps.forEach {
            if (!selfPackages.contains(it.packageName)) {
                listPackageInfo.add(it)
            }
        }

    }catch (e:Exception){
        e.printStackTrace()
    }
    return listPackageInfo
}

/**
 * Copies all installed packages into a new mutable list, empty if the package manager call throws.
 */
fun getAllInstalledPackages(context: Context): MutableList<PackageInfo>{
    val listPackageInfo: MutableList<PackageInfo> = mutableListOf()
    try{
        val packManager = context.packageManager
        val listAllApps = packManager.getInstalledPackages(0)
        listAllApps.forEach {
            listPackageInfo.add(it)
        }

    }catch (e:Exception){
        e.printStackTrace()
    }
    return listPackageInfo
}

/**
 * Keeps each installed package for which isSystemApp returns false.
 */
fun getNonSystemInstalledPackages(context: Context): MutableList<PackageInfo> {
    val listPackageInfo = mutableListOf<PackageInfo>()
    try {
        val packManager = context.packageManager
        val listAllApps = packManager.getInstalledPackages(PackageManager.PERMISSION_GRANTED)
        listAllApps.forEach {
            val pkg = it.packageName
            // 排除系统应用
            if (!isSystemApp(context, pkg)) {
                listPackageInfo.add(it)
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return listPackageInfo

}

/**
 * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission; a thrown exception is
 * printed and ignored.
 */
fun killBackgroundApp(context: Context, pakageName: String) {
    try {
        // The literal name "system" is never passed to the activity manager.
        if ("system" == pakageName) {
            return
        }
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        mActivityManager.killBackgroundProcesses(pakageName)
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/**
 * A package that cannot be looked up leaves pi null, so the result is false.
 */
fun isSystemApp(context: Context, pkgName: String): Boolean {
    var pi: PackageInfo? = null
    try {
        pi = context.packageManager.getPackageInfo(pkgName, 0)
    } catch (e: Throwable) {
        L.log(e.message, e)
    }

    var isSystemApp = false
    if (pi != null) {
        // Each flag test masks applicationInfo.flags and compares the result with 1.
        val isSysApp = (pi.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 1
        val isSysUpd = (pi.applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1
        if (isSysApp || isSysUpd) {
            isSystemApp = true
        }
    }
    LogUtil.log("isSystemApp","${pi?.applicationInfo?.loadLabel(context.packageManager).toString()}:isSystemApp;$isSystemApp")
    return isSystemApp
}

/**
 * Same flag test as isSystemApp, applied to an ApplicationInfo the caller already has.
 */
fun isSystemApplication(applicationInfo: ApplicationInfo): Boolean {
    val isSysApp = (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 1
    val isSysUpd = (applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1
    return isSysApp || isSysUpd
}

/**
 * True if any one of the three DeviceUtils ROM checks passes.
 */
fun isSpecialRomDevice(): Boolean {
    return DeviceUtils.isRestrictedRom() || DeviceUtils.isCustomRom() || DeviceUtils.isVendorRom()
}

/**
 * Returns the package that most recently moved to the foreground, or an empty string when none is
 * found or the query throws.
 */
fun getTopAppPackage(context: Context?): String {
    val ctx = context ?: BaseApp.getInstance().context
    var pkgName = ""
    val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    try {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val appProcessList = am.getRunningTasks(1)
            if (appProcessList != null && appProcessList.isNotEmpty()) {
                val procInfo = appProcessList[0]
                pkgName = procInfo.topActivity.packageName
            }
        } else {
            val mUsageStatsManager = ctx.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // The look-back is 15 minutes, or 15 seconds when TestConstants reports test mode.
            val interval  = if(TestConstants.isTestEnabled())
                TimeUnit.SECONDS
            else
                TimeUnit.MINUTES
            val endTime = System.currentTimeMillis()
            val beginTime = endTime - interval.toMillis(15)
            val event = UsageEvents.Event()
            val events = mUsageStatsManager?.queryEvents(beginTime,endTime)
            // Every event is read and each foreground move overwrites pkgName, so the last one in
            // the window wins.
            while((events?.hasNextEvent() == true)){
                events.getNextEvent(event)
                if(event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND){
                    pkgName  = event.packageName
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil.log("AlarmService", "getTopApp为$pkgName")
    return pkgName
}

/**
 * Collects packages of activities that answer the HOME intent, then appends this app's own
 * package.
 */
fun getLauncherPackages(context: Context): MutableList<String> {
    val listPkg = mutableListOf<String>()
    val pm = context.packageManager
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_HOME)
    try {
        val list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (res in list) {
            // The settings package is left out even when it resolves for HOME.
            if (res.activityInfo.packageName == "com.android.settings") {
                continue
            }
            listPkg.add(res.activityInfo.packageName)
        }
    } catch (ignored: Exception) {
    }
    // Added after the try block, so this app's package is present even when the query fails.
    listPkg.add(context.packageName)
    com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil.log("AlarmService", "getHomesPkg为$listPkg")
    return listPkg
}

fun isSamsungGalaxyJ(): Boolean {
    // Requires an exact manufacturer match and a model that starts with one of two prefixes; a
    // null model gives false.
    return "samsung" == DeviceUtils.getManufacturer() && (DeviceUtils.getModel() != null && (DeviceUtils.getModel().startsWith("SM-J") || DeviceUtils.getModel().startsWith("Galaxy J")))
}

fun isNotSelfPackage(context: Context, pkgName: String): Boolean {
    return context.packageName != pkgName
}

/**
 * Judge that the operating system is Android 7.1,7.1.1,7.1.2
 */
fun isAndroidNougat(): Boolean {
    // Only API level 25 passes: at least N_MR1 and below O.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
}

/**
 * 获取所有相册
 */
fun getImageGalleries(context: Context?): ArrayList<ImageCleanGallery> {
    // Groups JPEG and PNG images by parent folder name; any exception stops the scan and the
    // galleries built so far are returned.
    val ctx = context ?: BaseApp.getInstance().context
    val galleries = ArrayList<ImageCleanGallery>()
    val bucketNames = ArrayList<String>()
    // 全部图片
    val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    try {
        val mCursor = ctx.contentResolver?.query(
            imageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
            arrayOf("image/jpeg", "image/png"), MediaStore.Images.Media.DATE_MODIFIED
        )
        // use closes the cursor when the loop ends or throws.
        if (mCursor != null) mCursor.use {
            while (mCursor.moveToNext()) {
                val path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val file = File(path)
                // Zero-length files are skipped; File.length also returns 0 for a path that no
                // longer exists.
                if (file.length() == 0L) {
                    continue
                }
                val parentFile = file.parentFile
                // bucketNames holds the folder names already in galleries, so a known name adds
                // the file to that gallery; folders with the same name under different paths merge
                // into one gallery.
                if (bucketNames.contains(parentFile.name)) {
                    for (gallery in galleries) {
                        if (parentFile.name == gallery.name) {
                            gallery.files.add(file)
                            break
                        }

                    }
                    continue
                }
                val gallery = ImageCleanGallery()
                gallery.name = parentFile.name
                gallery.files.add(file)
                galleries.add(gallery)
                bucketNames.add(parentFile.name)
            }
        }
        // After grouping, each gallery gets its newest file path and its formatted total size.
        for (gallery in galleries) {
            setGalleryCoverImage(gallery)
            // coverPath receives the formatted size of all files in the gallery.
            gallery.coverPath = FileUtils.formatSize(CleanUtils.getInstance().getFilesSize(gallery.files))
        }
    } catch (e: Exception) {
    }

    return galleries
}

/**
 * 相册封面
 */
private fun setGalleryCoverImage(gallery: ImageCleanGallery) {
    // An empty gallery is left unchanged.
    if (gallery.files.size == 0) {
        return
    }
    // Sorts in place by lastModified, newest first, so index 0 is the most recently changed file.
    gallery.files.sortWith(Comparator { o1, o2 ->
        val date1 = o1.lastModified()
        val date2 = o2.lastModified()
        if (date1 == date2) 0 else if (date1 > date2) -1 else 1
    })
    val file = gallery.files[0]
    // bucketName receives the newest file's absolute path.
    gallery.bucketName = file.absolutePath
}

/**
 * 保证最少打开两次也能打开。
 *
 * @param retry:为0时只会尝试打开一次。
 */
fun launchAppWithRetry(context: Context?, pkgName: String?, retry: Int) {
    // After a successful start, the foreground state is checked 1000 ms later and the call repeats
    // with retry - 1, so retry = 1 allows at most two launches. Each retry goes through
    // launchAppIfPossible again, so a failed start on a later pass falls back to the launcher
    // lookup.
    if (launchAppIfPossible(context, pkgName)) {
        BaseApp.postDelayed(object : Runnable {
            override fun run() {
                val ctx = context ?: BaseApp.getInstance().context
                if (!ApkUtil.isAppOnForeground(ctx, pkgName)) {
                    if (retry > 0) {
                        L.log("sdfsdfsdfsd234")
                        launchAppWithRetry(ctx, pkgName, retry - 1)
                    }
                }
            }
        }, 1000)
    } else {
        // With no launch intent available, the launcher lookup is tried once, with no foreground
        // check or retry.
        launchAppFromLauncher(context, pkgName)
    }
}

/**
 * Returns true only when a launch intent was found and startActivity returned; an empty name, a
 * missing intent or any exception gives false.
 */
fun launchAppIfPossible(context: Context?, s: String?): Boolean {
    if (ObjectUtils.isEmpty(s)) {
        return false
    }
    val ctx = context ?: BaseApp.getInstance().context
    try {
        // 判断里面是否含有MainActivity
        val intent: Intent = ctx.packageManager.getLaunchIntentForPackage(s)
        if (intent != null) {
            L.log("sdfsdfsdfsd1")
            ctx.startActivity(intent)
            L.log("note info ")
            return true
        }
        return false
    } catch (e: Exception) {
        L.log("sdfsdfsdfsd11" + e.message)
        return false
    }
}

/**
 * Builds an explicit intent for the first LAUNCHER activity of the package; if none matches,
 * next() throws NoSuchElementException, which the catch absorbs, so nothing starts.
 */
fun launchAppFromLauncher(context: Context?, s: String?) {
    val ctx = context ?: BaseApp.getInstance().context
    val pkgName = s
    try {
        val packageManager = ctx.packageManager
        val info = packageManager.getPackageInfo(pkgName, 0)
        val resolveIntent = Intent(Intent.ACTION_MAIN, null)
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        resolveIntent.setPackage(info.packageName)
        val apps = packageManager.queryIntentActivities(resolveIntent, 0)
        val ri = apps.iterator().next()
        if (ri != null) {
            val packageName = ri.activityInfo.packageName
            val className = ri.activityInfo.name

            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val cn = ComponentName(packageName, className)
            intent.component = cn
            ctx.startActivity(intent)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns false when the launcher cannot pin shortcuts; otherwise returns the result of
 * requestPinShortcut, which reports whether the request was sent, not whether the user accepted
 * it.
 */
fun addGameShortcut(context: Context?): Boolean {
    val ctx = context ?: BaseApp.getInstance().context
    return if (ShortcutManagerCompat.isRequestPinShortcutSupported(ctx)) {
        val title = ctx.getString(R.string.GameAcceleration_IconName)
        val intent = Intent(ctx, MainActivity::class.java)
        // MainActivity receives mode 23 under the key intent_param_mode when the shortcut is
        // tapped.
        intent.putExtra("intent_param_mode", 23)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pinShortcutInfo =
                ShortcutInfoCompat.Builder(ctx, "game_accelerate_id")//设置id
                        .setIcon(IconCompat.createWithResource(ctx, R.drawable.icon_game_menu_fast))//设置图片
                        .setShortLabel(title)//短名称
                        .setIntent(intent)//intent,action必填
                        .build()

        // Configure the intent so that your app's broadcast receiver gets
        // the callback successfully.
        val successCallback = PendingIntent.getBroadcast(ctx, 0,
                Intent(ctx, ShortcutReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)
        // The PendingIntent sends a broadcast to ShortcutReceiver when the pin succeeds; the fixed
        // id game_accelerate_id means repeat requests refer to the same shortcut.
        ShortcutManagerCompat.requestPinShortcut(ctx, pinShortcutInfo,
                successCallback.intentSender)
    } else {
        // Sorry: The user's launcher doesn't support this feature.
        false
    }
}

/**
 * 获取可清理的缓存
 */
fun getTotalCleanableCacheSize(context: Context?): Long {
    // Merges per-app cache from CleanUtils with stored junk sizes from UseReportManager by package
    // name and returns the grand total in the units those sizes use.
    val ctx = context ?: BaseApp.getInstance().context
    val sortedAppData = UseReportManager.getSortedAppCleanData()
    val totalApp = DeviceUtils.getAppInfoMap(ctx)
    val cacheApp = CleanUtils.getInstance().getAppCache(totalApp, false)
    val list = java.util.ArrayList<UseReportData>()
    val cacheDataMap = HashMap<String, AppInfo>()
    val nodeCacheInfoMap = HashMap<String, AppCleanData>()
    val allPkgName = HashSet<String>()
    val resCacheApp = cacheApp.cacheApps
    // Entries with a null package name are dropped from both sources; allPkgName gathers the union
    // so each package is counted once.
    for (appInfo in resCacheApp) {
        if (appInfo.packageName == null) {
            continue
        }
        cacheDataMap[appInfo.packageName] = appInfo
        allPkgName.add(appInfo.packageName)
    }
    for (appInfo in sortedAppData) {
        if (appInfo.packageName == null) {
            continue
        }
        nodeCacheInfoMap[appInfo.packageName] = appInfo
        allPkgName.add(appInfo.packageName)
    }
    // Each package's value is its cacheSize plus its junkSize, taking 0 for a missing side, e.g.
    // cache 100 and junk 50 give 150, while a package only in the stored data adds its junk alone.
    for (pkgName in allPkgName) {
        var value: Long = 0
        val useReportData = UseReportData()
        if (cacheDataMap.containsKey(pkgName)) {
            value += cacheDataMap[pkgName]!!.cacheSize
        }
        if (nodeCacheInfoMap.containsKey(pkgName)) {
            value += nodeCacheInfoMap[pkgName]!!.junkSize
        }
        useReportData.setValue(value)
        // The name comes from the cache entry when one exists, otherwise from the stored clean
        // data.
        if (cacheDataMap.containsKey(pkgName)) {
            useReportData.setAppName(cacheDataMap[pkgName]!!.name)
        } else {
            useReportData.setAppName(nodeCacheInfoMap[pkgName]!!.appName)
        }
        useReportData.setPackageName(pkgName)
        list.add(useReportData)
    }
    // Adds up the per-package values, so two packages at 150 and 40 give 190.
    var totalCache = 0L
    list.forEach {
        totalCache += it.getValue()
    }
    return totalCache
}

/**
 * Reads the g_id field from Language.languageJson; malformed JSON or a missing key throws
 * JSONException and the empty string is returned.
 */
fun getGIdFromLanguage(context: Context): String {
    var gid: String = ""
    try {
        gid = JSONObject(Language.languageJson).getString("g_id")
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return gid
}

/**
 * Direction comes from the default Locale, not from any view or context configuration.
 */
fun isRtlLayout(): Boolean {
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}

/** The packages used lately that the app can see (needs usage access); empty without a context. */
fun getAccessiblePackages(context: Context?): MutableList<String> {
    // Uses the eight-hour window of getRecentlyUsedPackages.
    return if (context == null) ArrayList() else getRecentlyUsedPackages(context)
}

/** True on phones sold under the Oppo or Realme brands. */
fun isOppoOrRealme(context: Context?): Boolean {
    // Brand and manufacturer are joined, lowercased and searched by substring, so a match in
    // either field is enough; the context argument is not read.
    val brand = (android.os.Build.BRAND ?: "") + " " + (android.os.Build.MANUFACTURER ?: "")
    return brand.lowercase().contains("oppo") || brand.lowercase().contains("realme")
}
