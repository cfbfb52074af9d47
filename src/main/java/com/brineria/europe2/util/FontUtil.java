/*
 * Supplies the shared text styling: a typeface loaded from a bundled font asset on each call, and
 * white as the text colour.
 */
package com.brineria.europe2.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

public class FontUtil {

	public static Typeface getTypeFace(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), "whateverittakes.ttf");
	}

	public static int getTextColor() {
		return Color.WHITE;
	}
}
