package com.evreno.wulian.baidu.custom.spinnerloading;

import com.evreno.wulian.baidu.custom.spinnerloading.utils.SpinnerLoadingUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The geometry the loading spinner places its dots with. */
public class SpinnerLoadingUtilsTest {

	@Test
	public void vectorsDistancesAndLengths() {
		float[] up = SpinnerLoadingUtils.getVector((float) (Math.PI / 2), 2f);
		assertEquals(0f, up[0], 1e-5);
		assertEquals(2f, up[1], 1e-5);
		float[] right = SpinnerLoadingUtils.getVector(0f, 2f);
		// two dots a quarter turn apart on a ring of radius 2 are 2*sqrt(2) apart
		assertEquals(2 * Math.sqrt(2), SpinnerLoadingUtils.getDistance(up, right), 1e-5);
		assertEquals(5f, SpinnerLoadingUtils.getLength(new float[]{3f, -4f}), 1e-5);
	}
}
