package com.evreno.wulian.baidu.view.devicelist;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.Md5Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 终端列表右侧的代理商选择框: 从服务器取当前账号下的代理商, 点选后把 String[]{agentId, 名称} 发给 handler.
 */
public class RightLayoutDialog {

	public HttpUtil mHttpUtil;
	private Context mContext;
	private Handler mHandler;
	private Dialog mDialog;
	private ArrayList<String> mIds = new ArrayList<String>();
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	public RightLayoutDialog(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mHttpUtil = new HttpUtil(context);
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_agent_list);
		mDialog.setCanceledOnTouchOutside(true);
		ListView lv = mDialog.findViewById(R.id.lv_agent);
		mAdapter = new ArrayAdapter<String>(context, R.layout.item_device_pop, mNames);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mHandler.obtainMessage(0, new String[]{mIds.get(position), mNames.get(position)}).sendToTarget();
				hide();
			}
		});
	}

	/**
	 * 显示在屏幕右侧
	 * @param x 面板左边缘的横坐标(面板宽到屏幕右边)
	 * @param y 面板高度
	 */
	public void show(int x, int y) {
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.x = 0;
		params.y = 0;
		params.width = mContext.getResources().getDisplayMetrics().widthPixels - x;
		params.height = y;
		window.setAttributes(params);
		mDialog.show();
		if (mIds.isEmpty()) {
			new AgentTask().execute();
		}
	}

	public void hide() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/** 取当前账号的代理商列表 */
	private class AgentTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return mHttpUtil.executeVolley("get", "agent/GetAgentsByUser?account=" + MyApplication.userName
					+ "&password=" + Md5Utils.encode(MyApplication.passWord), null);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONArray items = new JSONObject(result).getJSONArray("Items");
				mIds.clear();
				mNames.clear();
				for (int i = 0; i < items.length(); i++) {
					mIds.add(items.getJSONObject(i).getString("AgentId"));
					mNames.add(items.getJSONObject(i).getString("AgentName"));
				}
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
