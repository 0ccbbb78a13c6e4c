package com.evreno.wulian.baidu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;

import java.util.ArrayList;

/**
 * 登录页账号输入框下弹出的历史账号列表，每行一个账号
 */
public class PopAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mDatas;

	public PopAdapter(Context context, ArrayList<String> datas) {
		mContext = context;
		mDatas = datas;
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
			convertView = View.inflate(mContext, R.layout.item_pop_account, null);
		}
		((TextView) convertView.findViewById(R.id.tv_pop_account)).setText(mDatas.get(position));
		return convertView;
	}
}
