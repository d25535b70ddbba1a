/*
 * Serializable model of one app tab: display text, URL, type and list layout kept as raw strings,
 * Integer flags, authorizations, right-menu items and an action for when the tab disappears.
 * getType and getListLayout turn the raw strings into enums and fall back to UNKNOW or SMALLIMAGE
 * instead of failing, while the isTab checks parse type strictly. Badge counts are not fields;
 * they are written and read through CacheLongTerm keyed by id. equals and hashCode cover the
 * persistent fields but leave out lastRefresh and webViewActive.
 */
package it.zenvetra.datamodel24h;

import android.content.Context;
import android.util.Log;

import it.zenvetra.datamodel24h.memory.CacheLongTerm;

import java.io.Serializable;
import java.util.ArrayList;

public class AppTab  implements Serializable  {

	private static final long serialVersionUID = -8049501907953183361L;
	/**
	 * Fallback returned by getListLayout when listLayout is null or not a ListLayout name.
	 */
	public static final ListLayout DEF_LIST_LAYOUT=ListLayout.SMALLIMAGE;

	private String title;
	private String subtitle;
	private Integer id;
	private String tag;
	private String tagTab;
	private String url;
	/**
	 * Raw type name, matched exactly and case-sensitively against TabType constant names, so
	 * "list" does not match LIST.
	 */
	private String type;
	/**
	 * Raw layout name, matched case-sensitively against ListLayout constants.
	 */
	private String listLayout;
	/**
	 * May be null; getAuthorizations then substitutes a newly constructed Authorizations.
	 */
	private Authorizations authorizations;
	/**
	 * Only 1 means skip the preview; isSkipPreview treats null and every other value as false.
	 */
	private Integer skipPreview;
	private Integer hideLinkButton;
	private Integer idMenuItem;
	private String linkButtonText;
	private Integer hideAttachmentsOnDetails;
	private Integer visible;
	private ArrayList<RightMenuItem>rightMenuItems;
	private DoAction onTabDisappear;
	
	/**
	 * Epoch milliseconds of the last refresh, compared with System.currentTimeMillis in
	 * needRefresh.
	 */
	private Long lastRefresh;


	/**
	 * The enumeration for the Layouts used in lists
	 */
	public enum ListLayout {
		SMALLIMAGE, BIGIMAGE
	}


	public enum TabType {LIST,WEBVIEW,VIDEO,FORM,STANDING,FIXTURES,PLAYERS,UNKNOW,GALLERY}


	public boolean isSkipPreview() {
		return skipPreview!=null && skipPreview==1 ;
	}

	/**
	 * Copies skipPreview and the effective right-menu items from sessionTab, which must be
	 * non-null; because getRightMenuItems runs on sessionTab, a null list there resolves to
	 * sideMenuItem's items.
	 */
	public void updateCurrent (SideMenuItem sideMenuItem,AppTab sessionTab){
		this.skipPreview=sessionTab.skipPreview;
		this.rightMenuItems=sessionTab.getRightMenuItems(sideMenuItem);
	}


	/**
	 * Never returns null, but when none is set each call builds a new Authorizations that is not
	 * stored, so changes made to it are not kept on the tab.
	 */
	public Authorizations getAuthorizations() {
		return authorizations==null ? new Authorizations() : authorizations;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle=subtitle;
	}

	public void setTitle(String title) {
		this.title=title;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id=id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag=tag;
	}

	public String getTagTab() {
		return tagTab;
	}
	public void setTagTab(String tagTab) {
		this.tagTab=tagTab;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url=url;
	}

	/**
	 * Enum.valueOf throws NullPointerException for a null type and IllegalArgumentException for an
	 * unknown name; both are caught and logged, leaving UNKNOW. Example: "WEBVIEW" gives WEBVIEW,
	 * "webview" gives UNKNOW.
	 */
	public TabType getType() {
		TabType retVal=TabType.UNKNOW;
		try{

         retVal=TabType.valueOf(type);
		}catch (Exception e){
			Log.d("AppTab","Unknow tab type (read)");
		}finally {
			if(retVal==null){
				retVal=TabType.UNKNOW;
			}
		}
		return retVal;
	}

