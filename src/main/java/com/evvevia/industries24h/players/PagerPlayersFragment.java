/*
 * Shows a grid of players loaded from the URL of the AppTab passed in through the fragment
 * arguments. newInstance stores the tab and a pager id in a Bundle, and onCreate reads them back.
 * onCreateView builds the grid, the progress bar and the error view, and onViewCreated starts the
 * first load. refreshAppTab fetches JSON, maps it to Players with Gson and refills the shared
 * players list in place; a failed request, a parse error or an empty result shows the error view
 * and calls onActionError on the optional callback. refreshAppTab uses errorView and progressBar,
 * so it needs the view to have been created first.
 */
package com.evvevia.industries24h.players;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.pager.PagerInterface;

import cz.msebera.android.httpclient.Header;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.service24h.client.APIRestClient;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PagerPlayersFragment extends Fragment implements PagerInterface {

    /**
     * Bundle keys for the fragment arguments; PagerRankingFragment uses the same two strings for
     * its own arguments.
     */
    private static final String ARG_APP_TAB = "ARG_APP_TAB";
    private static final String ARG_ID_PAGER = "ARG_ID_PAGER";

    private String mIdPager;

    private AppTab appTab;
    private PlayerViewAdapter playerViewAdapter;
    /**
     * Filled in place and never replaced, so the instance handed to the adapter stays the one that
     * gets updated.
     */
    private ArrayList<Player> players = new ArrayList<>();
    private ProgressBar progressBar;
    private View errorView;


    /**
     * Arguments go through a Bundle so that the framework can restore them when it recreates the
     * fragment; putSerializable requires AppTab to be Serializable.
     */
    public static PagerPlayersFragment newInstance(String idPager, AppTab appTab){
        PagerPlayersFragment fragment = new PagerPlayersFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_APP_TAB,appTab);
        arg.putString(ARG_ID_PAGER, idPager);
        fragment.setArguments(arg);

        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When no arguments were set, appTab and mIdPager stay null.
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
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), DisplayUtils.getAlwaysGridColumnCount(getActivity())));


        progressBar = layout.findViewById(R.id.progress_bar);
        errorView = layout.findViewById(R.id.error_view);

        // The progress bar is tinted with the top action bar color and the background uses the
        // content background color, both read from the app's structure data.
        EvveviaUtils.colorProgress(progressBar,
                MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());

        layout.findViewById(R.id.main_background).setBackgroundColor(MainApplication.getService().getData()
                .getStructure().getGrafixProperties().getContentBackgroundColor());

        // The adapter gets this fragment and the same players list that refreshAppTab later clears
        // and refills.
        playerViewAdapter = new PlayerViewAdapter(this, players);

        recyclerView.setAdapter(playerViewAdapter);
        return layout;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner is shown before the first load; refreshContents passes no callback, so only
        // the views report the outcome.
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
        // Hides any error left by an earlier attempt before the new request starts.
        errorView.setVisibility(View.GONE);
        APIRestClient.get(appTab.getUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    String response = EvveviaUtils.getString(responseBody);
                    // Parsing into a JSONObject first rejects a body that is not a JSON object
                    // with a JSONException, which leads to the error path; only the re-serialized
                    // object reaches Gson.
                    JSONObject jsonObject = new JSONObject(response);

                    Players body = GsonUtils.getInstance().gson.fromJson(jsonObject.toString(), Players.class);
                    // The spinner is hidden as soon as the body parses, before the emptiness
                    // check, and it stays hidden on both the success path and the error path
                    // below.
                    progressBar.setVisibility(View.INVISIBLE);
                    // A null body, a missing list or an empty list counts as an error, and the
                    // previously shown players remain in the list.
                    if (body != null && body.players != null && body.players.size() > 0) {
                        players.clear();
                        players.addAll(body.players);
                        playerViewAdapter.notifyDataSetChanged();
                        if (actionCallback != null)
                            actionCallback.onActionFinished();
                        return;
                    }


                } catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                } catch(JSONException e){
                    e.printStackTrace();
                }


                // Reached after a caught exception or an empty result, because the success branch
                // returns early.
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
}
