package it.zenvetra.datamodel24h.form;

import java.util.ArrayList;

/**
 * The values kept for a form, looked up by field key.
 */
public class FFieldResumes {

    private final ArrayList<FFieldResume> resumes;

    public FFieldResumes(ArrayList<FFieldResume> resumes) {
        this.resumes = resumes;
    }

    /**
     * A linear scan in which the first match wins when keys repeat; null when absent. Every kept
     * resume must have a non-null key.
     */
    public FFieldResume get(String key) {
        for (FFieldResume resume : resumes) {
            if (resume.getKey().equals(key))
                return resume;
        }
        return null;
    }
}
