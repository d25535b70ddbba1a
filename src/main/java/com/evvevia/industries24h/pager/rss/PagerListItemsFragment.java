/*
 * Displays one tab's items in a RecyclerView and keeps them in step with a feed loader, a
 * long-term cache and the hosting screen. A host activity or parent fragment must implement the
 * listener interface, and it is bound when the fragment attaches. onCreate reads the tab and
 * column count from the arguments, and onCreateView builds the list and starts the first load.
 * Every load, read-mark and reset changes the one shared item list in place, so the adapter always
 * shows that list. Each change is saved by storeListItems on a worker thread, while adapter and
 * view changes stay on the main thread. When the tab's authorizations carry a form, a slide-down
 * panel holds it and is opened or closed by tapping its tab.
 */
package com.evvevia.industries24h.pager.rss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.evvevia.industries24h.pager.PagerInterface;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.Authorizations;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.retrofit.service.ServiceException;
import it.zenvetra.smartisutilities.ConnectionUtils;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;
import it.zenvetra.ui24h.FormFrag;

import java.io.IOException;
import java.util.ArrayList;

public class PagerListItemsFragment extends Fragment implements PagerInterface {

    private static final String ARG_ID_PAGER = "ARG_ID_PAGER";
    private static final String ARG_APP_TAB = "ARG_APP_TAB";

    /**
     * The same list object is passed to every adapter built here, so the code refills it in place
     * instead of replacing it. The getter returns this live list, not a copy.
     */
    ArrayList<ListItem> listItemArrayList = new ArrayList<>();
    /**
     * Stays 1, which means a linear list, unless onCreate sets it from the display and tab type.
     */
    private int mColumnCount = 1;
    /**
     * Set in onAttach and cleared in onDetach, so the load callbacks check it for null before
     * reporting badges or ending the refresh.
     */
    private OnListFragmentInteractionListener mListener;
    private AppTab appTab;
    private String mIdPager;
    private ListItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private View mProgressView;
    private View mNoConnectionLabel;
    private FrameLayout mLinguettaContainer;
    private ImageView mLinguetta;
    /**
     * The full height of the form panel, captured once after its first layout. Until then it is 0,
     * so an early tap on the tab expands the panel to nothing.
     */
    private int HEIGHT_LINGUETTA;

    public ArrayList<ListItem> getListItemArrayList() {
        return listItemArrayList;
    }

    /**
     * The tab is stored with putSerializable, so AppTab must be Serializable for the arguments to
     * be saved and restored.
     */
    public static PagerListItemsFragment newInstance(String idPager, AppTab appTab) {
        PagerListItemsFragment fragment = new PagerListItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APP_TAB, appTab);
        args.putString(ARG_ID_PAGER, idPager);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appTab = (AppTab) getArguments().getSerializable(ARG_APP_TAB);
            mIdPager = getArguments().getString(ARG_ID_PAGER);
            // When arguments exist, appTab is dereferenced here without a null check. Gallery tabs
            // always get a grid column count, and other tabs use the count for the current
            // display.
            if(appTab.getType() == AppTab.TabType.GALLERY) {
                mColumnCount = DisplayUtils.getAlwaysGridColumnCount (getActivity());
            } else {
                mColumnCount = DisplayUtils.getColumnNumber (getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_fragment_item_list, container, false);

        // Set the layout manager and the adapter
        Context context = view.getContext();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        // A count of 1 or less gives a single-column linear list, and anything larger gives a grid
        // with that many columns.
        if (mColumnCount <= 1) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        adapter = new ListItemAdapter(PagerListItemsFragment.this, appTab, listItemArrayList, mListener, mColumnCount);
        mRecyclerView.setAdapter(adapter);

        mProgressView = view.findViewById(R.id.progress_container);
        mNoConnectionLabel = view.findViewById(R.id.no_connection_label_container);
        ((TextView)mNoConnectionLabel).setTextColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getTitleTextColor());

        EvveviaUtils.colorProgress((ProgressBar) mProgressView.findViewById(R.id.progress), MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());

        // The spinner covers the list until a load callback calls showProgress(false).
        showProgress(true);

        // The load starts before the panel views are looked up. Its callbacks touch only the list,
        // progress and label views, which are already assigned by this point.
        refreshContents();

