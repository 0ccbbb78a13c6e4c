package com.evreno.wulian.baidu.view.head;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.custom.ImageMoreCircle;
import com.evreno.wulian.baidu.entity.HomeIcon;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;
import com.evreno.wulian.baidu.view.mainytmb.main.MainMainFragment;

/**
 * 首页头部：显示当前终端名；右边的菜单按钮（子控件iftv_head_menu）弹出菜单对话框，
 * 选中的菜单项交给首页按标识处理（和首页图标一样）
 */
public class HeadRelativeLayout extends RelativeLayout {

	/** 当前打开的菜单，首页处理菜单项时关闭它 */
	public static Dialog dialog;

	private static final String[] MENU_IDENTIFIERS = new String[]{
			"terList", "alert_set", "editPassword", "switch_language", "exit_account"
	};
	private static final int[] MENU_TEXTS = new int[]{
			R.string.home_menu_device, R.string.home_menu_alert_set, R.string.home_menu_password,
			R.string.home_menu_language, R.string.home_menu_exit
	};

	public HeadRelativeLayout(Context context) {
		super(context);
	}

	public HeadRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View menu = findViewById(R.id.iftv_head_menu);
		if (menu != null) {
			menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenu();
				}
			});
		}
	}

	private void showMenu() {
		final String[] texts = new String[MENU_TEXTS.length];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = getResources().getString(MENU_TEXTS[i]);
		}
		dialog = new AlertDialog.Builder(getContext())
				.setItems(texts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						onMenuItem(MENU_IDENTIFIERS[which], texts[which]);
					}
				})
				.create();
		dialog.show();
	}

	private void onMenuItem(String identifier, String text) {
		if (!(getContext() instanceof MainActivity)) {
			return;
		}
		MainMainFragment mainFragment = ((MainActivity) getContext()).mainFragment;
		if (mainFragment == null) {
			return;
		}
		HomeIcon homeIcon = new HomeIcon();
		homeIcon.setIdentifier(identifier);
		homeIcon.setBodyText(text);
		ImageMoreCircle item = new ImageMoreCircle(getContext());
		item.setData(homeIcon);
		mainFragment.doClick(item);
	}
}
