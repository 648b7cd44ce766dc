/*
 * Mutable event payload with a login flag, two tab ids, a refresh url and a flag for showing a
 * fragment.
 */
package com.kt.blice.model;

/**
 * 탭 화면 갱신/선택 이벤트 (EventBus)
 */
public class BliceEventData {

    private boolean login = false;
    /**
     * Both tab ids stay at -1 unless a setter is called, so a receiver can tell a set id from an
     * unset one only if real ids are never -1.
     */
    private int refreshTabId = -1;
    private int selectedTabId = -1;
    private String refreshUrl;
    private boolean showMyFragment = false;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getRefreshTabId() {
        return refreshTabId;
    }

    public void setRefreshTabId(int refreshTabId) {
        this.refreshTabId = refreshTabId;
    }

    public int getSelectedTabId() {
        return selectedTabId;
    }

    public void setSelectedTabId(int selectedTabId) {
        this.selectedTabId = selectedTabId;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public void setRefreshUrl(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }

    public void setShowMyFragment(boolean showMyFragment) {
        this.showMyFragment = showMyFragment;
    }
}
