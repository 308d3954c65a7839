package com.velvenex.qrcodereader.scanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvenex.qrcodereader.scanner.R;

import java.util.ArrayList;

/**
 * Rows of the history and favorites lists: text, date, a star ("true" filled, anything else
 * empty) and a delete control shown only when showDelete is true. The lists are kept by
 * reference, so callers change them in place and then call notifyDataSetChanged.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Positions are those of the displayed lists. add is true when the row's star is not "true".
     */
    public interface ClickListener {
        void onItemClicked(int position);

        void onItemLongClicked(int position);

        void onDeleteClicked(int position);

        void onStarClicked(int position, boolean add);
    }

    private final ArrayList<String> results;
    private final ArrayList<String> dates;
    private final ArrayList<String> isStarChecked;
    private final boolean showDelete;
    private ClickListener clickListener;

    /**
     * The context is not kept: rows are inflated from the parent's context so they take the
     * activity's (possibly dark) theme.
     */
    public HistoryAdapter(Context context, ArrayList<String> results, ArrayList<String> dates,
                          ArrayList<String> isStarChecked, boolean showDelete) {
        this.results = results;
        this.dates = dates;
        this.isStarChecked = isStarChecked;
        this.showDelete = showDelete;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.resultText.setText(results.get(position));
        holder.dateText.setText(dates.get(position));
        holder.starBtn.setImageResource(isStarred(position) ? R.drawable.ic_star : R.drawable.ic_star_border);
        holder.deleteBtn.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    private boolean isStarred(int position) {
        return "true".equals(isStarChecked.get(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView resultText;
        final TextView dateText;
        final ImageView starBtn;
        final ImageView deleteBtn;

        ViewHolder(View itemView) {
            super(itemView);
            resultText = itemView.findViewById(R.id.result_text);
            dateText = itemView.findViewById(R.id.date_text);
            starBtn = itemView.findViewById(R.id.star_btn);
            deleteBtn = itemView.findViewById(R.id.delete_btn);

            // getAdapterPosition is NO_POSITION while the list is being rebuilt; such taps are
            // dropped.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClicked(position);
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemLongClicked(position);
                }
                return true;
            });
            deleteBtn.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onDeleteClicked(position);
                }
            });
            starBtn.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onStarClicked(position, !isStarred(position));
                }
            });
        }
    }
}
