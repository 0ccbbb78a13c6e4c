/*
 * A loading dialog with the PinMinLoadingDialogStyle theme that shows dialog_loading with a
 * message over a partly transparent background.
 */
package com.evreno.wulian.baidu.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;

public class PinMinDialog extends Dialog {
    private Context context;//上下文
    public TextView tv;//显示提示信息
    private String description; //提示信息

    public PinMinDialog(Context context, String description){
        super(context,R.style.PinMinLoadingDialogStyle);
        this.context = context;
        this.description = description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        tv = findViewById(R.id.tv);
        // An empty description selects the default pinMinLoadingDialog string. description must
        // not be null, because equals is called on it.
        if(description.equals("")){
            tv.setText(context.getResources().getString(R.string.pinMinLoadingDialog));
        }else{
            tv.setText(description);
        }

        LinearLayout ll = findViewById(R.id.LinearLayout);
        ll.getBackground().setAlpha(210);//0~255透明度值
    }
}
