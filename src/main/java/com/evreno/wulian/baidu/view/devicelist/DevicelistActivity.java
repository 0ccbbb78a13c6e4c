/*
 * Shows a paged, sortable and filterable list of the user's devices, fetching pages from the
 * server through MyAsyncTask and caching the merged list in DeviceListDao. On start, initData
 * shows the cached list and restores the saved query state, unless the cache is empty or older
 * than mRequestTime, in which case it fetches page 1. Every sort, filter, refresh, load-more or
 * mHandler message first changes the shared query fields (pageIndex, sortField, sortWay,
 * condition, agentId) and then starts a task, which reads those fields when it runs. finish saves
 * the query state to SPUtils, and onDestroy saves the scroll position and cache time, which the
 * next instance reads back. Tapping a device copies its identifiers into MyApplication and
 * preferences before leaving.
 */
package com.evreno.wulian.baidu.view.devicelist;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.adapter.DeviceAdapter;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.biz.DeviceListBiz;
import com.evreno.wulian.baidu.biz.MultiInterfaceBiz;
import com.evreno.wulian.baidu.custom.EduSohoIconView;
import com.evreno.wulian.baidu.custom.LoadingDialog;
import com.evreno.wulian.baidu.custom.RefreshLayout;
import com.evreno.wulian.baidu.custom.slidelistview.SlideListView;
import com.evreno.wulian.baidu.dao.devicelist.DeviceListDao;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.util.DensityUtil;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.Md5Utils;
import com.evreno.wulian.baidu.util.NetworkUtil;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.util.ScreenUtil;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;
import com.evreno.wulian.baidu.view.mainytmb.location.MainLocationServerFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicelistActivity extends BaseActivity{

	private SlideListView mLv;
	private TextView tv_title,tv_return,tv_sort,tv_dailishang;
	private RelativeLayout rl_sort,rl_search,rl_attention,rl_drive,rl_stop,rl_offline,rl_unuse;
	private EduSohoIconView tv_bangding;
	private EditText et_search;
	private DeviceAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter. Tasks and initData change it in place and then notify the
	 * adapter, so it must never be replaced by another list.
	 */
	private List<Device> mDatas = new ArrayList<Device>();
	private ListView mPopLv; 
	private PopupWindow mPopWindow;
	/**
	 * Set in onDestroy so that a task finishing later skips the dialog and the list updates.
	 */
	private boolean isDestroy = false;
	/**
	 * pageIndex starts at 1; each request asks for pageSize rows.
	 */
	private int pageIndex = 1,pageSize = 15;
	/**
	 * Query state sent with every request. condition holds a clause fragment, which most branches
	 * URL-encode; agentId is set only by mHandler.
	 */
	private String sortField = "VirSortField",sortWay = "",condition = "",agentId = "";
	/**
	 * isLoadMore marks the next task as appending a page. isLoading is true from onPreExecute
	 * until onPostExecute finishes.
	 */
	private boolean isLoadMore = false,isLoading;
	private LoadingDialog mDialog;
	private RefreshLayout srl_refresh;
	private HttpUtil http;
	/**
	 * Static, so the first visible row saved in onDestroy carries over to the next instance in the
	 * same process.
	 */
	private static int mScrollCount;
	private DeviceListDao mDeviceListDao;
	/**
	 * Index of the chosen sort entry (0 default, 1 name, 2 time); it is saved and restored with
	 * the query state and indexes mPopDatas.
	 */
	private int mPopupPosition = 0;
	protected RightLayoutDialog contactDialog;
	/**
	 * Cache lifetime in milliseconds; a cache older than this forces a fresh fetch in initData.
	 */
	private long mRequestTime = 30 * 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicelist);
		mDeviceListDao = new DeviceListDao(this);
		initView();
		initData();
		initListen();
	}
	private void initView() {
		RelativeLayout head = findViewById(R.id.head);
		// Before KitKat the header is fixed at 48dp tall; the cast requires the header's parent to
		// be a LinearLayout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) head.getLayoutParams();
			rl.height = DensityUtil.dip2px(this, 48);
			head.setLayoutParams(rl);
		}
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.car_list));
		findViewById(R.id.tv_clear).setVisibility(View.GONE);
		tv_return = findViewById(R.id.tv_return);
		rl_sort = findViewById(R.id.rl_sort);
		tv_sort = findViewById(R.id.tv_sort);
		et_search = findViewById(R.id.et_search);
		rl_search = findViewById(R.id.rl_search);
		rl_attention = findViewById(R.id.rl_attention);
		rl_drive = findViewById(R.id.rl_drive);
		rl_stop = findViewById(R.id.rl_stop);
		rl_offline = findViewById(R.id.rl_offline);
		rl_unuse = findViewById(R.id.rl_unuse);
		tv_dailishang = findViewById(R.id.tv_dailishang);
		tv_dailishang.setVisibility(View.VISIBLE);
		tv_bangding = findViewById(R.id.tv_bangding);
		mLv = findViewById(R.id.lv);
		// The header row takes list position 0, so item clicks use the id rather than the position
		// to index mDatas.
		View headView = View.inflate(this, R.layout.slistview_head, null);
		mLv.addHeaderView(headView);
		srl_refresh = findViewById(R.id.srf_refresh);
		srl_refresh.setColorSchemeResources(R.color.main_light_blue,  
                R.color.refresh, R.color.main_light_blue,  
                R.color.refresh);
	}
	/**
	 * Restores the query state that finish wrote under "<userId>-deviceListRequestData". Keys
	 * missing from the stored JSON read as 0 or as the empty string.
	 */
	private void initNativeData(){
		String json = SPUtils.getString(DevicelistActivity.this, MyApplication.userId+"-deviceListRequestData", "");
		if (!TextUtils.isEmpty(json)) {
			JSONObject object;
			try {
				object = new JSONObject(json);
				
				pageIndex = object.optInt("pageIndex");
				condition = object.optString("condition");
				tv_sort.setText(object.optString("sortText"));
				mPopupPosition = object.optInt("mPopupPosition");
				sortField = object.optString("sortField");
				sortWay = object.optString("sortWay");
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	private void initData() {
		mPopLv = new ListView(this);
		mPopLv.setDividerHeight(0);
		mPopLv.setEnabled(true);
		ArrayList<String> mPopDatas = new ArrayList<String>();
		mPopDatas.add(getResources().getString(R.string.default_sort));
		mPopDatas.add(getResources().getString(R.string.name_sort));
		mPopDatas.add(getResources().getString(R.string.time_sort));
		mPopLv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_device_pop, mPopDatas));
		
		mAdapter = new DeviceAdapter(this, mDatas);
		mLv.setAdapter(mAdapter);
		// Cached rows are keyed by the numeric user id; Integer.valueOf throws if userId is not
		// numeric.
		ArrayList<Device> listDevice = mDeviceListDao.getObject(Integer.valueOf(MyApplication.userId));
		long startTime = System.currentTimeMillis();
		long listDeviceTime = SPUtils.getLong(this, "listDeviceTime", 0L);
		// Example: saved at 10:00:00 and opened at 10:00:45 gives 45000 > 30000, so the cache is
		// stale and page 1 is fetched.
		boolean isOutTime = startTime - listDeviceTime > mRequestTime;
		// The fetch branch resets the scroll and the page but still shows any cached rows below
		// while the request runs. The other branch restores the saved query and the sort label
		// instead.
		if (null == listDevice || listDevice.size() == 0 || isOutTime) {
			mScrollCount = 0;
			pageIndex = 1;
			new MyAsyncTask(null).execute();
		}else{
			initNativeData();
			tv_sort.setText(mPopDatas.get(mPopupPosition));
		}
		if (null != listDevice && listDevice.size() > 0) {
			mDatas.addAll(listDevice);
			mAdapter.notifyDataSetChanged();
			// mScrollCount is 0 in the fetch branch, so the saved scroll position is applied only
			// when the cache is used.
			if (mScrollCount != 0) {
				mLv.setSelection(mScrollCount);
			}
		}
    }
	/**
	 * Runs on the load-more gesture. If a task is already loading, it only clears the footer.
	 * Otherwise it compares the loaded count with the total carried by the first device. Example:
	 * 15 loaded of 40 moves to page 2 and appends; 40 of 40 shows no more data.
	 */
	private void refreshLvFootState(){
		if (isLoading) { 
            srl_refresh.setLoading(false);  
        } else{
        	if (mDatas.size() == 0) {
        		srl_refresh.setNoMoreData();
			}else if (mDatas.size() < mDatas.get(0).getTotalItems()) {
				pageIndex++;
				isLoadMore = true;
				new MyAsyncTask(null).execute();
			}else{
				srl_refresh.setNoMoreData();
			}
        }
	}
	private void initListen() {
		srl_refresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				refreshLvFootState();
			}
		});
		srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {  
            @Override  
            public void onRefresh() {  
               // Pull-to-refresh restarts at page 1 with the current filter and sort. isLoadMore
               // stays false, so the task replaces the list.
               pageIndex = 1;
            		   new MyAsyncTask(null).execute();
            }  
        });
        mPopLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// pageIndex was already reset to 1 when rl_sort opened this popup. Only the time
				// sort is descending.
				if (position == 0) {
					tv_sort.setText(getResources().getString(R.string.default_sort));
					sortField = "VirSortField";
					sortWay = "";
					new MyAsyncTask(null).execute();
				}else if (position == 1) {
					tv_sort.setText(getResources().getString(R.string.name_sort));
					sortField = "TerName";
					sortWay = "";
					new MyAsyncTask(null).execute();
				}else{
					tv_sort.setText(getResources().getString(R.string.time_sort));
					sortField = "LastComTime";
					sortWay = "DESC";
					new MyAsyncTask(null).execute();
				}
				mPopupPosition = position;
				mPopWindow.dismiss();
				// The popup is discarded after each choice, so showPopwindow builds a new one next
				// time.
				mPopWindow = null;
			}
		
        });
        String packageName = this.getPackageName();
        // tv_dailishang is hidden for packages with this prefix; in others it shows only when the
        // stored user_role is "agent".
        if (packageName.startsWith("com.evreno.wulian.baid")) {
        	tv_dailishang.setVisibility(View.GONE);        	
		}else{
			String role = SPUtils.getString(getApplicationContext(), "user_role", "");
			if (role.equals("agent")) {
				tv_dailishang.setVisibility(View.VISIBLE);
			}else{
				tv_dailishang.setVisibility(View.GONE);
			}
		}
      
        tv_dailishang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int viewWidth = 0;
				int viewHeight = 0;
				Window window = getWindow();
				View view = window.findViewById(Window.ID_ANDROID_CONTENT);
				viewWidth = view.getWidth();
				viewHeight = view.getHeight();
				
				// Places the dialog at half the screen width plus 80 px horizontally and 25dp
				// above the bottom of the content view.
				int x = new ScreenUtil(DevicelistActivity.this).getScreenWidth() / 2 + 80;
				int y = viewHeight - DensityUtil.dip2px(DevicelistActivity.this, 25);
				if (contactDialog == null) {
					// The dialog receives mHandler, so its selection comes back through
					// handleMessage.
					contactDialog = new RightLayoutDialog(DevicelistActivity.this,mHandler);
				}
				
				contactDialog.show(x,y);
			}
		});
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent inten = new Intent(DevicelistActivity.this,MainActivity.class);
				// The id is used as the index into mDatas; the header row's id of -1 returns
				// without doing anything.
				if (id == -1) {
					return;
				}
				inten.putExtra("Device", mDatas.get((int)id));
				MyApplication.terId = mDatas.get((int)id).getTerId();
				MyApplication.imeiNumber = mDatas.get((int)id).getImeiNo();
				MyApplication.terName = mDatas.get((int)id).getTerName().trim();
				MyApplication.terTypeName = mDatas.get((int)id).getTerTypeName().trim();
				MyApplication.ownerId = mDatas.get((int)id).getOwnerId();
				MyApplication.classId = mDatas.get((int)id).getClassId();
				MyApplication.isRecording = mDatas.get((int)id).getIsRecording();
				//保存数据
				SPUtils.putString(DevicelistActivity.this, "IMEI_NUMBER", MyApplication.imeiNumber);
				SPUtils.putString(DevicelistActivity.this, "TER_ID", MyApplication.terId+"");
				SPUtils.putString(DevicelistActivity.this, "TER_NAME", MyApplication.terName);
				SPUtils.putString(DevicelistActivity.this, "TER_TYPE_NAME", MyApplication.terTypeName);
				SPUtils.putString(DevicelistActivity.this, "TER_owner_Id", MyApplication.ownerId);
				SPUtils.putString(DevicelistActivity.this, "TER_class_Id", MyApplication.classId);
				SPUtils.putString(DevicelistActivity.this, "TER_IS_RECORDING", MyApplication.isRecording);
				MyApplication.isDeviceListClick = true;
				MainLocationServerFragment.isPositionDevice = true;
				MultiInterfaceBiz.startActivityForDevice();
				// finish also saves the query state before the activity leaves.
				finish();
				overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
			}
		});
        mAdapter.setOnIsClickListener(new DeviceAdapter.OnIsClickListen() {
			@Override
			public void isClick(boolean isClick) {
				// The adapter passes true to close an open slid row directly, and false to reload
				// with the current query.
				if (isClick) {
					mLv.closeDirect();
					
				}else{
					new MyAsyncTask(null).execute();
				}
			}
		});
        View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every button except return restarts paging from page 1.
				if (v.getId() != R.id.tv_return) {
						pageIndex = 1;
				}
				switch (v.getId()) {
				case R.id.tv_return:
					finish();
					overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
					break;
				case R.id.rl_sort:
					if (null != mPopWindow && mPopWindow.isShowing()) {
						mPopWindow.dismiss();
						mPopWindow = null;
					}else{
						showPopwindow();
					}
					break;
				case R.id.rl_search:
					// escape single quotes so the input stays inside the LIKE literals
					String userInput = et_search.getText().toString().replace("'", "''");
					// Example: input ab gives "And ( TerName like '%ab%' or IMEI like '%ab%' )",
					// which is then URL-encoded. If encoding throws, condition stays unencoded and
					// the keyboard stays open.
					condition = "And ( TerName like '%"+userInput+"%' or IMEI like '%"+userInput+"%' )";
					try {
						condition = URLEncoder.encode(condition, "utf-8");
						closeKeyboard();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					new MyAsyncTask(null).execute();
					break;
				case R.id.rl_attention:
					// The only branch that passes a prebuilt JSON body to the task. It carries
					// page, size, sort field, condition, account and the MD5 of the password, with
					// sortWay forced empty. This condition is not URL-encoded.
					condition = " And IsAttent > 0";
					JSONObject object = new JSONObject();
					try {
						object.put("pageIndex", pageIndex);
						object.put("pageSize", pageSize);
						object.put("sortField", sortField);
						object.put("condition", condition);
						object.put("sortWay", "");
						object.put("account", MyApplication.userName);
						object.put("password", Md5Utils.encode(MyApplication.passWord));
					} catch (Exception e) {
						e.printStackTrace();
					}
					new MyAsyncTask(object).execute();
					break;
				case R.id.rl_drive:
					// Each status button filters on a different RunStatus value, encoded with
					// Uri.encode before the request.
					condition = Uri.encode(" AND RunStatus =1");
					new MyAsyncTask(null).execute();
					break;
				case R.id.rl_stop:
					condition = Uri.encode(" AND RunStatus =2");
					new MyAsyncTask(null).execute();
					break;
				case R.id.rl_offline:
					condition = Uri.encode(" AND RunStatus =3");
					new MyAsyncTask(null).execute();
					break;
				case R.id.rl_unuse:
					condition = Uri.encode(" AND RunStatus =9");
					new MyAsyncTask(null).execute();
					break;

				default:
					break;
				}
			}
		};
		tv_return.setOnClickListener(listener);
		rl_sort.setOnClickListener(listener);
		rl_search.setOnClickListener(listener);
		rl_attention.setOnClickListener(listener);
		rl_drive.setOnClickListener(listener);
		rl_stop.setOnClickListener(listener);
		rl_offline.setOnClickListener(listener);
		rl_unuse.setOnClickListener(listener);
		
	}
	
	private void showPopwindow() {
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow(mPopLv, DensityUtil.dip2px(this, 100), LinearLayout.LayoutParams.WRAP_CONTENT, true);
		}
		mPopWindow.setOutsideTouchable(true);
		
		// A background drawable is set so that outside touches can dismiss the focusable popup.
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		mPopWindow.showAsDropDown(rl_sort);
	}
	
	/**
	 * Saves the query state on every exit path, including a device click, so that initNativeData
	 * can restore it next time.
	 */
	@Override
	public void finish() {
		
		JSONObject object = new JSONObject();
		try {
			object.put("userId", MyApplication.userId);
			object.put("pageIndex", pageIndex);
			object.put("condition", condition);
			object.put("sortText", tv_sort.getText().toString());
			object.put("mPopupPosition", mPopupPosition);
			object.put("sortField", sortField);
			object.put("sortWay", sortWay);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SPUtils.putString(this, MyApplication.userId+"-deviceListRequestData", object.toString());
		super.finish();
	}
	
	
	@Override
	public void onDestroy() {
		isDestroy = true;
		// The first visible row and the listDeviceTime timestamp, together with the DAO cache,
		// decide what initData does next time.
		mScrollCount = mLv.getFirstVisiblePosition();
		SPUtils.putLong(this, "listDeviceTime", System.currentTimeMillis());
		if (contactDialog != null) {
			contactDialog.mHttpUtil.cancelAllRequest();
			contactDialog.hide();
		}
		if (http != null) {
			http.cancleHttpRequest();
		}
		LogUtil.e("mDialog", "dismiss");
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}
	/**
	 * One instance per request. Only the load-more path checks isLoading before starting one.
	 */
	private class MyAsyncTask extends AsyncTask<String, String, Object>{

		private DeviceListBiz mDeviceBiz;
		private JSONObject mObject;
		public MyAsyncTask(JSONObject object) {
			mDeviceBiz = new DeviceListBiz();
			// Creates the shared HttpUtil on first use; onDestroy cancels its requests.
			if (http == null) {
				http = new HttpUtil(getApplicationContext());
			}
			mObject = object;
		}
		@Override
		protected void onPreExecute() {
			new NetworkUtil().checkNetworkState(DevicelistActivity.this);
			if (!isDestroy) {
				if (mDialog == null) {
					mDialog = new LoadingDialog(DevicelistActivity.this);
				}
				// Load-more shows no dialog; the footer indicator shows progress instead.
				if (!isLoadMore) {
					if (mDialog.isShow()) {
						mDialog.dismiss();
					}
					mDialog.show();
				}
				
			}
			isLoading = true;
		}
		@Override
		protected Object doInBackground(String... params) {
			// Reads the query fields at run time, so values changed after execute but before this
			// runs are the ones sent.
			return (ArrayList<Device>)mDeviceBiz.getDeviceList(http,mObject, pageIndex, pageSize, sortField, sortWay, condition, agentId);
		}
		@Override
		protected void onPostExecute(Object result) {
			try {
				@SuppressWarnings("unchecked")
				List<Device> deviceList = (List<Device>) result;
				if (null != deviceList) {
					if (!isDestroy) {
						// Replaces the list unless appending a later page. Example: pageIndex 2
						// with isLoadMore set appends the new rows.
						if (!isLoadMore || pageIndex == 1) {
							mDatas.clear();
						}
						mDatas.addAll(deviceList);
						// Stores the whole merged list, so the cache holds every loaded page.
						mDeviceListDao.insertObject((ArrayList<Device>)mDatas, Integer.valueOf(MyApplication.userId));
						mAdapter.notifyDataSetChanged();
					}
				}
				// Cleared only when no exception occurs. A null result leaves the list unchanged.
				isLoadMore = false;
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
			// Both indicators are reset whatever the outcome.
			srl_refresh.setRefreshing(false); 
			srl_refresh.setLoading(false);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			isLoading = false;
			
		}
		
	}
	/**
	 * Receives a String array from RightLayoutDialog: index 0 becomes agentId and index 1 becomes
	 * the title. It resets the sort and filter to their defaults and loads page 1.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			pageIndex = 1;
			sortField = "VirSortField";
			sortWay = "";
			condition = "";
			String[] idarr = (String[]) msg.obj;
			agentId = idarr[0];
			tv_title.setText(idarr[1]);
			new MyAsyncTask(null).execute();
		}
	};
}
