/*
 * Sends control commands for a device terminal to the server and builds the dialogs used to enter
 * their values. addRequestListener picks a path from the type id: 100 posts at once, 101 asks for
 * confirmation first (query orders fetch the current value through MyTask before the dialog
 * appears), and 102 opens an editable dialog. The photo-tracking order and the mode-selection
 * order get their own layouts. MyAsTask posts the command with the account credentials and, on
 * reply, updates the order's OrderValue to match the view that triggered it, then records a home
 * shortcut. The mode-selection dialog keeps its state in instance fields that its listeners share:
 * the chosen order, the popup, the captured dialog and a reflected field.
 */
package com.evreno.wulian.baidu.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.custom.ImageMoreCircle;
import com.evreno.wulian.baidu.custom.LoadingDialog;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.DeviceOrder;
import com.evreno.wulian.baidu.entity.HomeIcon;
import com.evreno.wulian.baidu.entity.OrderResult;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.Md5Utils;
import com.evreno.wulian.baidu.util.NetworkUtil;
import com.evreno.wulian.baidu.util.ScreenUtil;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;
import com.evreno.wulian.baidu.view.mainytmb.device.MainDeviceManagerFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one MainActivity; the mode-selection fields below are never reset between
 * calls, so a new dialog starts with whatever the previous one left in them.
 */
public class DeviceOrderBiz {

    /**
     * Order chosen in the mode-selection dialog, set by the popup click or by the two radio
     * listeners; the confirm handler and setCoustomView read it.
     */
    private DeviceOrder mDeviceOrder;

    private Context mContext;
    private final HttpUtil mHttpUtil;

    /**
     * Created lazily in showPopwindow and set back to null after a popup item is clicked, so the
     * next open builds a fresh window sized to the anchor.
     */
    private PopupWindow mPopWindow;
    private ListView mPopLv;

    /**
     * The dialog and its reflected mShowing field are saved here by the mode dialog's confirm
     * click so the radio listeners can restore the flag later; field stays null until a confirm
     * click has happened.
     */
    private DialogInterface mDialog;
    private Field field = null;
    /**
     * Label last picked from the mode popup; only a popup item click overwrites it, and the
     * confirm handler compares it against the prompt and qianfu labels.
     */
    private String modeText = "请选择模式";

    private MainDeviceManagerFragment mMainDeviceManagerFragment;

    /**
     * Static flag shared by every instance: set true when a MyAsTask is built and false at the end
     * of its onPostExecute, so with two tasks in flight the first to finish clears it.
     */
    public static boolean isRunningAsyncTask;

    /**
     * Must be built on the UI thread with a context that is a MainActivity, because that
     * activity's fragment supplies the custom order list and the list refresh.
     */
    public DeviceOrderBiz(Context context, HttpUtil httpUtil) {
        mContext = context;
        mHttpUtil = httpUtil;
        // The cast throws ClassCastException when the context is not a MainActivity.
        mMainDeviceManagerFragment = (MainDeviceManagerFragment) ((MainActivity) mContext).sheBeiManagerFragment;
    }

