/*
 * Specialises ImageLoader with two overrides: where the image for a URL is cached on disk, and
 * whether a network connection is available.
 */
package com.rl.rendavio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;

import com.base.utils.Constant;
import com.base.utils.Utils;

import java.io.File;

/**
 * 自定义图片缓存策略
 *
 */
public class ImageLoaderHm<T> extends ImageLoader<T>{

    private final Context mContext;
    /**
     * mContext is kept because isCallNet needs it to reach the connectivity service.
     */
    public ImageLoaderHm(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }
    public ImageLoaderHm(Context mContext, int mSrcSize) {
        super(mContext, mSrcSize);
        this.mContext = mContext;
    }

    /**
     * Returns null when external storage is not mounted, so no cache file exists in that state.
     * Otherwise the file lives in the photo cache directory, created if absent, under a name
     * derived from the URL with the "hm" tag.
     */
    @Override
    protected File getFile(String url) {
        String name = Utils.getFileNameFromUrlFormat(url,"hm");
        File targetFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdRoot = Environment.getExternalStorageDirectory();
            // 8 定义储存照片的相对路径
            File dir = new File(sdRoot, Constant.FILE_PHOTO_CACHE_PATH);
            // 9 判断文件夹是否存在，不存在则创建
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 10 初始化目标文件
            targetFile = new File(dir, name);
        }
        return targetFile;
    }

    @Override
    protected boolean isCallNet() {
        boolean isNet = false;
        // Counts the network as usable when Wi-Fi or mobile data is connected or still connecting;
        // with neither, the method returns false.
        ConnectivityManager con=(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);//连接管理器
        // getNetworkInfo may return null on devices without that network type, so each result is
        // checked before use.
        boolean wifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null&&con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();//WIFI状态
        boolean internet=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();//其它流量状态
        if(wifi||internet){
            Log.w("ImageLoader","NetworkType.NONE  ||  isPrefImgEnable is false");
            isNet = true;
        }
        return isNet;
    }

}
