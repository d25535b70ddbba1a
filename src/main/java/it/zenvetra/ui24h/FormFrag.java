/*
 * Hosts a FieldSet form inside a fragment. The form arrives serialized in the arguments, and its
 * view is built into form_container. Once the layout settles, values kept in the Basket for the
 * form's id are written back into it. updateForm swaps the FieldSet and rebuilds it through the
 * same updateFormLayout path. setFormValues lets a host push values in, and getFormResults reads
 * the filled form out as JSON. Below ICE_CREAM_SANDWICH an unsupported message is shown instead of
 * the form.
 */
package it.zenvetra.ui24h;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.datamodel24h.form.FFieldResumes;
import it.zenvetra.datamodel24h.form.FieldInterface;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.form.basket.Basket;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FormFrag extends Fragment implements Serializable{

    private static final long serialVersionUID = 4809226971286015997L;

    /**
     * Argument key under which newInstance stores the serialized FieldSet and onCreate reads it
     * back.
     */
    private static final String ARG_PARAM1 = "form";

    private static final String ARG_PARAM2 = "actionResponse";

    /**
     * Current form, set from the arguments in onCreate or by updateForm; every layout, restore and
     * result call dereferences it, so those calls need it set first.
     */
    private FieldSet mForm;

    /**
     * Filled only in onCreate, from the form found in the arguments.
     */
    private ArrayList<FieldInterface> mFields;

    /**
     * Holder the form view is added to; null until onCreateView runs.
     */
    private LinearLayout formContainer;

    /**
     * The FieldSet goes through the arguments Bundle so the system can hand it back when it
     * recreates the fragment.
     */
    public static FormFrag newInstance(FieldSet form) {
        FormFrag fragment = new FormFrag();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, form);
        fragment.setArguments(args);
        return fragment;
    }


    public FormFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            mForm = (FieldSet) getArguments().getSerializable(ARG_PARAM1);
            mFields = mForm.getCastedFields();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.form_frag, container, false);
        formContainer = view.findViewById(R.id.form_container);
        // Builds the form as soon as formContainer exists, so the returned view already holds it.
        updateFormLayout();


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Replaces the form and rebuilds its views. Before onCreateView has run, formContainer is null,
     * so only the field changes and the views are built later.
     */
    public void updateForm(FieldSet form) {
        this.mForm = form;
        updateFormLayout();
    }

    private void updateFormLayout() {

        if (formContainer != null) {
            // Clears the earlier form first, so repeated updates do not stack two form views in
            // the container.
            formContainer.removeAllViews();
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){

                TextView24h txtView = new TextView24h(getContext());
                txtView.setText(getContext().getResources().getString(R.string.unsupported));
                txtView.setSingleLine(false);
                formContainer.addView(txtView);
            }else {
                View view = mForm.getView(getActivity());
                formContainer.addView(view);
                // The listener fires after the next layout pass, so the Basket lookup happens once
                // the form views are attached; it removes itself on its first call, so the restore
                // runs once per rebuild.
                formContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // restore the values saved in the basket once the form is laid out
                        final ArrayList<FFieldResume> formFields = Basket.getInstance(MainApplication.getApplication()).getFormValues(mForm.getId());
                        if(formFields != null) {
                            // The delayed task reads mForm again when it runs 500 ms later on the
                            // main thread, so the values go to whichever form is current at that
                            // moment.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setFormValues(mForm.getId(), formFields);
                                }
                            }, 500);
                        }
                        // JELLY_BEAN introduced removeOnGlobalLayoutListener; older levels only
                        // have the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            formContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            formContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }

        }

    }

    /**
     * Applies the values only when chiaveForm matches the current form's id; a mismatch is
     * silently ignored. Below ICE_CREAM_SANDWICH it shows the unsupported toast instead.
     */
    public void setFormValues(String chiaveForm, ArrayList<FFieldResume> fFieldResumes){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if(mForm.getId().equals(chiaveForm)){
                mForm.setValue(new FFieldResumes(fFieldResumes));
            }
        }else{
            String message = getContext().getResources().getString(R.string.unsupported);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the form's JSON results, or null when building them throws JSONException, so callers
     * must handle null.
     */
    public JSONObject getFormResults() {
        try {
            return mForm.getFormResults();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


}
