// Stand-in for the RecyclerView adapter library's (com.chad.library) item-type interface.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