	/**
	 * Same fallback scheme as getType: a null or unmatched listLayout is logged and yields
	 * DEF_LIST_LAYOUT, so "BIGIMAGE" gives BIGIMAGE and "big" gives SMALLIMAGE.
	 */
	public ListLayout getListLayout() {
		ListLayout retVal=DEF_LIST_LAYOUT;
		try{

			retVal=ListLayout.valueOf(listLayout);
		}catch (Exception e){
			Log.d("AppTab","Unknow list layout (read)");
		}finally {
			if(retVal==null){
				retVal=DEF_LIST_LAYOUT;
			}
		}
		return retVal;
	}
	
	public void setAuthorizations(Authorizations authorizations) {
		this.authorizations = authorizations;
	}

	public Integer getSkipPreview() {
		return skipPreview;
	}

	public void setSkipPreview(Integer skipPreview) {
		this.skipPreview = skipPreview;
	}

	public Integer getHideLinkButton() {
		return hideLinkButton;
	}

	public void setHideLinkButton(Integer hideLinkButton) {
		this.hideLinkButton = hideLinkButton;
	}

	public Integer getIdMenuItem() {
		return idMenuItem;
	}

	public void setIdMenuItem(Integer idMenuItem) {
		this.idMenuItem = idMenuItem;
	}

	public String getLinkButtonText() {
		return linkButtonText;
	}

	public void setLinkButtonText(String linkButtonText) {
		this.linkButtonText = linkButtonText;
	}

	public Integer getHideAttachmentsOnDetails() {
		return hideAttachmentsOnDetails;
	}

	public void setHideAttachmentsOnDetails(Integer hideAttachmentsOnDetails) {
		this.hideAttachmentsOnDetails = hideAttachmentsOnDetails;
	}

