/*
 * Adapter for the horizontal thumbnail strip: it loads each File with Glide, draws a border on the
 * item at mSelectedPos, and on a tap moves the border itself before reporting the new index. It
 * reads the caller's list by reference, so the caller must notify it after changing that list.
 */
package com.velrono.android.module.imagepicker.imagecrop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velrono.android.lib.R;

import java.io.File;
import java.util.ArrayList;

public class CropPreviewRecyclerAdapter extends RecyclerView.Adapter<CropPreviewRecyclerAdapter.ImageViewHolder> {

    private Context mContext;
    private ArrayList<File> mImageList;

    /**
     * Starts at 0, so item 0 is bordered before any call to setSelectedPos.
     */
    private int mSelectedPos;

    private OnItemClickListener mOnItemClickListener;

    public CropPreviewRecyclerAdapter(Context context, ArrayList<File> data, OnItemClickListener onItemClickListener) {
        mContext = context;
        mImageList = data;
        mOnItemClickListener = onItemClickListener;
    }

    public void setSelectedPos(int position) {
        mSelectedPos = position;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(mContext).inflate(R.layout.view_crop_image_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).asBitmap().load(mImageList.get(position)).apply(options).into(holder.imageView);

        // Compares the holder's current adapter position, which in the normal bind flow equals
        // position.
        holder.borderView.setVisibility(mSelectedPos == holder.getAdapterPosition() ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            // Tapping the already selected item does nothing and does not call the listener.
            if (holder.getAdapterPosition() != mSelectedPos) {
                mSelectedPos = holder.getAdapterPosition();
                // Rebinds every item so the border moves to the tapped one before the listener is
                // told.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mSelectedPos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty strip instead of a crash.
        return (mImageList == null) ? 0 : mImageList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private View     borderView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            borderView = itemView.findViewById(R.id.border);
        }
    }
}
