/*
 * Reuses the parent screen's fetch of the terminal's detail record, and swaps in only a car
 * layout, a car title and the car fields read from the same DeviceDetails object.
 */
package com.evreno.wulian.baidu.view.mainytmb.main;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.entity.DeviceDetails;

/**
 * 车辆信息：与设备详情取同一份 ter/GetDetail，显示其中的车辆字段
 */
public class CarInfoActivity extends DeviceInfoActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_car_info;
	}

	@Override
	protected int getTitleId() {
		return R.string.car_info_title;
	}

	/**
	 * This replaces the parent's field fill rather than adding to it, so activity_car_info needs
	 * only the car view ids.
	 */
	@Override
	protected void showDetails(DeviceDetails details) {
		setText(R.id.tv_car_num, details.getCarNum());
		setText(R.id.tv_car_model, details.getCarTypeName());
		setText(R.id.tv_car_color, details.getCarColor());
		setText(R.id.tv_car_vin, details.getCarVin());
		setText(R.id.tv_engine_number, details.getEngineNumber());
		setText(R.id.tv_contact, details.getContactName());
		setText(R.id.tv_contact_tel, details.getContactTel());
	}
}
