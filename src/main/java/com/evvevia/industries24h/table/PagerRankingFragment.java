/*
 * Shows standings as titled groups in a vertical list, loaded from the URL of the AppTab given
 * through the fragment arguments. Setup follows the same steps as the players fragment:
 * newInstance packs the tab and a pager id, onCreate unpacks them, onCreateView creates the
 * standings list and an adapter around it, and onViewCreated starts the first load. On success,
 * each group that has standings is sorted, numbered when the server sent no positions, registered
 * as a header at its starting offset and appended to standings. A failed request, a parse error or
 * a response without groups shows the error view and calls onActionError on the optional callback.
 */
package com.evvevia.industries24h.table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.pager.PagerInterface;

import cz.msebera.android.httpclient.Header;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.service24h.client.APIRestClient;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PagerRankingFragment extends Fragment implements PagerInterface {

    private static final String ARG_APP_TAB = "ARG_APP_TAB";
    private static final String ARG_ID_PAGER = "ARG_ID_PAGER";

    private String mIdPager;


    private AppTab appTab;
    private RankingViewAdapter rankingViewAdapter;
    /**
     * Holds the rows of every group back to back, in the order the groups arrive; the adapter
     * receives this same list.
     */
    private ArrayList<Standing> standings;
    private ProgressBar progressBar;
    private View errorView;

    public static PagerRankingFragment newInstance(String idPager, AppTab appTab){
        PagerRankingFragment fragment = new PagerRankingFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_APP_TAB,appTab);
        arg.putString(ARG_ID_PAGER, idPager);
        fragment.setArguments(arg);

        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            appTab = (AppTab) getArguments().getSerializable(ARG_APP_TAB);
            mIdPager = getArguments().getString(ARG_ID_PAGER);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.ranking_fragment, container, false);
        RecyclerView recyclerView = layout.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each call to onCreateView creates a new list and a new adapter around it.
        standings = new ArrayList<>();

        progressBar = layout.findViewById(R.id.progress_bar);
        errorView = layout.findViewById(R.id.error_view);

        EvveviaUtils.colorProgress(progressBar,
                MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());

        layout.findViewById(R.id.main_background).setBackgroundColor(MainApplication.getService().getData()
                .getStructure().getGrafixProperties().getContentBackgroundColor());

        rankingViewAdapter = new RankingViewAdapter(this, standings);

        recyclerView.setAdapter(rankingViewAdapter);
        return layout;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner is shown before the first load; refreshContents passes a null callback.
        progressBar.setVisibility(View.VISIBLE);
        refreshContents();
    }


    @Override
    public AppTab getAppTab() {
        return appTab;
    }

    @Override
    public void refreshContents() {
        refreshAppTab(null);
    }

    @Override
    public void refreshAppTab(String urlRefresh, ActionManager.ActionCallback actionCallback) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void refreshAppTab(final ActionManager.ActionCallback actionCallback) {
        // Hides any error view left by an earlier attempt before the new request starts.
        errorView.setVisibility(View.GONE);
        APIRestClient.get(appTab.getUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    String response = EvveviaUtils.getString(responseBody);
                    // A body that is not a JSON object throws JSONException here and leads to the
                    // error path below.
                    JSONObject jsonObject = new JSONObject(response);

                    Ranking ranking = GsonUtils.getInstance().gson.fromJson(jsonObject.toString(), Ranking.class);
                    // Hidden once the body parses, before the group check, so both outcomes below
                    // leave the spinner hidden.
                    progressBar.setVisibility(View.INVISIBLE);
                    // A null ranking or a missing or empty groups list leads to the error path,
                    // and the adapter is left as it was.
                    if (ranking != null && ranking.groups != null && ranking.groups.size() > 0) {

                        // Used as a mutable counter. The loop resets it to 0 for each group, so
                        // numbering starts again at 1 in every group.
                        AtomicInteger positionCounter = new AtomicInteger(0);

                        // Called once, before the loop, so every group in this response is added
                        // after the clear.
                        rankingViewAdapter.clear();
                        RankingPointsComparator rankingPointsComparator = new RankingPointsComparator();
                        RankingPositionComparator rankingPositionComparator = new RankingPositionComparator();

                        for (Group groupTable : ranking.groups) {
                            positionCounter.set(0);
                            // A group with no standings adds neither a header nor rows.
                            if (groupTable.standing != null && groupTable.standing.size() > 0) {

                                // no positions from the server: sort by points and number them
                                if (groupTable.standing.get(0).position == 0) {
                                    // Only the first row's position is checked; a 0 there means
                                    // the whole group is sorted by points and renumbered. Example:
                                    // points 10, 25, 25 sort to 25, 25, 10, with the two 25s kept
                                    // in their received order, and get positions 1, 2 and 3, so
                                    // tied teams still get different positions.
                                    Collections.sort(groupTable.standing, rankingPointsComparator);

                                    for (Standing tableStanding : groupTable.standing) {
                                        // addAndGet returns the incremented value, so the first
                                        // row gets 1.
                                        tableStanding.position = positionCounter.addAndGet(1);
                                    }
                                } else {
                                    // Server positions are kept as they are; the rows are only
                                    // reordered to match them.
                                    Collections.sort(groupTable.standing, rankingPositionComparator);
                                }



                                // The header index is the size of standings before this group's
                                // rows are appended, so it is the offset where the group starts.
                                // Example: if standings starts empty, a first group of 3 rows gets
                                // header 0 and a second group gets header 3.
                                rankingViewAdapter.addHeaderPosition(standings.size(), groupTable.title);

                                standings.addAll(groupTable.standing);

                            }

                        }

                        // Reported as success even when every group was skipped, in which case no
                        // rows are added.
                        rankingViewAdapter.notifyDataSetChanged();
                        if (actionCallback != null)
                            actionCallback.onActionFinished();
                        return;
                    }


                } catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                } catch(JSONException e){
                    e.printStackTrace();
                }


                // Reached after a caught exception or when there were no groups, because the
                // success branch returns early.
                if (actionCallback != null)
                    actionCallback.onActionError();
                onLoadError();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                if (actionCallback != null)
                    actionCallback.onActionError();
                onLoadError();
            }
        });
    }


    /**
     * Shows the error view and hides the spinner; any exception from either call is printed and
     * not rethrown.
     */
    private void onLoadError() {

        try{
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Orders standings by points, highest first; tied standings keep their order.
     */
    public class RankingPointsComparator implements Comparator<Standing> {
        @Override
        public int compare(Standing standing1, Standing standing2) {
            // The arguments are swapped to give a descending order; Integer.compare also avoids
            // the overflow that subtracting two ints can cause.
            return Integer.compare(standing2.points, standing1.points);
        }
    }

    /**
     * Orders standings by position, lowest first; equal positions keep their order.
     */
    public class RankingPositionComparator implements  Comparator<Standing> {
        @Override
        public int compare(Standing standing1, Standing standing2) {
            return Integer.compare(standing1.position, standing2.position);
        }
    }
}
