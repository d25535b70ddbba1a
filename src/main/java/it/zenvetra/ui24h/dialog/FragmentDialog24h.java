/*
 * Builds a rounded, themed dialog with a title, an optional description, an optional hosted child
 * fragment and up to three buttons, sized to a share of the screen. Callers create it with
 * newInstance, set texts, backgrounds and click handlers through the customize methods, then show
 * it. onCreateView reads all of that once, so changes made after the view exists do not reach the
 * buttons. onCreateDialog runs first and sets the shared corner radius. onCreateView locks
 * orientation and fixes the window size after the first layout, and onDismiss unlocks orientation
 * and calls the dismiss listener.
 */
package it.zenvetra.ui24h.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.ui24h.FormFrag;

import java.util.ArrayList;

public class FragmentDialog24h extends DialogFragment {

    /**
     * Bundle keys for the arguments, plus the tag that identifies the hosted fragment in the child
     * fragment manager across recreation.
     */
    private static final String ARG_TITLE = "arg_title", ARG_DESCRIPTION = "arg_description", ARG_ALERT_TYPE = "arg_alert_type", TAG_FRAGMENT = "tag_fragment";
    private String mTitle, mDescription;
    /**
     * Hosted content fragment, held only in this field and not in the arguments, so after
     * recreation onCreateView recovers it by TAG_FRAGMENT.
     */
    private Fragment mFragment;
    private Button mButtonLeft, mButtonRight, mButtonCenter;
    /**
     * Boxed so that null means the layout's background stays; a drawable set for the same button
     * is applied later and replaces the colour.
     */
    private Integer mButtonLeftColor, mButtonRightColor, mButtonCenterColor;
    private Drawable mIcon, mButtonLeftDrawable, mButtonRightDrawable, mButtonCenterDrawable;
    private View mView;
    private AlertType mAlertType;
    private DialogListener mListener;
    /**
     * Null texts leave the layout's button labels in place.
     */
    private String mTextButtonLeft, mTextButtonRight, mTextButtonCenter;

    /**
     * Static, so one value is shared by all instances; onCreateDialog overwrites it from
     * R.dimen.radius_overlay before onCreateView uses it for the corners.
     */
    private static int RADIUS_DIALOG = 45;
    private LinearLayout mDialogContainer;
    /**
     * Set only by dismissByAction; it stays false when the default button handlers call dismiss().
     */
    private boolean dismissedByAction;

    /**
     * alertType is stored by name and may be null; the fragment is kept as a plain field because
     * it is only attached as a child in onCreateView.
     */
    public static FragmentDialog24h newInstance(String title, String description, Fragment fragment, AlertType alertType) {

        FragmentDialog24h dialogFragment = new FragmentDialog24h();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);

        if (alertType != null) {
            args.putString(ARG_ALERT_TYPE, alertType.name());
        }
        dialogFragment.setArguments(args);
        dialogFragment.mFragment = fragment;


