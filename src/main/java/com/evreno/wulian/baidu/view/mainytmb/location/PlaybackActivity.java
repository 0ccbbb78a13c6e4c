/*
 * Queries one terminal's track points between two times, draws them as a line, and moves a marker
 * along it one segment at a time at a chosen speed. query pauses playback and runs QueryTask. Its
 * onPostExecute replaces mPoints, resets mIndex to 0, and draws the line and the first marker.
 * play and step advance mIndex one segment per animation, and each segment's listener calls step
 * again until the last point. The speed button cycles through SPEEDS, and the new speed applies
 * from the next segment.
 */
package com.evreno.wulian.baidu.view.mainytmb.location;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.factory.MapMethodFactory;
import com.evreno.wulian.baidu.interfaceable.mapmethod.MapMethodInterface;
import com.evreno.wulian.baidu.parse.MapPlaybackMessageParse;
import com.evreno.wulian.baidu.util.HttpUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轨迹回放：查一段时间（默认今天）的轨迹点，画线，按所选倍速播放
 */
public class PlaybackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Playback speeds, stepped through in order by the speed button.
	 */
	private static final int[] SPEEDS = {1, 2, 4, 8};

	private MapMethodInterface mMapMethod;
	private HttpUtil mHttpUtil;
	private int mTerId;
	private EditText etStart, etEnd;
	private TextView tvTip, tvTime, tvSpeed, tvMileage;
	private Button btnPlay, btnSpeed;
	private List<Device> mPoints = new ArrayList<Device>();
	/** 标记所在的点 */
	private int mIndex;
	private boolean mPlaying;
	private int mSpeedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_playback);
		// The terminal id comes from the intent, or falls back to the selected terId.
		mTerId = getIntent().getIntExtra("terId", MyApplication.terId);
		String terName = getIntent().getStringExtra("TerName");
		((TextView) findViewById(R.id.tv_title)).setText(terName == null || terName.length() == 0
				? getString(R.string.map_playback_title) : getString(R.string.map_playback_title) + " - " + terName);
		findViewById(R.id.tv_return).setOnClickListener(this);
		etStart = findViewById(R.id.et_start_time);
		etEnd = findViewById(R.id.et_end_time);
		tvTip = findViewById(R.id.tv_playback_tip);
		tvTime = findViewById(R.id.tv_point_time);
		tvSpeed = findViewById(R.id.tv_point_speed);
		tvMileage = findViewById(R.id.tv_point_mileage);
		btnPlay = findViewById(R.id.btn_play);
		btnSpeed = findViewById(R.id.btn_speed);
		findViewById(R.id.btn_query).setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnSpeed.setOnClickListener(this);
		btnSpeed.setText(getString(R.string.map_speed, SPEEDS[mSpeedIndex]));

		// 默认今天
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		etStart.setText(today + " 00:00:00");
		etEnd.setText(today + " 23:59:59");

		mHttpUtil = new HttpUtil(this);
		mMapMethod = MapMethodFactory.getInstance();
		mMapMethod.initMap(this);
		mMapMethod.initView(null, findViewById(android.R.id.content));
		// The first query runs at once with today's range.
		query();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_return:
				finish();
				break;
			case R.id.btn_query:
				query();
				break;
			case R.id.btn_play:
				if (mPlaying) {
					pause();
				} else {
					play();
				}
				break;
			case R.id.btn_speed:
				// Cycles 0, 1, 2, 3, 0. For example, from 8x the next tap returns to 1x. A segment
				// already running keeps its speed.
				mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
				btnSpeed.setText(getString(R.string.map_speed, SPEEDS[mSpeedIndex]));
				break;
			default:
				break;
		}
	}

	private void query() {
		// Playback stops and play is disabled until new points arrive, so no animation runs over a
		// list about to be replaced.
		pause();
		btnPlay.setEnabled(false);
		new QueryTask(etStart.getText().toString().trim(), etEnd.getText().toString().trim()).execute();
	}

	/** 取轨迹点；出错时 error 为提示 */
	private class QueryTask extends AsyncTask<Void, Void, List<Device>> {
		private final String start, end;
		private String error;

		QueryTask(String start, String end) {
			this.start = start;
			this.end = end;
		}

		@Override
		protected List<Device> doInBackground(Void... params) {
			List<Device> points = new ArrayList<Device>();
			try {
				// The times are URL-encoded because they contain a space and colons.
				String url = "ter/GetTrack?terid=" + mTerId + "&startTime=" + URLEncoder.encode(start, "utf-8")
						+ "&endTime=" + URLEncoder.encode(end, "utf-8");
				String result = mHttpUtil.executeVolley("get", url, null);
				if (result == null) {
					error = getString(R.string.map_request_fail);
					return points;
				}
				JSONObject obj = new JSONObject(result);
				// A missing IsSuccess counts as failure, and the server's Msg is used when
				// present.
				if (!obj.optBoolean("IsSuccess")) {
					error = obj.optString("Msg", getString(R.string.map_request_fail));
					return points;
				}
				// 里程每次查询从0累加
				MapPlaybackMessageParse.mile = 0.00;
				JSONArray items = obj.getJSONArray("Items");
				for (int i = 0; i < items.length(); i++) {
					points.add(MapPlaybackMessageParse.parsePositionDeviceJson(items.getJSONObject(i).toString(), PlaybackActivity.this));
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = getString(R.string.map_request_fail);
			}
			return points;
		}

		@Override
		protected void onPostExecute(List<Device> points) {
			if (isFinishing()) {
				return;
			}
			// The old line and marker are removed even when the new query fails, so no earlier
			// track stays drawn.
			mMapMethod.removePlaybackLine();
			mMapMethod.removeMarkerForPlayback();
			mPoints = points;
			mIndex = 0;
			if (error != null || points.isEmpty()) {
				String msg = error != null ? error : getString(R.string.map_no_track);
				tvTip.setText(msg);
				MyToast.makeText(msg);
				showPoint(null);
				return;
			}
			mMapMethod.drawPlaybackLine(points);
			mMapMethod.moveCameraShowAllPointsForPlayback();
			mMapMethod.addMarkerForPlayback(points.get(0));
			showPoint(points.get(0));
			// The summary uses the last point's mileage as the total.
			tvTip.setText(getString(R.string.map_track_summary, points.size(), points.get(points.size() - 1).getMileage()));
			btnPlay.setEnabled(true);
		}
	}

	private void showPoint(Device point) {
		tvTime.setText(point == null ? "" : getString(R.string.map_point_time, point.getLocateTime()));
		tvSpeed.setText(point == null ? "" : getString(R.string.map_point_speed, point.getRate()));
		tvMileage.setText(point == null ? "" : getString(R.string.map_point_mileage, point.getMileage()));
	}

	private void play() {
		if (mPoints.isEmpty()) {
			return;
		}
		// 播完了再播就从头开始
		if (mIndex >= mPoints.size() - 1) {
			mIndex = 0;
			mMapMethod.addMarkerForPlayback(mPoints.get(0));
			showPoint(mPoints.get(0));
		}
		mPlaying = true;
		btnPlay.setText(R.string.map_pause);
		step();
	}

	private void pause() {
		mPlaying = false;
		btnPlay.setText(R.string.map_play);
		if (mMapMethod != null) {
			mMapMethod.cancelAnimatorForPlayback();
		}
	}

	/** 从第 mIndex 个点走到下一个，到了再走下一段 */
	private void step() {
		if (!mPlaying) {
			return;
		}
		// With a single point, size - 1 is 0, so playback ends at once.
		if (mIndex >= mPoints.size() - 1) {
			mPlaying = false;
			btnPlay.setText(R.string.map_play);
			tvTip.setText(getString(R.string.map_playback_end, mPoints.get(mPoints.size() - 1).getMileage()));
			return;
		}
		// The listener passed here advances mIndex, shows that point and calls step again. The
		// chain continues only while mPlaying stays true, and pause clears it.
		mMapMethod.startAnimatorForPlayback(mPoints.get(mIndex), mPoints.get(mIndex + 1), this, false, false,
				SPEEDS[mSpeedIndex], null, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mIndex++;
						showPoint(mPoints.get(mIndex));
						step();
					}
				}, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapMethod != null) {
			// mPlaying is cleared first, so any later step call returns at once.
			mPlaying = false;
			mMapMethod.onDestroy();
			mHttpUtil.cancleHttpRequest();
		}
	}
}
