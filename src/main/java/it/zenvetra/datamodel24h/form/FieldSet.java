/*
 * A form with an id and its fields, in order. It stacks their views top to bottom, fills them from
 * kept values matched by key, and collects their current values into a JSON object keyed by field
 * key.
 */
package it.zenvetra.datamodel24h.form;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A form: its id and its fields, which it lays out, fills by key and reads back as JSON.
 */
public class FieldSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private ArrayList<FField> fields = new ArrayList<>();

    public String getId() {
        return id;
    }

    public ArrayList<FieldInterface> getCastedFields() {
        // A new list, so adding or removing entries in it leaves fields unchanged.
        return new ArrayList<FieldInterface>(fields);
    }

    public View getView(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (FieldInterface field : getCastedFields())
            layout.addView(field.getView(activity));
        return layout;
    }

    public void setValue(FFieldResumes fFieldResumes) {
        // Fields with no kept value for their key keep their current value. FFieldResumes.get
        // returns the first match.
        for (FieldInterface field : getCastedFields()) {
            FFieldResume resume = fFieldResumes.get(field.getKey());
            if (resume != null)
                field.setValue(resume.getValue());
        }
    }

    /**
     * It reads typed text if getView was called, and stored values otherwise.
     */
    public JSONObject getFormResults() throws JSONException {
        JSONObject results = new JSONObject();
        for (FieldInterface field : getCastedFields())
            results.put(field.getKey(), field.getValue());
        return results;
    }
}
