/*
 * Binds views and click handlers by reflection for an Activity whose layout is already set.
 * InitAtyView fills each field marked ViewId with findViewById, taking the id from the annotation
 * or, when it is 0, from the R.id constant named like the field. InitOnclick gives each view
 * listed in a method's OnClick a listener that invokes that method with the clicked view. Both
 * read only members declared in the activity's own class, not inherited ones.
 */
package com.evrera.uaandroid.ioc;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.selveza.chongqingwitparking.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InitView {

    public static void InitAtyView(Activity activity) {
        Field[] field = activity.getClass().getDeclaredFields();
        for (int i = 0; i < field.length; i++) {
            ViewId mViewId = field[i].getAnnotation(ViewId.class);
            if (mViewId != null){
                int id = mViewId.id();
                // Example: ViewId on field btn_ok with no id looks up R.id.btn_ok; if no such
                // constant exists getId logs and returns 0, and the field gets whatever
                // findViewById(0) returns.
                if (id==0) {
                    String name = field[i].getName();
                    id = getId(name);
                }
                View v = activity.findViewById(id);
                try {
                    field[i].setAccessible(true);
                    field[i].set(activity, v);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据未加载这个类的时候存在的R.id下的字段名 找到 id值
     * @param idName
     * @return
     */
    private static int getId(String idName){
        int id = 0;
        try {
            Class<?> idClass = R.id.class;
            Field field = idClass.getField(idName);
            // The constants are static, so the instance passed to getInt is ignored.
            id = field.getInt(new R.id());
        } catch (Exception e) {
            Log.e("InitView.getId()", "未能根据"+idName+"找到id");
        }
        return id;
    }
    public static void InitOnclick(final Activity activity){
        Method[] methods = activity.getClass().getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            final Method method =  methods[i];
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null){
                int[] ids = onClick.value();
                for (int j = 0; j < ids.length; j++) {
                    View v = activity.findViewById(ids[j]);
                    // Ids with no view in the current layout are skipped without any message.
                    if (v== null) {
                        continue;
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.setAccessible(true);
                                // The handler must take exactly one parameter that accepts a View;
                                // any other signature throws inside invoke, and the exception is
                                // only printed.
                                method.invoke(activity,v);
                            } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

}
