package com.rl.rendavio;

import android.graphics.Bitmap;

/**
 * 图片加载本地资源完成接口
 *
 */

public interface ImageloadPhotoLoadListener {
    
    /**
     * 返回自定义大小的图片
     * @param bitmap 资源bitmap
     * @param url 当前要设置的URL
     */
    void setSrcBitmap(final Bitmap bitmap, String url);

}
