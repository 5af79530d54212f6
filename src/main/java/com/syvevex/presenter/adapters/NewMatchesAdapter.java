/*
 * Shows matches as a single row that holds a horizontal, nested list. getItemCount yields one row
 * when the list has any match and none when it is empty. Binding that row attaches a
 * ListMatchAdapter built over the same list object given to the constructor, writes the match
 * count into the row's text, and forwards taps on nested items to the listener set through
 * setOnNewMatchesAdapterListener.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.model.vos.Match;

import java.util.ArrayList;

public class NewMatchesAdapter extends RecyclerView.Adapter<NewMatchesAdapter.MyViewHolder> {
    private ArrayList<Match> mArrayMatches = new ArrayList<>();

    private Context mContext;
    private LinearLayoutManager mLayoutManager;

    private ListMatchAdapter mListMatchAdapter;
    private OnNewMatchesAdapterListener mOnNewMatchesAdapterListener;


    /**
     * The nested adapter and its horizontal layout manager are built once here and reused on every
     * bind, so they belong to the one row this adapter ever shows.
     */
    public NewMatchesAdapter(Context context, ArrayList<Match> arrayMatches) {
        mContext = context;
        mArrayMatches = arrayMatches;

        mListMatchAdapter = new ListMatchAdapter(mContext, mArrayMatches);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.partial_list_matched, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.recyclerView.setLayoutManager(mLayoutManager);
        holder.recyclerView.setAdapter(mListMatchAdapter);
        // The count is the size of the whole list, e.g. four matches shows "4"; concatenating the
        // empty string turns the int into text.
        holder.txtNumNewMatch.setText(mArrayMatches.size() + "");
        holder.txtNumNewMatch.setVisibility(View.VISIBLE);

        // The nested listener is replaced on each bind; a tap on a nested item is dropped while no
        // outer listener has been set.
        mListMatchAdapter.setOnListMatchAdapterListener(new ListMatchAdapter.OnListMatchAdapterListener() {
            @Override
            public void onItemListMatchClick(Match match) {
                if (mOnNewMatchesAdapterListener != null) {
                    mOnNewMatchesAdapterListener.onItemClick(match);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayMatches.size() == 0 ? 0 : 1;
    }

    public void setOnNewMatchesAdapterListener(OnNewMatchesAdapterListener listener) {
        this.mOnNewMatchesAdapterListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView txtNumNewMatch;

        public MyViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.partial_list_matched_recycler_view);
            txtNumNewMatch = itemView.findViewById(R.id.partial_list_matched_text_num);
        }
    }

    public interface OnNewMatchesAdapterListener {
        void onItemClick(Match match);
    }

}
