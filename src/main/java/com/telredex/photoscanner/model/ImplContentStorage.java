/*
 * Supplies the default content: fourteen items named by drawable resource only, so each has an
 * empty title and a view count of zero; ContentStorage.init calls this only on first start, then
 * saves the list.
 */
package com.telredex.photoscanner.model;

import com.telredex.photoscanner.model.store.ContentStorage;

import java.util.List;

public class ImplContentStorage extends ContentStorage{

    @Override
    protected void initContent(List<Item> content) {
        content.add(new Item("h_01"));
        content.add(new Item("h_02"));
        content.add(new Item("h_03"));
        content.add(new Item("h_04"));
        content.add(new Item("h_05"));
        content.add(new Item("h_06"));
        content.add(new Item("h_07"));
        content.add(new Item("h_08"));
        content.add(new Item("h_09"));
        content.add(new Item("h_10"));
        content.add(new Item("h_11"));
        content.add(new Item("h_12"));
        content.add(new Item("h_13"));
        content.add(new Item("h_14"));
    }
}
