/*
 * Screen for writing a community post with a title, a body, a category chosen from a popup and up
 * to nine images. initData seeds the gallery with the add tile, draws it and asks for the category
 * list, which HandlePostType stores in typeList for the popup. Picked images come back through
 * onActivityResult with request 2. HandlerImageResult adds their tiles, re-adds the add tile if
 * there is room and uploads the paths in listImage through ImgUpUtil, whose callback stores the
 * returned ids in AllID. The send button posts the title, content, community_id and AllID to
 * /webservice/addPost. On success it broadcasts "com.quaneno.ld.publish.Success" and closes, and
 * onDestroy deletes the picked files held in cacheArray when Constants.isCompress is set.
 */
package com.quaneno.ld.mothercircle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quaneno.ld.adapter.PostTypeAdapter;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.BitmapUtil;
import com.quaneno.util.Constants;
import com.quaneno.util.ImgUpUtil;
import com.quaneno.ystb.LogUtil;
import com.quaneno.ystb.SelectImgActivity;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDynamicActivity extends NewBaseActivity implements HttpRequestListener {


    private EditText et_content, et_title;
    private Button btn_type;
    private LinearLayout id_gallery;
    private LayoutInflater mInflater;

    /**
     * Gallery model. Entries with is_select=true hold a picked image path. addTile
     * (is_select=false) is the "add image" tile and appears at most once.
     */
    private List<JSONObject> ImgJsonList;
    /**
     * Paths of the picked images still shown in the gallery. It is cleared whenever an upload
     * fails.
     */
    private List<String> listImage;
    /**
     * One instance is reused throughout, so ImgJsonList.remove(addTile) and contains(addTile) find
     * the tile that was added.
     */
    JSONObject addTile;
    private HttpRequestUtils request;

    //图片上传完成后返回的全部图片id
    private String AllID;

    /**
     * Paths of every selection so far. When Constants.isCompress is set, onDestroy deletes these
     * compressed copies.
     */
    private JSONArray cacheArray;
    private PopupWindow popupWindow;

    private List<JSONObject> typeList;

    /**
     * Set only by a popup choice and sent with the post as it stands.
     */
    private String community_id;

    /**
     * One uploader serves the activity, and its result listener is replaced on every selection.
     */
    ImgUpUtil imgUtil = new ImgUpUtil();

    @Override
    protected int InitContentView() {
        return R.layout.activity_post_dynamic;
    }

    @Override
    protected void findId() {

        et_content = (EditText) findView(R.id.et_content);
        et_title = (EditText) findView(R.id.et_title);

        id_gallery = (LinearLayout) findView(R.id.id_gallery);
        btn_type = (Button) findView(R.id.btn_type);
        // The popup is rebuilt on each click from typeList as loaded so far, which is empty if the
        // category list has not arrived.
        btn_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
            }
        });
    }

    @Override
    protected void initTitle() {
        // The base's more button becomes the send button, handled in ClickMore.
        btn_more.setText("发送");
    }

    @Override
    protected void onDestroy() {
        // Files are deleted only when compression is on and at least one selection was made.
        if (Constants.isCompress) {
            if (cacheArray != null) {
                LogUtil.logD("压缩图片的,并且压缩图片成功");
                BitmapUtil.DeleteAllImg(cacheArray);
            }
        }
        super.onDestroy();

    }

    @Override
    protected void initData() {
        mInflater = LayoutInflater.from(this);
        listImage = new ArrayList<>();
        ImgJsonList = new ArrayList<>();

        // The tile holds only is_select=false, which showImg draws as the add-image button.
        addTile = new JSONObject();
        try {
            addTile.put("is_select", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImgJsonList.add(addTile);
        showImg();

        typeList = new ArrayList<>();

        request = new HttpRequestUtils(this);
        request.SetListener(this);
        requestPostType();


    }


    /**
     * 发送
     */
    @Override
    public void ClickMore(View v) {
        requestSevice();
    }


    /**
     * Rebuilds the whole gallery from ImgJsonList on every change. Each delete listener captures
     * its index j, which stays valid because every removal triggers a full rebuild.
     */
    private void showImg() {
        BitmapUtil util = new BitmapUtil();
        id_gallery.removeAllViews();
        for (int j = 0; j < ImgJsonList.size(); j++) {
            final JSONObject object = ImgJsonList.get(j);

            View view = mInflater.inflate(R.layout.item_gc_img_select, id_gallery, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            final ImageView iv_img_delete = (ImageView) view.findViewById(R.id.iv_img_delete);
            // optBoolean reads a missing flag as false, so any entry without is_select is drawn as
            // the add tile.
            if (!object.optBoolean("is_select")) {

                iv_img_delete.setVisibility(View.GONE);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setClickable(true);
                imageView.setImageResource(R.drawable.icon_select_img_default);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PostDynamicActivity.this, SelectImgActivity.class);
                        // Remaining slots out of 9. The "+1" makes up for addTile being counted
                        // in the size. For example, 3 images plus the tile gives a size of 4, so 6
                        // more can be picked.
                        intent.putExtra("number", 9 - ImgJsonList.size() + 1);
                        intent.putExtra("isCompress", true);
                        intent.putExtra("isCut", false);
                        startActivityForResult(intent, 2);
                    }
                });
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setClickable(false);
                // Each redraw decodes the bitmap again from the local file path.
                imageView.setImageBitmap(util.getBitmapFromLocal(object.optString("path")));

                iv_img_delete.setVisibility(View.VISIBLE);
                final int position = j;
                iv_img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the tile, its path from listImage and its uploaded id from AllID,
                        // which lists the ids in listImage's order.
                        AllID = ImgUpUtil.removeId(AllID, listImage, object.optString("path"));
                        ImgJsonList.remove(position);

                        // A full gallery of nine images holds no tile. For example, deleting one
                        // of nine leaves 8 images, and the tile is appended to make 9 entries, so
                        // another image can be picked.
                        if (!ImgJsonList.contains(addTile)) {

                            LogUtil.logD("没有默认的加载更多======================");
                            ImgJsonList.add(addTile);
                        } else {
                            LogUtil.logD("有默认的加载更多======================");
                        }

                        showImg();
                    }
                });

            }

            id_gallery.addView(view);
        }
    }

    private void requestSevice() {
        HashMap<String, String> map = new HashMap<>();
        // userid and token are sent only when set.
        if (!TextUtils.isEmpty(Constants.userid)) {
            map.put("userid", Constants.userid);
        }

        if (!TextUtils.isEmpty(Constants.token)) {
            map.put("token", Constants.token);
        }
        map.put("community_id", community_id);
        map.put("title", et_title.getText().toString());
        map.put("content", et_content.getText().toString());
        // "images" is left out when there are no upload ids, for example when no images were
        // picked or an upload failed.
        if (!TextUtils.isEmpty(AllID)) {
            map.put("images", AllID);
        }

        request.StringRequestPost("/webservice/addPost", map);
    }

    /**
     * 请求发帖类型
     */
    private void requestPostType() {

        // Asks for the category list shown in the popup, sending the same optional credentials as
        // the post request.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(Constants.userid)) {
            map.put("userid", Constants.userid);
        }

        if (!TextUtils.isEmpty(Constants.token)) {
            map.put("token", Constants.token);
        }
        request.StringRequestPost("/webservice/getCommunityList", map);
    }

    /**
     * Appends the response's rows to typeList, and a row that is not a JSON object is skipped.
     */
    private void HandlePostType(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                typeList.add(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the image picker with the same extras as the add tile, but the caller chooses how many
     * images can be picked.
     */
    public void StartImgSelect(int num) {
        Intent intent = new Intent(this, SelectImgActivity.class);
        intent.putExtra("number", num);
        intent.putExtra("isCompress", true);
        intent.putExtra("isCut", false);
        startActivityForResult(intent, 2);
    }

    @SuppressLint("InflateParams")
    private void initPopupWindow() {
        PostTypeAdapter adapter = new PostTypeAdapter(typeList, this);


        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_post_type, null);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        ListView listView = (ListView) view.findViewById(R.id.lv_post_type);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.logD(" =============== " + position);
                // position is used as an index into typeList, the list the adapter was built from.
                community_id = typeList.get(position).optString("community_id");
                btn_type.setText(typeList.get(position).optString("name"));
                popupWindow.dismiss();
            }
        });
        listView.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        SetPopupWindowLayout(view, popupWindow);
        // 显示窗口
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
    }


    private void SetPopupWindowLayout(View popupWindowView, PopupWindow popupWindow) {
        // The popup fills the screen, because width and height are MATCH_PARENT, over a
        // translucent black background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xa0000000));
        // 设置PopupWindow的View
        popupWindow.setContentView(popupWindowView);
        // 设置PopupWindow弹出窗体的宽
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.mypopupwindow_anim_style);
        // 设置PopupWindow弹出窗体可点击
        popupWindow.setFocusable(true);
        // Being focusable lets the popup take key events while it is open.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 comes from the image picker, and other request codes are ignored.
        if (requestCode == 2) {
            HandlerImageResult(data);
        }
    }

    /**
     * 处理图片选择器返回的图片
     *
     * @param data
     */
    private void HandlerImageResult(Intent data) {
        // Only status "0" counts as a selection. data is null when back is pressed in the picker.
        if (data != null && "0".equals(data.getStringExtra("status"))) {
            ArrayList<String> img = data.getStringArrayListExtra("img");
            // Created on the first selection and kept across later ones, so onDestroy can delete
            // every file picked.
            if (cacheArray == null) {
                cacheArray = new JSONArray();
            }
            for (String path : img) {
                cacheArray.put(path);
            }
            LogUtil.logD("图片url list = " + cacheArray.toString());
            // The tile is removed before the new images are appended, so it ends up last when it
            // is added back.
            ImgJsonList.remove(addTile);
            for (int i = 0; i < img.size(); i++) {
                try {
                    JSONObject object = new JSONObject();
                    String path = img.get(i);
                    object.put("is_select", true);
                    object.put("path", path);
                    ImgJsonList.add(object);
                    // listImage grows across selections, so each upload call sends every path
                    // picked so far and still shown, not only the new ones.
                    listImage.add(path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The tile comes back only below nine entries. For example, 3 images plus 6 new ones
            // make 9 entries and no tile, while 3 plus 2 make 5 entries and then the tile.
            if (ImgJsonList.size() < 9) {
                ImgJsonList.add(addTile);
            }

            // A new listener is set before each upload, and its callbacks write AllID and reset
            // the gallery on failure.
            imgUtil.SetUpLoadResultListener(new ImgUpUtil.UoLoadCallBack() {
                @Override
                public void UpLoadResult(List<JSONObject> resArray, String allID) {
                    LogUtil.logD("全部都上传成功率 ======= " + resArray.toString());
                    AllID = allID;
                    imgUtil.dismissPopWindow();
                    // An empty id string is treated as a failed upload, and the gallery and
                    // listImage go back to just the tile.
                    if (!TextUtils.isEmpty(AllID)) {
                        Toast.makeText(PostDynamicActivity.this, "图片上传成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PostDynamicActivity.this, "图片上传失败",
                                Toast.LENGTH_SHORT).show();
                        listImage.clear();
                        ImgJsonList.clear();
                        ImgJsonList.add(addTile);
                        showImg();
                    }
                }

                @Override
                public void UpLoadOne(JSONObject object, String path) {
                    LogUtil.logD(path + "=====上传成功了一张了======= " + object.toString());
                }

                @Override
                public void UpLoadException(String ann, String detil) {
                    LogUtil.logD("异常退吹了    ==================== " + ann);
                    imgUtil.dismissPopWindow();
                    Toast.makeText(PostDynamicActivity.this, "图片上传失败",
                            Toast.LENGTH_SHORT).show();
                    // As for an empty id string: no ids, and the gallery goes back to the tile.
                    AllID = null;
                    listImage.clear();
                    ImgJsonList.clear();
                    ImgJsonList.add(addTile);
                    showImg();
                }
            });

            // Uploads every path in listImage. The gallery is then redrawn with the new tiles, and
            // the callbacks above redraw it again on failure.
            imgUtil.UpLoadImage(listImage, this, "14");
            showImg();
        }
    }

    @Override
    public void Success(String mURL, JSONObject obj) {
        // The category list fills typeList, and a successful post tells receivers of the
        // broadcast, then closes this screen.
        if ("/webservice/getCommunityList".equals(mURL)) {
            HandlePostType(obj.optJSONArray("list"));
        } else if ("/webservice/addPost".equals(mURL)) {

            Intent intent = new Intent();
            intent.setAction("com.quaneno.ld.publish.Success");
            sendBroadcast(intent);
            LogUtil.logD("发送广播了=====================================");
            finish();
        }
    }

    @Override
    public void Failure(String mURL, String errorNo, String errorMsg) {
        // A failure on either request only shows the message, so the form stays filled and can be
        // sent again.
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Start(String mURL) {
        // The HUD wraps each request made through this listener.
        ProgressHUD.show(this, "", true, false, null);
    }

    @Override
    public void End(String mURL) {
        ProgressHUD.dismissHud();
    }
}