	public Integer getVisible() {
		return visible;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

	/**
	 * The count is passed to CacheLongTerm keyed by this tab's id rather than kept in a field;
	 * getBadgeNumber reads it back with the same key.
	 */
	public void setBadgeNumber(Context context, Integer pushNumber){
		CacheLongTerm.get(context).cacheBadgeNumber(this.id, pushNumber);
	}

	/**
	 * sideMenuItem is used only when this tab has no list of its own, and must then be non-null.
	 */
	public ArrayList<RightMenuItem> getRightMenuItems(SideMenuItem sideMenuItem) {
		if(rightMenuItems==null)return sideMenuItem.getRightMenuItems();//Fall back to the menu item setting

		return rightMenuItems;
	}
	public void setRightMenuItems(ArrayList<RightMenuItem> rightMenuItems) {
		this.rightMenuItems=rightMenuItems;
	}

	public DoAction getOnTabDisappear() {
		return onTabDisappear;
	}

	public void setOnTabDisappear(DoAction onTabDisappear) {
		this.onTabDisappear = onTabDisappear;
	}

	/**
	 * Compares every field except lastRefresh and webViewActive, so two tabs refreshed at
	 * different times still count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AppTab appTab = (AppTab) o;

		if (onTabDisappear != null ? !onTabDisappear.equals(appTab.onTabDisappear) : appTab.onTabDisappear != null)
			return false;
		if (title != null ? !title.equals(appTab.title) : appTab.title != null) return false;
		if (subtitle != null ? !subtitle.equals(appTab.subtitle) : appTab.subtitle != null)
			return false;
		if (id != null ? !id.equals(appTab.id) : appTab.id != null) return false;
		if (tag != null ? !tag.equals(appTab.tag) : appTab.tag != null) return false;
		if (tagTab != null ? !tagTab.equals(appTab.tagTab) : appTab.tagTab != null) return false;
		if (url != null ? !url.equals(appTab.url) : appTab.url != null) return false;
		if (type != null ? !type.equals(appTab.type) : appTab.type != null) return false;
		if (listLayout != null ? !listLayout.equals(appTab.listLayout) : appTab.listLayout != null) return false;
		if (authorizations != null ? !authorizations.equals(appTab.authorizations) : appTab.authorizations != null)
			return false;
		if (skipPreview != null ? !skipPreview.equals(appTab.skipPreview) : appTab.skipPreview != null)
			return false;
		if (hideLinkButton != null ? !hideLinkButton.equals(appTab.hideLinkButton) : appTab.hideLinkButton != null)
			return false;
		if (idMenuItem != null ? !idMenuItem.equals(appTab.idMenuItem) : appTab.idMenuItem != null)
			return false;
		if (linkButtonText != null ? !linkButtonText.equals(appTab.linkButtonText) : appTab.linkButtonText != null)
			return false;
		if (hideAttachmentsOnDetails != null ? !hideAttachmentsOnDetails.equals(appTab.hideAttachmentsOnDetails) : appTab.hideAttachmentsOnDetails != null)
			return false;
		if (visible != null ? !visible.equals(appTab.visible) : appTab.visible != null)
			return false;
		return rightMenuItems != null ? rightMenuItems.equals(appTab.rightMenuItems) : appTab.rightMenuItems == null;

	}

	/**
	 * Hashes exactly the fields that equals compares, which keeps the two consistent; the
	 * different field order does not matter.
	 */
	@Override
	public int hashCode() {
		int result = onTabDisappear != null ? onTabDisappear.hashCode() : 0;
		result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (id != null ? id.hashCode() : 0);
		result = 31 * result + (tag != null ? tag.hashCode() : 0);
		result = 31 * result + (tagTab != null ? tagTab.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (listLayout != null ? listLayout.hashCode() : 0);
		result = 31 * result + (authorizations != null ? authorizations.hashCode() : 0);
		result = 31 * result + (skipPreview != null ? skipPreview.hashCode() : 0);
		result = 31 * result + (hideLinkButton != null ? hideLinkButton.hashCode() : 0);
		result = 31 * result + (idMenuItem != null ? idMenuItem.hashCode() : 0);
		result = 31 * result + (linkButtonText != null ? linkButtonText.hashCode() : 0);
		result = 31 * result + (hideAttachmentsOnDetails != null ? hideAttachmentsOnDetails.hashCode() : 0);
		result = 31 * result + (visible != null ? visible.hashCode() : 0);
		result = 31 * result + (rightMenuItems != null ? rightMenuItems.hashCode() : 0);
		return result;
	}

	public boolean isVisible() {
		// Only the value 1 counts as visible; null or any other number means hidden.
		return	visible!=null && visible==1;
	}

	/**
	 * Runtime flag set through setWebViewActive; it plays no part in equals or hashCode.
	 */
	boolean webViewActive=false;
	public boolean needRefresh() {
		// A lastRefresh of 0, or none at all, forces a refresh.
		if(lastRefresh==null || lastRefresh==0L){
			return true;
		}
	   // Stale after more than 10 seconds: a lastRefresh 10000 ms in the past gives false, 10001
	   // ms gives true.
	   return System.currentTimeMillis()-lastRefresh>10*1000 ;
	}

	public Long getLastRefresh() {
		return lastRefresh;
	}

	public void setLastRefresh(Long lastRefresh) {
		this.lastRefresh = lastRefresh;
	}

	/**
	 * Treats LIST, VIDEO and GALLERY as list tabs. Unlike getType, this calls TabType.valueOf
	 * directly, so a non-null type that is no TabType name throws IllegalArgumentException, while
	 * a null type returns false.
	 */
	public boolean isTabList() {
		return type != null && (TabType.valueOf(this.type)==TabType.LIST || TabType.valueOf(this.type)==TabType.VIDEO ||TabType.valueOf(this.type)==TabType.GALLERY);
	}


	/**
	 * Only LIST qualifies; an unknown name throws here in the same way as in isTabList.
	 */
	public boolean isTabNews() {
		return type != null && (TabType.valueOf(this.type)==TabType.LIST);
	}

	public boolean isTabVideo() {
		return type != null && (TabType.valueOf(this.type)==TabType.VIDEO);
	}

	public boolean isTabWebView() {
		return type != null && (TabType.valueOf(this.type)==TabType.WEBVIEW);
	}


	public boolean isTabForm() {
		return type != null && (TabType.valueOf(this.type)==TabType.FORM);
	}

	public int getBadgeNumber(Context context) {
		return CacheLongTerm.get(context).getCachedBadgeNumber(id);
	}

	/**
	 * Returns the title alone, which may be null.
	 */
	@Override
	public String toString() {
		return getTitle();
	}

	public void setWebViewActive(boolean webViewActive) {
		this.webViewActive = webViewActive;
	}
	public boolean hasWebViewActive() {
		return webViewActive ;
	}



}
