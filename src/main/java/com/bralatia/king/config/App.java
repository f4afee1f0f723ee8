/*
 * Application subclass that sets up app-wide services when the process starts: push, the Ioc
 * framework, the image loader, a file cache and a database at version 16. It then loads theme
 * colors from shared preferences into static fields. Other classes read its static state directly,
 * such as mSession for request bodies and canDelete for media menus, so these values exist only
 * after onCreate has run. An older database found during creation is dropped and the file cache
 * cleared.
 */
package com.bralatia.king.config;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.DbUtils;
import com.bralatia.king.R;
import com.bralatia.king.cache.ACache;
import com.bralatia.king.service.PushManager;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.widget.CrashException;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.photoselector.util.Options;

import java.io.File;

public class App extends Application {
    /**
     * Assigned at the start of onCreate; getContext returns it, so it is null before the
     * Application has been created.
     */
    public static App app;
    public Object TransferObject;
    // 用户名和Token
    public static String mUserName, mSession;
    public static boolean mIsLoginToRegister = true;
    // 是否是第一次
    public static boolean mIsFirstLoading = true;
    // 是否有离线消息
    public static boolean mHasReceivedOfflineMsg;
    /***短信倒计时(秒)**/
    public static final int CODE_TIME = 120;
    // 数据库
    public static DbUtils mDbUtils;
    // 文件缓存
    public static ACache mCache;
    // 消息服务
    public PushManager PM;
    public static int mConfigId;
    
    /**
     * onCreate sets this to true; EditTextObjectListener reads it to decide whether its media
     * menus offer delete.
     */
    public static boolean canDelete;

    // 颜色代号
    public static int themeColor = 0;
    public static int buttonColor = 0;
    public static int slidingMenuColor = 0;
    public static int secondViewColor = 0;
    public static int alphaColor = 0;
    
    /** 延期升级时间 */
	public static String cancelUpdateTime;
	
	// USER_DEFINE_MESSAGE FLAG
	public static final int USER_DEFINE_MESSAGE_PersonalEditForm_Finish = 0xFFFFFF32;
	
    /**
     * 升级前的数据库版本
     */
    private int oldDbVersion = 16;

    @Override
    public void onCreate() {
        app = this;
        App.canDelete = true;
        
        //极光初始化
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        // Ioc 初始化
        Ioc.getIoc().init(this);
        // Runs after Ioc initialization and before any screen can request images, since
        // ImageLoader must be configured before first use.
        initImageLoader(this);
        App.mHasReceivedOfflineMsg = false;
        // File缓存初始化
        mCache = ACache.get(this);
        // 数据库初始化
        mDbUtils = DbUtils.create(this, "King", 16, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Stores the version the existing database had before the upgrade to 16.
                oldDbVersion = oldVersion;
            }
        });
        // oldDbVersion starts at 16, so this runs only if the listener has already stored a lower
        // version, such as 12 from an older install; in that case the database is dropped and the
        // file cache cleared.
        if (oldDbVersion < 16) {
            mDbUtils.dropDb();
            mCache.clear();
        }
        CrashException crashException = CrashException.getInstance();
        crashException.init(getApplicationContext());
        // Each color is read from preferences and falls back to its resource color when none has
        // been saved; themeColor, for example, defaults to R.color.green_light.
        themeColor = SharedPreferencesUtil.getInt("themeColor", getResources().getColor(R.color.green_light));
        alphaColor = SharedPreferencesUtil.getInt("alphaColor",
                getResources().getColor(R.color.green_light_alpha));
        buttonColor = SharedPreferencesUtil.getInt("buttonColor",
                getResources().getColor(R.color.green_light_v2));
        slidingMenuColor = SharedPreferencesUtil.getInt("slidingMenuColor",
                getResources().getColor(R.color.green_dark));
        secondViewColor = SharedPreferencesUtil.getInt("secondViewColor",
                getResources().getColor(R.color.green_dark_second));
        super.onCreate();
    }

    /**
     * 初始化ImageLoader缓存配置
     * 
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Disk cache files go under the app's own cache directory in "JHWYKing/Cache".
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "JHWYKing/Cache");
        // Uses five loader threads at priority 3 (NORM_PRIORITY minus 2) and LIFO order, so the
        // most recently requested images load first. Files are named by MD5 hash, and the
        // unlimited disc cache never evicts by size.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(Options.getOptions()).writeDebugLogs().build();
        // Must run once before ImageLoader.getInstance() displays any image.
        ImageLoader.getInstance().init(config);
    }

    // 返回本实例
    public static Context getContext() {
        return app;
    }
    /***
     * 重启PushService更新连接
     * 
     * ****/
    public void Push_Restart() {
        // Delegates to the PushManager held in PM.
        PM.Restart();
    }

    // 关闭PushService释放连接
    public void Push_Stop() {
        PM.Stop();
    }

    public void Push_Activation() {
    }
}
