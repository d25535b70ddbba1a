package it.zenvetra.datamodel24h;

import java.io.Serializable;

/**
 * An action the app runs: its type and the parameters that type needs.
 */
public class DoAction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Enum constants serialize by name, so renaming them breaks cached actions.
     */
    public enum ActionType {OPENPAGER, OPENDASHBOARD}

    private ActionType type;
    private Params params;

    public DoAction() {
    }

    public DoAction(ActionType type) {
        this.type = type;
    }

    public ActionType getType() {
        return type;
    }

    /**
     * Never null: an action without parameters gets empty ones, kept on the action.
     */
    public Params getParams() {
        // equals and hashCode read the raw field, so calling getParams on an action without params
        // changes both results.
        if (params == null)
            params = new Params();
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DoAction doAction = (DoAction) o;
        // Requires the same type and equal params; two null params match.
        return type == doAction.type && (params != null ? params.equals(doAction.params) : doAction.params == null);
    }

    @Override
    public int hashCode() {
        // Mixes the fields with 31, the same fields equals compares, so equal actions hash alike.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        return result;
    }
}
