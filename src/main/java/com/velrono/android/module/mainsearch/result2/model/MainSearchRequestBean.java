package com.velrono.android.module.mainsearch.result2.model;

import java.util.List;

/**
 * One search request of a result page: what to search where, which page, the sort and filters,
 * and the templates the page already has.
 */
public class MainSearchRequestBean {

    private String keyword;
    private String sourceId;
    private String predatakey;
    private String mtc;
    private String origin;
    private int page = 1;
    private int orderBy;
    /** true: the filters are in the new format (newFilter), false: the old one (filter). */
    private boolean isNewFilter;
    private String filter;
    private String newFilter;
    private List<Integer> dlTemplateIds;
    private String tfc;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPredatakey() {
        return predatakey;
    }

    public void setPredatakey(String predatakey) {
        this.predatakey = predatakey;
    }

    public String getMtc() {
        return mtc;
    }

    public void setMtc(String mtc) {
        this.mtc = mtc;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public boolean getIsNewFilter() {
        return isNewFilter;
    }

    public void setIsNewFilter(boolean isNewFilter) {
        this.isNewFilter = isNewFilter;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getNewFilter() {
        return newFilter;
    }

    public void setNewFilter(String newFilter) {
        this.newFilter = newFilter;
    }

    public List<Integer> getDlTemplateIds() {
        return dlTemplateIds;
    }

    public void setDlTemplateIds(List<Integer> dlTemplateIds) {
        this.dlTemplateIds = dlTemplateIds;
    }

    public String getTfc() {
        return tfc;
    }

    public void setTfc(String tfc) {
        this.tfc = tfc;
    }
}
