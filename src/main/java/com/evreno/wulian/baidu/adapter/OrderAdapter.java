package com.evreno.wulian.baidu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.biz.DeviceOrderBiz;
import com.evreno.wulian.baidu.entity.DeviceOrder;
import com.evreno.wulian.baidu.util.HttpUtil;

import java.util.ArrayList;

/**
 * 设备管理页"命令"组: 每行显示命令名和上次结果, 点击后确认再发送(类型101).
 */
public class OrderAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DeviceOrder> mDatas;
	private HttpUtil mHttpUtil;
	private DeviceOrderBiz mBiz;

	public OrderAdapter(Context context, ArrayList<DeviceOrder> datas, HttpUtil httpUtil) {
		mContext = context;
		mDatas = datas;
		mHttpUtil = httpUtil;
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_order, null);
		}
		final DeviceOrder order = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_order_name)).setText(order.Description);
		((TextView) convertView.findViewById(R.id.tv_order_value)).setText(SettingAdapter.valueLabel(order));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBiz == null) {
					mBiz = new DeviceOrderBiz(mContext, mHttpUtil);
				}
				mBiz.addRequestListener(v, order, order.Description, 101);
			}
		});
		return convertView;
	}
}
