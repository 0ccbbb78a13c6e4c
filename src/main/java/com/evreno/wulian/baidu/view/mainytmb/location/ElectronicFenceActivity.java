/*
 * Lists the current terminal's electronic fences, draws a chosen fence as a circle on the map, and
 * lets the user create a circular fence from a tapped centre, a name and a radius, or delete one
 * after confirming. LoadTask fetches the terminal position and the fence list in the background,
 * then replaces mFences, which FenceAdapter reads directly. ChangeTask saves or deletes a fence;
 * on success it clears the drawn circle and starts a new LoadTask, so the list is fetched again
 * after each change. The new-fence centre mCenter starts as the terminal position, and any map tap
 * replaces it.
 */
package com.evreno.wulian.baidu.view.mainytmb.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.biz.BaiduMapBiz;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.HttpResult;
import com.evreno.wulian.baidu.entity.TerFence;
import com.evreno.wulian.baidu.factory.MapMethodFactory;
import com.evreno.wulian.baidu.interfaceable.mapmethod.MapMethodInterface;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 电子围栏：当前终端的围栏列表，点一项在地图上画出；点地图选圆心新建；删除
 */
public class ElectronicFenceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Map helper from MapMethodFactory; initMap and initView run before any drawing call on it.
	 */
	private MapMethodInterface mMapMethod;
	private HttpUtil mHttpUtil;
	private BaiduMapBiz mBiz = new BaiduMapBiz();
	/**
	 * Backing list for FenceAdapter. LoadTask replaces it as a whole and then calls
	 * notifyDataSetChanged.
	 */
	private List<TerFence> mFences = new ArrayList<TerFence>();
	private FenceAdapter mAdapter;
	private ListView lvFence;
	private TextView tvEmpty;
	private EditText etName, etRadius;
	/** 新建围栏的圆心（百度坐标），默认终端位置 */
	private LatLng mCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after the base onCreate, nothing is set up and
		// mMapMethod stays null, which onDestroy checks for.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_electronic_fence);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.map_fence_title);
		findViewById(R.id.tv_return).setOnClickListener(this);
		findViewById(R.id.btn_fence_save).setOnClickListener(this);
		lvFence = findViewById(R.id.lv_fence);
		tvEmpty = findViewById(R.id.tv_fence_empty);
		etName = findViewById(R.id.et_fence_name);
		etRadius = findViewById(R.id.et_fence_radius);
		mHttpUtil = new HttpUtil(this);

		View root = findViewById(android.R.id.content);
		mMapMethod = MapMethodFactory.getInstance();
		mMapMethod.initMap(this);
		mMapMethod.initView(null, root);
		// 点地图：选圆心，按当前半径预览
		((MapView) findViewById(R.id.bmapView)).getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				mCenter = point;
				int radius = radius();
				// The preview uses the typed radius, or 500 when radius() returns 0 or less. For
				// example, a blank field gives 0, so a 500 circle is drawn.
				mMapMethod.drawCircle(point.latitude, point.longitude, radius > 0 ? radius : 500);
			}
		});

		mAdapter = new FenceAdapter();
		lvFence.setAdapter(mAdapter);
		lvFence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes straight into mFences, the same list that getCount and getItem
				// read.
				showFence(mFences.get(position));
			}
		});
		// Until this task finishes, the list is empty, and mCenter stays null unless the map is
		// tapped.
		new LoadTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_return:
				finish();
				break;
			case R.id.btn_fence_save:
				save();
				break;
			default:
				break;
		}
	}

	/** 半径输入，不对时为0 */
	private int radius() {
		try {
			// Input is trimmed, so surrounding spaces are accepted. Text such as "12a", a blank
			// field or a value beyond int range throws NumberFormatException and yields 0, which
			// save rejects.
			return Integer.parseInt(etRadius.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** BRegion为 "经度,纬度;半径" */
	private static LatLng center(TerFence fence) {
		// Example: "116.40,39.91;300" splits on ";" to "116.40,39.91" and then on "," into
		// longitude at index 0 and latitude at index 1. LatLng therefore receives (39.91, 116.40).
		// A missing part throws, and showFence catches it.
		String[] lngLat = fence.getBaiduLatLngRadius().split(";")[0].split(",");
		return new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
	}

	private void showFence(TerFence fence) {
		try {
			LatLng center = center(fence);
			// The radius comes from the fence's meter value, cut to int, not from the part after
			// ";".
			int radius = (int) fence.getMeter();
			mMapMethod.drawCircle(center.latitude, center.longitude, radius);
			mMapMethod.moveElectronicFenceCamera(center.latitude, center.longitude, radius, true);
		} catch (RuntimeException e) {
			// 区域格式不对的围栏不画
			e.printStackTrace();
		}
	}

	private void save() {
		String name = etName.getText().toString().trim();
		int radius = radius();
		// The checks run in the order name, radius, centre, so only the first problem is shown.
		if (name.length() == 0) {
			MyToast.makeText(getString(R.string.map_fence_name_empty));
			return;
		}
		if (radius <= 0) {
			MyToast.makeText(getString(R.string.map_fence_radius_wrong));
			return;
		}
		if (mCenter == null) {
			MyToast.makeText(getString(R.string.map_fence_tip));
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("TerId", MyApplication.terId);
			body.put("FenceName", name);
			// Written in the same "longitude,latitude;radius" shape that center() parses. For
			// example, centre (39.91, 116.4) with radius 300 becomes "116.4,39.91;300".
			body.put("BRegion", mCenter.longitude + "," + mCenter.latitude + ";" + radius);
			body.put("AlarmType", 2);
			body.put("account", MyApplication.userName);
			body.put("password", Md5Utils.encode(MyApplication.passWord));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Path and body with no fence make ChangeTask take its POST branch.
		new ChangeTask("fence/Save", body, null).execute();
	}

	private void delete(final TerFence fence) {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.map_fence_delete_confirm, fence.getFenceName()))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the fence is set, so ChangeTask takes its delete branch. Nothing is
						// sent unless the user confirms.
						new ChangeTask(null, null, fence).execute();
					}
				}).show();
	}

	/** 终端位置和围栏列表 */
	private class LoadTask extends AsyncTask<Void, Void, List<TerFence>> {
		private Device device;

		@Override
		protected List<TerFence> doInBackground(Void... params) {
			device = mBiz.getPositionMessage(mHttpUtil);
			return mBiz.getFenceMessage(mHttpUtil, false);
		}

		@Override
		protected void onPostExecute(List<TerFence> fences) {
			if (isFinishing()) {
				return;
			}
			// A position of exactly (0, 0) counts as no position, so the camera is not moved and
			// mCenter is not filled.
			if (device.getLat() != 0 || device.getLon() != 0) {
				mMapMethod.showWindowAndMoveCamera(device, true, null, 0);
				// A centre already picked by tapping is kept.
				if (mCenter == null) {
					mCenter = new LatLng(device.getLat(), device.getLon());
				}
			}
			mFences = fences;
			mAdapter.notifyDataSetChanged();
			tvEmpty.setVisibility(fences.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/** 新建（path、body）或删除（fence）围栏，成功后重新取列表 */
	private class ChangeTask extends AsyncTask<Void, Void, HttpResult> {
		private final String path;
		private final JSONObject body;
		private final TerFence fence;

		ChangeTask(String path, JSONObject body, TerFence fence) {
			this.path = path;
			this.body = body;
			this.fence = fence;
		}

		@Override
		protected HttpResult doInBackground(Void... params) {
			// A non-null fence selects delete. Otherwise body is posted to path and the raw
			// response is parsed with Gson into HttpResult.
			if (fence != null) {
				return mBiz.deleteOneKeyFence(mHttpUtil, Collections.singletonList(fence));
			}
			return new Gson().fromJson(mHttpUtil.executeVolley("post", path, body), HttpResult.class);
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			if (isFinishing()) {
				return;
			}
			// A null result and IsSuccess false both end here, showing the server message or a
			// generic failure text when there is none.
			if (result == null || !result.getIsSuccess()) {
				MyToast.makeText(result == null || result.getMsg() == null ? getString(R.string.map_request_fail) : result.getMsg());
				return;
			}
			// The drawn circle is cleared after each successful change, because it may belong to a
			// deleted fence.
			mMapMethod.deleteFence();
			if (fence != null) {
				MyToast.makeText(getString(R.string.map_fence_deleted));
			} else {
				MyToast.makeText(getString(R.string.map_fence_saved));
				// Only the name is cleared; the radius and centre stay for the next fence.
				etName.setText("");
			}
			// RESULT_OK is set after any successful save or delete, so the caller can tell that
			// fences changed.
			setResult(RESULT_OK);
			new LoadTask().execute();
		}
	}

	private class FenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFences.size();
		}

		@Override
		public Object getItem(int position) {
			return mFences.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; the name, radius and delete listener are set again below
			// for the current fence.
			if (convertView == null) {
				convertView = View.inflate(ElectronicFenceActivity.this, R.layout.item_fence, null);
			}
			final TerFence fence = mFences.get(position);
			((TextView) convertView.findViewById(R.id.tv_fence_name)).setText(fence.getFenceName());
			String radius = "";
			try {
				// If formatting fails, the row shows an empty radius.
				radius = getString(R.string.map_fence_radius, (int) fence.getMeter());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			((TextView) convertView.findViewById(R.id.tv_fence_radius)).setText(radius);
			convertView.findViewById(R.id.btn_fence_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(fence);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mMapMethod is null only after the early return in onCreate. In that case mHttpUtil was
		// never created either.
		if (mMapMethod != null) {
			mMapMethod.onDestroy();
			mHttpUtil.cancleHttpRequest();
		}
	}
}
