package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

/**
 * One field of a FieldSet: its key, the view that edits it and the value it holds.
 */
public interface FieldInterface {

    String getKey();

    /**
     * FieldSet calls getView once per field when laying out and getValue when reading results.
     */
    View getView(Context context);

    String getValue();

    void setValue(String value);
}