    /***
     * 用户控制指令，发命令
     *
     * @param view
     * @param order
     * @param sheBeiStr
     * @param TypeID
     */
    public void addRequestListener(final View view, final DeviceOrder order, String sheBeiStr, final int TypeID) {
        // Nothing happens unless the order belongs to the device currently shown, judged by
        // comparing its Description with sheBeiStr.
        if (order.Description.equals(sheBeiStr)) {// 判断当前设备详情是不是要用户点击的设备
            if (TypeID == 100) {// 单向的，直接发送服务器
                if (order.Description.equals(sheBeiStr)) {
                    // The triggering view is passed along so onPostExecute can keep the view and
                    // OrderValue in step with the server's answer.
                    new MyAsTask(order, TypeID, view).execute();
                }
            } else if (TypeID == 101) {// 弹框确认后发送服务器
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Query orders (Description starting with 查询, or code 1032) first fetch fresh
                // values; MyTask shows this builder itself after the fetch succeeds.
                if (order.Description.startsWith("查询") || "1032".equals(order.OrderCode)) {// 控制指令为查询的请求到服务器
                    new MyTask(order, builder).execute();
                    if (!TextUtils.isEmpty(order.OrderValue)) {
                        // The cached value is shown as the message first; MyTask replaces it when
                        // the fetch returns a non-empty value.
                        builder.setMessage(tagValueRegu(order.OrderValue));
                    } else if (!TextUtils.isEmpty(order.OptionLabels)) {
                    }
                }

                String confirmStr = null;
                // Long current values get the research label, others get the confirm label; for
                // example "12.5" (4 characters) gets confirm. OrderValue is dereferenced directly,
                // so it must be non-null here.
                if (order.OrderValue.length() > 5) {
                    confirmStr = mContext.getResources().getString(R.string.research);
                } else {
                    confirmStr = mContext.getResources().getString(R.string.confirm);
                }
                builder.setTitle(order.Description).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int ri) {
                        // No view is passed, so onPostExecute only toasts the message and records
                        // the shortcut.
                        new MyAsTask(order, TypeID, null).execute();
                    }
                });
                // Non-query dialogs are shown right away; query dialogs wait for MyTask.
                if (!order.Description.startsWith("查询") && !"1032".equals(order.OrderCode)) {// 查询的等取到当前值后再弹框(MyTask)
                    builder.show();
                }

            } else if (TypeID == 102) {// 自定义弹窗，有几个checkBoox,有的有输入框，有的没有
                final TextView tv_title;
                // paserOrderCodeToInt strips "VK", so both "VK1072" and "1072" take this branch.
                if (paserOrderCodeToInt(order.OrderCode).equals("1072")) {// 1072编码，跟踪拍照，拍摄间隔，拍摄截至时间
                    final View dialogView = View.inflate(mContext, R.layout.dialog_tracking, null);
                    tv_title = dialogView.findViewById(R.id.tv_title);
                    final RadioButton rb_saving = dialogView.findViewById(R.id.rb_saving);
                    final RadioButton rb_tracking = dialogView.findViewById(R.id.rb_tracking);
                    final RadioButton rb_continue = dialogView.findViewById(R.id.rb_continue);
                    final RadioButton rb_deadline = dialogView.findViewById(R.id.rb_deadline);
                    final EditText et_continue = dialogView.findViewById(R.id.et_continue);
                    final EditText et_deadline = dialogView.findViewById(R.id.et_deadline);
                    final LinearLayout ll_tracking = dialogView.findViewById(R.id.ll_tracking);
                    tv_title.setText(order.Description);

                    String ordervalue = null;
                    // The literal string "null" stands for no value. Otherwise the format is
                    // "mode,kind,value": mode 0 means save photos and anything else means
                    // tracking; kind 0 means interval and anything else means deadline; value
                    // fills the matching field. For example "1,0,30" checks tracking, shows
                    // ll_tracking, checks interval and puts 30 in et_continue.
                    if (!order.OrderValue.equals("null")) {
                        ordervalue = order.OrderValue;
                        String[] spilts = ordervalue.split(",");
                        if (spilts[0].equals("0"))// 0拍照 1跟踪
                        {
                            rb_saving.setChecked(true);
                            ll_tracking.setVisibility(View.GONE);
                        } else {
                            rb_tracking.setChecked(true);
                            ll_tracking.setVisibility(View.VISIBLE);
                        }
                        if (spilts.length > 1) {
                            if (spilts[1].equals("0"))// 0时间间隔 1截止时间
                            {
                                rb_continue.setChecked(true);
                                rb_deadline.setChecked(false);
                                if (spilts.length > 2) {
                                    et_continue.setText(spilts[2]);
                                    et_continue.setSelection(et_continue.getText().toString().length());
                                }
                            } else {
                                rb_deadline.setChecked(true);
                                rb_continue.setChecked(false);
                                if (spilts.length > 2) {
                                    et_deadline.setText(spilts[2]);
                                    et_deadline.setSelection(et_deadline.getText().toString().length());
                                }
                            }
                        }
                    }
                    // The interval and deadline options are shown only while tracking is selected.
                    rb_saving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                            if (isChecked) {
                                ll_tracking.setVisibility(View.GONE);
                            } else {
                                ll_tracking.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // This listener and the next uncheck each other so that interval and deadline
                    // never both stay checked.
                    rb_continue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                            if (isChecked) {
                                rb_deadline.setChecked(false);
                            }
                        }
                    });
                    rb_deadline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                            if (isChecked) {
                                rb_continue.setChecked(false);
                            }
                        }
                    });
                    // Focusing an input field selects the option that field belongs to, so the
                    // value typed is read from the chosen kind.
                    et_continue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View arg0, boolean hasFocus) {
                            if (hasFocus) {
                                rb_continue.setChecked(true);
                                rb_deadline.setChecked(false);
                            }
                        }
                    });
                    et_deadline.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View arg0, boolean hasFocus) {
                            if (hasFocus) {
                                rb_continue.setChecked(false);
                                rb_deadline.setChecked(true);
                            }
                        }
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setView(dialogView);

                    builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            // Rebuilds the same "mode,kind,value" string. For example, saving with
                            // interval 15 gives "0,0,15". Kind and value are still appended from
                            // the hidden fields when saving is chosen.
                            String modeValue = null;
                            if (rb_saving.isChecked())// 是否要保存照片
                            {
                                if (rb_continue.isChecked())// 时间间隔
                                {
                                    modeValue = "0,0," + et_continue.getText().toString();
                                } else {
                                    modeValue = "0,1," + et_deadline.getText().toString();
                                }
                            } else {
                                if (rb_continue.isChecked())// 时间间隔
                                {
                                    modeValue = "1,0," + et_continue.getText().toString();
                                } else {
                                    modeValue = "1,1," + et_deadline.getText().toString();
                                }
                            }

                            order.NewValue = modeValue;
                            // rb_saving is a RadioButton, so on success onPostExecute copies
                            // NewValue into OrderValue.
                            new MyAsTask(order, TypeID, rb_saving).execute();

                        }
                    }).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();
                } else if (order.OrderCode.equalsIgnoreCase("XN0001")) {// 选择模式的，自定义
                    final View dialogView = View.inflate(mContext, R.layout.custome_mode_layout, null);
                    TextView tv_title_mode = dialogView.findViewById(R.id.tv_title);
                    final RelativeLayout rl_mode = dialogView.findViewById(R.id.rl_mode);
                    final TextView tv_mode = dialogView.findViewById(R.id.tv_mode);
                    final RadioGroup rg_mode = dialogView.findViewById(R.id.radio_qianfu);
                    final RadioButton rb_guding = dialogView.findViewById(R.id.rb_guding);
                    final RadioButton rb_renyi = dialogView.findViewById(R.id.rb_renyi);

                    // Rebuilt on every call, so the popup always lists the current custom orders.
                    mPopLv = new ListView(mContext);
                    mPopLv.setDividerHeight(0);// 去掉分割线
                    mPopLv.setEnabled(true);

                    final ArrayList<String> list = new ArrayList<>();
                    final ArrayList<DeviceOrder> listOrderCustom = mMainDeviceManagerFragment.mCustomDatas;
                    // Each order that is not qianfu adds its Description, while orders 1085 and
                    // 1146 collapse into one qianfu label appended at the end. For example [A,
                    // 1085, B, 1146] gives [A, B, qianfu]. An empty source list leaves the popup
                    // empty.
                    if (listOrderCustom.size() > 0) {
                        boolean hasQianfuMode = false;
                        for (DeviceOrder deviceOrder : listOrderCustom) {
                            if (!isQianfuMode(deviceOrder)) {
                                list.add(deviceOrder.Description);
                            } else {
                                if (list.contains(mContext.getResources().getString(R.string.text_qianfu_mode)))
                                    continue;
                                hasQianfuMode = true;
                            }
                        }
                        if (hasQianfuMode) {// 只添加一次
                            list.add(list.size(), mContext.getResources().getString(R.string.text_qianfu_mode));
                        }
                    }
                    mPopLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                            // The popup position indexes straight into list, because list is the
                            // adapter's backing data.
                            modeText = list.get(position);
                            tv_mode.setText(list.get(position));
                            // Choosing qianfu reveals the radio group, labelling rb_renyi with
                            // order 1146 and rb_guding with order 1085, and leaves mDeviceOrder
                            // unchanged.
                            if (modeText.equals(mContext.getResources().getString(R.string.text_qianfu_mode))) {// 点击潜伏模式的时候的操作

                                rg_mode.setVisibility(View.VISIBLE);
                                for (DeviceOrder deviceOrder : listOrderCustom) {
                                    if (paserOrderCodeToInt(deviceOrder.OrderCode).equals("1146")) {
                                        rb_renyi.setText(deviceOrder.Description);
                                        rb_renyi.setVisibility(View.VISIBLE);
                                    }

                                    if (paserOrderCodeToInt(deviceOrder.OrderCode).equals("1085")) {
                                        rb_guding.setText(deviceOrder.Description);
                                        rb_guding.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                rg_mode.setVisibility(View.INVISIBLE);
                                for (DeviceOrder deviceOrder : listOrderCustom) {
                                    // Matching is by case-insensitive Description, so when two
                                    // orders share a description the last one in the list wins.
                                    if (deviceOrder.Description.equalsIgnoreCase(list.get(position)))
                                    {
                                        mDeviceOrder = deviceOrder;
                                    }
                                }
                            }
                            // The popup is nulled so showPopwindow builds a new one next time; a
                            // popup closed by an outside touch stays cached instead.
                            mPopWindow.dismiss();
                            mPopWindow = null;
                        }
                    });
                    rl_mode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopwindow(mContext, view, mPopLv, list);
                        }
                    });

                    mPopLv.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_device_pop, list));
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(dialogView);
                    builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {

                            // Setting Dialog's private mShowing to false makes the automatic
                            // dismiss after this button click do nothing, which keeps the dialog
                            // open after a warning. Setting it true again lets dismiss close it.
                            // If the reflection throws, the exception is swallowed and the dialog
                            // closes as usual.
                            mDialog = dialog;
                            try {
                                field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);

                                // No mode picked yet: the dialog stays open with a prompt.
                                if (modeText.equals(mContext.getResources().getString(R.string.text_choice_mode))) {
                                    field.set(dialog, false);
                                    MyToast.makeText(mContext.getResources().getString(R.string.text_choice_mode_which));
                                } else if (modeText.equals(mContext.getResources().getString(R.string.text_qianfu_mode))) {
                                    field.set(dialog, false);
                                    MyToast.makeText(mContext.getResources().getString(R.string.text_least_one_choice));
                                } else {
                                    if (!isQianfuMode(mDeviceOrder)) {
                                        // Sent as type 101 with no view, so the reply only toasts
                                        // the message and records the shortcut.
                                        new MyAsTask(mDeviceOrder, 101, null).execute();

                                        field.set(dialog, true);
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            try {
                                // The flag is restored before dismissing because an earlier
                                // confirm click may have left it false, which would stop this
                                // cancel from closing the dialog.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });

                    // The radio listeners keep dia so they can close this dialog before opening
                    // the edit dialog.
                    final AlertDialog dia = builder.show();

                    rb_guding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                try {
                                    // dia.dismiss closes the dialog if mShowing is intact; if a
                                    // confirm click cleared it, the flag is restored through field
                                    // and mDialog and the dialog is dismissed again. While field
                                    // is still null, the exception is caught after dia.dismiss has
                                    // run.
                                    dia.dismiss();
                                    field.setAccessible(true);
                                    field.set(mDialog, true);
                                    mDialog.dismiss();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The radio text was copied from an order's Description, so it
                                // maps back to that order; setCoustomView then asks for its value.
                                for (DeviceOrder deviceOrder : listOrderCustom) {
                                    if (buttonView.getText().toString().equalsIgnoreCase(deviceOrder.Description))
                                    {
                                        mDeviceOrder = deviceOrder;
                                    }
                                }
                                setCoustomView();
                            }
                        }
                    });

                    rb_renyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Same sequence as the rb_guding listener, for order 1146.
                            if (isChecked) {
                                try {
                                    dia.dismiss();
                                    field.setAccessible(true);
                                    field.set(mDialog, true);
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                for (DeviceOrder deviceOrder : listOrderCustom) {
                                    if (buttonView.getText().toString().equalsIgnoreCase(deviceOrder.Description))
                                    {
                                        mDeviceOrder = deviceOrder;
                                    }
                                }

                                setCoustomView();
                            }
                        }
                    });
                } else {
                    // Generic type-102 dialog: the current value is prefilled (the literal "null"
                    // shows as empty) and the cursor sits at its end.
                    final View dialogView = View.inflate(mContext, R.layout.alert_dialog, null);
                    final TextView tv_title2 = dialogView.findViewById(R.id.tv_title);
                    TextView tv_help2 = dialogView.findViewById(R.id.tv_help);
                    final EditText et_msg = dialogView.findViewById(R.id.et_msg);
                    tv_title2.setText(order.Description);
                    tv_help2.setText(order.HelpText);
                    if (order.OrderValue.equals("null")) {
                        et_msg.setText("");
                    } else {
                        et_msg.setText(order.OrderValue);
                    }
                    et_msg.setSelection(et_msg.getText().toString().length());

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(dialogView);
                    builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            String newValue = et_msg.getText().toString();
                            order.NewValue = newValue;
                            // The EditText is passed so that a successful reply copies the entered
                            // text into OrderValue.
                            new MyAsTask(order, TypeID, et_msg).execute();
                        }
                    }).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();
                }
            }
        }
    }

    /**
     * 添加自定义模式 rb 的弹窗
     */
    private void setCoustomView() {
        // Edit dialog for the qianfu order chosen by a radio button; it depends on mDeviceOrder
        // having been set just before and sends as type 102.
        final View view = View.inflate(mContext, R.layout.alert_dialog, null);
        final TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_help = view.findViewById(R.id.tv_help);
        final EditText et_msg = view.findViewById(R.id.et_msg);
        tv_title.setText(mDeviceOrder.Description);
        tv_help.setText(mDeviceOrder.HelpText);
        if (mDeviceOrder.OrderValue.equals("null")) {
            et_msg.setText("");
        } else {
            et_msg.setText(mDeviceOrder.OrderValue);
        }
        et_msg.setSelection(et_msg.getText().toString().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                String newValue = et_msg.getText().toString();
                mDeviceOrder.NewValue = newValue;
                new MyAsTask(mDeviceOrder, 102, et_msg).execute();
            }
        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();
    }

    /**
     * True for codes 1085 and 1146, with or without the VK prefix.
     */
    private boolean isQianfuMode(DeviceOrder order) {
        return paserOrderCodeToInt(order.OrderCode).equals("1085") || paserOrderCodeToInt(order.OrderCode).equals("1146");
    }

    /***
     * 拿到ordercode，转成数字类型
     *
     * @param OrderCode
     * @return
     */
    public static String paserOrderCodeToInt(String OrderCode) {
        // Removes every "VK" in the code, not only a leading one, and returns a String: "VK1072"
        // becomes "1072".
        return OrderCode.replace("VK", "");
    }

    /***
     * 拿到ordercode，转成字符串类型
     *
     * @param orderCode
     * @return
     */
    public static String paserOrderCodeToString(String orderCode) {
        // Adds the prefix unconditionally: "1072" becomes "VK1072", and "VK1072" would become
        // "VKVK1072".
        return "VK" + orderCode;
    }

    /***
     * 解析返回的字符串
     *
     * @param valueOrder
     * @return
     */
    public String tagValueRegu(String valueOrder) {
        // Turns each carriage return into CR LF so server text breaks into lines in the dialog
        // message; for example "a\rb" becomes "a\r\nb".
        return valueOrder.replace("\r", "\r\n");
    }

    /**
     * Fetches the terminal's order list to refresh one order's OrderValue, then shows the
     * confirmation builder it was given. The loading dialog appears in the constructor, so it must
     * be built on the UI thread.
     */
    private class MyTask extends AsyncTask<String, String, String> {

        private DeviceOrder mOrder;
        private AlertDialog.Builder builder;
        private LoadingDialog mDialog;

        public MyTask(DeviceOrder order, AlertDialog.Builder builder) {
            mOrder = order;
            this.builder = builder;
            new NetworkUtil().checkNetworkState(mContext);
            if (mDialog == null) {
                mDialog = new LoadingDialog(mContext);
            }
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url, result;
            try {
                // The password is sent MD5-encoded through Md5Utils as a query parameter.
                url = "order/getlist?terid=" + MyApplication.terId + "&account=" + MyApplication.userName + "&password=" + Md5Utils.encode(MyApplication.passWord);
                result = mHttpUtil.executeVolley("get", url, null);
                JSONArray array = new JSONArray(result);

                // The order is matched by Description only; if several entries match, the last
                // one's OrderValue is kept.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    DeviceOrder deviceOrder = new DeviceOrder();
                    deviceOrder.Description = object.getString("Description");
                    deviceOrder.OrderValue = object.getString("OrderValue");
                    if (deviceOrder.Description.equals(mOrder.Description)) {
                        mOrder.OrderValue = deviceOrder.OrderValue;
                    }
                }
                return "ok";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure, whether a network error or an unparseable body, returns null, which
            // onPostExecute reports as a lost connection without showing the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mDialog.dismiss();
            if (result == null) {
                MyToast.makeText(mContext.getResources().getString(R.string.disconnectnet));
            } else if (result.equals("ok")) {
                if (!TextUtils.isEmpty(mOrder.OrderValue)) {
                    builder.setMessage(tagValueRegu(mOrder.OrderValue));
                }
                builder.show();
            }
        }
    }

    /**
     * Posts one command and reconciles the triggering view with the reply. The type id is stored
     * only for the home shortcut.
     */
    private class MyAsTask extends AsyncTask<String, String, String> {

        private DeviceOrder mOrder;
        private int mType;
        private View mV;
        private LoadingDialog mDialog;
        private String mUrl;

        public MyAsTask(DeviceOrder order, int TypeID, View v) {
            mOrder = order;
            mType = TypeID;// 直接提交-100，确认弹框-101，自定义弹框(可编辑)-102
            mV = v;
            new NetworkUtil().checkNetworkState(mContext);
            isRunningAsyncTask = true;
            if (mDialog == null) {
                mDialog = new LoadingDialog(mContext);
            }
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // NewValue is the value to send; OrderValue is updated only after a successful reply.
            JSONObject object = new JSONObject();
            try {
                object.put("terId", MyApplication.terId);
                object.put("orderCode", mOrder.OrderCode);
                object.put("orderValue", mOrder.NewValue);
                object.put("account", MyApplication.userName);
                object.put("password", Md5Utils.encode(MyApplication.passWord));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Codes 1072, 1081 and 1087 go to the postspec endpoint; all others use the plain post
            // endpoint.
            if (paserOrderCodeToInt(mOrder.OrderCode).equals("1072") || paserOrderCodeToInt(mOrder.OrderCode).equals("1081") || paserOrderCodeToInt(mOrder.OrderCode).equals("1087")) {
                mUrl = "sendorder/postspec";
            } else {
                mUrl = "sendorder/post";
            }

            // A null return is treated as a network failure in onPostExecute.
            return mHttpUtil.executeVolley("post", mUrl, object);
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                if (result == null) {
                    MyToast.makeText(mContext.getResources().getString(R.string.disconnectnet));
                } else {
                    // The server message is toasted whether or not IsSuccess is set.
                    OrderResult orderResult = new Gson().fromJson(result, OrderResult.class);
                    MyToast.makeText(orderResult.Msg);
                    if (mV != null)
                    {
                        // A checkbox records "1" or "0" on success; on failure its checked state
                        // is flipped back, undoing the user's toggle.
                        if (mV instanceof CheckBox) {
                            CheckBox box = (CheckBox) mV;
                            if (orderResult.IsSuccess) {
                                if (box.isChecked()) {
                                    mOrder.OrderValue = "1";
                                } else {
                                    mOrder.OrderValue = "0";
                                }
                            } else {
                                if (box.isChecked()) {
                                    box.setChecked(false);
                                } else {
                                    box.setChecked(true);
                                }
                            }
                        } else if (mV instanceof EditText) {
                            EditText editText = (EditText) mV;
                            if (orderResult.IsSuccess) {
                                mOrder.OrderValue = editText.getText().toString();
                            }
                        } else if (mV instanceof RadioButton) {
                            // RadioButton covers the 1072 dialog: the sent string becomes the
                            // current value.
                            if (orderResult.IsSuccess) {
                                mOrder.OrderValue = mOrder.NewValue;
                            }
                        } else if (mV instanceof ImageMoreCircle) {
                            // The icon toggles the value: "0" becomes "1" and any other value
                            // becomes "0". The device list is then refreshed to show the new
                            // state.
                            if (orderResult.IsSuccess) {
                                if (mOrder.OrderValue.equals("0")) {
                                    mOrder.OrderValue = "1";
                                } else {
                                    mOrder.OrderValue = "0";
                                }
                                mMainDeviceManagerFragment.refreshListView();
                            }
                        }
                    }
                    // 设置快捷方式
                    HomeIcon homeIcon = new HomeIcon();
                    // The shortcut is recorded for every non-null reply, successful or not.
                    homeIcon.setTypeID(mType);
                    homeIcon.setOrder(mOrder);
                    MyApplication.addHomeList(homeIcon, false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // This runs after the try block, so the loading dialog closes and the flag clears even
            // when parsing the reply throws.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            isRunningAsyncTask = false;
        }
    }

    // 悬浮窗口
    private void showPopwindow(Context context, View v, ListView popLv, List<String> list) {
        if (mPopWindow == null) {
            v.measure(0, 0);
            int width = v.getWidth();
            if (list.size() > 3) {
                int maxHeight = ScreenUtil.dip2px(context, 100);
                mPopWindow = new PopupWindow(popLv, width, maxHeight, false);
            } else {
                mPopWindow = new PopupWindow(popLv, width, LayoutParams.WRAP_CONTENT, false);
            }
        }
        mPopWindow.setOutsideTouchable(true);
        // Together with outside-touchable, the background drawable lets a touch outside the popup
        // dismiss it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.showAsDropDown(v);
    }

}
