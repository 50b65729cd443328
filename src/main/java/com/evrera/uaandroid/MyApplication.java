/*
 * Sets up process-wide state when the app starts: onCreate builds storage paths under a selveza
 * folder on external storage, initializes the Baidu map SDK, stores the singleton instance, reads
 * the server address and third-party ids from manifest meta-data, and then configures the global
 * ImageLoader. initImageLoader uses PIC_TEMP as its disk cache, so the path assignments must come
 * first. Other classes read these static fields and call getApplication for the instance. The
 * cookies and the user object are kept in shared preferences through SharedPreferenceUtil, not in
 * fields.
 */
package com.evrera.uaandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.linsh.utilseverywhere.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.util.ImageLoaderConfig;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.SharedPreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {


    /**
     * These directories are null until onCreate runs, because they are plain statics with no
     * initializer.
     */
    public static String FILE_TEMP;
    public static String PIC_TEMP;
    public static String CACHE_TEMP;
    public static String OSS_TEMP;

    public static final String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrera.uaandroid";
    public static final String shareTitle = "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商";
    public static final String shareContent = "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商";


    /**
     * setIsDebug fills these from manifest meta-data; if the package lookup fails they stay null.
     */
    public static String SERVER_URL;
    public static String qqAppId;
    public static String sinaAppId;
    public static String wxAppId;
    public static String wxAppSecret;
    public static String ttsAppId;




    /**
     * exit finishes every activity held here; this class only reads the list.
     */
    public static List<Activity> activities = new ArrayList<>();

    /**
     * onCreate sets this, so getApplication returns null before the application has been created.
     */
    private static MyApplication myApplication;

    /**
     * Only initEngineManager creates this, so it is null until that method is called.
     */
    public BMapManager mBMapManager = null;

    public void onCreate() {
        super.onCreate();
        // Each path ends in a slash so a file name can be appended directly, e.g. PIC_TEMP +
        // "a.jpg" gives the pic folder plus a.jpg.
        FILE_TEMP = Environment.getExternalStorageDirectory() + "/selveza/";
        PIC_TEMP = Environment.getExternalStorageDirectory() + "/selveza/pic/";
        CACHE_TEMP = Environment.getExternalStorageDirectory() + "/selveza/cache/";
        OSS_TEMP = Environment.getExternalStorageDirectory() + "/selveza/oss/";


        // Application.onCreate runs before any activity is created, so map views in activities
        // find the SDK already initialized.
        SDKInitializer.initialize(this);

        myApplication = this;
        setIsDebug(true);
        initImageLoader(this);
        Utils.init(this);

    }


    // 创建地图引擎管理类对象并初始化
    public void initEngineManager(Context context) {
        mBMapManager = new BMapManager(context);
        MLogUtil.e("初始化地图");
        // The listener passed here receives the key-authorization result, which MyGeneralListener
        // logs.
        if (!mBMapManager.init(new MyGeneralListener())) {

        }

    }


    // 常用事件回调
    public static class MyGeneralListener implements MKGeneralListener {

        /**
         * Any non-zero code counts as an authorization failure; zero is silent.
         */
        @Override
        public void onGetPermissionState(int iError) {
            // 授权Key错误
            if (iError != 0) {
                MLogUtil.e( "授权Key错误：");
            }
        }
    }


    // 从清单的 meta-data 中读取服务器地址和第三方应用 id
    private void setIsDebug(Boolean isDebug) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo has no metaData bundle to read.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);

            SERVER_URL = appInfo.metaData.getString("SERVER_URL");
            // These ids are stored as integers and turned into strings with + ""; a missing key
            // reads as 0 and gives "0".
            qqAppId = appInfo.metaData.getInt("qqAppId") + "";
            sinaAppId = appInfo.metaData.getInt("sinaAppId") + "";
            // The wx values are read as strings, so a missing key gives null rather than "0".
            wxAppId = appInfo.metaData.getString("wxAppId");
            wxAppSecret = appInfo.metaData.getString("wxAppSecret");
            ttsAppId = appInfo.metaData.getInt("ttsAppId") + "";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static MyApplication getApplication() {
        return myApplication;
    }

    /**
     * Reads the value stored under the key Cookies on every call; nothing is cached in memory.
     */
    public String getCookies() {
        return SharedPreferenceUtil.getSharedPreString(getApplicationContext(), "Cookies");
    }

    /**
     * getUser_2 and setUser share the key user, so the object saved by setUser is what later reads
     * return as Res_User.
     */
    public Res_User getUser_2() {
        return SharedPreferenceUtil.getSharedPreObject(getApplicationContext(), "user",Res_User.class);
    }

    public void setUser(Res_User user) {
        SharedPreferenceUtil.saveSharedPreObject(getApplicationContext(), "user", user);
    }


    private void initImageLoader(Context context) {
        // The builder sets three worker threads at reduced priority, an unlimited disk cache in
        // PIC_TEMP with MD5-named files, a weak-reference memory cache that keeps one size per
        // image, and LIFO order so the newest request loads first. The folder itself is not
        // created here.
        File cacheDir = new File(PIC_TEMP);
        // 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(3)// 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCache(new UnlimitedDiskCache(cacheDir))//自定义缓存路径
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(ImageLoaderConfig.getSquareImage())
                .build();
        ImageLoader.getInstance().init(config);
    }

    //    强制退出
    public void exit() {
        // Each tracked activity is finished, then the process ends with status 0, which also stops
        // any activity not in the list.
        for (Activity activity : activities) {
            activity.finish();
        }
        System.exit(0);
    }


}
