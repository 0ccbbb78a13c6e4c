package com.evreno.wulian.baidu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evreno.wulian.baidu.custom.ImageCycleView;

import java.util.ArrayList;

/**
 * 首页轮播图的页面：每个图片地址一页，图片由监听器显示，点击交给监听器
 */
public class AdvertisementPageAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<String> mImageUrls;
	private ImageCycleView.ImageCycleViewListener mListener;

	public AdvertisementPageAdapter(Context context, ArrayList<String> imageUrls,
			ImageCycleView.ImageCycleViewListener listener) {
		mContext = context;
		mImageUrls = imageUrls;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mImageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onImageClick(position, v);
			}
		});
		container.addView(imageView);
		mListener.displayImage(mImageUrls.get(position), imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
