/*
 * Builds Universal Image Loader display options for image views. Each method returns a new options
 * object with memory and disk caching and a 300 ms fade-in. Each sets one drawable to show while
 * loading and another, or the same one, for an empty URL or a failed load. The methods differ in
 * those drawables and in the corner radius given to RoundedBitmapDisplayer; the getDefaultImage
 * variants add no rounding.
 */
package com.evrera.uaandroid.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selveza.chongqingwitparking.R;

public class ImageLoaderConfig {
    //圆形图片
    public static DisplayImageOptions getCicleImage(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_loading) //在加载中显示占位图
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed) //当url为空时，显示默认图片
                .showImageOnFail(R.mipmap.ic_picture_loadfailed) //当加载失败时，显示默认图片
                .cacheInMemory(true) //在内存中缓存
                .cacheOnDisc(true) //在硬盘缓存
                .displayer(new FadeInBitmapDisplayer(300))  //设置动画显示时间300毫秒
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        return options;
    }
    //圆角图片
    public static DisplayImageOptions getSquareImage(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_loading) //在加载中显示占位图
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed) //当url为空时，显示默认图片
                .showImageOnFail(R.mipmap.ic_picture_loadfailed) //当加载失败时，显示默认图片
                .cacheInMemory(true) //在内存中缓存
                .cacheOnDisc(true) //在硬盘缓存
                .displayer(new FadeInBitmapDisplayer(300))  //设置动画显示时间300毫秒
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        return options;
    }

    /**
     * The caller's drawable serves for loading, empty URL and failure alike, and corner sets the
     * rounding. For example, getSquareImage(icon, 10) rounds by 10 and shows icon in all three
     * states.
     */
    public static DisplayImageOptions getSquareImage(int res,int corner){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(res) //在加载中显示占位图
                .showImageForEmptyUri(res) //当url为空时，显示默认图片
                .showImageOnFail(res) //当加载失败时，显示默认图片
                .cacheInMemory(true) //在内存中缓存
                .cacheOnDisc(true) //在硬盘缓存
                .displayer(new FadeInBitmapDisplayer(300))  //设置动画显示时间300毫秒
                .displayer(new RoundedBitmapDisplayer(corner))
                .build();
        return options;
    }


    /**
     * Keeps the default loading and failure drawables and takes only the radius, so
     * getSquareImage(20) builds the same options as getSquareImage().
     */
    public static DisplayImageOptions getSquareImage(int corner){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_loading) //在加载中显示占位图
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed) //当url为空时，显示默认图片
                .showImageOnFail(R.mipmap.ic_picture_loadfailed) //当加载失败时，显示默认图片
                .cacheInMemory(true) //在内存中缓存
                .cacheOnDisc(true) //在硬盘缓存
                .displayer(new FadeInBitmapDisplayer(300))  //设置动画显示时间300毫秒
                .displayer(new RoundedBitmapDisplayer(corner))
                .build();
        return options;
    }

    /**
     * Like getSquareImage(res, corner) without the rounded displayer, so only the fade-in
     * displayer is set.
     */
    public static DisplayImageOptions getDefaultImage(int res){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(res) //在加载中显示占位图
                .showImageForEmptyUri(res) //当url为空时，显示默认图片
                .showImageOnFail(res) //当加载失败时，显示默认图片
                .cacheInMemory(true) //在内存中缓存
                .cacheOnDisc(true) //在硬盘缓存
                .displayer(new FadeInBitmapDisplayer(300))  //设置动画显示时间300毫秒
                .build();
        return options;
    }
    /**
     * Default drawables and no rounding.
     */
    public static DisplayImageOptions getDefaultImage(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_loading) //在加载中显示占位图
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed) //当url为空时，显示默认图片
                .showImageOnFail(R.mipmap.ic_picture_loadfailed) //当加载失败时，显示默认图片
                .cacheInMemory(true) //在内存中缓存
                .cacheOnDisc(true) //在硬盘缓存
                .displayer(new FadeInBitmapDisplayer(300))  //设置动画显示时间300毫秒
                .build();
        return options;
    }

}
