package com.evvevia.industries24h.table;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevia.industries24h.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The standings as one list, with a header row (a group's title) right before the standing each
 * header is registered at. Reads the list it was given, so the owner fills that list and notifies.
 */
public class RankingViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The item decides the type, so a holder is always inflated for the kind of row it will bind.
     */
    private static final int TYPE_HEADER = 0, TYPE_STANDING = 1;

    private final ArrayList<Standing> list;
    /**
     * Header titles by the index in the list of the standing they come before.
     */
    private final TreeMap<Integer, String> headers = new TreeMap<>();

    /**
     * @param fragment the owner; the rows have no pictures to load for it
     */
    public RankingViewAdapter(Fragment fragment, ArrayList<Standing> list) {
        this.list = list;
    }

    /**
     * This also empties the caller's list, since the list is shared; notify after refilling.
     */
    public void clear() {
        list.clear();
        headers.clear();
    }

    /**
     * The index is in the list of standings, not an adapter position. A second title at the same
     * index replaces the first.
     */
    public void addHeaderPosition(int index, String title) {
        headers.put(index, title);
    }

    /**
     * The header title or the Standing shown at the given adapter position.
     */
    private Object getItem(int position) {
        // Each header met shifts the standings by one row. With headers at indexes 0 and 3 and
        // five standings: position 0 is the first title, 1 to 3 are standings 0 to 2, 4 is the
        // second title, and 5 and 6 are standings 3 and 4.
        int headersBefore = 0;
        for (Map.Entry<Integer, String> header : headers.entrySet()) {
            int headerPosition = header.getKey() + headersBefore;
            if (headerPosition == position)
                return header.getValue();
            if (headerPosition > position)
                break;
            headersBefore++;
        }
        // Header indexes must not exceed the list's size; otherwise a position here falls past its
        // end.
        return list.get(position - headersBefore);
    }

    @Override
    public int getItemViewType(int position) {
        // This runs getItem, so the walk over the headers happens again for every row.
        return getItem(position) instanceof Standing ? TYPE_STANDING : TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER)
            return new HeaderViewHolder(inflater.inflate(R.layout.ranking_header, parent, false));
        return new StandingViewHolder(inflater.inflate(R.layout.ranking_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText((String) item);
        } else {
            Standing standing = (Standing) item;
            StandingViewHolder row = (StandingViewHolder) holder;
            row.position.setText(String.valueOf(standing.position));
            row.team.setText(standing.team);
            row.played.setText(String.valueOf(standing.played));
            row.points.setText(String.valueOf(standing.points));
        }
    }

    @Override
    public int getItemCount() {
        // Each header adds one row on top of the standings.
        return list.size() + headers.size();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView title;

        HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.ranking_header_title);
        }
    }

    static class StandingViewHolder extends RecyclerView.ViewHolder {

        final TextView position, team, played, points;

        StandingViewHolder(View view) {
            super(view);
            position = view.findViewById(R.id.ranking_position);
            team = view.findViewById(R.id.ranking_team);
            played = view.findViewById(R.id.ranking_played);
            points = view.findViewById(R.id.ranking_points);
        }
    }
}
