/*
 * Static 2D vector helpers on float pairs {x, y}: polar-to-Cartesian conversion, distance between
 * points and vector length.
 */
package com.evreno.wulian.baidu.custom.spinnerloading.utils;

public class SpinnerLoadingUtils {
    /**
     * Angle is in radians; angle 0 and length 2 give {2, 0}.
     */
    public static float[] getVector(float angle, float length) {
        return new float[]{(float) (Math.cos(angle) * length),
                (float) (Math.sin(angle) * length)};
    }

    public static float getDistance(float[] p1, float[] p2) {
        float x = p1[0] - p2[0];
        float y = p1[1] - p2[1];
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float getLength(float[] v) {
        return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
    }
}
