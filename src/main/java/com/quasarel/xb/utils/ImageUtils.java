/*
 * Adds nothing to NetImageView.DownloadTask; it re-exposes its constructor, which takes a cache
 * folder and a target image view.
 */
package com.quasarel.xb.utils;

import android.widget.ImageView;

import com.quasarel.xb.dialog.view.NetImageView;

/**
 * 下载网络图片到缓存目录并显示：即 NetImageView 的下载任务
 */
public class ImageUtils extends NetImageView.DownloadTask {

    public ImageUtils(String folder, ImageView imageView) {
        super(folder, imageView);
    }
}
