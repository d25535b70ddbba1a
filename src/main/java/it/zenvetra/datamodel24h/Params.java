/*
 * Holds a DoAction's parameters. equals and hashCode compare all three fields and treat null
 * strings safely, so DoAction equality and hashing depend on them.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;

/**
 * Parameters of a DoAction: the pager to open and its tabs url, and whether to skip the progress.
 */
public class Params implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean forceNoProgress;
    private String idPager;
    private String urlAppTabs;

    public boolean getForceNoProgress() {
        return forceNoProgress;
    }

    public void setForceNoProgress(boolean forceNoProgress) {
        this.forceNoProgress = forceNoProgress;
    }

    public String getIdPager() {
        return idPager;
    }

    public void setIdPager(String idPager) {
        this.idPager = idPager;
    }

    public String getUrlAppTabs() {
        return urlAppTabs;
    }

    public void setUrlAppTabs(String urlAppTabs) {
        this.urlAppTabs = urlAppTabs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Params params = (Params) o;
        if (forceNoProgress != params.forceNoProgress) return false;
        // Two null idPagers count as equal. A null and a non-null idPager do not.
        if (idPager != null ? !idPager.equals(params.idPager) : params.idPager != null) return false;
        // urlAppTabs follows the same null rule as idPager, and it is the last field to decide.
        return urlAppTabs != null ? urlAppTabs.equals(params.urlAppTabs) : params.urlAppTabs == null;
    }

    @Override
    public int hashCode() {
        // With forceNoProgress true and both strings null, the result goes from 1 to 31 to 961.
        // Equal Params always give equal hashes.
        int result = forceNoProgress ? 1 : 0;
        result = 31 * result + (idPager != null ? idPager.hashCode() : 0);
        result = 31 * result + (urlAppTabs != null ? urlAppTabs.hashCode() : 0);
        return result;
    }
}
