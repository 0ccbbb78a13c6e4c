/*
 * Static helpers that show text in a toast, using one shared TextView inflated from custom_toast
 * with the application context. Two cached Toast objects are reused across calls: toast for short
 * messages at the default position, and toastLong for the variant with a chosen duration and
 * optional centring. An exception from building or showing a toast is printed and not rethrown.
 */
package com.evreno.wulian.baidu.custom;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;

public class MyToast {
    private static Toast toast;
    private static Toast toastLong;
    /**
     * Both toasts share this view, so each call overwrites the text of whichever toast used it
     * last.
     */
    private static TextView v;
    /**非中央显示的toast**/
    public static void makeText(String s){
        try{
            if(v==null){
                v=(TextView) View.inflate(MyApplication.context, R.layout.custom_toast, null);
            }
            v.setText(s);
            if(toast==null){
                toast=Toast.makeText(MyApplication.context, "", Toast.LENGTH_SHORT);
            }

            // setView puts the shared view in place of the cached toast's default layout on every
            // call.
            toast.setView(v);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public static void makeTextShowLong(boolean centered, boolean isShowLong, String TextMessage){
        try{
            if(v==null){
                v=(TextView) View.inflate(MyApplication.context, R.layout.custom_toast, null);
            }
            v.setText(TextMessage);
            // Each call sets the duration it asks for. Centred gravity, once set, stays for later
            // calls too.
            if(toastLong==null){
                if(isShowLong){
                    toastLong=Toast.makeText(MyApplication.context,"",Toast.LENGTH_LONG);
                }else{
                    toastLong=Toast.makeText(MyApplication.context,"",Toast.LENGTH_SHORT);
                }
            }
            toastLong.setDuration(isShowLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toastLong.setView(v);
            if(centered){
                toastLong.setGravity(Gravity.CENTER, 0, 0);
            }

            toastLong.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //拼接
    public static void makeText(int... ids){
        try{
            if(v==null){
                v=(TextView) View.inflate(MyApplication.context, R.layout.custom_toast, null);
            }
            // Resource strings are joined in the order given, with no separator. An empty argument
            // list shows empty text.
            String result = "";
            for (int i = 0; i < ids.length; i++) {
                result=result+MyApplication.context.getResources().getString(ids[i]);
            }
            v.setText(result);
            if(toast==null){
                toast=Toast.makeText(MyApplication.context, "", Toast.LENGTH_SHORT);
            }

            toast.setView(v);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
