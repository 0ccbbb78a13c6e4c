package com.evreno.wulian.baidu.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.Md5Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 终端列表的适配器: 每行显示名称、IMEI、状态和最后通讯时间, 向左滑出关注/取消关注按钮.
 */
public class DeviceAdapter extends BaseAdapter {

	private Context mContext;
	private List<Device> mDatas;
	private OnIsClickListen mListener;
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public interface OnIsClickListen {
		/** true: 关闭滑开的行; false: 关注状态已改变, 需要刷新列表 */
		void isClick(boolean isClick);
	}

	public DeviceAdapter(Context context, List<Device> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void setOnIsClickListener(OnIsClickListen listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_device, null);
			holder = new ViewHolder();
			holder.tv_name = convertView.findViewById(R.id.tv_name);
			holder.tv_imei = convertView.findViewById(R.id.tv_imei);
			holder.tv_status = convertView.findViewById(R.id.tv_status);
			holder.tv_time = convertView.findViewById(R.id.tv_time);
			holder.tv_attention = convertView.findViewById(R.id.tv_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 复用的行如果是别的终端, 收起按钮
			if (holder.position != position) {
				convertView.scrollTo(0, 0);
			}
		}
		holder.position = position;
		final Device device = mDatas.get(position);
		holder.tv_name.setText(device.getTerName());
		holder.tv_imei.setText("IMEI: " + device.getImeiNo());
		holder.tv_status.setText(device.isAlarm() ? mContext.getString(R.string.baojing) : device.getRunStatusName());
		holder.tv_time.setText(device.getLastCmdDt() > 0 ? mFormat.format(new Date(device.getLastCmdDt())) : "");
		final boolean follow = device.getFollow() == 1;
		holder.tv_attention.setText(follow ? R.string.cancel_attention : R.string.attention);
		holder.tv_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.isClick(true);
				}
				new AttentionTask(device.getTerId(), !follow).execute();
			}
		});
		return convertView;
	}

	/** 向服务器提交关注或取消关注 */
	private class AttentionTask extends AsyncTask<Void, Void, Boolean> {
		private int mTerId;
		private boolean mAttent;

		AttentionTask(int terId, boolean attent) {
			mTerId = terId;
			mAttent = attent;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String url = "ter/SetAttention?terId=" + mTerId + "&isAttent=" + mAttent
					+ "&account=" + MyApplication.userName + "&password=" + Md5Utils.encode(MyApplication.passWord);
			String result = new HttpUtil(mContext).executeVolley("get", url, null);
			try {
				return new JSONObject(result).optBoolean("IsSuccess");
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				MyToast.makeText(mContext.getString(mAttent ? R.string.attention_success : R.string.cancel_attention_success));
				if (mListener != null) {
					mListener.isClick(false);
				}
			} else {
				MyToast.makeText(mContext.getString(R.string.attention_fail));
			}
		}
	}

	private static class ViewHolder {
		TextView tv_name, tv_imei, tv_status, tv_time, tv_attention;
		int position;
	}
}
