/*
 * Shows a device's commands, fetched from the server, in one list view split across three tabs:
 * on/off switches, commands and parameters. onCreateView builds the views, ties three adapters to
 * three fragment-owned lists and starts a MyTask. The task downloads the command list in the
 * background and sorts each entry into its own temporary lists. On the UI thread it then copies
 * them into the adapters' lists and updates which tabs are shown. Swipe-to-refresh and a hidden
 * static button (clicked through MainInterface) each start a new task. The task also brings the
 * application's home-icon list in line with the fetched commands and broadcasts the change.
 */
package com.evreno.wulian.baidu.view.mainytmb.device;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.adapter.OnoffAdapter;
import com.evreno.wulian.baidu.adapter.OrderAdapter;
import com.evreno.wulian.baidu.adapter.SettingAdapter;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.biz.DeviceOrderBiz;
import com.evreno.wulian.baidu.custom.LoadingDialog;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.DeviceOrder;
import com.evreno.wulian.baidu.entity.HomeIcon;
import com.evreno.wulian.baidu.util.DensityUtil;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.Md5Utils;
import com.evreno.wulian.baidu.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页的设备管理的碎片
 */

public class MainDeviceManagerFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView; every findViewById in initView goes through it, so
	 * initView must run after inflation.
	 */
	private View view;
	private TextView tv_if_no_data;
	private LinearLayout ll_onoff;
	private LinearLayout ll_order;
	private LinearLayout ll_setting;
	private RelativeLayout rl_onoff;
	private RelativeLayout rl_order;
	private RelativeLayout rl_setting;
	private ListView mLv;
	private BaseAdapter mBaseAdapter;
	/**
	 * These three lists are the ones handed to the adapters in initData; MyTask only clears and
	 * refills them in onPostExecute, on the UI thread.
	 */
	private ArrayList<DeviceOrder> mOnOffList = new ArrayList<>();//开关
	private ArrayList<DeviceOrder> mOrderList = new ArrayList<>();//命令
	private ArrayList<DeviceOrder> mParmsList = new ArrayList<>();//参数
	/**
	 * Public; each task refills it with the entries whose codes are listed by the XN0001 entry,
	 * which are kept out of the three tabs.
	 */
	public ArrayList<DeviceOrder> mCustomDatas = new ArrayList<>();
	private OnoffAdapter onoffAdapter;
	private OrderAdapter orderAdapter;
	private SettingAdapter settingAdapter;
	private HttpUtil mHttpUtil;
	/**
	 * Set true by doInBackground when the response holds code XN0001; both refresh paths reset it
	 * to false before a new fetch.
	 */
	private boolean merged;
	/**
	 * Codes from the XN0001 entry's HelpText, split on commas; it is not cleared between fetches,
	 * so the merge branch relies on merged being reset.
	 */
	private String[] orderString = new String[]{};
	private SwipeRefreshLayout srl_refresh;
	/**
	 * Static so the static MainInterface can reach it; it is never added to a layout, serves only
	 * as a click target and is cleared in onDestroyView.
	 */
	private static Button btnRefresh;
	public TextView tv_title;
	/**
	 * Checked in onPreExecute so no loading dialog is shown once the view has been torn down.
	 */
	private boolean isDestroy = false;//判断当前Fragment是否处于销毁状态

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Order matters: initView fills the view fields, initData needs mLv, and initListen needs
		// the button and tab views.
		view = View.inflate(getActivity(), R.layout.fragment_device_manager, null);
		mHttpUtil = new HttpUtil(MyApplication.context);
		initView();
		initData();
		initListen();
		return view;
	}

	private void initView() {
		RelativeLayout head = view.findViewById(R.id.head); //标题头部
		// Below KitKat the header height is forced to 48dp in pixels, e.g. 96px on a screen with
		// density 2.0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams oldLp = (LinearLayout.LayoutParams)head.getLayoutParams(); //取控件原先的布局参数
			oldLp.height = DensityUtil.dip2px(getActivity(), 48); //设置标题头部的高度
			head.setLayoutParams(oldLp);
		}

		tv_title = view.findViewById(R.id.tv_title);

		// Added to the shared title list so it gets the terminal name; removed again in
		// onDestroyView.
		MyApplication.tvList.add(tv_title);

		/**延迟设置标题文字*/
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Every registered title shows the terminal name; the one with id tv_device_name
				// gets the current-device prefix string first.
				for( int i=0; i<MyApplication.tvList.size(); i++) {
					if (MyApplication.tvList.get(i).getId() != R.id.tv_device_name) {
						MyApplication.tvList.get(i).setText("" + MyApplication.terName);
					}else {
						MyApplication.tvList.get(i).setText(getResources().getString(R.string.current_device_text) + MyApplication.terName);
					}
				}
				LogUtil.e("title-manager", MyApplication.terName);
			}
		}, 10);

		tv_if_no_data = view.findViewById(R.id.tv_if_no_data);
		ll_onoff = view.findViewById(R.id.ll_onoff);
		ll_order = view.findViewById(R.id.ll_order);
		ll_setting = view.findViewById(R.id.ll_setting);
		rl_onoff = view.findViewById(R.id.rl_onoff);
		rl_order = view.findViewById(R.id.rl_order);
		rl_setting = view.findViewById(R.id.rl_setting);
		mLv = view.findViewById(R.id.lv);
		View headerView = View.inflate(getActivity(), R.layout.listview_head, null);
		// The header row takes list position 0, so list positions are one ahead of adapter
		// positions.
		mLv.addHeaderView(headerView);


		srl_refresh = view.findViewById(R.id.srf_refresh);
		srl_refresh.setColorSchemeResources(R.color.main_light_blue, R.color.refresh, R.color.main_light_blue, R.color.refresh);

		btnRefresh = new Button(getActivity());

	}

	private void initData() {
		onoffAdapter = new OnoffAdapter(getActivity(), mOnOffList, mHttpUtil);
		orderAdapter = new OrderAdapter(getActivity(), mOrderList, mHttpUtil);
		settingAdapter = new SettingAdapter(getActivity(), mParmsList, mHttpUtil);
		// The on/off tab is shown first.
		mLv.setAdapter(onoffAdapter);
		mBaseAdapter = onoffAdapter;
		new MyTask().execute();
	}

	@Override
	public void onDestroyView() {
		// Clearing the static reference makes MainInterface do nothing while no view exists.
		btnRefresh = null;
		isDestroy = true;
		MyApplication.tvList.remove(tv_title);
		super.onDestroyView();
	}

	private DeviceOrder setNewDeviceOrder() {
		DeviceOrder order = new DeviceOrder();
		order.DefaultValue = "";
		order.HelpText = "";
		order.Description = getResources().getString(R.string.text_set_mode);
		order.OptionLabels = "";
		order.OrderCode = "0000";
		order.OrderValue = "";
		return order;
	}

	/**
	 * For each tab, hides its header row when its adapter is empty and shows it otherwise. If the
	 * visible on/off row turns empty, clicking ll_order moves the list to the command tab. An
	 * empty command tab likewise clicks over to settings. The click handler calls this method
	 * again, so the hops chain: empty on/off and command lists end on settings.
	 */
	private void checkSizeAndShowTextView() {
		if (onoffAdapter.getCount() < 1) {
			if (rl_onoff.getVisibility() == View.VISIBLE) {
				rl_onoff.setVisibility(View.GONE);
				ll_order.performClick();
			}
		} else {
			rl_onoff.setVisibility(View.VISIBLE);
		}

		if (orderAdapter.getCount() < 1) {
			if (rl_order.getVisibility() == View.VISIBLE) {
				rl_order.setVisibility(View.GONE);
				ll_setting.performClick();
			}
		} else {
			rl_order.setVisibility(View.VISIBLE);
		}

		if (settingAdapter.getCount() < 1) {
			if (rl_setting.getVisibility() == View.VISIBLE) {
				rl_setting.setVisibility(View.GONE);
			}
		} else {
			rl_setting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Static entry point that starts a refresh by clicking the hidden button; does nothing before
	 * onCreateView or after onDestroyView.
	 */
	public static void MainInterface() {
		if (btnRefresh != null) {
			btnRefresh.performClick();
		}
	}

	private void initListen() {
		srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reset so the merge branch runs only when this fetch itself contains XN0001.
				merged = false;
				new MyTask().execute();
			}
		});


		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				merged = false;
				new MyTask().execute();
			}
		});
		
		View.OnClickListener tabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab swaps the list's adapter, rechecks tab visibility and highlights only
				// the chosen tab.
				switch (v.getId()) {
					case R.id.ll_onoff:
						mLv.setAdapter(onoffAdapter);
						checkSizeAndShowTextView();
						ll_onoff.setBackgroundResource(R.drawable.shape_switch_on);
						ll_order.setBackgroundResource(R.drawable.shape_switch_off);
						ll_setting.setBackgroundResource(R.drawable.shape_switch_off);
						break;
					case R.id.ll_order:
						mLv.setAdapter(orderAdapter);
						checkSizeAndShowTextView();
						ll_onoff.setBackgroundResource(R.drawable.shape_switch_off);
						ll_order.setBackgroundResource(R.drawable.shape_switch_on);
						ll_setting.setBackgroundResource(R.drawable.shape_switch_off);
						break;
					case R.id.ll_setting:
						mLv.setAdapter(settingAdapter);
						checkSizeAndShowTextView();
						ll_onoff.setBackgroundResource(R.drawable.shape_switch_off);
						ll_order.setBackgroundResource(R.drawable.shape_switch_off);
						ll_setting.setBackgroundResource(R.drawable.shape_switch_on);
						break;
				}
			}
		};
		ll_onoff.setOnClickListener(tabClickListener);
		ll_order.setOnClickListener(tabClickListener);
		ll_setting.setOnClickListener(tabClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the HTTP helper's pending requests once the fragment is destroyed.
		if (mHttpUtil != null) {
			mHttpUtil.cancleHttpRequest();
		}
	}
	
	/**
	 * 供外部调用的刷新方法
	 */
	public void refreshListView() {
		// Only the on/off adapter is notified; the other tabs change only through MyTask.
		if (onoffAdapter != null) {
			onoffAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * One fetch cycle. onPreExecute shows a loading dialog, doInBackground downloads and sorts
	 * into this task's temp lists, and onPostExecute publishes them. Each refresh creates a new
	 * task, so the temp lists start empty.
	 */
	private class MyTask extends AsyncTask<String, String, String> {
		private LoadingDialog mDialog;
		private ArrayList<DeviceOrder> mTempOnOffList = new ArrayList<>();
		private ArrayList<DeviceOrder> mTempParmsList = new ArrayList<DeviceOrder>();
		private ArrayList<DeviceOrder> mTempOrderList = new ArrayList<>();
		/**
		 * Entries outside the merge list; when merging is on, only these are sorted into tabs.
		 */
		private ArrayList<DeviceOrder> mTempOrderListOther = new ArrayList<>();
		private ArrayList<DeviceOrder> mTempOrderListOtherMerge = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			NetworkUtil nu = new NetworkUtil();
			nu.checkNetworkState(getActivity());
			if(!isDestroy){
				if (mDialog == null) {
					mDialog = new LoadingDialog(getActivity());
				}
				mDialog.show();
				if (mHttpUtil == null) {
					mHttpUtil = new HttpUtil(MyApplication.context);
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The query carries the current terminal id, the account name and the MD5 of the
				// stored password.
				String url = "order/getlist?terid=" + MyApplication.terId + "&account=" + MyApplication.userName + "&password=" + Md5Utils.encode(MyApplication.passWord) + "&ver=20180907";
				// Any network or parse failure lands in the catch and returns null, which
				// onPostExecute reports with a disconnect toast.
				JSONArray jArray = new JSONArray(mHttpUtil.executeVolley("get", url, null));
				List<DeviceOrder> tempList = new ArrayList<>();
				// getString throws if any of the nine fields is missing, which aborts the whole
				// loop; nothing is sorted, so onPostExecute then shows empty tabs.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsonObj = jArray.getJSONObject(i);
					DeviceOrder order = new DeviceOrder();
					order.DefaultValue = jsonObj.getString("DefaultValue");
					order.HelpText = jsonObj.getString("HelpText");
					order.Description = jsonObj.getString("Description");
					order.OptionLabels = jsonObj.getString("OptionLabels");
					order.OrderCode = jsonObj.getString("OrderCode");
					order.OrderValue = jsonObj.getString("OrderValue");
					order.ControlType = jsonObj.getString("ControlType");
					order.OrderType = jsonObj.getString("OrderType");
					order.OptionValues = jsonObj.getString("OptionValues");
					//合并命令
					if (order.OrderCode.equals("XN0001")) {
						merged = true;
						// If several entries carry XN0001, the last one's list wins; the XN0001
						// entry itself stays in tempList.
						orderString = order.HelpText.split(",");
					}
					tempList.add(order);
				}
				//合并命令
				if (merged && orderString.length > 0) {
					for (int i = 0; i < tempList.size(); i++) {
						boolean inMergeList = false;
						for (int j = 0; j < orderString.length; j++) {
							if (orderString[j].equals(tempList.get(i).OrderCode)) {
							    mTempOrderListOtherMerge.add(tempList.get(i));
								inMergeList = true; 
								break;
							}
						}
						if (!inMergeList) {
							mTempOrderListOther.add(tempList.get(i));
						}
					}
					setListOrder(mTempOrderListOther);
				} else {
					setListOrder(tempList);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return "ok";
		}

		private boolean isCustomBoolean(DeviceOrder order) {
			return "X5微型".equalsIgnoreCase(MyApplication.terTypeName) && (DeviceOrderBiz.paserOrderCodeToInt(order.OrderCode).equals("1173") || DeviceOrderBiz.paserOrderCodeToInt(order.OrderCode).equals("1174"));
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				// Clearing and then calling addAll keeps the same list objects the adapters hold,
				// so notifyDataSetChanged sees the new data.
				mOnOffList.clear();
				mParmsList.clear();
				mOrderList.clear();
				mCustomDatas.clear();
				mOnOffList.addAll(mTempOnOffList);//开关
				mParmsList.addAll(mTempParmsList);//参数
				mOrderList.addAll(mTempOrderList);//命令
				mCustomDatas.addAll(mTempOrderListOtherMerge);
				onoffAdapter.notifyDataSetChanged();
				orderAdapter.notifyDataSetChanged();
				settingAdapter.notifyDataSetChanged();
				checkSizeAndShowTextView();

				// A null result means doInBackground failed; the lists were still replaced by
				// whatever the temp lists held.
				if (s == null) {
					MyToast.makeText(getResources().getString(R.string.disconnectnet));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (srl_refresh != null) {
				srl_refresh.setRefreshing(false);
			}
		}

		@NonNull
		private String setListOrder(List<DeviceOrder> list) {
			for (DeviceOrder order : list) {
				String controlType = order.ControlType;
				String orderType = order.OrderType;
				String[] optionValues = order.OptionValues.split(",");
				/**判断开关量*/
				if (controlType.equals("radio") && optionValues.length == 2
						&& !DeviceOrderBiz.paserOrderCodeToInt(order.OrderCode).equals("1072")) {
					mTempOnOffList.add(order);
					/**对比首页图标更新对应的命令*/
					ArrayList<HomeIcon> globalHome = MyApplication.getHomeList();
					for (int i = 0; i < globalHome.size(); i++) {
						HomeIcon homeIcon = globalHome.get(i);
						try {
							if (order.OrderCode.equals(homeIcon.getOrder().OrderCode)) {
								HomeIcon newIcon = new HomeIcon();
								newIcon.setTypeID(100);
								newIcon.setOrder(order);
								MyApplication.addHomeList(newIcon, true);
								break;
							}
						} catch (Exception e) {
						}
					}
				}/**判断参数量*/
				else if (orderType.equals("0") || DeviceOrderBiz.paserOrderCodeToInt(order.OrderCode).equals("1072")) {
					mTempParmsList.add(order);
				} else {
					mTempOrderList.add(order);
				}
			}
			/**移除命令已不存在的首页图标*/
			if (list.size() > 0) {
				// Icons without an order are kept. In merge mode the list excludes merged codes,
				// so icons for those codes are removed as well.
				for (int i = 0; i < MyApplication.getHomeList().size(); i++) {
					HomeIcon model = MyApplication.getHomeList().get(i);
					if (model.getOrder() == null) {
						continue;
					}
					boolean isExist = false;
					for (int k = 0; k < list.size(); k++) {
						if (list.get(k).OrderCode.equals(model.getOrder().OrderCode)) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						// Decrementing i keeps the index on the element that shifted into the
						// removed slot.
						MyApplication.getHomeList().remove(i);
						i--;
					}
				}
				// Tells receivers the home icon list may have changed; sent only when the list is
				// non-empty.
				Intent intent = new Intent("wkel_addHomeIcon");
				getActivity().sendBroadcast(intent);
			}
			return "ok";
		}
	}
}