        mLinguetta = view.findViewById(R.id.linguetta);
        mLinguettaContainer = view.findViewById(R.id.linguetta_container);
        // The form panel is built only when the authorizations, their user settings and the form
        // are all non-null. In every other case both the tab and the panel are hidden with GONE.
        Authorizations authorizations = appTab.getAuthorizations();
        if(authorizations != null) {
            if(authorizations.getAppTabUserSettings() != null) {
                if(authorizations.getAppTabUserSettings().getForm() != null) {
                    initFormOnLinguettaContainer(authorizations.getAppTabUserSettings().getForm());
                } else {
                    mLinguetta.setVisibility(View.GONE);
                    mLinguettaContainer.setVisibility(View.GONE);
                }
            } else {
                mLinguetta.setVisibility(View.GONE);
                mLinguettaContainer.setVisibility(View.GONE);
            }
        } else {
            mLinguetta.setVisibility(View.GONE);
            mLinguettaContainer.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is tried before the parent fragment. If neither implements the interface,
        // attaching fails with an exception.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else if (getParentFragment() instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) getParentFragment();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Calls closeTopSlideForm, which uses the panel views, so it needs onCreateView to have run
     * first.
     */
    public void closeView() {
        closeTopSlideForm();
    }

    @Override
    public AppTab getAppTab() {
        return appTab;
    }

    @Override
    public void refreshContents() {
        // Loads the items for this tab's id and URL, then starts the loader. Results come back
        // through the two callbacks, which replace the list, redraw it, save it and report to the
        // listener.
        new RssNewsCacheManager(appTab.getId(), appTab.getUrl(), new RssNewsCacheManager.Callback() {
            @Override
            public void onItemLoaded(ArrayList<ListItem> itemArrayList) {
                // The no-connection label appears only when the new result is empty, the current
                // list is empty and the device is offline. Any other result replaces the list,
                // including an empty one, so 5 shown items followed by an empty result leave 0.
                if (itemArrayList.size() == 0 && listItemArrayList.size() == 0 && !ConnectionUtils.haveConnection(getContext())) {
                    showNoConnectionLabel();
                    showProgress(false);
                } else {
                    if (mNoConnectionLabel != null)
                        mNoConnectionLabel.setVisibility(View.GONE);
                    // Clearing and refilling the list in place keeps the adapter's reference
                    // valid.
                    listItemArrayList.clear();
                    listItemArrayList.addAll(itemArrayList);
                    storeListItems();

                    // The check compares AppTab references. After refreshAppTab swaps in a new
                    // AppTab object, the old adapter no longer matches, so a new adapter is built
                    // for the new tab.
                    if(appTab == adapter.getCurrentAppTab()) {
                        adapter.setAppTab(appTab);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new ListItemAdapter(PagerListItemsFragment.this, appTab, listItemArrayList, mListener, mColumnCount);
                        mRecyclerView.setAdapter(adapter);
                    }
                    if (mListener != null) {
                        // The badge is the number of items that ListItem.filterNew keeps from the
                        // fetched list, not from the merged list.
                        mListener.updateBadge(appTab, ListItem.filterNew(itemArrayList).size());
                        mListener.dismissRefresh();
                    }
                    showProgress(false);
                }

            }

            @Override
            public void onError() {
                // Nothing could be loaded: the spinner and the refresh end, and an empty list
                // shows the label.
                if (listItemArrayList.size() == 0)
                    showNoConnectionLabel();
                if (mListener != null)
                    mListener.dismissRefresh();
                showProgress(false);
            }
        }).start();
    }

    @Override
    public void reset() {
        // Clears the new flag on every non-null item. The list is redrawn and saved only if at
        // least one flag was actually set, so calling this on an already-read list does no work.
        boolean isNewsChanged = false;
        for(ListItem listItem:listItemArrayList) {
            if(listItem != null && listItem.isNewNews()) {
                isNewsChanged = true;
                listItem.setNewNews(false);
            }
        }
        if(isNewsChanged) {
            if(appTab == adapter.getCurrentAppTab()) {
                adapter.setAppTab(appTab);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new ListItemAdapter(PagerListItemsFragment.this, appTab, listItemArrayList, mListener, mColumnCount);
                mRecyclerView.setAdapter(adapter);
            }
            storeListItems();
        }
    }

    /**
     * Items are matched by content id; only the first match is checked, and an item without one
     * matches none. The list is saved only when that item was still marked new. The adapter is not
     * notified here.
     */
    public void setItemRead(ListItem listItem) {
        boolean isNewsChanged = false;
        for(ListItem data:listItemArrayList) {
            if(listItem.getContentId() != null && listItem.getContentId().equals(data.getContentId())) {
                if(data.isNewNews()) {
                    data.setNewNews(false);
                    isNewsChanged = true;
                }
                break;
            }
        }

        if(isNewsChanged) {
            storeListItems();
        }
    }

    /**
     * Saves a copy of the current list to the long-term cache on a new thread each time, then
     * reads both cache views back only to log their sizes. Calls are not serialized, so two quick
     * calls may run at the same time.
     */
    public void storeListItems() {
        // The copy is taken on the calling thread, so a later clear and refill of the live list
        // cannot change what the worker saves.
        final ArrayList<ListItem> items = new ArrayList<>(listItemArrayList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("STOREITEMS",appTab.getId().toString() + " listItemArrayList:"+items.size());
                try {
                    // If the save throws IOException, the trace is printed and the read-back below
                    // still runs.
                    CacheLongTerm.get(MainApplication.getApplication()).syncCacheTabsItems(appTab.getId(), items);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ArrayList<ListItem> listItems = CacheLongTerm.get(MainApplication.getApplication()).getItems(appTab.getId());
                if(listItems != null) {
                    Log.d("STOREITEMS",appTab.getId().toString() + " items:"+listItems.size());
                }
                listItems = CacheLongTerm.get(MainApplication.getApplication()).getCachedTabsItems(appTab.getId());
                if(listItems != null) {
                    Log.d("STOREITEMS",appTab.getId().toString() + " cachedTabsItems:"+listItems.size());
                }
            }
        }).start();
    }

