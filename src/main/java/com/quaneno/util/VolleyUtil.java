package com.quaneno.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.quaneno.ld.img.R;

/*
 * 用于处理volley框架下的请求队列和图片加载
 */
public class VolleyUtil {

    private static final String TAG = VolleyUtil.class.getName();
    private RequestQueue requestQueue;
    
    private ImageLoader mImageLoader;
    private Context context;
    private static VolleyUtil instance;

    private VolleyUtil(Context context) {
        this.context = context;
    }

    public synchronized static VolleyUtil getInstance(Context context) {
        if (null == instance) {
            instance = new VolleyUtil(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new LruImageCache(context));
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelAll(Object tag,Context context) {
        getRequestQueue().cancelAll(tag);
    }

	public static PopupWindow showPopupWindow(Context activity) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.activity_loading, null);
		final PopupWindow popuLoading = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ImageView iv_cache = (ImageView) contentView.findViewById(R.id.iv_cache);
		TextView text = (TextView) contentView.findViewById(R.id.tv_hint);
		text.setText("努力加载中...");
		RotateAnimation animation = new RotateAnimation(0f, 359f, 
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setRepeatCount(100);
		animation.setDuration(3000);
		animation.setRepeatMode(Animation.RESTART);
		iv_cache.startAnimation(animation);
		popuLoading.setTouchable(true);
		popuLoading.showAsDropDown(contentView);
		return popuLoading;
	}

	/**隐藏loding*/
	public static void dismissPopWindow(PopupWindow popuLoading) {
		if (popuLoading!=null && popuLoading.isShowing()) {
			popuLoading.dismiss();
		}
	}
}
