/*
 * Builds the app's home screen fragment. It shows a banner carousel sized to the screen width, a
 * line with the latest pushed notice, and three tile grids: recent operations, quick navigation
 * and bottom functions. Tile clicks go through doClick to device commands, MainActivity tabs or
 * other screens. onCreateView sets up views, listeners, the carousel from cached ads and then the
 * grids, while a background task fetches fresh ads and caches them. The fragment shares state with
 * MainActivity's other fragments and with static fields of MyApplication. A receiver registered
 * from onStart to onStop rebuilds the recent grid, and onResume rebuilds every grid when the
 * terminal's recording capability flips.
 */
package com.evreno.wulian.baidu.view.mainytmb.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.adapter.AdvertisementPageAdapter;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.asyn.MyAsyncTaskGetICCIDNum;
import com.evreno.wulian.baidu.biz.DeviceOrderBiz;
import com.evreno.wulian.baidu.biz.MainTopBiz;
import com.evreno.wulian.baidu.custom.ImageCircle;
import com.evreno.wulian.baidu.custom.ImageCycleView;
import com.evreno.wulian.baidu.custom.ImageMoreCircle;
import com.evreno.wulian.baidu.custom.ImprovedSwipeLayout;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.custom.ScrollViewContainer;
import com.evreno.wulian.baidu.dao.LastOperationSql;
import com.evreno.wulian.baidu.entity.Advertise;
import com.evreno.wulian.baidu.entity.HomeIcon;
import com.evreno.wulian.baidu.interfaceable.mapmethod.MapMethodInterface;
import com.evreno.wulian.baidu.parse.MapPositionMessageParse;
import com.evreno.wulian.baidu.service.DaemonService;
import com.evreno.wulian.baidu.service.GeTuiReceiveIntentService;
import com.evreno.wulian.baidu.service.PollGetService;
import com.evreno.wulian.baidu.service.PushService;
import com.evreno.wulian.baidu.util.DensityUtil;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.util.Tools;
import com.evreno.wulian.baidu.view.about.AboutActivity;
import com.evreno.wulian.baidu.view.devicelist.DevicelistActivity;
import com.evreno.wulian.baidu.view.head.HeadRelativeLayout;
import com.evreno.wulian.baidu.view.head.MeChangePassword;
import com.evreno.wulian.baidu.view.head.SwitchLanguage;
import com.evreno.wulian.baidu.view.login.LoginActivity;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;
import com.evreno.wulian.baidu.view.mainytmb.device.MainDeviceManagerFragment;
import com.evreno.wulian.baidu.view.mainytmb.location.ElectronicFenceActivity;
import com.evreno.wulian.baidu.view.mainytmb.location.MainLocationServerFragment;
import com.evreno.wulian.baidu.view.mainytmb.location.NavigationActivity;
import com.evreno.wulian.baidu.view.mainytmb.location.PlaybackActivity;
import com.evreno.wulian.baidu.view.mainytmb.location.TrackingRoute;
import com.evreno.wulian.baidu.view.mainytmb.message.msgset.MsgSettingActivity;
import com.evreno.wulian.baidu.view.welcome.FirstRunHelpActivity;
import com.evreno.wulian.baidu.view.welcome.GuideActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainMainFragment extends Fragment {
	private LinearLayout ll_points;
	/**
	 * Registered in MyApplication.tvList in initView so exitAccount can blank it, and removed
	 * again in onDestroyView.
	 */
	public TextView tv_device_name;
	private DeviceOrderBiz orderBiz;
	public LastOperationSql los;
	public HttpUtil mHttpUtil;
	/**
	 * Measured in initGridView; its natural height counts toward the space taken away from the
	 * tile height.
	 */
	private ImageCircle imageCircle1;
	public TextView tv_pushmsg;
	private Activity mActivity;
	private HeadRelativeLayout mHead;
	/**
	 * Kept so onDestroy can cancel a traffic-card lookup that is still running.
	 */
	private MyAsyncTaskGetICCIDNum mMyAsyncTaskGetICCIDNum;

	/* ----相关属性----- */
	private int statusHeight;

	/* ----轮播图的布局----- */
	private ViewPager mViewPager;
	private ScrollViewContainer scrollViewContainer;
	private AdvertisementPageAdapter mAdapter;


	/*-----头部的控件-----*/
	/* ----整个标题布局外层----- */
	private RelativeLayout rl_main_top;

	/*标题下部布局的三个RelativeLayout*/
	private RelativeLayout rl_tuisong_msg;
	private RelativeLayout rl_zuijin_text;
	private RelativeLayout rl_kuaisu_daohang_text;

	/*下属主体*/
	/*---最近操作GridView----*/
	private GridView gv_zuijin_caozuo;
	private MyGridViewAdapter adapterZuiJinCaoZuo;
	private ArrayList<ImageMoreCircle> listZuiJinCaoZuo;
	private ArrayList<HomeIcon> mZuiJinCaoZuoList;
	/*---快速导航GridView----*/
	private GridView gv_kuaisu_daohang;
	private MyGridViewAdapter adapterKuaiSuDaoHang;
	private ArrayList<ImageMoreCircle> listKuaiSuDaoHang;

	/*---主要底部功能GridView----*/
	private GridView gv_main_bottom;

	/**
	 * Per-tile pixel size computed in initGridView from screen metrics and reused by MyReceive
	 * when it rebuilds recent tiles.
	 */
	private int gvHeightItemHeight;
	private int gvHeightItemWidth;
	private View view;
	/*轮播图片的控件，通过 icv_cycle_view.setImageResources 设置显示的图片*/
	private ImageCycleView icv_cycle_view;
	/* ----轮播图三张图片的资源id---- */
	private int[] mImageRes = new int[]{
			R.drawable.appbanner01,
			R.drawable.appbanner02,
			R.drawable.appbanner03,
	};

	private List<ImageView> list = new ArrayList<ImageView>();
	private RelativeLayout svBestContentView;
	/**
	 * Banner reference size; the carousel height keeps the ratio 314/640 at any screen width.
	 */
	private float iconWidth = 640f;
	private float iconHeight = 314f;
	public Handler mHandler = new Handler();
	/**
	 * Parsed ads, filled from the cache in initViewPager or from the server in MyAsyncTask;
	 * carousel click handlers index into it by position, so it must stay aligned with mImageUrls.
	 */
	private ArrayList<Advertise> mImageDatas = new ArrayList<Advertise>();
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private List<Bitmap> bitmapS = new ArrayList<Bitmap>();
	private boolean mIsTheSame = true;
	/**
	 * Created and registered in onStart and unregistered in onStop, so each start pairs with one
	 * stop.
	 */
	private MyReceive ZuiJinCaoZuoReceiver;

	private MainLocationServerFragment mainLocationServerFragment;
	private MainDeviceManagerFragment sheBeiManagerFragment;
	/*为true时，界面重新显示后刷新GridView*/
	public static boolean setGridViewReview = false;
	private ImprovedSwipeLayout srl_refresh;
	private MainTopBiz topBiz;
	private View iftv_move_handle;
	private boolean isRecordUI;/*true则获取有录音功能的，false则获取normal里普通的。*/

	/**
	 * True from the ICCID task's started callback until finished, so repeated taps on the
	 * traffic-card tile cannot start a second lookup.
	 */
	private boolean mGetIdCardNumIsLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both fragment lookups below cast the host to MainActivity, so this fragment only works
		// inside that activity.
		view = View.inflate(getActivity(), R.layout.fragment_main, null);
		mActivity = getActivity();
		mHttpUtil = new HttpUtil(MyApplication.context);

		los = new LastOperationSql(getActivity());
		// Loaded before initGridView, which reads it to build the recent-operations tiles.
		mZuiJinCaoZuoList = los.getObject();

		topBiz=new MainTopBiz();

		mainLocationServerFragment=(MainLocationServerFragment)((MainActivity)mActivity).locattionServerFragment;
		sheBeiManagerFragment=(MainDeviceManagerFragment)((MainActivity)mActivity).sheBeiManagerFragment;
		// initView must run first because initData, initListen, initViewPager and initGridView use
		// the views it looks up. A NullPointerException in any step skips the remaining ones but
		// the inflated view is still returned.
		try{
			initView();
			initData();
			initListen();

			/**初始化ViewPager，只设置显示图片**/
			initViewPager();
			// 取服务器上的广告，替换缓存的轮播图
			new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			initGridView();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return view;
	}

	private void initView() {
		svBestContentView = view.findViewById(R.id.rl_best_content_view);

		orderBiz = new DeviceOrderBiz(getActivity(),mHttpUtil);

		// Falls back to 0 when the platform exposes no status-bar dimension resource.
		statusHeight = 0;

		/* ----整体布局总容器----*/
		rl_main_top = view.findViewById(R.id.rl_main_top);

		/*获取顶部系统状态栏高度*/
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			statusHeight = getResources().getDimensionPixelSize(resourceId);
		} else {
			statusHeight = 0;
		}

		/*标题下部文字区域三个view*/
		rl_tuisong_msg = view.findViewById(R.id.rl_tuisong_msg);
		rl_zuijin_text = view.findViewById(R.id.rl_zuijin_text);
		rl_kuaisu_daohang_text = view.findViewById(R.id.rl_kuaisu_daohang_text);

		imageCircle1 = view.findViewById(R.id.imageCircle1);
		tv_pushmsg = view.findViewById(R.id.tv_pushmsg);
		// Shows the content of the newest notice, the last entry of noticeList, or a default
		// string when there are none.
		if (MyApplication.noticeList.size() > 0) {
			tv_pushmsg.setText(MyApplication.noticeList.get(MyApplication.noticeList.size() - 1).getCotent());
		} else {
			tv_pushmsg.setText(getResources().getString(R.string.zhuhe_ytmb_app_up));
		}

		ll_points = view.findViewById(R.id.ll_point);
		/*内容整体的具备滑动的layout-----*/
		scrollViewContainer = view.findViewById(R.id.scrollViewContainer);

		iftv_move_handle = view.findViewById(R.id.iftv_move_handle);

		srl_refresh = view.findViewById(R.id.isl_refresh);
		srl_refresh.setColorSchemeResources(R.color.main_light_blue,R.color.refresh, R.color.main_light_blue,
				R.color.refresh);


		/*滑动顶端区域的控件在上方，下面这是【设备】部分的控件*/
		mHead = view.findViewById(R.id.headRelativeLayout);
		tv_device_name = view.findViewById(R.id.tv_device_name);
		MyApplication.tvList.add(tv_device_name);
	}

	private void initListen() {
		srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The spinner is hidden after a fixed 500 ms whether or not the device fragment's
				// reload has finished.
				sheBeiManagerFragment.MainInterface();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						srl_refresh.setRefreshing(false);
					}
				}, 500);
			}
		});

		scrollViewContainer.setOnMoveLenListener(new ScrollViewContainer.OnMoveLenListener() {

			@Override
			public void moveLen(float len) {
				// Rotates the handle icon in proportion to the reported length; a length of 1
				// gives 180 degrees.
				iftv_move_handle.setRotation(len * 180);
			}
		});

		// Returning true consumes every touch on the header layout, so touches there never reach
		// the views beneath it.
		view.findViewById(R.id.headRelativeLayout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * 初始化轮播图：调整高度，显示缓存的广告或默认图片
	 **/
	private void initViewPager() {
		icv_cycle_view = view.findViewById(R.id.icv_cycle_view);

		// Posted rather than run inline so the resize happens after the current setup pass. The
		// height scales the banner ratio to the display width: a 1080 px width gives scale 1.6875
		// and 314 × 1.6875 = 529.875, truncated to 529, plus 1 = 530.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					WindowManager wm = (WindowManager) getActivity().getSystemService(
							Context.WINDOW_SERVICE);
					float scalWidth = wm.getDefaultDisplay().getWidth() / iconWidth;
					int height = (int) (iconHeight * scalWidth);
					ViewGroup.LayoutParams layoutParams = icv_cycle_view.getLayoutParams();
					layoutParams.height = height + 1;
					icv_cycle_view.setLayoutParams(layoutParams);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}, 1);


		// The cache key ends with the sysid, so each configured system keeps its own ad list.
		// MyAsyncTask writes it in the form imgUrl,linkUrl;imgUrl,linkUrl.
		String advertiseList = SPUtils.getString(getActivity(),"ADVERTISE_sysid="+getSysId(),"");
		// An empty cached value shows the single default image instead.
		if(advertiseList.equals("")){
			getAndShowNormalImageUrl();
		}else{
			mImageDatas.clear();
			mImageUrls.clear();
			Log.e("advertiseList", advertiseList);
			// Entries are split on ';' and each entry on ','. The first field is the image URL and
			// the second the link, so "a.png,L1;b.png,L2" yields two ads.
			String[] adSplit = advertiseList.split(";");
			for(int p = 0; p < adSplit.length; p++){
				String ad = adSplit[p];
				Log.e("advertise", ad);
				String[] ads = ad.split(",");
				Advertise advertise = new Advertise();
				advertise.setImgUrl(ads[0]);
				advertise.setLinkUrl(ads[1]);

				mImageDatas.add(advertise);
				mImageUrls.add(advertise.getImgUrl());
			}

			if(mImageDatas.size()==0){
				getAndShowNormalImageUrl();
			}else{
				icv_cycle_view.setImageResources(mImageUrls, new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void onImageClick(final int position, View imageView) {
						Advertise advertise = mImageDatas.get(position);
						Intent intent = new Intent("android.intent.action.VIEW");
						String linkUrl = advertise.getLinkUrl();
						if(TextUtils.isEmpty(linkUrl) || linkUrl.equals("http://null") || linkUrl.equals("null")){

						}else{
							intent.setData(Uri.parse(linkUrl));
							startActivity(intent);
						}
					}

					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.cacheInMemory(true)
								.cacheOnDisc(true)
								.build();
						ImageLoader.getInstance().displayImage(imageURL, imageView, options);
					}
				});
			}
		}
	}

	protected void setPointEnableAndPicDes(int i) {
		for (int j = 0; j < list.size(); j++) {
			// Enables only the dot at index i and disables the rest, so one selector dot marks the
			// current page.
			ll_points.getChildAt(j).setEnabled(i == j);
		}
	}

	/** 初始化小圆点 **/
	private void initPoints() {
		ll_points.removeAllViews();
		// Rebuilds one 5 dp dot per entry of list, each with an 8 dp left gap, all starting
		// disabled.
		for (int i = 0; i < list.size(); i++) {
			View point = new View(getActivity());
			point.setBackgroundResource(R.drawable.lubo_v_point_selector);
			point.setEnabled(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(getActivity(), 5), DensityUtil.dip2px(
							getActivity(), 5));
			params.leftMargin = DensityUtil.dip2px(getActivity(), 8);
			point.setLayoutParams(params);
			ll_points.addView(point);
		}
	}


	/**初始化gridView，主要处理，三个布局之间的高度布局**/
	public void initGridView() {
		// Measuring with spec 0, which is UNSPECIFIED, gives the natural heights of these views
		// before layout has run, so they can be subtracted below.
		rl_tuisong_msg.measure(0, 0);
		rl_zuijin_text.measure(0, 0);
		rl_kuaisu_daohang_text.measure(0, 0);
		imageCircle1.measure(0, 0);

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int defaultDisplayWidth = wm.getDefaultDisplay().getWidth();
		int defaultDisplayHeight = MainActivity.screenReallyHeight;//获取屏幕的真实高度。

		int topImageHeight = (int)((defaultDisplayWidth/iconWidth)*iconHeight);
		int textViewHeight = rl_tuisong_msg.getMeasuredHeight() + rl_zuijin_text.getMeasuredHeight() +
				rl_kuaisu_daohang_text.getMeasuredHeight() + imageCircle1.getMeasuredHeight();
		// Space left after the banner, MainActivity.llHeight and the text rows is divided by 2.7.
		// Example: 1080×1920 screen, banner 529, llHeight 150, text 300 → (1920−529−150−300)/2.7 =
		// 348 px per tile. Width is 1080/4 − 10 = 260 px.
		gvHeightItemHeight = (int) ((defaultDisplayHeight - topImageHeight - MainActivity.llHeight -
				textViewHeight)/2.7);
		gvHeightItemWidth = (defaultDisplayWidth/4) - 10;

		gv_zuijin_caozuo = view.findViewById(R.id.gv_zuijin_caozuo);
		listZuiJinCaoZuo = new ArrayList<ImageMoreCircle>();

		// Publishes the loaded list as the application-wide home list that OtherOnClick adds to
		// and MyReceive reads back.
		MyApplication.homeList = mZuiJinCaoZuoList;

		// Only the first four recent operations are shown; fewer entries give fewer tiles and an
		// empty list gives an empty grid.
		int forSize = 4;
		if (mZuiJinCaoZuoList.size()<4) {
			forSize = mZuiJinCaoZuoList.size();
		}

		for (int i=0;i<forSize;i++) {
			ImageMoreCircle iv = new ImageMoreCircle(getActivity());
			HomeIcon homeIcon = mZuiJinCaoZuoList.get(i);
			iv.setData(gvHeightItemWidth, gvHeightItemHeight, homeIcon);
			iv.setOnClickListener(new MyOnClick());
			listZuiJinCaoZuo.add(iv);
		}

		adapterZuiJinCaoZuo = new MyGridViewAdapter(getActivity(), listZuiJinCaoZuo);
		gv_zuijin_caozuo.setAdapter(adapterZuiJinCaoZuo);


		//快速导航 QuickNavigation
		listKuaiSuDaoHang = new ArrayList<ImageMoreCircle>();
		gv_kuaisu_daohang = view.findViewById(R.id.gv_kuaisu_daohang);
		String allString;

		// The raw file picked here decides which quick-navigation tiles appear. setGridViewChanged
		// reruns this method when isRecordUI flips, so the choice follows the current terminal.
		if(isRecordUI){
			allString = Tools.getRawString(getActivity(), R.raw.normal_x6w);
		}else {
			allString = Tools.getRawString(getActivity(), R.raw.normal);
		}

		List<HomeIcon> tempList = topBiz.parseFileString(allString);

		for (int i=0;i<tempList.size();i++) {
			ImageMoreCircle iv = new ImageMoreCircle(getActivity());
			HomeIcon homeIcon = tempList.get(i);
			iv.setData(gvHeightItemWidth, gvHeightItemHeight, homeIcon);
			iv.setOnClickListener(new MyOnClick());
			listKuaiSuDaoHang.add(iv);
		}

		adapterKuaiSuDaoHang = new MyGridViewAdapter(getActivity(), listKuaiSuDaoHang);
		gv_kuaisu_daohang.setAdapter(adapterKuaiSuDaoHang);

		/*3处于最底部的导航功能*/
		gv_main_bottom = view.findViewById(R.id.gv_main_bottom);
		String allString_other = Tools.getRawString(getActivity(), R.raw.other);
		List<HomeIcon> tempList_other = topBiz.parseFileString(allString_other);
		List<ImageMoreCircle> listOthers = new ArrayList<ImageMoreCircle>();

		for (int i=0;i<tempList_other.size();i++) {
			ImageMoreCircle iv = new ImageMoreCircle(getActivity());
			HomeIcon homeIcon = tempList_other.get(i);
			iv.setData(gvHeightItemWidth, gvHeightItemHeight, homeIcon);
			// Bottom tiles use OtherOnClick, which also records the tapped icon into the home list
			// before acting; the other grids use MyOnClick, which only acts.
			iv.setOnClickListener(new OtherOnClick());
			listOthers.add(iv);
		}

		gv_main_bottom.setAdapter(new MyGridViewAdapter(getActivity(), listOthers));
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter=new IntentFilter("wkel_addHomeIcon");
		ZuiJinCaoZuoReceiver=new MyReceive();
		getActivity().registerReceiver(ZuiJinCaoZuoReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// isRecordUI starts false, so onCreateView first builds the normal tile set; this check
		// rebuilds the grids only if the current terminal needs the recording set.
		setGridViewChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden && setGridViewReview){
			setGridViewChanged();
			setGridViewReview=false;
		}
	}

	private void setGridViewChanged() {
		boolean last = isRecordUI;
		// Recording tiles are used when the terminal type name matches one of the listed names,
		// ignoring case, or when isRecording is non-empty and not "0". The grids are rebuilt only
		// when this result differs from the previous one.
		if((MyApplication.terTypeName != null && (MyApplication.terTypeName.equalsIgnoreCase("X6w") ||
				MyApplication.terTypeName.equalsIgnoreCase("X5w") || MyApplication.terTypeName.equalsIgnoreCase("X5微型A") ||
				MyApplication.terTypeName.equalsIgnoreCase("X5微型") || MyApplication.terTypeName.equalsIgnoreCase("X5高配") ||
				MyApplication.terTypeName.equalsIgnoreCase("X5高配w") ||
				MyApplication.terTypeName.equalsIgnoreCase("X5持久") ||
				MyApplication.terTypeName.equalsIgnoreCase("X5持久w") ||
				MyApplication.terTypeName.equalsIgnoreCase("X5"))) || (!TextUtils.isEmpty(MyApplication.isRecording) &&
				!MyApplication.isRecording.equals("0")))
				{
					isRecordUI=true;
				}else{
					isRecordUI=false;
				}
		if(last!=isRecordUI){
			initGridView();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Must mirror the registration in onStart; unregistering a receiver that is not registered
		// throws.
		getActivity().unregisterReceiver(ZuiJinCaoZuoReceiver);
	}

	/**
	 * 加载默认轮播图片并显示
	 * @return 图片资源id列表
	 */
	private ArrayList<String> getAndShowNormalImageUrl() {
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(String.valueOf(R.drawable.appbanner01));
		icv_cycle_view.setImageResources(imageUrls, new ImageCycleView.ImageCycleViewListener() {

			@Override
			public void onImageClick(final int position, View imageView) {

			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				Integer drawId = Integer.valueOf(imageURL);
				ImageLoader.getInstance().displayImage("drawable://" + drawId, imageView);
			}
		});

		return imageUrls;
	}
	
	public void doClick(ImageMoreCircle v) {
		HomeIcon homeicon = v.getData();
		String id = homeicon.getIdentifier();

		// Types 100–102 are device commands. They are sent through orderBiz and return before any
		// identifier below is checked. Any other type falls through to the identifier checks, and
		// an identifier matched by none of them does nothing.
		switch (homeicon.getTypeID()) {
			case 100:{
				// While a command task is running, a new toggle is refused with a toast.
				if(DeviceOrderBiz.isRunningAsyncTask){
					MyToast.makeText(new int[]{R.string.oftenperation});
					return;
				}
				// Requests the opposite of the current state: OrderValue "1" sends "0", and any
				// other value sends "1".
				v.getData().getOrder().NewValue = v.getData().getOrder().OrderValue.equals("1")?"0":"1";
				orderBiz.addRequestListener(v, v.getData().getOrder(), v.getData().getOrder().Description,v.getData().getTypeID());
				return;
			}

			case 101:{
				orderBiz.addRequestListener(v, v.getData().getOrder(), v.getData().getOrder().Description,v.getData().getTypeID());
				return;
			}

			case 102:{
				orderBiz.addRequestListener(v, v.getData().getOrder(), v.getData().getOrder().Description,v.getData().getTypeID());
				return;
			}

			default:break;
		}

		if ("oneKeyFence".equals(id)){//设置围栏
			/**跳转电子围栏页面*/
			((MainActivity) getActivity()).MainInterface(MainActivity.TAB_LOCATION);/*点击后加载界面*/
			// The location tab is switched to first. If the location fragment's call returns
			// false, the same call is retried once after 2 seconds.
			if (!mainLocationServerFragment.MainInterface(1)) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mainLocationServerFragment.MainInterface(1);
					}
				}, 2000);
			}

		} else if ("electronicFence".equals(id)) {//电子围栏。
			// Reuses the location fragment's own fence button when it exists. Otherwise the fence
			// screen opens only when a terminal is selected, meaning a nonzero terId and an IMEI
			// longer than 10 characters.
			if (mainLocationServerFragment.rl_dianziweilan != null) {
				mainLocationServerFragment.rl_dianziweilan.performClick();
			}else {
				/*在这里新弹出框处理。*/
				if (!(MyApplication.terId == 0 || MyApplication.imeiNumber == null || MyApplication.imeiNumber.length() <= 10)) {
					Intent intent = new Intent(getActivity(), ElectronicFenceActivity.class);
					getActivity().startActivityForResult(intent, 1234);
					getActivity().overridePendingTransition(R.anim.sliding_in,R.anim.sliding_out);
				}else{
					/*进行终端设备的选择。*/
					MyToast.makeText("please select device");
				}
			}
			return;
		}else if("realTimeLocation".equals(id)){//实时定位
			/**跳转实时定位页面*/
			((MainActivity) getActivity()).MainInterface(MainActivity.TAB_LOCATION);
			return;

		}else if("trackPlayback".equals(id)){//轨迹回放
			/**跳转轨迹回放页面*/
			if(!mainLocationServerFragment.MainInterface(2)){
				Intent intent = new Intent(getActivity(), PlaybackActivity.class);
				if(MyApplication.terName != null && !MyApplication.terName.equals("")) {
					intent.putExtra("TerName", MyApplication.terName);
				} else {
					intent.putExtra("TerName", MyApplication.imeiNumber);
				}

				intent.putExtra("terId", MyApplication.terId);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.sliding_in,R.anim.sliding_out);
			}

		}else if("terList".equals(id)){//终端列表
			Intent intent = new Intent(mActivity,DevicelistActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.sliding_in,R.anim.sliding_out);
			return;

		}else if("walkingTracking".equals(id)){//步行追踪
			try{
				// The navigation mode is set on the location fragment before MainInterface(5)
				// reads it. On false the tab is switched and the call retried after 2 seconds.
				mainLocationServerFragment.isClickFromCarOrBusNav=true;
				mainLocationServerFragment.mNavigationType=TrackingRoute.WALKING;
				if(!mainLocationServerFragment.MainInterface(5)){
					((MainActivity) getActivity()).MainInterface(MainActivity.TAB_LOCATION);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mainLocationServerFragment.MainInterface(5);
						}
					}, 2000);
				}

			}catch (Exception e){
				e.printStackTrace();
			}
			return;

		}else if("busTracking".equals(id)) {//公交追踪
			try{
				mainLocationServerFragment.isClickFromCarOrBusNav=true;
				mainLocationServerFragment.mNavigationType=TrackingRoute.TRANSIT;
				if(!mainLocationServerFragment.MainInterface(5)){
					((MainActivity) getActivity()).MainInterface(MainActivity.TAB_LOCATION);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mainLocationServerFragment.MainInterface(5);
						}
					}, 2000);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return;

		}else if("cartracking".equals(id)) {//汽车追踪
			Intent intent = new Intent(getActivity(), NavigationActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.sliding_in,R.anim.sliding_out);
			return;

		}else if("exit_account".equals(id)) {//退出账户
			if (HeadRelativeLayout.dialog != null) {
				HeadRelativeLayout.dialog.dismiss();
			}

			exitAccount(mActivity);
			return;

		}else if("switch_language".equals(id)) {//切换语言
			if (HeadRelativeLayout.dialog != null) {
				HeadRelativeLayout.dialog.dismiss();
			}

			Intent in = new Intent(mActivity, SwitchLanguage.class);
			mActivity.startActivityForResult(in, 2345);
			return;
		}else if("editPassword".equals(id)) {//修改密码
			if (HeadRelativeLayout.dialog != null) {
				HeadRelativeLayout.dialog.dismiss();
			}

			Intent in = new Intent(mActivity, MeChangePassword.class);
			mActivity.startActivity(in);
			mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			return;
		}else if("aboutApp".equals(id)) {//关于
			Intent intent = new Intent(mActivity, AboutActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.sliding_in,R.anim.sliding_out);
			return;
		}else if("deviceInfo".equals(id)) {//设备详情
			Intent intent = new Intent(mActivity, DeviceInfoActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.sliding_in,R.anim.sliding_out);
			return;
		}else if("help".equals(id)) {//帮助
			Intent in = new Intent(mActivity, GuideActivity.class);
			in.putExtra("showDiffer", true);
			mActivity.startActivity(in);
			mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			return;
		}else if("alertRecord".equals(id)) {//告警记录
				((MainActivity) getActivity()).MainInterface(MainActivity.TAB_MSG);
				return;

		}else if("soundRecord".equals(id)) {//录音记录
			// With no terminal selected (terId 0) the tap is ignored.
			if(MyApplication.terId != 0) {
				Intent intent = new Intent(mActivity,RecordListActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}

			return;
		}else if("telMe".equals(id)) {//联系到我
			Intent intent = new Intent(mActivity,FirstRunHelpActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			return;

		}else if("carDetail".equals(id)) {//车辆信息
			Intent intent = new Intent(mActivity,CarInfoActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			return;

		}else if("alert_set".equals(id)) {//数信设置
			Intent intent = new Intent(mActivity,MsgSettingActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);

			if (HeadRelativeLayout.dialog != null) {
				HeadRelativeLayout.dialog.dismiss();
			}

			return;

		}else if("trafficCard".equals(id)) {//流量卡
			// A tap while a lookup is loading starts nothing new, but the header dialog is still
			// dismissed.
			if(!mGetIdCardNumIsLoading){
				mMyAsyncTaskGetICCIDNum = new MyAsyncTaskGetICCIDNum(mHttpUtil, getActivity());
				mMyAsyncTaskGetICCIDNum.setICCIDCardNumIsLoadedListener(new MyAsyncTaskGetICCIDNum.ICCIDCardNumIsLoadedListener() {
					@Override
					public void started() {
						mGetIdCardNumIsLoading = true;
					}

					@Override
					public void finished(boolean isSuccess) {
						mGetIdCardNumIsLoading = false;
						if(!isSuccess){
							MyToast.makeText(getResources().getString(R.string.device_iccid_is_null));
						}
					}
				});
				mMyAsyncTaskGetICCIDNum.execute();
			}

			if (HeadRelativeLayout.dialog != null) {
				HeadRelativeLayout.dialog.dismiss();
			}
			return;
		}
	}
	/**退出账户*/
	public static void exitAccount(Activity activity) {
		//取消个推的注册关联关系
		GeTuiReceiveIntentService.unBindGeTui();

		MyApplication.terId = 0;
		MyApplication.imeiNumber = "";
		MyApplication.terName = "";
		MyApplication.terTypeName = "";
		MyApplication.ownerId = "";
		MyApplication.classId = "";
		MyApplication.isRecording = "";

		SPUtils.putString(activity, "IMEI_NUMBER", "");
		SPUtils.putString(activity, "TER_ID", "");
		SPUtils.putString(activity, "TER_NAME", "");
		SPUtils.putString(activity, "TER_TYPE_NAME", "");
		SPUtils.putString(activity, "TER_owner_Id", "");
		SPUtils.putString(activity, "TER_class_Id", "");
		SPUtils.putString(activity, "TER_IS_RECORDING", "");

		// The map is only cleared when called from MainActivity, whose location fragment owns it.
		if(activity instanceof MainActivity){
			MainLocationServerFragment mainLocattionServerFragment=(MainLocationServerFragment)(
					(MainActivity)activity).locattionServerFragment;
			MapMethodInterface mapMethod=mainLocattionServerFragment.mMapMethod;
			if(mapMethod!=null){
				mapMethod.clear();
			}
		}

		// The services' run flags are cleared before the services are stopped.
		PushService.isrun = false;
		PollGetService.isRun = false;
		activity.stopService(new Intent(activity, PollGetService.class));
		activity.stopService(new Intent(activity, PushService.class));
		activity.stopService(new Intent(activity, DaemonService.class));

		PushManager.getInstance().stopService(activity);
		SPUtils.putBoolean(activity, "isRunService", false);

		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("xiaxian", false);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);

		// Skips finish when the activity is already finishing.
		if(!activity.isFinishing()){
			activity.finish();
		}

		/**清除【设备】文字*/
		for (int i = 0; i < MyApplication.tvList.size(); i++) {
			MyApplication.tvList.get(i).setText("");
		}
	}
	/* -----------接收广播更改最近操作GridView------------ */
	class MyReceive extends BroadcastReceiver {
		LastOperationSql los = null;

		public MyReceive() {

		}

		@Override
		public void onReceive(Context context, android.content.Intent intent) {

			// Rebuilds the recent tiles from the application's current home list, keeping at most
			// four as in initGridView. It refills the same list instance the adapter holds, so
			// notifyDataSetChanged at the end redraws the grid.
			ArrayList<HomeIcon> list = MyApplication.getHomeList();//将集合改变后重新绑定适配器
			listZuiJinCaoZuo.clear();

			int forSize = 4;
			if (list.size()<4) {
				forSize = list.size();
			}

			for (int i=0;i<forSize;i++) {
				HomeIcon homeIcon = list.get(i);
				ImageMoreCircle iv = new ImageMoreCircle(getActivity());
				// Command tiles get a background, icon and text offset by type. For type 100 the
				// icon and text color show its state: OrderValue "0" gives white text and any
				// other value green.
				if (homeIcon.getTypeID() == 100) {
					homeIcon.setBackColor(Color.parseColor("#2D4F73"));
					if (homeIcon.getOrder().OrderValue.equals("0")) {
						homeIcon.setIconFont("\ue722");
						homeIcon.setTextColor(Color.WHITE);
					}else {
						homeIcon.setIconFont("\ue723");
						homeIcon.setTextColor(Color.GREEN);
					}

					String Description = homeIcon.getOrder().Description;
					// Descriptions are shortened to fit the tile. With spaces, "A B C" becomes "B
					// C", "A B" stays "A B" and "A " stays "A ". Without spaces, anything longer than 7 chars keeps
					// chars 2..6, so "ABCDEFGHI" becomes "CDEFG...". Types 101 and 102 below use
					// the same rule.
					if (Description.contains(" ")) {
						String[] split = Description.split(" ");
						if (split.length>2) {
							Description = split[1]+" "+split[2];
						}else if (split.length>1) {
							Description = split[0]+" "+split[1];
						}

					}else {
						if (Description.length()>7) {
							Description = Description.substring(2, 7)+"...";
						}
					}

					homeIcon.setBodyText(Description);
					homeIcon.setOffset("0,-6");
				}else if (homeIcon.getTypeID() == 101) {
					homeIcon.setBackColor(Color.parseColor("#5D4EA8"));
					homeIcon.setIconFont("\ue727");

					String Description = homeIcon.getOrder().Description;
					if (Description.contains(" ")) {
						String[] split = Description.split(" ");
						if (split.length>2) {
							Description = split[1]+" "+split[2];
						}else if (split.length>1) {
							Description = split[0]+" "+split[1];
						}

					}else {
						if (Description.length()>7) {
							Description = Description.substring(2, 7)+"...";
						}
					}

					homeIcon.setBodyText(Description);
					homeIcon.setOffset("0,-5");
				}else if (homeIcon.getTypeID() == 102) {
					homeIcon.setBackColor(Color.parseColor("#2395AE"));
					homeIcon.setIconFont("\ue728");

					String Description = homeIcon.getOrder().Description;
					if (Description.contains(" ")) {
						String[] split = Description.split(" ");
						if (split.length>2) {
							Description = split[1]+" "+split[2];
						}else if (split.length>1) {
							Description = split[0]+" "+split[1];
						}

					}else {
						if (Description.length()>7) {
							Description = Description.substring(2, 7)+"...";
						}
					}

					homeIcon.setBodyText(Description);
					homeIcon.setOffset("0,-5");
				}

				iv.setOnClickListener(new MyOnClick());
				iv.setData(gvHeightItemWidth,gvHeightItemHeight,homeIcon);
				listZuiJinCaoZuo.add(iv);
			}

			adapterZuiJinCaoZuo.notifyDataSetChanged();
		}
	}

	private void initData() {
		// The terminal location is fetched only when a terminal name is persisted, that is when a
		// terminal was selected before.
		String terName = SPUtils.getString(mActivity, "TER_NAME", "");
		if(!TextUtils.isEmpty(terName)){
			new MyTerAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	class MyTerAsyncTask extends AsyncTask<String,String,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(mHttpUtil==null){
				mHttpUtil=new HttpUtil(mActivity.getApplicationContext());
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				// Requests the location of the currently selected terminal and hands the response
				// to MapPositionMessageParse. Any failure is printed and ignored, and the task
				// always returns an empty string.
				String path = "ter/GetTerLocation?id=" + MyApplication.terId + "&key=YOUR_API_KEY&ver=20180627";

				String responseStr = mHttpUtil.executeVolley("get", path, null);

				MapPositionMessageParse.parsePositionDeviceJson(responseStr, MyApplication.context);
			}catch (Exception e){
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}


	private class MyAsyncTask extends AsyncTask<String, String, String> {
		private String type;
		public MyAsyncTask() {
			// Performs the same package-name lookup as getSysId.
			String packageName = getActivity().getPackageName();
			type = Tools.getConfigProperties().getProperty(packageName);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mHttpUtil == null) {
				mHttpUtil = new HttpUtil(getActivity().getApplicationContext());
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Both shared lists are emptied before the response is parsed, so on success they
				// hold only the server's ads.
				mImageDatas.clear();
				mImageUrls.clear();

				String sysid = getSysId();

				String path = "advert/getlist?sysid=" + sysid + "&key=YOUR_API_KEY";

				String responseStr = mHttpUtil.executeVolley("get", path, null);

				JSONArray jsonArray = new JSONArray(responseStr);
				String advertiseList = "";
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					Advertise advertise = new Advertise();
					advertise.setImgUrl(jsonObj.getString("ImgUrl"));
					advertise.setLinkUrl(jsonObj.getString("LinkUrl"));

					if(advertise.getLinkUrl().contains("http://") || advertise.getLinkUrl().contains("https://")){

					}else{
						advertise.setLinkUrl("http://"+advertise.getLinkUrl());
					}

					advertise.setSort(jsonObj.getInt("Sort"));

					mImageDatas.add(advertise);
					mImageUrls.add(advertise.getImgUrl());

					// A separator goes before every entry except the first, giving
					// "img1,link1;img2,link2" with no leading ';'.
					if(i != 0){
						advertiseList = advertiseList + ";";
					}
					advertiseList = advertiseList + advertise.getImgUrl() + "," +advertise.getLinkUrl();
				}

				//缓存广告列表，格式为 图片地址,链接;图片地址,链接
				SPUtils.putString(getActivity(),"ADVERTISE_sysid="+sysid,advertiseList);
				// "ok" is returned only after every ad is parsed and the cache is written; any
				// exception returns null and leaves the carousel as it was.
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The carousel is replaced only on success with at least one ad, so an empty
				// server list keeps the cached or default banner.
				if (result == null || !result.equals("ok") || mImageDatas.size() < 1) {
					return;
				} else {
					icv_cycle_view.setImageResources(mImageUrls, new ImageCycleView.ImageCycleViewListener() {

						@Override
						public void onImageClick(final int position, View imageView) {
							Advertise advertise = mImageDatas.get(position);
							Intent intent = new Intent("android.intent.action.VIEW");
							String linkUrl = advertise.getLinkUrl();
							if(TextUtils.isEmpty(linkUrl) || linkUrl.equals("http://null") || linkUrl.equals("null")){

							}else{
								intent.setData(Uri.parse(linkUrl));
								startActivity(intent);
							}
						}

						@Override
						public void displayImage(String imageURL, ImageView imageView) {
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.cacheOnDisc(true)
									.build();
							ImageLoader.getInstance().displayImage(imageURL, imageView, options);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Reads the configuration property keyed by this app's package name. It serves both as the ad
	 * request parameter and as the suffix of the ad cache key.
	 */
	private String getSysId(){
		String packageName = getActivity().getPackageName();
		return Tools.getConfigProperties().getProperty(packageName);
	}

	private class OtherOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ImageMoreCircle mMoreCircle = (ImageMoreCircle) v;//点击的工具（HomeIcon包括属性）
			MyApplication.addHomeList(mMoreCircle.getData(),false);
			doClick(mMoreCircle);
		}

	}

	public class MyOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ImageMoreCircle mMoreCircle = (ImageMoreCircle) v;//点击的工具（HomeIcon包括属性）
			doClick(mMoreCircle);
		}

	}

	class MyGridViewAdapter extends BaseAdapter{

		List<ImageMoreCircle> list;

		/**
		 * Holds the caller's list by reference, so callers that change the list and call
		 * notifyDataSetChanged update the grid; the context is not used.
		 */
		public MyGridViewAdapter(Context context,List<ImageMoreCircle> list) {
			this.list = list;
		}


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the prebuilt tile for the position and ignores convertView, since every tile
			// is created in advance.
			return list.get(position);
		}

	}

	@Override
	public void onDestroyView() {
		// Removing the view here keeps exitAccount from writing to text views of a destroyed
		// layout.
		MyApplication.tvList.remove(tv_device_name);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Cancels the scroll container's timers, any running ICCID lookup and pending HTTP
		// requests before the fragment goes away.
		if(scrollViewContainer!=null && scrollViewContainer.mTimer!=null){
			scrollViewContainer.mTimer.cancelAll();
		}

		if(mMyAsyncTaskGetICCIDNum != null && !mMyAsyncTaskGetICCIDNum.isCancelled()) {
			mMyAsyncTaskGetICCIDNum.cancel(true);
		}
		if (mHttpUtil != null) {
			mHttpUtil.cancleHttpRequest();
		}
		super.onDestroy();
	}
}
