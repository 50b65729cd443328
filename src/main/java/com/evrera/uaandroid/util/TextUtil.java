/*
 * Small string helpers: trimming a park id prefix, fastjson parsing that returns null when parsing
 * throws, setting icon-font text, and building a nested storage path from a file name.
 */
package com.evrera.uaandroid.util;

import android.graphics.Typeface;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrera.uaandroid.MyApplication;

import java.util.List;

public class TextUtil {

    /**
     * Input that is empty or shorter than 12 characters comes back unchanged; otherwise the first
     * 8 characters are dropped, so "ABCDEFGH1234" gives "1234".
     */
    public static String getParkId(String data) {
        if (StringUtils.isEmpty(data) || data.length() < 12)
            return data;
        return data.substring(8, data.length());
    }

    /**
     * Returns null when fastjson throws, so callers must check the result.
     */
    public static <T> List<T> getJsonList(Class<T> classOfT, String data) {
        List<T> s = null;
        try {
            s = JSON.parseArray(data, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;

    }

    public static <T> T getData(Class<T> classOfT, String json) {
        T ts = null;
        try {
            ts = JSON.parseObject(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;

    }

    /**
     * The icon font is loaded from assets again on every call.
     */
    public static void setIconText(TextView tv, int stringId) {
        tv.setText(MyApplication.getApplication().getResources().getString(stringId));
        Typeface typeFace = Typeface.createFromAsset(MyApplication.getApplication().getAssets(), "iconfont/iconfont.ttf");
        tv.setTypeface(typeFace);
    }

    /**
     * Sets the same text and icon font as the two-argument overload.
     */
    public static void setIconText(TextView tv, int stringId,String s) {
        tv.setText(MyApplication.getApplication().getResources().getString(stringId));
        Typeface typeFace = Typeface.createFromAsset(MyApplication.getApplication().getAssets(), "iconfont/iconfont.ttf");
        tv.setTypeface(typeFace);
    }
    /**
     * Takes the name after the last "/" and nests it under its first six and next two characters,
     * so "dir/ABCDEFGHxy.png" gives "ABCDEF/GH/ABCDEFGHxy.png"; a null path or a name shorter than
     * 8 characters throws inside the try and returns "".
     */
    public static String setUpOssPath(String path){
        MLogUtil. e("path "+path);
        String newpath="";
        try {
            String imageName = path.substring(path.lastIndexOf("/")+1, path.length());
            newpath=imageName.substring(0,6)+"/"+imageName.substring(6,8)+"/"+imageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLogUtil. e("newPath "+newpath);
        return newpath;
    }
}
