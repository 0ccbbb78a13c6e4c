/*
 * Pages through a fixed set of images in a ViewPager. A single button moves ahead one page, or
 * ends the guide on the last page. The button's label is refreshed on every page change and once
 * at start. How the guide ends depends on showDiffer: when false it marks the guide as seen and
 * opens login, and when true it just closes.
 */
package com.evreno.wulian.baidu.view.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.view.login.LoginActivity;

/**
 * 引导页（帮助）：左右滑动或点“下一页”翻看几张图片，最后一页的按钮结束。
 * 第一次运行时结束后进入登录页；从首页“帮助”进来（showDiffer 为 true）时结束后返回。
 */
public class GuideActivity extends BaseActivity {

	/** 引导页已看完，以后启动直接进登录页 */
	public static final String KEY_GUIDE_SHOWN = "guide_shown";

	/**
	 * The length of this array drives getCount, the last-page checks and the button label.
	 */
	private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

	private boolean showDiffer;
	private Button btnEnter;
	private ViewPager vpGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		showDiffer = getIntent().getBooleanExtra("showDiffer", false);

		btnEnter = findViewById(R.id.btn_guide_enter);
		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three pages, a click on page 0 or 1 moves forward and a click on page 2
				// ends the guide.
				int current = vpGuide.getCurrentItem();
				if (current < PAGES.length - 1) {
					vpGuide.setCurrentItem(current + 1);
				} else {
					finishGuide();
				}
			}
		});

		vpGuide = findViewById(R.id.vp_guide);
		vpGuide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, so a comparison by identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GuideActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateButton(position);
			}
		});
		// onPageSelected does not fire for the initial page, so the first label is set here.
		updateButton(0);
	}

	/** 最后一页之前是“下一页”，最后一页结束引导 */
	private void updateButton(int position) {
		if (position < PAGES.length - 1) {
			btnEnter.setText(R.string.guide_next);
		} else {
			btnEnter.setText(showDiffer ? R.string.guide_back : R.string.guide_enter);
		}
	}

	private void finishGuide() {
		if (!showDiffer) {
			// Only the first-run path sets this flag, which StartPageActivity checks before
			// choosing the next screen.
			SPUtils.putBoolean(this, KEY_GUIDE_SHOWN, true);
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
		}
		finish();
	}
}
