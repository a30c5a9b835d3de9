/*
 * Turns a ProgressBar made in code into a determinate bar taking progress 0 to 100.
 */
package com.pelnotra.tgsdklib.utils;

import android.widget.ProgressBar;

import java.lang.reflect.Field;

public class ProgressBarUtil
{
	/**
	 * A ProgressBar made in code gets the default (spinner) style, which only allows indeterminate
	 * mode, so setIndeterminate(false) and setProgress would be ignored. This lifts that flag.
	 */
	public static void init(ProgressBar progressBar)
	{
		try
		{
			// A private framework field; if it is absent the error is only printed and the calls
			// below still run.
			Field field = ProgressBar.class.getDeclaredField("mOnlyIndeterminate");
			field.setAccessible(true);
			field.setBoolean(progressBar, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
	}
}
