package com.evtanix.store.util.refresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 上下拉刷新：头部、可刷新的视图、尾部竖直排列。可刷新的视图到顶时下拉（到底时上拉）超过阈值后松手，
 * 回调 OnRefreshListener2；onRefreshComplete() 收起头部和尾部。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public static interface OnRefreshListener2<V extends AbsListView> {

        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL = 1, RELEASE = 2, REFRESHING = 3;
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout header, footer;
    private final ILoadingLayout proxy;
    private final int touchSlop, threshold;
    private OnRefreshListener2<T> onRefreshListener;
    private int state = 0;
    private boolean pulling, pullDown;
    private float initX, initY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (50 * getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context, true, "下拉刷新", "释放刷新", "正在刷新");
        footer = new LoadingLayout(context, false, "上拉加载", "释放加载", "正在加载");
        // The inner view reads the tag's attributes too (numColumns, divider...); id and padding stay outside
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(NO_ID);
        refreshableView.setPadding(0, 0, 0, 0);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        proxy = new ILoadingLayout() {
            public void setRefreshingLabel(CharSequence label) {
                header.setRefreshingLabel(label);
                footer.setRefreshingLabel(label);
            }

            public void setLastUpdatedLabel(CharSequence label) {
                header.setLastUpdatedLabel(label);
                footer.setLastUpdatedLabel(label);
            }

            public void setLoadingDrawable(Drawable drawable) {
                header.setLoadingDrawable(drawable);
                footer.setLoadingDrawable(drawable);
            }

            public void setPullLabel(CharSequence label) {
                header.setPullLabel(label);
                footer.setPullLabel(label);
            }

            public void setReleaseLabel(CharSequence label) {
                header.setReleaseLabel(label);
                footer.setReleaseLabel(label);
            }

            public void setTextTypeface(Typeface tf) {
                header.setTextTypeface(tf);
                footer.setTextTypeface(tf);
            }
        };
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    /** Labels of header and footer together */
    public ILoadingLayout getLoadingLayoutProxy() {
        return proxy;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        state = 0;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initX = ev.getX();
            initY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            startPullIfReady(ev);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // no child took the touch (e.g. nothing laid out yet): follow it here
            initX = ev.getX();
            initY = ev.getY();
            pulling = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!pulling) {
                startPullIfReady(ev);
            }
            if (pulling) {
                float dy = pullDown ? ev.getY() - initY : initY - ev.getY();
                int distance = (int) (Math.max(0, dy) / FRICTION);
                state = distance > threshold ? RELEASE : PULL;
                (pullDown ? header : footer).show(state, distance);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    state = REFRESHING;
                    (pullDown ? header : footer).show(state, 0);
                    if (onRefreshListener != null) {
                        if (pullDown) {
                            onRefreshListener.onPullDownToRefresh(this);
                        } else {
                            onRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    onRefreshComplete();
                }
            }
            return true;
        }
        return false;
    }

    /** A mainly vertical drag past the slop, where the inner view can't scroll further that way */
    private void startPullIfReady(MotionEvent ev) {
        float dy = ev.getY() - initY;
        if (state == REFRESHING || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - initX)) {
            return;
        }
        pullDown = dy > 0;
        int direction = pullDown ? -1 : 1;
        pulling = !refreshableView.canScrollList(direction);
    }

    /** Header or footer: the state label over the last-updated label */
    static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final boolean top;
        private final int pad;
        private final TextView label, lastUpdated;
        private CharSequence pullLabel, releaseLabel, refreshingLabel;

        LoadingLayout(Context context, boolean top, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            this.top = top;
            pullLabel = pull;
            releaseLabel = release;
            refreshingLabel = refreshing;
            pad = (int) (10 * getResources().getDisplayMetrics().density);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            lastUpdated = new TextView(context);
            lastUpdated.setVisibility(GONE);
            addView(label);
            addView(lastUpdated);
            setVisibility(GONE);
        }

        /** Shows the label of the state, stretched by the pull distance on the outer side */
        void show(int state, int stretch) {
            label.setText(state == PULL ? pullLabel : state == RELEASE ? releaseLabel : refreshingLabel);
            setPadding(0, pad + (top ? stretch : 0), 0, pad + (top ? 0 : stretch));
            setVisibility(VISIBLE);
        }

        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated.setText(label);
            lastUpdated.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }

        public void setLoadingDrawable(Drawable drawable) {
            label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
        }

        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
        }

        public void setTextTypeface(Typeface tf) {
            label.setTypeface(tf);
            lastUpdated.setTypeface(tf);
        }
    }
}
