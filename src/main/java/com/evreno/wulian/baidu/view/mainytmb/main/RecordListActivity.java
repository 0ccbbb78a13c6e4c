/*
 * Lists the recordings of the terminal in MyApplication.terId, and lets the user play one or ask
 * the terminal to record a new clip. ListTask fetches the list in the background, turns each entry
 * into a row map keyed RecID, RecTime and Length, and swaps the rows into mRecords, which the
 * SimpleAdapter shows. A click streams that row's RecID through a MediaPlayer that carries the
 * session token as a header. The record button turns the wheel's minutes into seconds and runs
 * RecordTask, which reloads the list on success.
 */
package com.evreno.wulian.baidu.view.mainytmb.main;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.custom.wheelview.WheelView;
import com.evreno.wulian.baidu.custom.wheelview.adapter.NumericRevisionWheelAdapter;
import com.evreno.wulian.baidu.entity.RecordResult;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音记录：列出当前终端的录音（时间、时长），点一条播放；在滚轮上选时长，让终端录一段新的
 */
public class RecordListActivity extends BaseActivity {

	/** 滚轮上的录音时长（分钟），"0.5" 显示为 30秒 */
	private static final String[] MINUTES = {"0.5", "1", "2", "3", "5", "10"};

	private HttpUtil mHttpUtil;
	private WheelView mWheel;
	private SimpleAdapter mAdapter;
	/**
	 * Backing list of the SimpleAdapter. It is only cleared and refilled in place, on the main
	 * thread, so the adapter keeps pointing at the same object.
	 */
	private final List<Map<String, String>> mRecords = new ArrayList<>();
	/**
	 * At most one player lives at a time: play releases the old one before creating a new one, and
	 * onDestroy releases the last one.
	 */
	MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.record_title);
		findViewById(R.id.tv_return).setOnClickListener(v -> finish());
		mHttpUtil = new HttpUtil(this);

		final NumericRevisionWheelAdapter wheelAdapter = new NumericRevisionWheelAdapter(this, MINUTES);
		wheelAdapter.setLabel(getString(R.string.record_minute));
		mWheel = findViewById(R.id.wv_record_length);
		// Tells the adapter which item the wheel now rests on.
		mWheel.addChangingListener((wheel, oldValue, newValue) -> wheelAdapter.setPosition(newValue));
		mWheel.addClickingListener((wheel, itemIndex) -> wheel.setCurrentItem(itemIndex));
		mWheel.setViewAdapter(wheelAdapter);

		ListView list = findViewById(R.id.lv_record);
		mAdapter = new SimpleAdapter(this, mRecords, R.layout.item_record, new String[]{"RecTime", "Length"},
				new int[]{R.id.tv_record_time, R.id.tv_record_length});
		list.setAdapter(mAdapter);
		list.setOnItemClickListener((parent, view, position, id) -> play(mRecords.get(position).get("RecID")));
		// Minutes become whole seconds here: "0.5" gives 30 and "10" gives 600.
		findViewById(R.id.btn_record).setOnClickListener(
				v -> new RecordTask().execute((int) (Float.parseFloat(MINUTES[mWheel.getCurrentItem()]) * 60)));
		new ListTask().execute();
	}

	/** 边下边播服务器上的录音文件 */
	private void play(String recId) {
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		Map<String, String> headers = new HashMap<>();
		headers.put("token", MyApplication.token);
		try {
			// The stream URL is built from HttpUtil.baseUrl and the row's RecID, and
			// MyApplication.token goes along as the token header.
			mPlayer.setDataSource(this, Uri.parse(HttpUtil.baseUrl + "ter/RecordFile?id=" + recId), headers);
			mPlayer.setOnPreparedListener(MediaPlayer::start);
			// Preparation runs asynchronously and playback starts only from the prepared listener,
			// so a slow stream does not block the screen.
			mPlayer.prepareAsync();
		} catch (Exception e) {
			MyToast.makeText(getString(R.string.record_play_fail));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHttpUtil.cancleHttpRequest();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	private class ListTask extends AsyncTask<Void, Void, List<Map<String, String>>> {

		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {
			String text = mHttpUtil.executeVolley("get", "ter/GetRecordList?id=" + MyApplication.terId, null);
			try {
				// Expects a top-level object with a List array. A null or unparsable reply, or a
				// missing field in any entry, is caught and ends in null.
				JSONArray array = new JSONObject(text).getJSONArray("List");
				List<Map<String, String>> rows = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject rec = array.getJSONObject(i);
					Map<String, String> row = new HashMap<>();
					row.put("RecID", rec.getString("RecID"));
					row.put("RecTime", rec.getString("RecTime"));
					// Length holds the display text from the record_seconds resource filled with
					// the Seconds value, for example 45.
					row.put("Length", getString(R.string.record_seconds, rec.getInt("Seconds")));
					rows.add(row);
				}
				return rows;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> rows) {
			// A null result means the request or the parsing failed; the rows already on screen
			// stay.
			if (rows == null) {
				MyToast.makeText(getString(R.string.disconnectnet));
				return;
			}
			mRecords.clear();
			mRecords.addAll(rows);
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 让终端录 seconds 秒，显示服务器的回复，成功后重取列表 */
	private class RecordTask extends AsyncTask<Integer, Void, RecordResult> {

		@Override
		protected RecordResult doInBackground(Integer... params) {
			try {
				JSONObject body = new JSONObject();
				body.put("TerId", MyApplication.terId);
				body.put("Seconds", params[0]);
				// Gson maps the reply onto RecordResult. Malformed JSON throws and is caught
				// below, so it also ends as null.
				return new Gson().fromJson(mHttpUtil.executeVolley("post", "ter/Record", body), RecordResult.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(RecordResult result) {
			MyToast.makeText(result == null ? getString(R.string.disconnectnet) : result.getMsg());
			// Only a Success value of 1 reloads the list; any other reply just shows its message.
			if (result != null && result.getSuccess() == 1) {
				new ListTask().execute();
			}
		}
	}
}
