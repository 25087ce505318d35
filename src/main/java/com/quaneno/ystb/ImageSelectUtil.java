/*
 * Opens SelectImgActivity with "number" as the most images the user may pick.
 */
package com.quaneno.ystb;

import android.content.Context;
import android.content.Intent;

public class ImageSelectUtil {
	public static void selectImage(Context context,int number){
		Intent	intent = new Intent(context, SelectImgActivity.class);
		intent.putExtra("number", number);
		context.startActivity(intent);
	}
}
