package com.evreno.wulian.baidu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.biz.DeviceOrderBiz;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.DeviceOrder;
import com.evreno.wulian.baidu.util.HttpUtil;

import java.util.ArrayList;

/**
 * 设备管理页"开关"组: 每行一个开关, 拨动后立即发送(类型100), 服务器拒绝时由 DeviceOrderBiz 拨回.
 */
public class OnoffAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DeviceOrder> mDatas;
	private HttpUtil mHttpUtil;
	private DeviceOrderBiz mBiz;

	public OnoffAdapter(Context context, ArrayList<DeviceOrder> datas, HttpUtil httpUtil) {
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
			convertView = View.inflate(mContext, R.layout.item_onoff, null);
		}
		final DeviceOrder order = mDatas.get(position);
		final CheckBox box = convertView.findViewById(R.id.cb_onoff);
		((TextView) convertView.findViewById(R.id.tv_order_name)).setText(order.Description);
		box.setChecked("1".equals(order.OrderValue));
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 同一时间只发一条指令
				if (DeviceOrderBiz.isRunningAsyncTask) {
					box.setChecked(!box.isChecked());
					MyToast.makeText(new int[]{R.string.oftenperation});
					return;
				}
				if (mBiz == null) {
					mBiz = new DeviceOrderBiz(mContext, mHttpUtil);
				}
				order.NewValue = box.isChecked() ? "1" : "0";
				mBiz.addRequestListener(box, order, order.Description, 100);
			}
		});
		// 点整行也拨动开关
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				box.performClick();
			}
		});
		return convertView;
	}
}
