/*
 * Screen orientation for showing an ad: follow the device, or force landscape or portrait.
 */
package com.zalbevo.video;

/**
 * 广告展示的屏幕方向（名字的拼写保持原样）
 */
public enum ScreenOrientationTpye {
	AUTO, LANDSCAPE, PORTRAIT
}
