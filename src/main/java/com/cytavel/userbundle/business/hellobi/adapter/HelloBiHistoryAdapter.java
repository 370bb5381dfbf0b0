/*
 * Turns a list of HelloBiRecord items into list rows showing each record's type, time and signed
 * score. The records are handed to BaseListAdapter. Its onCreateHolder and onViewHolderUpdate
 * hooks delegate to createViewHolder and bindHolder, which inflate and bind a row and then fill it
 * from the record at the given position.
 */
package com.cytavel.userbundle.business.hellobi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.pet.R;
import com.hello.pet.R2;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HelloBiHistoryAdapter extends BaseListAdapter<HelloBiHistoryAdapter.ViewHolder> {

    private Context context;

    public HelloBiHistoryAdapter(Context context, List<HelloBiRecord> source) {
        super(source);
        this.context = context;
    }

    @Override
    protected ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        return createViewHolder(viewType, parent);
    }

    protected ViewHolder createViewHolder(int viewType, ViewGroup parent) {
        // Inflated with the parent's context and attachToRoot false, so the row gets the parent's
        // layout params but is added by the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_view_hellobi_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Binds the holder's annotated TextViews once per row view, so bindHolder only sets text
        // on them.
        ButterKnife.bind(viewHolder, view);
        return viewHolder;
    }

    @Override
    protected void onViewHolderUpdate(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    protected void bindHolder(ViewHolder holder, int position) {
        // Items are cast to HelloBiRecord, so the source list must hold only that type.
        HelloBiRecord record = (HelloBiRecord) getItem(position);
        String type = record.getRecordTypeDesc();
        holder.typeTxtView.setText(type);
        // A new formatter is created for every row, showing the occur date to the minute in the
        // device's default locale.
        String timeTxt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(record.getOccurDate());
        holder.timeTxtView.setText(timeTxt);
        int count = record.getScore();
        Resources resources = context.getResources();
        // Negative scores use common_deduction, while zero and positive scores use common_add; the
        // number is passed through String.valueOf, so -5 goes in as "-5" with its sign and 5 as
        // "5".
        holder.countTxtView.setText(count < 0 ? resources.getString(R.string.common_deduction, String.valueOf(count)) : resources.getString(R.string.common_add, String.valueOf(count)));
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {

        @BindView(R2.id.txt_hellobi_type)
        TextView typeTxtView;

        @BindView(R2.id.txt_hellobi_time)
        TextView timeTxtView;

        @BindView(R2.id.txt_hellobi_count)
        TextView countTxtView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
