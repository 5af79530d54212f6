package com.syvevex.presenter.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows several adapters one after another in one RecyclerView. Each child keeps its own
 * positions and view types: a merged view type stands for a pair (child, child view type), so two
 * children that both use type 0 do not share view holders.
 */
public class MergeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<RecyclerView.Adapter> mArrayAdapter = new ArrayList<>();
    // Index i is merged view type i; each entry is {child index, child view type}.
    private ArrayList<int[]> mArrayViewType = new ArrayList<>();

    /**
     * Appends a child after the ones already added. The children's own change notifications are
     * not passed on: the owner notifies this adapter.
     */
    public void addAdapter(RecyclerView.Adapter adapter) {
        mArrayAdapter.add(adapter);
        notifyDataSetChanged();
    }

    /**
     * Returns {child index, position in that child} for a merged position.
     */
    private int[] findChildPosition(int position) {
        int childPosition = position;
        for (int i = 0; i < mArrayAdapter.size(); i++) {
            int count = mArrayAdapter.get(i).getItemCount();
            if (childPosition < count) {
                return new int[]{i, childPosition};
            }
            childPosition -= count;
        }
        throw new IndexOutOfBoundsException("No item at merged position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        int[] childPosition = findChildPosition(position);
        int childViewType = mArrayAdapter.get(childPosition[0]).getItemViewType(childPosition[1]);
        for (int i = 0; i < mArrayViewType.size(); i++) {
            int[] viewType = mArrayViewType.get(i);
            if (viewType[0] == childPosition[0] && viewType[1] == childViewType) {
                return i;
            }
        }
        mArrayViewType.add(new int[]{childPosition[0], childViewType});
        return mArrayViewType.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] childViewType = mArrayViewType.get(viewType);
        return mArrayAdapter.get(childViewType[0]).onCreateViewHolder(parent, childViewType[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] childPosition = findChildPosition(position);
        mArrayAdapter.get(childPosition[0]).onBindViewHolder(holder, childPosition[1]);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : mArrayAdapter) {
            count += adapter.getItemCount();
        }
        return count;
    }
}