        return dialogFragment;
    }

    public FragmentDialog24h() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mDescription = getArguments().getString(ARG_DESCRIPTION);

            // With no alert type in the arguments, mAlertType stays null and the buttons stay as
            // the layout has them.
            if (getArguments().getString(ARG_ALERT_TYPE) != null)
                mAlertType = AlertType.valueOf(getArguments().getString(ARG_ALERT_TYPE));
        }
    }

    /**
     * Shows the dialog with an empty tag, so dialogs shown this way cannot be told apart by tag.
     */
    public void show(FragmentManager fm) {
        show(fm, "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ui_dialog, container, false);

        // Locks orientation while the dialog is up; onDismiss unlocks it, but only when the host
        // is a BaseActivity.
        DisplayUtils.lockOrientation(getActivity());

        TextView titleText;
        final TextView descriptionText;
        ImageView icon;
        LinearLayout buttonContainer;
        RelativeLayout contentView;
        FrameLayout frameContainer;
        RelativeLayout top;

        // On recreation the child fragment manager has already restored the hosted fragment, so
        // the reference is taken from there, because the field was lost.
        if (savedInstanceState != null) {
            mFragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        }

        titleText = view.findViewById(R.id.dialog_title);
        descriptionText = view.findViewById(R.id.dialog_description);
        icon = view.findViewById(R.id.dialog_title_ico);
        buttonContainer = view.findViewById(R.id.dialog_button_container);
        contentView = view.findViewById(R.id.dialog_view_content);
        frameContainer = view.findViewById(R.id.dialog_frame_content);
        top = view.findViewById(R.id.dialog_action_bar_background);

        mButtonLeft = view.findViewById(R.id.dialog_bt_left);
        mButtonRight = view.findViewById(R.id.dialog_bt_right);
        mButtonCenter = view.findViewById(R.id.dialog_bt_center);
        mDialogContainer = view.findViewById(R.id.dialog_container);

        if (mFragment != null) {
            frameContainer.setVisibility(View.VISIBLE);
            // Adding the fragment only on first creation avoids placing a second copy next to the
            // restored one.
            if (savedInstanceState == null) {

                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.dialog_frame_content, mFragment, TAG_FRAGMENT).commit();
            }
        } else
            frameContainer.setVisibility(View.GONE);


        // Optional extra view placed in contentView; when it is present, the description gets
        // equal margins on all four sides, derived from R.dimen.medium.
        if (mView != null) {
            contentView.setVisibility(View.VISIBLE);
            contentView.addView(mView);
            final float scale = getResources().getDisplayMetrics().density;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descriptionText.getLayoutParams();
            layoutParams.setMargins((int) (getResources().getDimension(R.dimen.medium) * scale + 0.5f), (int) (getResources().getDimension(R.dimen.medium) * scale + 0.5f), (int) (getResources().getDimension(R.dimen.medium) * scale + 0.5f), (int) (getResources().getDimension(R.dimen.medium) * scale + 0.5f));
        } else
            contentView.setVisibility(View.GONE);


        // NO_BUTTON also hides the whole button row, freeing its space; the other types only
        // toggle single buttons.
        if (mAlertType != null) switch (mAlertType) {
            case ONE_BUTTON:
                mButtonRight.setVisibility(View.GONE);
                mButtonLeft.setVisibility(View.GONE);
                mButtonCenter.setVisibility(View.VISIBLE);
                break;
            case TWO_BUTTON:
                mButtonRight.setVisibility(View.VISIBLE);
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonCenter.setVisibility(View.GONE);
                break;
            case NO_BUTTON:
                mButtonRight.setVisibility(View.GONE);
                mButtonLeft.setVisibility(View.GONE);
                mButtonCenter.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                break;
        }

        if (mTextButtonLeft != null)
            mButtonLeft.setText(mTextButtonLeft);
        if (mTextButtonRight != null)
            mButtonRight.setText(mTextButtonRight);
        if (mTextButtonCenter != null)
            mButtonCenter.setText(mTextButtonCenter);

        if (mButtonLeftColor != null)
            mButtonLeft.setBackgroundColor(mButtonLeftColor);
        if (mButtonRightColor != null)
            mButtonRight.setBackgroundColor(mButtonRightColor);
        if (mButtonCenterColor != null)
            mButtonCenter.setBackgroundColor(mButtonCenterColor);


        // setBackground exists from JELLY_BEAN on; older levels fall back to the deprecated
        // setBackgroundDrawable.
        if (mButtonLeftDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mButtonLeft.setBackground(mButtonLeftDrawable);
            } else {
                mButtonLeft.setBackgroundDrawable(mButtonLeftDrawable);
            }
        }

        if (mButtonRightDrawable != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mButtonRight.setBackground(mButtonRightDrawable);
            } else {
                mButtonRight.setBackgroundDrawable(mButtonRightDrawable);
            }
        }

        if (mButtonCenterDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mButtonCenter.setBackground(mButtonCenterDrawable);
            } else {
                mButtonCenter.setBackgroundDrawable(mButtonCenterDrawable);
            }
        }

        if (mIcon != null)
            icon.setImageDrawable(mIcon);

        titleText.setText(mTitle);

        if (mDescription != null)
            descriptionText.setText(mDescription);
        else
            descriptionText.setVisibility(View.GONE);

        // Listeners are read from the fields here, so the customize calls must come before the
        // view is created to take effect.
        mButtonLeft.setOnClickListener(leftClickListener);
        mButtonRight.setOnClickListener(rightClickListener);
        mButtonCenter.setOnClickListener(centerClickListener);

        // This chain has no null checks, so the app structure must be loaded before the dialog is
        // shown.
        GrafixProperties grafixProperties = MainApplication.getService().getData().getStructure().getGrafixProperties();
        DisplayUtils.setViewLayout(mDialogContainer, RADIUS_DIALOG, grafixProperties.getDialogBodyBackgroundColor());
        // only the top corners of the action bar are rounded
        float[] cornerRadii = new float[]{RADIUS_DIALOG, RADIUS_DIALOG, RADIUS_DIALOG, RADIUS_DIALOG, 0, 0, 0, 0};
        DisplayUtils.setViewLayout(top, cornerRadii, grafixProperties.getDialogActionBarColor());
        titleText.setTextColor(grafixProperties.getDialogActionBarTextColor());


        final int width = DisplayUtils.getDisplayWidth(getActivity());
        final int height = DisplayUtils.getDisplayHeight(getActivity());
        double h = 0;
        double percentuale = 0.8;
        int buttonRegion = 0;

        // Starts from the current window attributes, so only the width here and the height in the
        // layout listener change; nothing reaches the window until setAttributes runs in that
        // listener.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getDialog().getWindow().getAttributes());

        final int marginHeight;

        // marginHeight is the screen height kept free of the dialog. On a portrait phone with
        // height 2000, it is 2000 - 0.65*2000 = 700, capping the dialog at 1300, and a width of
        // 1080 gives 1080/1.3 = 830. In landscape, height 1000 leaves 1000 - 800 = 200, capping
        // the dialog at 800. Any other configuration keeps marginHeight at 0 and the copied width.
        switch (DisplayUtils.getConfiguration(getActivity())) {
            case SMARTPHONE_PORTRAIT:

                percentuale = 0.65;
                buttonRegion = (int) (height - (percentuale * height));
                marginHeight = buttonRegion;

                lp.width = (int) (width / 1.3);
                break;
            case SMARTPHONE_LANDSCAPE:
                h = height * 0.8;
                buttonRegion = (int) (height - h);
                marginHeight = buttonRegion;

                lp.width = (int) (width / 1.5);
                break;
            case TABLET_PORTRAIT:
                percentuale = 0.65;
                buttonRegion = (int) (height - (percentuale * height));
                marginHeight = buttonRegion;

                lp.width = (int) (width / 1.5);
                break;
            case TABLET_LANDSCAPE:
                h = height * 0.8;
                buttonRegion = (int) (height - h);
                marginHeight = buttonRegion;
                lp.width = width / 2;
                break;
            default:
                marginHeight = 0;
        }


        mDialogContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                // Caps the window at the screen height minus marginHeight, and a shorter container
                // keeps its own height. With a limit of 1300, a container 1500 tall gets 1300,
                // while one 900 tall keeps 900.
                if (mDialogContainer.getHeight() > height - marginHeight) {
                    lp.height = height - marginHeight;
                } else {
                    lp.height = mDialogContainer.getHeight();
                }

                getDialog().getWindow().setAttributes(lp);
                mDialogContainer.requestLayout();

                // Removing itself makes the sizing run once, on the first layout pass only.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mDialogContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mDialogContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The transparent window background lets the rounded container corners show instead of a
        // rectangular frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Calls onLoaded once, after the first layout; a listener set after that moment is never
        // called.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mListener != null)
                    mListener.onLoaded();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Plain Dialog with no title bar and a transparent background, so only the rounded
        // container is visible.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ui_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RADIUS_DIALOG = (int) getActivity().getResources().getDimension(R.dimen.radius_overlay);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs the dismiss listener with a null view on every dismissal, including cancel and
        // dismissByAction. It is called without a null check, so setOnDismissListener must not
        // receive null.
        onDismissListener.onClick(null);

        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.allowOrientation(true);
        }
    }

    /**
     * The default handlers only close the dialog. A customize call replaces the handler entirely,
     * so a custom handler must dismiss the dialog itself if it should close.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }, leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }, centerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }, onDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Drawable variants set a background that onCreateView applies after any colour, so the
     * drawable wins for the same button.
     */
    public void customizeButtonLeft(String text, Drawable drawable, View.OnClickListener onClickListener) {
        mTextButtonLeft = text;
        leftClickListener = onClickListener;
        mButtonLeftDrawable = drawable;

    }

    public void customizeButtonRight(String text, Drawable drawable, View.OnClickListener onClickListener) {
        mTextButtonRight = text;
        rightClickListener = onClickListener;
        mButtonRightDrawable = drawable;
    }

    public void customizeSingleButton(String text, Drawable drawable, View.OnClickListener onClickListener) {
        mTextButtonCenter = text;
        centerClickListener = onClickListener;
        mButtonCenterDrawable = drawable;
    }

    /**
     * Colour variants box the int into the Integer field, which makes the colour count as set.
     */
    public void customizeButtonLeft(String text, int color, View.OnClickListener onClickListener) {
        mTextButtonLeft = text;
        leftClickListener = onClickListener;
        mButtonLeftColor = color;

    }

    public void customizeButtonRight(String text, int color, View.OnClickListener onClickListener) {
        mTextButtonRight = text;
        rightClickListener = onClickListener;
        mButtonRightColor = color;
    }

    public void customizeSingleButton(String text, int color, View.OnClickListener onClickListener) {
        mTextButtonCenter = text;
        centerClickListener = onClickListener;
        mButtonCenterColor = color;
    }

    public void setOnDismissListener(View.OnClickListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Maps to setCancelable, so false keeps back presses and outside touches from closing the
     * dialog.
     */
    public void setClosable(boolean isClosable) {
        setCancelable(isClosable);
    }

    /**
     * Chooses which buttons onCreateView shows: the center one only, left and right, or none.
     */
    public enum AlertType {
        ONE_BUTTON, TWO_BUTTON, NO_BUTTON
    }

    /**
     * Forwards saved values only when the hosted fragment is a FormFrag; for any other content, or
     * none, the call does nothing.
     */
    public void setFormValueFields(String chiave, ArrayList<FFieldResume> values){

        if(mFragment instanceof FormFrag){
            ((FormFrag)mFragment).setFormValues(chiave,values);
        }

    }

    /**
     * Dismisses the dialog and marks it as dismissed by an action,
     * see {@link #isDismissedByAction()}.
     */
    public void dismissByAction(){
        dismissedByAction=true;
        super.dismiss();
    }

    /**
     * Returns the hosted fragment; after recreation, this is the instance found by tag once
     * onCreateView has run.
     */
    public Fragment getLoadedFragment(){

        return mFragment;
    }

    /**
     * Because the flag is set before dismiss, a dismiss listener can read it and tell an action
     * apart from a button tap or a cancel.
     */
    public boolean isDismissedByAction(){

        return dismissedByAction;
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }

    /**
     * Callback fired once, after the dialog's first layout pass.
     */
    public interface DialogListener {
        void onLoaded();
    }

}
