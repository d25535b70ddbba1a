/*
 * Builds the rows of a side drawer list from SideMenuItem objects, styled with colours read from a
 * GrafixProperties and a text size given in pixels. getView inflates each row, fills the title, an
 * optional subtitle and an optional icon loaded through Glide, and installs the state-based
 * background and text colours built by the three private selector methods. These selectors give
 * pressed, selected, checked and, on Honeycomb and later, activated rows the selected colours, and
 * plain enabled rows the regular colours. The list passed in is also handed to the ArrayAdapter
 * superclass, and getView and getCount read it directly.
 */
package it.zenvetra.ui24h.drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.DisplayUtils;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<SideMenuItem> {

    private final Context context;
    /**
     * getCount returns this list's size and getView indexes into it by position, so the two must
     * be given the same list.
     */
    private ArrayList<SideMenuItem> fitems;
    private GrafixProperties mGp;
    /**
     * Pixel size for titles; subtitles are drawn 3 px smaller.
     */
    private float mTextSize;

    public MenuAdapter(Context context, ArrayList<SideMenuItem> fitems, GrafixProperties gp, float textSize) {
        super(context, R.layout.drawer_list_item, fitems);
        this.context = context;
        this.fitems = fitems;
        this.mGp = gp;
        this.mTextSize = textSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored, so a new row is inflated on every call; passing parent with
        // attachToRoot false gives the row the parent's layout params without adding it to the
        // parent.
        View rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);

        SideMenuItem item = fitems.get(position);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.drawer_title),
            txtSubtitle = (TextView) rowView.findViewById(R.id.drawer_subtitle);

        ImageView imgImage = (ImageView) rowView.findViewById(R.id.drawer_ico);
        RelativeLayout rl = (RelativeLayout) rowView.findViewById(R.id.background_container);

        // setBackground only exists from API 16, so older devices get the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // getSelector is called again here, so each row gets its own StateListDrawable
            // instance.
            rl.setBackground(getSelector());
        } else {
            rl.setBackgroundDrawable(getSelector());
        }

        // A missing subtitle is set to GONE, not INVISIBLE, so it takes no space in the row.
        if (item.hasSubtitle()) {
            txtSubtitle.setVisibility(View.VISIBLE);
            txtSubtitle.setText(item.getSubtitle());
            txtSubtitle.setTextColor(getSubtitleSelector());
            // Subtitle size is the title size minus 3 px, e.g. 42 gives 39; nothing clamps it, so
            // a title size below 3 gives zero or a negative size.
            txtSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize - 3);
        } else {
            txtSubtitle.setVisibility(View.GONE);
        }

        if (item.hasIcon()) {
            imgImage.setVisibility(View.VISIBLE);

            // The default image shows until the URL loads; DiskCacheStrategy.RESULT caches the
            // center-cropped result instead of the source.
            Glide.with(context)
                    .load(item.getUrlIcon())
                    .centerCrop()
                    .placeholder(DisplayUtils.defaultImage(context))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imgImage);
        } else {
            imgImage.setVisibility(View.GONE);
        }

        txtTitle.setTextColor(getTitleSelector());
        txtTitle.setText(item.getTitle());
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        return rowView;
    }

    @Override
    public int getCount() {
        return fitems.size();
    }

    /**
     * A StateListDrawable uses the first entry whose states all match, so the highlight entries
     * must come before the enabled one; an enabled, selected row therefore matches stateSelected
     * and gets the selected colour. Pressed matches only while not selected, but a pressed,
     * selected row still gets the same colour through stateSelected. A disabled row with no
     * highlight state matches no entry.
     */
    private StateListDrawable getSelector() {
        int selectedBackgroundColor 	= mGp.getSlideMenuSelectedBackgroundColor();
        int backgroundColor			= mGp.getSlideMenuBackgroundColor();
        int[] statePressed		= { android.R.attr.state_pressed, -android.R.attr.state_selected };
        int[] stateSelected		= { android.R.attr.state_selected };
        int[] stateChecked		= { android.R.attr.state_checked };
        int[] stateEnable		= { android.R.attr.state_enabled };

        StateListDrawable selector = new StateListDrawable();

        selector.addState(statePressed, new ColorDrawable(selectedBackgroundColor));
        selector.addState(stateSelected, new ColorDrawable(selectedBackgroundColor));

        // state_activated is only defined from API 11, where list choice modes mark the chosen row
        // as activated.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int[] stateActivated= { android.R.attr.state_activated };
            selector.addState(stateActivated, new ColorDrawable(selectedBackgroundColor));
        }

        selector.addState(stateChecked, new ColorDrawable(selectedBackgroundColor));

        // Last entry, reached only when none of the highlight states above match.
        selector.addState(stateEnable, new ColorDrawable(backgroundColor));

        return selector;
    }

    /**
     * Uses the same first-match order as getSelector. Each colour lines up with the state at the
     * same index, so a state added to one array needs a colour at the same position in the other.
     * Example: on API 11+ an activated, enabled title matches index 3 and gets the selected title
     * colour before index 4, the enabled state, is reached.
     */
    private ColorStateList getTitleSelector() {
        int regularTitleColor 			= mGp.getSlideMenuTitleColor();
        int regularTitleActiveColor   	= mGp.getSlideMenuSelectedTitleColor();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected },
                    new int[] { android.R.attr.state_selected },
                    new int[] { android.R.attr.state_checked },
                    new int[] { android.R.attr.state_enabled },
            };

            int[] colors = new int[] {
                    regularTitleActiveColor,
                    regularTitleActiveColor,
                    regularTitleActiveColor,
                    regularTitleColor
            };

            return new ColorStateList(states, colors);
        } else {
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected },
                    new int[] { android.R.attr.state_selected },
                    new int[] { android.R.attr.state_checked },
                    new int[] { android.R.attr.state_activated },
                    new int[] { android.R.attr.state_enabled },
            };

            int[] colors = new int[] {
                    regularTitleActiveColor,
                    regularTitleActiveColor,
                    regularTitleActiveColor,
                    regularTitleActiveColor,
                    regularTitleColor
            };

            return new ColorStateList(states, colors);
        }
    }

    /**
     * Same state layout as getTitleSelector, applied to the subtitle colours; the two methods must
     * stay in step, or title and subtitle will highlight under different states.
     */
    private ColorStateList getSubtitleSelector() {
        int regularSubtitleActiveColor 	= mGp.getSlideMenuSelectedSubtitleColor();
        int regularSubtitleColor		= mGp.getSlideMenuSubtitleColor();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected },
                    new int[] { android.R.attr.state_selected },
                    new int[] { android.R.attr.state_checked },
                    new int[] { android.R.attr.state_enabled },
            };

            int[] colors = new int[] {
                    regularSubtitleActiveColor,
                    regularSubtitleActiveColor,
                    regularSubtitleActiveColor,
                    regularSubtitleColor
            };

            return new ColorStateList(states, colors);
        } else {
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected },
                    new int[] { android.R.attr.state_selected },
                    new int[] { android.R.attr.state_checked },
                    new int[] { android.R.attr.state_activated },
                    new int[] { android.R.attr.state_enabled },
            };

            int[] colors = new int[] {
                    regularSubtitleActiveColor,
                    regularSubtitleActiveColor,
                    regularSubtitleActiveColor,
                    regularSubtitleActiveColor,
                    regularSubtitleColor
            };

            return new ColorStateList(states, colors);
        }
    }
}
