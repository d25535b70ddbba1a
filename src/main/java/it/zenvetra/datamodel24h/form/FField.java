/*
 * A form text field: getView builds a label above an EditText. getValue and setValue go through
 * that EditText once it exists, and through the stored value before then.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

/**
 * A text field of a form: a label above an edit box, holding the value typed or restored.
 */
public class FField implements FieldInterface, Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String label;
    private String value;

    /**
     * Transient, so it is not serialized. After a restore it is null and getValue falls back to
     * value.
     */
    private transient EditText editText;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public View getView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        // Each call makes a new EditText and replaces the reference, so only the latest view is
        // read.
        editText = new EditText(context);
        editText.setText(value);
        layout.addView(labelView);
        layout.addView(editText);
        return layout;
    }

    @Override
    public String getValue() {
        // When a view exists, the typed text wins. Typing does not update value.
        return editText != null ? editText.getText().toString() : value;
    }

    @Override
    public void setValue(String value) {
        // Also stored in value, so it survives serialization and fills views built later.
        this.value = value;
        if (editText != null)
            editText.setText(value);
    }
}
