/*
 * Setters a loading indicator implements for its refreshing, pull, release and last-updated
 * labels, its drawable and its text typeface.
 */
package com.evtanix.store.util.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 加载
 */
public interface ILoadingLayout {

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

}
