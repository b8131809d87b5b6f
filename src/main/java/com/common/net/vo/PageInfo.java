/*
 * Generic page holder with a page number, a total and the items of one page.
 */
package com.common.net.vo;

import java.util.List;

public class PageInfo<T> {
    private int pageNum;

    /**
     * total is a plain int that defaults to 0, list may be null, and nothing ties list.size() to
     * total.
     */
    private int total;

    private List<T> list;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
