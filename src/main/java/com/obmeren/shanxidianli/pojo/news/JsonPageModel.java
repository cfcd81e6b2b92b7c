/*
 * Bean for a paged article reply: content holds this page's articles, next is the page number to
 * request after this one, and lastPage true means no further page exists.
 */
package com.obmeren.shanxidianli.pojo.news;

import java.util.List;

/**
 * One page of articles: the content, whether it is the last page, and the next page number.
 */
public class JsonPageModel {
    private List<Article> content;
    private boolean lastPage;
    private int next;

    public List<Article> getContent() {
        return content;
    }

    public void setContent(List<Article> content) {
        this.content = content;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }
}