    @Override
    public void refreshAppTab(ActionManager.ActionCallback actionCallback) {
        // Builds the refresh URL from the activity's tabs URL plus this tab's id. The cast
        // requires the host activity to be a PagerActivity24h.
        refreshAppTab(((PagerActivity24h)getActivity()).getUrlAppTabs() + "&idTab=" + appTab.getId(), actionCallback);
    }

    @Override
    public void refreshAppTab(final String urlRefresh, final ActionManager.ActionCallback actionCallback) {
        // Without a pager id the cached tab set cannot be found, so the error callback fires at
        // once on the calling thread.
        if(mIdPager == null) {
            actionCallback.onActionError();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network call runs on a new worker thread. A ServiceException ends in
                    // onActionError, still on that thread.
                    AppTabs appTabs = MainApplication.getApplication().getRetrofitService().getAppTabs(urlRefresh);
                    if(appTabs != null && appTabs.getTabsList() != null && appTabs.getTabsList().size() > 0) {
                        // Only the first tab of the response is used.
                        final AppTab tempAppTab = appTabs.getTabsList().get(0);
                        // Replaces the cached tab that has the same id and writes the whole set
                        // back, so the cached set keeps its order and size.
                        AppTabs cachedTabs = CacheLongTerm.get(getContext()).getAppTabs(mIdPager);
                        for(int i = 0; i < cachedTabs.getTabsList().size(); i++) {
                            if(tempAppTab.getId().equals(cachedTabs.getTabsList().get(i).getId())) {
                                cachedTabs.getTabsList().set(i, tempAppTab);
                                CacheLongTerm.get(getContext()).setAppTabs(mIdPager, cachedTabs);
                                // Swapping appTab, rebuilding the adapter and calling
                                // onActionFinished happen on the main looper, because RecyclerView
                                // and adapter changes must run on the UI thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        appTab = tempAppTab;
                                        if(appTab == adapter.getCurrentAppTab()) {
                                            adapter.setAppTab(appTab);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter = new ListItemAdapter(PagerListItemsFragment.this, appTab, listItemArrayList, mListener, mColumnCount);
                                            mRecyclerView.setAdapter(adapter);
                                        }
                                        storeListItems();
                                        actionCallback.onActionFinished();
                                    }
                                });
                                // Stops after the first matching id. If the response is empty or
                                // no id matches, the code falls through to onActionError on the
                                // worker thread, so the two callbacks run on different threads.
                                return;
                            }
                        }
                    }
                    actionCallback.onActionError();
                } catch (ServiceException e) {
                    e.printStackTrace();
                    actionCallback.onActionError();
                }
            }
        }).start();

    }

    /**
     * Adds the form fragment into the panel. The panel and tab start INVISIBLE rather than GONE,
     * so they are still laid out and the form's height can be measured.
     */
    private void initFormOnLinguettaContainer(FieldSet fieldSet) {
        FormFrag formFrag = FormFrag.newInstance(fieldSet);
        getChildFragmentManager().beginTransaction().add(R.id.linguetta_container, formFrag).commit();
        mLinguettaContainer.setVisibility(View.INVISIBLE);
        mLinguetta.setVisibility(View.INVISIBLE);

        // A one-shot listener that removes itself after the first layout. It then waits 300 ms,
        // reads the measured height, collapses the panel to 0 and shows both views.
        mLinguettaContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Use height here
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Whatever height is measured here becomes the open height, so a
                        // measurement of 400 px makes every later expand go to 400 px.
                        HEIGHT_LINGUETTA = mLinguettaContainer.getMeasuredHeight();
                        mLinguettaContainer.getLayoutParams().height = 0;
                        mLinguettaContainer.requestLayout();
                        mLinguettaContainer.setVisibility(View.VISIBLE);
                        mLinguetta.setVisibility(View.VISIBLE);
                    }
                },300);

                // removeOnGlobalLayoutListener exists only from API 16, and older versions use the
                // earlier method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mLinguettaContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mLinguettaContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // The panel starts closed, so the first tap on the tab opens it.
        mLinguetta.setOnClickListener(expandListener);
        mLinguetta.setBackgroundResource(R.drawable.rounded_corners_bottom);
        mLinguettaContainer.setBackgroundResource(R.drawable.rounded_corners_bottom);
        ((GradientDrawable)mLinguettaContainer.getBackground()).setColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());
        ((GradientDrawable)mLinguetta.getBackground()).setColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());
        // The padding is in raw pixels, not dp.
        mLinguettaContainer.setPadding(20,20,20,20);
    }

    private void closeTopSlideForm() {
        // API 14 and later animate the close to 0, and older versions set the height directly.
        // Either way, afterwards only a tap on the tab reopens the panel, and taps on the panel do
        // nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            EvveviaUtils.collapse(mLinguettaContainer, 0);
            mLinguetta.setOnClickListener(expandListener);
            mLinguettaContainer.setOnClickListener(null);
        } else {
            mLinguettaContainer.getLayoutParams().height = 0;
            mLinguettaContainer.requestLayout();
            mLinguetta.setOnClickListener(expandListener);
            mLinguettaContainer.setOnClickListener(null);
        }
    }

    /**
     * Opens the panel to the stored height. Both the tab and the open panel then get the close
     * listener, so tapping either one closes it again.
     */
    private View.OnClickListener expandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                EvveviaUtils.expand(mLinguettaContainer, HEIGHT_LINGUETTA);
                mLinguetta.setOnClickListener(collapseListener);
                mLinguettaContainer.setOnClickListener(collapseListener);
            } else {
                mLinguettaContainer.getLayoutParams().height = HEIGHT_LINGUETTA;
                mLinguettaContainer.requestLayout();
                mLinguetta.setOnClickListener(collapseListener);
                mLinguettaContainer.setOnClickListener(collapseListener);
            }
        }
    };

    /**
     * Used only after a tap has read this field, which happens once construction has finished, so
     * the earlier listener sees it already assigned.
     */
    private View.OnClickListener collapseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                closeTopSlideForm();
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Load callbacks that arrive after detach skip the listener calls because of this null.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities or parent fragments that
     * contain this fragment to allow an interaction in this fragment to be
     * communicated to them.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Handed to the adapter, which receives this listener at construction.
         */
        void onRssNewsClickListener(AppTab appTab, ListItem listItem);
        /**
         * The badge count is the number of new items passed to updateBadge by refreshContents.
         */
        void updateBadge(AppTab appTab, int badge);
        void dismissRefresh();
    }

    public void showProgress(final boolean show) {
        // Before onCreateView assigns the view this does nothing. The spinner and the list
        // cross-fade, and each view's visibility is set only when its fade ends.
        if(mProgressView != null) {
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                // Uses the platform's short animation duration, so the fade length follows the
                // system setting.
                int shortAnimTime = MainApplication.getApplication().getResources().getInteger(android.R.integer.config_shortAnimTime);

                mProgressView.animate().setDuration(shortAnimTime).alpha(
                        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });

                mRecyclerView.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });
            } else {
                // The ViewPropertyAnimator APIs are not available, so simply show
                // and hide the relevant UI components.
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Fades the label in and the list out. It does not touch the spinner, so callers hide that
     * separately with showProgress(false).
     */
    public void showNoConnectionLabel() {
        if(mNoConnectionLabel != null) {
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the no connection label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = MainApplication.getApplication().getResources().getInteger(android.R.integer.config_shortAnimTime);

                mNoConnectionLabel.animate().setDuration(shortAnimTime).alpha(
                        1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mNoConnectionLabel.setVisibility(View.VISIBLE);
                    }
                });

                mRecyclerView.animate().setDuration(shortAnimTime).alpha(
                        0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                });
            } else {
                // The ViewPropertyAnimator APIs are not available, so simply show
                // and hide the relevant UI components.
                mNoConnectionLabel.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }
}
