/*
 * Keeps its own copy of the chosen media and shows it with one item layout for both view types.
 * getItemCount decides whether a trailing add cell exists, and getItemViewType marks the position
 * just past the list as that cell. Because holders move between the two types, onBindViewHolder
 * resets the delete icon and every listener on each bind. Media leave through the cell's delete
 * icon or delete(), and both paths remove from the list and notify the RecyclerView. Callers hear
 * of taps, long presses and deletions through the three listener fields.
 */
package com.pet.circle.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hello.pet.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pet.circle.main.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen pictures (or the one video) of a new post in a grid, followed by an "add" cell
 * (view type 1) while fewer than the maximum are chosen; a video fills the grid alone.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final LayoutInflater inflater;
    /**
     * Filled once in the constructor; getData hands out this same list, so changes made through it
     * need a matching notify call.
     */
    private final ArrayList<LocalMedia> list = new ArrayList<>();
    /**
     * Once the list reaches this size, getItemCount drops the add cell.
     */
    private int selectMax = 9;
    private int selectMin = 1;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemDeleteListener itemDeleteListener;

    public GridImageAdapter(Context context, List<LocalMedia> result) {
        this.inflater = LayoutInflater.from(context);
        this.list.addAll(result);
    }

    public ArrayList<LocalMedia> getData() {
        return list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setSelectMin(int selectMin) {
        this.selectMin = selectMin;
    }

    public void delete(int position) {
        // Ignores NO_POSITION and positions at or past the end, such as the add cell's.
        if (position != RecyclerView.NO_POSITION && list.size() > position) {
            list.remove(position);
            notifyItemRemoved(position);
            // Rebinds the items from this position on, so their holders pick up their new
            // positions.
            notifyItemRangeChanged(position, list.size());
        }
    }

    private boolean isVideo() {
        // Only the first item's MIME type is checked, so a list that starts with a video counts as
        // a video post.
        return !list.isEmpty() && PictureMimeType.isHasVideo(list.get(0).getMimeType());
    }

    private boolean showAddItem(int position) {
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // With 3 pictures and the default maximum of 9 this gives 4 cells, the last being the add
        // cell; 9 pictures, or a video, give no add cell.
        return list.size() < selectMax && !isVideo() ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.post_card_grid_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.image.setImageResource(R.drawable.post_card_add_image);
            holder.delete.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.openPicture();
                }
            });
            // Cleared because this holder may have shown a picture before.
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        LocalMedia media = list.get(position);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            // Read at tap time because earlier deletions shift positions after binding; the bound
            // position could be stale.
            int index = holder.getAbsoluteAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                LocalMedia removed = list.remove(index);
                notifyItemRemoved(index);
                // The range reaches one past the shrunk list, so it also covers the cell after the
                // last picture.
                notifyItemRangeChanged(index, list.size() + 1);
                if (itemDeleteListener != null) {
                    itemDeleteListener.onItemDelete(removed, index);
                }
            }
        });
        // Prefers the compressed file when one exists.
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getAvailablePath();
        Glide.with(holder.itemView.getContext()).load(path).centerCrop()
                .placeholder(R.drawable.pet_circle_pic_placeholder_icon).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder.getAbsoluteAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(holder, holder.getAbsoluteAdapterPosition(), v);
            }
            // Consumes the long press even when no listener is set.
            return true;
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.itemDeleteListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.fiv);
            delete = view.findViewById(R.id.iv_del);
        }
    }

    public interface OnItemClickListener {
        /** The "add" cell was tapped. */
        void openPicture();

        void onItemClick(View v, int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(LocalMedia media, int position);
    }
}
