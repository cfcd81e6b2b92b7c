/*
 * Two-level bean matching the banner JSON: the outer object holds the picture, and the nested
 * static Category holds the target's id and name. Being static, Category is built without an
 * enclosing HomeAds, and a missing category leaves getCategory null.
 */
package com.obmeren.shanxidianli.pojo.news;

/**
 * A home banner ad: its image path and the news category it opens.
 */
public class HomeAds {
    private String image;
    private Category category;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * The category an ad links to.
     */
    public static class Category {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
