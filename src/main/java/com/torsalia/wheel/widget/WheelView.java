package com.torsalia.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.torsalia.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker that draws its adapter's rows itself. The row in the middle is the current
 * item; dragging or flinging scrolls the rows, and on release the wheel snaps to the nearest one.
 */
public class WheelView extends View {

    private static final int SNAP_DURATION = 300;
    private static final int FRAME_DELAY = 16;

    private WheelViewAdapter _adapter;
    private int _currentItem;
    private int _visibleItems = 5;
    private int _itemHeight;
    private int _itemWidth = -1;
    private int _scrollingOffset;
    private int _lastScrollY;
    private boolean _isScrolling;
    private boolean _snapping;
    private float _lastTouchY;
    private VelocityTracker _velocityTracker;

    private final Scroller _scroller;
    private final int _touchSlop, _minFlingVelocity, _maxFlingVelocity, _defaultItemHeight;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Paint _linePaint = new Paint();
    private final LinearLayout _itemsParent;
    private final SparseArray<View> _itemViews = new SparseArray<View>();
    private final List<OnWheelChangedListener> _changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> _scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Runnable _animation = new Runnable() {
        @Override
        public void run() {
            boolean running = _scroller.computeScrollOffset();
            int y = _scroller.getCurrY();
            int delta = y - _lastScrollY;
            _lastScrollY = y;
            if (delta != 0 && !doScroll(delta)) {
                _scroller.forceFinished(true);
                running = false;
            }
            if (running && !_scroller.isFinished()) {
                _handler.postDelayed(this, FRAME_DELAY);
            } else if (_snapping) {
                _snapping = false;
                _scrollingOffset = 0;
                finishScrolling();
            } else {
                snap();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        _touchSlop = config.getScaledTouchSlop();
        _minFlingVelocity = config.getScaledMinimumFlingVelocity();
        _maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        float density = context.getResources().getDisplayMetrics().density;
        _defaultItemHeight = (int) (40 * density);
        _linePaint.setColor(0xFFDDDDDD);
        _linePaint.setStrokeWidth(Math.max(1, density));
        _itemsParent = new LinearLayout(context);
        _itemsParent.setOrientation(LinearLayout.VERTICAL);
    }

    public void setVisibleItems(int count) {
        _visibleItems = count;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return _adapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        _adapter = adapter;
        _itemViews.clear();
        _itemHeight = 0;
        _scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        _changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        _scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return _currentItem;
    }

    /**
     * The index is clamped to the adapter's items; an empty wheel ignores the call.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        _handler.removeCallbacks(_animation);
        _scroller.forceFinished(true);
        _snapping = false;
        _scrollingOffset = 0;
        if (index != _currentItem) {
            int old = _currentItem;
            _currentItem = index;
            notifyChanged(old, index);
        }
        finishScrolling();
    }

    private int getItemsCount() {
        return _adapter == null ? 0 : _adapter.getItemsCount();
    }

    private View getItemView(int index) {
        View view = _itemViews.get(index);
        if (view == null) {
            view = _adapter.getItem(index, null, _itemsParent);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int widthSpec = _itemWidth >= 0
                    ? MeasureSpec.makeMeasureSpec(_itemWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            _itemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        if (_itemHeight == 0 && getItemsCount() > 0) {
            _itemHeight = getItemView(0).getMeasuredHeight();
        }
        return _itemHeight > 0 ? _itemHeight : _defaultItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        if (itemWidth != _itemWidth) {
            _itemWidth = itemWidth;
            _itemViews.clear();
            _itemHeight = 0;
        }
        int height = getItemHeight() * _visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int ih = getItemHeight();
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - ih) / 2;
        int count = getItemsCount();
        if (count > 0) {
            int half = _visibleItems / 2 + 1;
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            for (int i = Math.max(0, _currentItem - half); i <= Math.min(count - 1, _currentItem + half); i++) {
                canvas.save();
                canvas.translate(getPaddingLeft(), centerTop + (i - _currentItem) * ih + _scrollingOffset);
                getItemView(i).draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, _linePaint);
        canvas.drawLine(0, centerTop + ih, getWidth(), centerTop + ih, _linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (_velocityTracker == null) {
            _velocityTracker = VelocityTracker.obtain();
        }
        _velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _handler.removeCallbacks(_animation);
                _scroller.forceFinished(true);
                _snapping = false;
                _lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!_isScrolling && Math.abs(event.getY() - _lastTouchY) < _touchSlop) {
                    break;
                }
                startScrolling();
                int dy = (int) (event.getY() - _lastTouchY);
                if (dy != 0) {
                    doScroll(dy);
                    _lastTouchY += dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                _velocityTracker.computeCurrentVelocity(1000, _maxFlingVelocity);
                int velocity = (int) _velocityTracker.getYVelocity();
                _velocityTracker.recycle();
                _velocityTracker = null;
                if (_isScrolling && Math.abs(velocity) > _minFlingVelocity) {
                    _snapping = false;
                    _lastScrollY = 0;
                    _scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    _handler.post(_animation);
                } else if (_isScrolling) {
                    snap();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _handler.removeCallbacks(_animation);
        _scrollingOffset = 0;
        finishScrolling();
    }

    /**
     * Moves the rows by delta pixels (positive is down, towards earlier items), keeping the
     * offset within half a row of the current item. Returns false when an end stopped the move.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return false;
        }
        int ih = getItemHeight();
        _scrollingOffset += delta;
        int pos = _currentItem - Math.round((float) _scrollingOffset / ih);
        pos = Math.max(0, Math.min(pos, count - 1));
        _scrollingOffset -= (_currentItem - pos) * ih;
        boolean free = true;
        if ((pos == 0 && _scrollingOffset > 0) || (pos == count - 1 && _scrollingOffset < 0)) {
            _scrollingOffset = 0;
            free = false;
        }
        if (pos != _currentItem) {
            int old = _currentItem;
            _currentItem = pos;
            notifyChanged(old, pos);
        }
        invalidate();
        return free;
    }

    private void snap() {
        _scroller.forceFinished(true);
        if (_scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        _snapping = true;
        _lastScrollY = 0;
        _scroller.startScroll(0, 0, 0, -_scrollingOffset, SNAP_DURATION);
        _handler.removeCallbacks(_animation);
        _handler.post(_animation);
    }

    private void startScrolling() {
        if (!_isScrolling) {
            _isScrolling = true;
            for (OnWheelScrollListener listener : _scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (_isScrolling) {
            _isScrolling = false;
            for (OnWheelScrollListener listener : _scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(_changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
