package com.evreno.wulian.baidu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.entity.PushMsgPollEntity;

import java.util.List;

/**
 * 报警消息列表：终端、内容、时间，未读的有红点
 */
public class PushMsgPollAdapter extends BaseAdapter {

	private Context mContext;
	private List<PushMsgPollEntity> mList;

	public PushMsgPollAdapter(Context context, List<PushMsgPollEntity> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm, parent, false);
			holder = new ViewHolder();
			holder.vUnread = convertView.findViewById(R.id.v_alarm_unread);
			holder.tvTer = convertView.findViewById(R.id.tv_alarm_ter);
			holder.tvTime = convertView.findViewById(R.id.tv_alarm_time);
			holder.tvContent = convertView.findViewById(R.id.tv_alarm_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushMsgPollEntity entity = mList.get(position);
		holder.vUnread.setVisibility(entity.getIsRead() == 0 ? View.VISIBLE : View.INVISIBLE);
		holder.tvTer.setText(entity.TerName);
		holder.tvTime.setText(entity.CreateTime == null ? "" : entity.CreateTime.replace("T", " "));
		holder.tvContent.setText(entity.AlarmContent);
		return convertView;
	}

	static class ViewHolder {
		View vUnread;
		TextView tvTer, tvTime, tvContent;
	}
}
