package com.evvevia.industries24h.pager.rss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.ListItem;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Rows of a news tab, laid out by the tab's list layout: picture, title, date and a "new" badge.
 * Reads the fragment's own list, so the fragment refills that list and notifies.
 */
public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ViewHolder> {

    private final PagerListItemsFragment fragment;
    private AppTab appTab;
    /**
     * The fragment's own list, not a copy, so changes to it show after a notify.
     */
    private final ArrayList<ListItem> items;
    private final PagerListItemsFragment.OnListFragmentInteractionListener listener;
    /**
     * A medium date with a short time, in the device locale.
     */
    private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    /**
     * @param listener told of the opened item; may be null
     * @param columns  the columns of the fragment's grid; rows look the same in a list and a grid
     */
    public ListItemAdapter(PagerListItemsFragment fragment, AppTab appTab, ArrayList<ListItem> items,
                           PagerListItemsFragment.OnListFragmentInteractionListener listener, int columns) {
        this.fragment = fragment;
        this.appTab = appTab;
        this.items = items;
        this.listener = listener;
    }

    public AppTab getCurrentAppTab() {
        return appTab;
    }

    public void setAppTab(AppTab appTab) {
        this.appTab = appTab;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row of a tab has the same type. A different list layout after setAppTab makes
        // RecyclerView create new holders instead of reusing old ones.
        return appTab.getListLayout().ordinal();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // BIGIMAGE gets the big row; every other layout uses the small one.
        int layout = viewType == AppTab.ListLayout.BIGIMAGE.ordinal() ? R.layout.list_item_big : R.layout.list_item_small;
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since the row may have moved since it was bound. It is
                // NO_POSITION while the row is being removed or the data is changing.
                int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                ListItem item = items.get(position);
                fragment.setItemRead(item);
                // The row is bound again so it shows the item as the fragment just set it.
                notifyItemChanged(position);
                if (listener != null)
                    listener.onRssNewsClickListener(appTab, item);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // An item without a date shows an empty date, so a recycled row never keeps the old one.
        holder.date.setText(item.getDate() != null ? dateFormat.format(item.getDate()) : "");
        holder.newBadge.setVisibility(item.isNewNews() ? View.VISIBLE : View.GONE);
        if (item.getUrlImage() != null && !item.getUrlImage().isEmpty()) {
            holder.image.setVisibility(View.VISIBLE);
            // Loads tied to the fragment stop when the fragment stops.
            Glide.with(fragment).load(item.getUrlImage()).into(holder.image);
        } else {
            // a recycled row may still be loading the picture of the item it showed before
            Glide.clear(holder.image);
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView title, date, newBadge;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.list_item_image);
            title = view.findViewById(R.id.list_item_title);
            date = view.findViewById(R.id.list_item_date);
            newBadge = view.findViewById(R.id.list_item_new);
        }
    }
}
