package com.evreno.wulian.baidu.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * "参数"组(SettingAdapter)同样显示, 只是点击的类型不同.
 */
public class OrderAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DeviceOrder> mDatas;
	private HttpUtil mHttpUtil;
	private DeviceOrderBiz mBiz;
	private int mTypeId;

	public OrderAdapter(Context context, ArrayList<DeviceOrder> datas, HttpUtil httpUtil) {
		this(context, datas, httpUtil, 101);
	}

	protected OrderAdapter(Context context, ArrayList<DeviceOrder> datas, HttpUtil httpUtil, int typeId) {
		mContext = context;
		mDatas = datas;
		mHttpUtil = httpUtil;
		mTypeId = typeId;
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
		((TextView) convertView.findViewById(R.id.tv_order_value)).setText(valueLabel(order));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置框在 MainActivity 上弹出, 用到时再建
				if (mBiz == null) {
					mBiz = new DeviceOrderBiz(mContext, mHttpUtil);
				}
				mBiz.addRequestListener(v, order, order.Description, mTypeId);
			}
		});
		return convertView;
	}

	/**
	 * 当前值的显示文字: 在可选值里的显示对应标签, 否则显示值本身, 没有值时为空
	 */
	static String valueLabel(DeviceOrder order) {
		String value = order.OrderValue;
		if (TextUtils.isEmpty(value) || "null".equals(value)) {
			return "";
		}
		if (!TextUtils.isEmpty(order.OptionValues) && !TextUtils.isEmpty(order.OptionLabels)) {
			String[] values = order.OptionValues.split(",");
			String[] labels = order.OptionLabels.split(",");
			for (int i = 0; i < values.length && i < labels.length; i++) {
				if (values[i].equals(value)) {
					return labels[i];
				}
			}
		}
		return value;
	}
}
