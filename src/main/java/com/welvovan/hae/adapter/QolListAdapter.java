/*
 * Lists QOL records as rows that show each record's creation time, formatted through TimeUtil with
 * a Japanese month, day, weekday and time pattern. Taps are forwarded to an optional listener as
 * the row position.
 */
package com.welvovan.hae.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.utils.TimeUtil;

import java.util.List;

public class QolListAdapter extends RecyclerView.Adapter<QolListAdapter.QOLViewHolder> {

    private Context context;
    private List<QOL> qolList;

    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int pos);
    }


    public QolListAdapter(Context context, List<QOL> qolList) {
        this.context = context;
        this.qolList = qolList;
    }

    @NonNull
    @Override
    public QOLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_qol_list, parent, false);
        return new QOLViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QOLViewHolder holder, final int position) {
        final QOL qol = qolList.get(position);
        holder.qolTime.setText(TimeUtil.getTimeFormatJP("MM月dd日(E) HH:mm", qol.getCreated()));
        // A new click listener is attached on every bind and captures the position passed to that
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs at tap time, so a listener set after the rows were bound
                // still receives taps.
                if(onItemClickListener != null)
                    onItemClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // qolList must be non-null; a null list fails here.
        return qolList.size();
    }

    class QOLViewHolder extends RecyclerView.ViewHolder {

        private TextView qolTime;
        private RelativeLayout rootView;

        QOLViewHolder(@NonNull View itemView) {
            super(itemView);
            qolTime = itemView.findViewById(R.id.qol_time);
            rootView = itemView.findViewById(R.id.item_qol_list);
        }
    }
}
