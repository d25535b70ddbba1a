/*
 * A single shared manager turns a DoAction into an Intent and starts that screen from the context
 * stored by the last getInstance call, then tells every registered ActionListener the action's
 * type and whether it started. An OPENPAGER action needs both a pager id and a tabs url and fails
 * without them; any other type opens the dashboard. Unless the action's params forbid it, a timed
 * loading indicator is shown first when the context is a FragmentActivity.
 */
package com.evvevia.industries24h.actions;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.pager.PagerActivity24h;

import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.Params;
import it.zenvetra.ui24h.dialog.ProgressFragment24h;

import java.util.ArrayList;

/**
 * Runs the app's actions from the screen that asks for them, and tells the registered listeners
 * whether each one succeeded.
 */
public class ActionManager {

    private static ActionManager instance;

    private Context context;
    private final ArrayList<ActionListener> actionListeners = new ArrayList<>();

    private ActionManager() {
    }

    /**
     * The one manager; the actions it runs start from the context given last.
     */
    public static synchronized ActionManager getInstance(Context context) {
        if (instance == null)
            instance = new ActionManager();
        // Replaced on every call, so a caller must pass its own context just before executeAction;
        // the intent starts from whichever screen asked last.
        instance.context = context;
        return instance;
    }

    public void registerActionListener(ActionListener actionListener) {
        // Registering the same listener twice is ignored, so it hears each result once.
        if (!actionListeners.contains(actionListener))
            actionListeners.add(actionListener);
    }

    public void unregisterActionListener(ActionListener actionListener) {
        actionListeners.remove(actionListener);
    }

    public void executeAction(DoAction doAction) {
        Params params = doAction.getParams();
        Intent intent;
        if (doAction.getType() == DoAction.ActionType.OPENPAGER) {
            if (params.getIdPager() == null || params.getUrlAppTabs() == null) {
                // Listeners hear onError and nothing is started.
                notifyListeners(doAction.getType(), false);
                return;
            }
            intent = PagerActivity24h.newIntent(context, params.getIdPager(), params.getUrlAppTabs());
        } else {
            intent = new Intent(context, DashboardActivity.class);
        }
        // Only a FragmentActivity has a fragment manager to host the indicator; any other context
        // starts the screen without it.
        if (!params.getForceNoProgress() && context instanceof FragmentActivity)
            ProgressFragment24h.startTimingLoading(((FragmentActivity) context).getSupportFragmentManager());
        context.startActivity(intent);
        notifyListeners(doAction.getType(), true);
    }

    private void notifyListeners(DoAction.ActionType actionType, boolean success) {
        // Iterates a copy so that a listener may unregister itself while it is being told.
        for (ActionListener actionListener : new ArrayList<>(actionListeners)) {
            if (success)
                actionListener.onSuccess(actionType);
            else
                actionListener.onError(actionType);
        }
    }

    /**
     * Hears how the actions run by the manager ended.
     */
    public interface ActionListener {
        void onSuccess(DoAction.ActionType actionType);

        void onError(DoAction.ActionType actionType);
    }

    /**
     * Hears how one piece of work asked of a screen ended.
     */
    public interface ActionCallback {
        void onActionFinished();

        void onActionError();
    }
}
