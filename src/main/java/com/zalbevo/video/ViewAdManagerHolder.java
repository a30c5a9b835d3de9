/*
 * Class initialization runs once, so the instance is built lazily and exactly once.
 */
package com.zalbevo.video;

/**
 * Holds DianViewAdManager's single instance, built when this class is first used.
 */
final class ViewAdManagerHolder {
	static final DianViewAdManager instance = new DianViewAdManager();
}
