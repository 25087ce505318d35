/*
 * Shrinks a batch of images on a background thread while a full-screen spinning loading popup is
 * shown, then passes the resulting file paths to a callback. Each image is decoded with a sample
 * size that brings it near 1024×1024 and re-encoded as JPEG at falling quality until under about
 * 160 KB. It is then decoded again and written as PNG into the target directory.
 * compressImgAndCache stores that directory and the callback in fields read later by the worker
 * and saveBitmap, and expects the UI thread and an Activity context, since it shows a popup and
 * casts the context. A static helper deletes files listed in a JSON array.
 */
package com.quaneno.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quaneno.ld.img.R;
import com.quaneno.ystb.ImageItem;
import com.quaneno.ystb.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BitmapUtil{

    /**
     * Created by showPopupWindow and dismissed through runOnUiThread once the worker has processed
     * the list.
     */
    private PopupWindow popupWindow;
    private handlerImg listener;
    private String newPath;



    /**
     * Runs on its own thread and returns at once; missing files are skipped, and an unreadable
     * array entry is logged without stopping the rest.
     */
    public static void DeleteAllImg(final JSONArray psthList){

        new Thread(){
            @Override
            public void run() {
                for (int i = 0; i < psthList.length(); i++) {
                    try {
                        File file = new File(psthList.get(i).toString());
                        if (file.exists()) {
                            file.delete();
                            LogUtil.logD("删除成功一张 "+psthList.get(i).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }


    public Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; if the file
        // can't be read, the sample size works out to 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 计算缩放比例
        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为false;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file can't be decoded; compressImgAndCache treats that as an error for the
        // item.
        return bitmap == null ? null : compressBmpFromBmp(bitmap);
    }


    /**
     * 图片的尺寸实际上是所有比特的数量
     * 通过 BitmapFactory.Options 就可以按比例缩小图片，来加载更小的内存。
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // 实际图片的原始宽高
        final int width = options.outWidth;
        final int height = options.outHeight;
        // Uses the larger rounded ratio so both sides end near or below 1024. Example: 4000×3000
        // gives scaleW 3.91→4 and scaleH 2.93→3, so 4, about 1000×750; an 800×600 image stays at
        // 1. The decoder treats a non-power of two as the next lower one, so 3 samples like 2.
        int inSampleSize = 1;
        float scaleH = 0;
        float scaleW = 0;
        scaleH = (float) height / reqHeight;
        scaleW = (float) width / reqWidth;
        LogUtil.logD(scaleW+"-----压缩之前把图片高度 == "+height+"$$$$$$$$$$$$$$----压缩之前图片宽度===== "+width);
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round(scaleH);
            int max = Math.round(scaleW);
            if (inSampleSize < max) {
                inSampleSize = max;
            }
        }
        LogUtil.logD(" 图片及即将进行的压缩比例是1111111111111 ------------------------------== " + inSampleSize);
        // Clamps the result so the sample size is at least 1.
        if (inSampleSize < 1) {
            LogUtil.logD(" 图片及即将进行的压缩比例是 2222222222222222222------------------------------== " + 1);
            inSampleSize = 1;
        }

        LogUtil.logD(" 图片及即将进行的压缩比例是 ------------------------------== " + inSampleSize);
        return inSampleSize;
    }


    /**
     * 降质量压缩，
     * 将图片 压缩到指定大小  ，兼顾高度清晰度
     *
     * @param image
     * @return
     */
    private Bitmap compressBmpFromBmp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality drops from 100 by 10 per pass while the JPEG is over 160 KB by integer division
        // (164864 bytes or more), stopping at quality 10 even if still larger. Example: 400 KB at
        // 100, 250 KB at 90, 150 KB at 80 stops at 80.
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        //循环判断大小，如果不符合，进行压缩
        while (baos.toByteArray().length / 1024 > 160 && options > 10) {
            //重置baos清空baos
            baos.reset();
            //每次减少10%
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // Decoding the JPEG bytes back keeps the input's pixel dimensions; only the encoding loss
        // carries over.
        LogUtil.logD(baos.toByteArray().length / 1024 + "========");

        //bitmap  占用的内存空间是按照宽 x 高 x 每个像素多占的内存算的
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }


    /**
     * 保存bitmap到本地
     *
     * @param name
     * @param mBitmap
     * @return
     * @throws IOException
     */
    private String saveBitmap(String name, Bitmap mBitmap) throws IOException {

        // Writes newPath/name.png, replacing any existing file; the directory comes from the most
        // recent compressImgAndCache call. PNG is lossless, so quality 90 does not change the
        // output.
        File f = new File(newPath, name + ".png");
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        fOut = new FileOutputStream(f);
        try {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
        } finally {
            // Closing in finally releases the file even if flush throws; the IOException still
            // reaches the caller.
            fOut.close();
        }
        return f.getAbsolutePath();
    }

    public void compressImgAndCache(final List<ImageItem> psthList,String newPath,handlerImg listener,Context context) {
        // Kept in fields read later by the worker and saveBitmap; a new call replaces them for any
        // batch still running.
        this.listener = listener;
        this.newPath = newPath;
        showPopupWindow(context);
        new Thread() {
            @Override
            public void run() {
                ArrayList<String> arrayList = new ArrayList<String>();
                for (int i = 0; i < psthList.size(); i++) {
                    ImageItem item = psthList.get(i);
                    try {

                      // A null result means the image can't be decoded, and it takes the same
                      // fallback as an I/O error.
                      Bitmap b =   getSmallBitmap(item.getPath());
                        if (b == null) {
                            throw new IOException("cannot decode " + item.getPath());
                        }

                        LogUtil.logD("压缩后图片高度 == "+b.getHeight()+"----压缩后图片宽度===== "+b.getWidth());
                        // Output order matches the input list; on an I/O error or a picture that
                        // does not decode the original path is kept at that position.
                        arrayList.add(saveBitmap(item.getName(), getSmallBitmap(item.getPath())));
                    } catch (IOException e) {
                        //图片压缩如果出错，则使用默认地址
                        arrayList.add(item.getPath());
                    }
                }
                // The callback runs on the worker thread, before the dismissal is posted to the UI
                // thread, and gets one path per item in input order.
                BitmapUtil.this.listener.handlerSuccess(arrayList);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips a popup that is not showing, for example one already dismissed.
                        if (popupWindow != null && popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        }.start();
    }

    public Bitmap getBitmapFromLocal(String path) {
        Bitmap bitmap = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            // A missing file (FileNotFoundException) or undecodable data yields null.
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Receives output paths in input order: compressed copies, or the original path where
     * compression failed.
     */
    public interface handlerImg {
        void handlerSuccess(ArrayList<String> arrayList);
    }


    /**
     * 弹出PopupWindow
     *
     * @param ctx
     */
    private  void showPopupWindow(Context ctx) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.activity_loading, null);
        // Full-screen and focusable, so it takes input away from the activity while images are
        // processed.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        //图片旋转
        ImageView iv_cache = (ImageView) view.findViewById(R.id.iv_cache);
        // One 0→359° turn around the view centre every 3 s at constant speed; 100 repeats give 101
        // turns, about five minutes, after which the icon stops unless the popup was dismissed
        // first.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(100);
        rotateAnimation.setDuration(3000);
        //设置动画为匀速插值器
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        iv_cache.startAnimation(rotateAnimation);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(view);
    }
}
