/*
 * Converts dp to pixels rounded half up: 5 dp at density 1.5 gives 8.
 */
package com.pelnotra.tgsdklib.utils;

import android.content.Context;

public class DimensionUtil
{
	public static int dpToPx(Context context, int dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
