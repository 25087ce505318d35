/*
 * Adapts a list of FashionMomDataBean to RecyclerView cells showing a title and an image loaded
 * through GlideUtils. Clicks are not handled here. Each cell passes its view and current adapter
 * position to the listener set with setOnItemClickListener, if one is set.
 */
package com.quaneno.ld.fashionMom.adapterAndViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneno.ld.fashionMom.dataBean.FashionMomDataBean;
import com.quaneno.ld.img.R;
import com.quaneno.util.GlideUtils;

import java.util.List;

/**
 * Describe：时尚孕妈分类的网格适配器（图片和标题），点击交给 OnItemClickListener
 */
public class FashionMomAdapter extends RecyclerView.Adapter<FashionMomAdapter.FashionMomViewHolder> {

    private Context context;
    private List<FashionMomDataBean> dataList;
    private OnItemClickListener onItemClickListener;

    /**
     * Receives cell taps; position is the adapter position at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public FashionMomAdapter(Context context, List<FashionMomDataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public FashionMomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fashion_mom, parent, false);
        return new FashionMomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FashionMomViewHolder holder, int position) {
        FashionMomDataBean data = dataList.get(position);
        holder.tv_title.setText(data.getTitle());
        GlideUtils.loadImageViewLoding(context, data.getImgUrl(), holder.iv_img, R.drawable.icon_default_img,
                R.drawable.icon_default_img);
        // A new listener is attached on every bind, replacing the one left from the cell's
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Uses getAdapterPosition rather than the position at bind time, so inserts or
                    // removals after binding still report the right item. It can be NO_POSITION
                    // during a pending layout.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; the two views are looked up once for each
     * inflated cell.
     */
    public static class FashionMomViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_title;

        FashionMomViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
