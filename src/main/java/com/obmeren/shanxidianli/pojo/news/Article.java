/*
 * Plain bean for one article, filled field by field from the server's JSON and read by the news
 * list and gallery adapters.
 */
package com.obmeren.shanxidianli.pojo.news;

import java.io.Serializable;

/**
 * One news article as the server sends it. Serializable so screens can pass it in a Bundle.
 */
public class Article implements Serializable {
    /**
     * A fixed id means adding or removing a field does not by itself reject an older serialized
     * copy.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String image;
    private String description;
    /**
     * Kept as the text the server sent; no date parsing happens here.
     */
    private String updateDate;
    /**
     * A count that stays 0 when the reply leaves it out.
     */
    private int hits;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }
}
