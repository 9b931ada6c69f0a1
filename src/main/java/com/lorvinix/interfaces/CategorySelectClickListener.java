/*
 * Callback for a category tap, given that category's url and list position.
 */
package com.lorvinix.interfaces;

public interface CategorySelectClickListener {
    void onCategoryClick(String url,int position);
}
