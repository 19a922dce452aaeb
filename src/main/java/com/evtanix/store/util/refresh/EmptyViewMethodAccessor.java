/*
 * Contract with two methods, each taking a View to use as the empty view.
 */
package com.evtanix.store.util.refresh;

import android.view.View;

/**
 * 空列表
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
