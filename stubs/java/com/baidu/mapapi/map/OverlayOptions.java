/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: what an overlay is to be; BaiduMap
 * makes the overlay from it, as the SDK's OverlayOptions.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay getOverlay();
}
