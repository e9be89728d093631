/*
 * Holds one live category: id, name, logo and count, in the order of the CATEGORY columns.
 * Database builds it from live_category or radio_category rows. Special rows carry ids 10000,
 * 20000 or 30000 and count 0, and the logo is empty for every row Database wrote.
 */
package com.garlalin.players.GetterSetter;

public class LiveCategoryGetterSetter {
    private int category_id;
    private String category_name;
    private String logo;
    private int count;

    public LiveCategoryGetterSetter(int category_id, String category_name, String logo, int count) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.logo = logo;
        this.count = count;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getLogo() {
        return logo;
    }

    public int getCount() {
        return count;
    }
}
