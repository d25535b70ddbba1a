/*
 * Holds one serializable news-list entry: text, link, publication date, identifiers, image and
 * share URLs, comments, multimedia, and comment-endpoint settings kept as strings. Several getters
 * turn raw values into safe defaults: a missing action reads as STANDARD, the raw type string
 * becomes an ItemType with LIST_ITEM_NEWS as fallback, and commentsEnabled is parsed into a
 * boolean. The static helpers work on lists of entries, selecting new items, finding an entry by
 * contentId and sorting newest first through ComparatorDate. Each helper uses streams on API 24
 * and above and a plain loop below it, and both paths return the same items in the same order.
 */
package it.zenvetra.datamodel24h;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class ListItem implements Serializable {
    /**
     * Fixed so that serialized instances stay readable; changing it makes older serialized entries
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6821417401472401133L;

    private String title;
    private String link;
    /**
     * Raw type string, read back through getType, which parses it into an ItemType.
     */
    public String type;
    private String html;
    /**
     * ComparatorDate sorts on this value; an entry whose date is null goes after every dated
     * entry.
     */
    private Date date; // data di pubblicazione
    private String externalId;
    /**
     * Key for the lookup helpers and, with title, for equals and hashCode.
     */
    private String contentId; // id univoco del specifico post
    private String urlImage;
    private Actions action;
    private Params params;
    private String author;
    private String urlShareImage;
    private String urlShareImageTarget;
    /**
     * May be null; haveAttachment treats a null multimedia list the same as an empty one.
     */
    private ArrayList<CommentItem> comments;
    private ArrayList<MultimediaItem> multimedia;
    /**
     * Kept as text and parsed by isCommentsEnabled, where only the numeric value 1 counts as
     * enabled.
     */
    private String commentsEnabled;
    private Integer id;


    private String numberOfComments;
    private String urlGetComments;
    private String urlPostComment;
    private String urlReportSpam;
    private String maxMessageLength;

    /**
     * filterNew keeps entries where this is true, and getForContentIdRead keeps those where it is
     * false.
     */
    private boolean newNews = false;
    private String newspaper;

    public String getNewspaper() {
        return newspaper;
    }

    public void setNewspaper(String newspaper) {
        this.newspaper = newspaper;
    }

    public boolean isCommentsEnabled() {
        // "1" gives true, while "0" or null gives false; a non-numeric value such as "yes" makes
        // Integer.valueOf throw NumberFormatException.
        if (commentsEnabled != null && Integer.valueOf(commentsEnabled) == 1)
            return true;
        return false;
    }

    public String getMaxMessageLength() {
        return maxMessageLength;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }


    public enum ItemType {
        NATIVE_BANNER,
        LIST_ITEM_NEWS
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public Actions getAction() {
        // A null action reads as STANDARD, so this getter never returns null.
        if (action == null)
            return Actions.STANDARD;
        return action;
    }

    public void setAction(Actions action) {
        this.action = action;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrlShareImage() {
        return urlShareImage;
    }

    public void setUrlShareImage(String urlShareImage) {
        this.urlShareImage = urlShareImage;
    }

    public String getUrlShareImageTarget() {
        return urlShareImageTarget;
    }

    public void setUrlShareImageTarget(String urlShareImageTarget) {
        this.urlShareImageTarget = urlShareImageTarget;
    }

    public ArrayList<CommentItem> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentItem> comments) {
        this.comments = comments;
    }

    public ArrayList<MultimediaItem> getMultimedia() {
        return multimedia;
    }

    public void setMultimedia(ArrayList<MultimediaItem> multimedia) {
        this.multimedia = multimedia;
    }

    public boolean haveAttachment() {
        // Returns false for a null list and for an empty one, and true from one element upward.
        return (getMultimedia() != null && getMultimedia().size() != 0);
    }

    // METODI

    /*
     * Comparator interno utilizzato per ordinare la struttura dati in base alla
     * data
     */
    public static class ComparatorDate implements Comparator<ListItem> {

        /**
         * Sorts newest first by swapping the operands. A null item or a null date goes after the
         * dated items.
         */
        @Override
        public int compare(final ListItem left, final ListItem right) {

            if (left != null && right != null && left.date != null && right.date != null) {

                // in ordine x data decrescente!!
                return right.date.compareTo(left.date);
            } else {
                // At least one side has no usable date, and "undated" sorts after "dated". For
                // example, with left dated and right null, the call is compare(false, true) = -1,
                // so left comes first. When both sides are undated the result is 0, and their
                // order is left as it was.
                return Boolean.compare(left == null || left.date == null, right == null || right.date == null);
            }
        }

    }

    public boolean isNewNews() {
        return newNews;
    }

    public void setNewNews(boolean newNews) {
        this.newNews = newNews;
    }

    public String getUrlGetComments() {
        return urlGetComments;
    }

    public void setUrlGetComments(String urlGetComments) {
        this.urlGetComments = urlGetComments;
    }

    public String getUrlPostComment() {
        return urlPostComment;
    }

    public void setUrlPostComment(String urlPostComment) {
        this.urlPostComment = urlPostComment;
    }

    public String getUrlReportSpam() {
        return urlReportSpam;
    }

    public void setUrlReportSpam(String urlReportSpam) {
        this.urlReportSpam = urlReportSpam;
    }

    public String getNumberOfComments() {
        return numberOfComments;
    }

    // tipo non valido o assente: elemento di news standard
    public ItemType getType() {
        if (type != null) {
            try {
                // The name must match a constant exactly, so "NATIVE_BANNER" parses, but
                // "native_banner" throws IllegalArgumentException.
                return ItemType.valueOf(type);
            } catch (Exception e) {
                // After the stack trace is printed, control falls through to the default, so a bad
                // value never reaches the caller as an exception.
                e.printStackTrace();
            }
        }
        return ItemType.LIST_ITEM_NEWS;
    }

    public void setNumberOfComments(String numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    public void setMaxMessageLength(String maxMessageLength) {
        this.maxMessageLength = maxMessageLength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing classes rather than using instanceof means a subclass instance is never equal
        // to a ListItem.
        if (o == null || getClass() != o.getClass())
            return false;

        ListItem localItem = (ListItem) o;

        // A non-null title alone decides the title and link part, and link is ignored. With no
        // title on either side, the links decide, two nulls counting as equal.
        if (title != null) {
            if (!title.equals(localItem.title))
                return false;
        } else {
            // Example: two untitled entries with links "a" and "a" go on to the contentId check,
            // but if only one side has a link they are unequal.
            if (localItem.title != null || (link != null ? !link.equals(localItem.link) : localItem.link != null)) {
                return false;
            }
        }
        if (contentId != null ? !contentId.equals(localItem.contentId) : localItem.contentId != null)
            return false;

        return true;
    }

    /**
     * Only title and contentId take part in the hash: link and date can differ between equal
     * items.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, because equal entries always share title and contentId. Two
        // untitled entries with different links are unequal yet hash alike, which the hashCode
        // contract allows.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (contentId != null ? contentId.hashCode() : 0);
        return result;
    }


    // METODI STATICI DI UTILITA

    public static List<ListItem> filterNew(List<ListItem> listItems) {
        // The result is always a new list; the input is not modified, and null entries are
        // skipped. A null input list throws NullPointerException on either path.
        List<ListItem> newsList = new ArrayList<>();

        // java.util.stream is only available from API 24, so older devices use the loop below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


            // Streams over a snapshot copy of the input, so the filter does not iterate the
            // caller's list directly.
            newsList = new ArrayList<>(listItems).stream()
                    .filter(listItem -> (listItem != null && listItem.isNewNews()))
                    .collect(Collectors.toList());
        } else {
            for (ListItem listItem : listItems) {
                if (listItem != null && listItem.isNewNews()) {
                    newsList.add(listItem);
                }
            }
        }

        return newsList;
    }

    /**
     * Returns the first non-null item whose contentId matches and that is not marked as new, or
     * null if there is none. An item with a null contentId is skipped.
     */
    public static ListItem getForContentIdRead(Collection<ListItem> listItems, String contentId) {
        // Every match is collected first and the first one is returned. For an unordered
        // collection such as a HashSet, "first" means iteration order. A null contentId argument
        // never matches, so the method returns null.
        List<ListItem> newsList = new ArrayList<ListItem>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            newsList = listItems.stream()
                    .filter(listItem -> (
                            listItem != null &&
                                    listItem.contentId != null && listItem.contentId.equals(contentId) &&
                                    !listItem.isNewNews()))
                    .collect(Collectors.toList());
        } else {
            for (ListItem listItem : listItems) {
                if (listItem != null &&
                        listItem.contentId != null && listItem.contentId.equals(contentId) &&
                        !listItem.isNewNews()) {
                    newsList.add(listItem);
                }
            }
        }

        if (newsList.size() != 0)
            return newsList.get(0);
        else
            return null;

    }

    /**
     * Returns the first non-null item whose contentId matches, whether new or not, or null. As
     * above, an item with a null contentId is skipped.
     */
    public static ListItem getForContentId(Collection<ListItem> listItems, String contentId) {
        // Same selection as getForContentIdRead without the newNews test, so a caller that wants
        // an entry regardless of read state uses this method.
        List<ListItem> newsList = new ArrayList<ListItem>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


            newsList = listItems.stream()
                    .filter(listItem -> (
                            listItem != null &&
                                    listItem.contentId != null && listItem.contentId.equals(contentId)))
                    .collect(Collectors.toList());
        } else {
            for (ListItem listItem : listItems) {
                if (listItem != null &&
                        listItem.contentId != null && listItem.contentId.equals(contentId)) {
                    newsList.add(listItem);
                }
            }
        }

        if (newsList.size() != 0)
            return newsList.get(0);
        else
            return null;

    }

    public static void orderByDate(Collection<ListItem> listItems) {

        // Sorts in place and needs a mutable List; any other Collection throws ClassCastException.
        // Collections.sort is stable, so entries that compare equal, such as two undated ones,
        // keep their relative order.
        Collections.sort((List<ListItem>) listItems, new ListItem.ComparatorDate());

    }


}
