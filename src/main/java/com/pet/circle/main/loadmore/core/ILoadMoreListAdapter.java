/*
 * List adapter contract: empty the items, append a batch, or replace them all.
 */
package com.pet.circle.main.loadmore.core;

import java.util.Collection;
import java.util.List;

public interface ILoadMoreListAdapter<T> {

    void clear();

    void addData(Collection<? extends T> data);

    void setData(Collection<? extends T> data);

    List getData();
}
