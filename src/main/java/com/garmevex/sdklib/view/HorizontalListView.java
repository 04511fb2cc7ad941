/*
 * Horizontally scrolling AdapterView that keeps only the children covering its width and recycles
 * those scrolled off. Drags add to nextX and flings drive a Scroller, and both request layout;
 * onLayout then clamps nextX to [0, maxX], takes the shift dx = currentX - nextX, removes
 * offscreen children, fills new ones on the right and left, and lays all children out from
 * leftEdgeX. leftViewIndex and rightViewIndex bracket the on-screen adapter positions exclusively,
 * so child i is position leftViewIndex + 1 + i in click callbacks. maxX stays unbounded until the
 * last item has been added. While a fling runs, onLayout posts another layout pass each time until
 * the Scroller finishes.
 */
package com.garmevex.sdklib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

@SuppressLint("WrongCall")
public class HorizontalListView extends AdapterView<Adapter> {

    protected Adapter adapter;

    /**
     * leftViewIndex is the position just left of the first child, -1 at the start; rightViewIndex
     * is the next position to add on the right, one past the last child.
     */
    private int leftViewIndex = -1;
    private int rightViewIndex = 0;

    /**
     * currentX is the offset already laid out; nextX is the requested offset that the next
     * onLayout moves to.
     */
    protected int currentX;
    protected int nextX;
    /**
     * Integer.MAX_VALUE means no right limit yet; fillRight sets the real limit when it adds the
     * last adapter item.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * x of the first child's left edge; negative while that child is partly scrolled off the left.
     */
    private int leftEdgeX = 0;

    protected Scroller scroller;
    private GestureDetector gestureDetector;
    private Queue<View> recycledViews = new LinkedList<View>();
    private OnItemSelectedListener itemSelectedListener;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private boolean dataChanged = false;

    public boolean enabled = true;

    /**
     * Last right and bottom bounds passed to onLayout, reused by selectPosition to run a layout
     * pass on demand.
     */
    int layoutRight, layoutBottom;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        resetState();
    }

    /**
     * Returns scroll bookkeeping to the start and recreates the Scroller and GestureDetector;
     * children stay attached, so callers pair it with removeAllViewsInLayout.
     */
    private synchronized void resetState() {
        this.leftViewIndex = -1;
        this.rightViewIndex = 0;
        this.leftEdgeX = 0;
        this.currentX = 0;
        this.nextX = 0;
        this.maxX = Integer.MAX_VALUE;

        this.scroller = new Scroller(getContext());
        this.gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Moves the data observer from the previous adapter to the new one, then rebuilds from
     * position 0.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
        }

        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(this.dataSetObserver);
        }

        this.reload();
    }

    private synchronized void reload() {
        this.resetState();
        this.removeAllViewsInLayout();
        this.requestLayout();
    }

    /**
     * The offset assumes every item is as wide as item 0 measured without constraints; items 120
     * px wide and position 3 give nextX 360, applied when onLayout next runs.
     */
    @Override
    public void setSelection(int position) {
        if (position < 0) return;
        if (adapter == null || adapter.getCount() == 0) return;

        this.nextX = getViewSize(adapter.getView(0, null, null), 0) * position;
        this.requestLayout();
    }

    /**
     * With hasAnim, onLayout is called directly with the stored bounds, so the move happens at
     * once; otherwise it requests a layout pass like setSelection.
     */
    public void selectPosition(int position, boolean hasAnim) {
        if (position < 0) return;
        if (adapter == null || adapter.getCount() == 0) return;

        this.nextX = getViewSize(adapter.getView(0, null, null), 0) * position;

        if (hasAnim) {
            onLayout(true, 0, 0, layoutRight, layoutBottom);
        } else {
            this.requestLayout();
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        layoutRight = right;
        layoutBottom = bottom;

        if (adapter == null) return;

        // After a data change all children are dropped but the offset is kept: resetState zeroes
        // currentX, the old offset becomes nextX, and the fill pass rebuilds from position 0
        // shifted back by that amount.
        if (dataChanged) {
            int oldCurrentX = currentX;
            resetState();
            removeAllViewsInLayout();

            nextX = oldCurrentX;
            dataChanged = false;
        }

        // While a fling runs, its current position replaces whatever nextX a drag set.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }

        // Clamping and stopping the Scroller at either end keeps a fling from pushing past the
        // bounds on the following frames.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }

        // Example: currentX 100 and nextX 130 give dx -30, moving children 30 px left.
        int dx = currentX - nextX;

        // Removal and filling test child edges shifted by dx, and only positionChildren then moves
        // the children, so these three steps must stay in this order.
        removeOffscreenViews(dx);
        fillViews(dx);
        positionChildren(dx);

        currentX = nextX;

        // Each posted requestLayout runs onLayout again, advancing the fling one step until the
        // Scroller reports finished.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * With no children both edges start at 0, so the first pass fills rightward from the left
     * border.
     */
    private void fillViews(int dx) {
        View lastChild = getChildAt(getChildCount() - 1);

        int rightEdge = (lastChild != null) ? lastChild.getRight() : 0;

        this.fillRight(rightEdge, dx);

        View firstChild = getChildAt(0);

        int leftEdge = (firstChild != null) ? firstChild.getLeft() : 0;
        this.fillLeft(leftEdge, dx);
    }

    /**
     * Adds items while the shifted right edge is inside the width. When the last item is added,
     * maxX becomes the offset that puts its right edge at the view's right edge, floored at 0 when
     * everything fits; e.g. currentX 0, rightEdge 900 and width 720 give maxX 180.
     */
    private void fillRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View newChild = adapter.getView(rightViewIndex,
                    recycledViews.poll(), this);
            this.addAndMeasureView(newChild, -1);

            rightEdge += newChild.getMeasuredWidth();

            if (rightViewIndex == adapter.getCount() - 1) {
                maxX = currentX + rightEdge - getWidth();

            }

            if (maxX < 0) {
                maxX = 0;
            }

            rightViewIndex++;
        }
    }

    /**
     * Prepends earlier items while the shifted left edge is still right of 0, moving leftEdgeX
     * left by each width so layout starts from the new first child.
     */
    private void fillLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View newChild = adapter.getView(leftViewIndex,
                    recycledViews.poll(), this);
            this.addAndMeasureView(newChild, 0);

            leftEdge -= newChild.getMeasuredWidth();

            leftViewIndex--;
            leftEdgeX -= newChild.getMeasuredWidth();
        }
    }

    /**
     * Children wholly outside the width after shifting by dx go to the recycle queue. Removing on
     * the left advances leftViewIndex and leftEdgeX, and removing on the right lowers
     * rightViewIndex, so the index bracket keeps matching the children.
     */
    private void removeOffscreenViews(int dx) {
        View firstChild = getChildAt(0);

        while (firstChild != null && firstChild.getRight() + dx <= 0) {
            leftEdgeX += firstChild.getMeasuredWidth();

            this.recycledViews.offer(firstChild);
            this.removeViewInLayout(firstChild);

            leftViewIndex++;

            firstChild = getChildAt(0);
        }

        View lastChild = getChildAt(getChildCount() - 1);

        while (lastChild != null && lastChild.getLeft() + dx >= getWidth()) {
            this.recycledViews.offer(lastChild);
            this.removeViewInLayout(lastChild);
            rightViewIndex--;

            lastChild = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Applies dx to leftEdgeX, then lays children left to right at their measured size from top 0;
     * each child starts after the previous width plus that child's right padding.
     */
    private void positionChildren(int dx) {
        if (getChildCount() > 0) {
            this.leftEdgeX += dx;

            int left = this.leftEdgeX;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                int childW = child.getMeasuredWidth();
                child.layout(left, 0, left + childW, child.getMeasuredHeight());

                left += childW + child.getPaddingRight();
            }
        }
    }

    /**
     * viewPos -1 appends and 0 prepends; a child without layout params gets MATCH_PARENT in both
     * directions, and is measured at most as large as this view.
     */
    private void addAndMeasureView(View child, int viewPos) {
        LayoutParams lp = child.getLayoutParams();

        if (lp == null) {
            lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }

        this.addViewInLayout(child, viewPos, lp, true);
        child.measure(
                MeasureSpec.makeMeasureSpec(getWidth(),
                        MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(),
                        MeasureSpec.AT_MOST));
    }

    /**
     * Children get the event first and the gesture detector always sees it too, so dragging
     * scrolls even when a child consumed the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= this.gestureDetector.onTouchEvent(ev);

        return handled;
    }

    /**
     * Velocity is negated because a leftward swipe, with negative velocity, must raise the offset;
     * the fling is bounded to 0..maxX.
     */
    protected boolean handleFling(MotionEvent e1, MotionEvent e2,
                                  float velocityX, float velocityY) {
        synchronized (this) {
            this.scroller.fling(this.nextX, 0, (int) -velocityX, 0, 0,
                    this.maxX, 0, 0);
        }

        this.requestLayout();

        return true;
    }

    /**
     * A touch down stops any running fling so the content halts under the finger.
     */
    protected boolean handleDown(MotionEvent e) {
        this.scroller.forceFinished(true);
        return true;
    }

    /**
     * onChanged only flags dataChanged so onLayout rebuilds in place, whereas onInvalidated resets
     * to the start at once.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }

            HorizontalListView.this.invalidate();
            HorizontalListView.this.requestLayout();
        }

        @Override
        public void onInvalidated() {
            reload();

            HorizontalListView.this.invalidate();
            HorizontalListView.this.requestLayout();
        }

    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Hit-tests children in screen coordinates; e.g. leftViewIndex 4 and the third child (i 2)
        // report position 7.
        @Override
        public void onLongPress(MotionEvent e) {
            int count = getChildCount();

            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (isTouchInView(e, view)) {

                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(HorizontalListView.this,
                                view, leftViewIndex + 1 + i,
                                adapter.getItemId(leftViewIndex + 1 + i));
                    }

                    break;
                }
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return handleDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return handleFling(e1, e2, velocityX, velocityY);
        }

        // distanceX is the previous minus the current x, so dragging left gives a positive value
        // and raises nextX.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            synchronized (HorizontalListView.this) {
                nextX += (int) distanceX;
            }
            requestLayout();

            return true;
        }

        // Uses the same hit test as long press, reports a tap to both the click and the selected
        // listener, and consumes it even when no child was hit.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int count = getChildCount();

            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (isTouchInView(e, view)) {

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(HorizontalListView.this, view,
                                leftViewIndex + 1 + i,
                                adapter.getItemId(leftViewIndex + 1 + i));
                    }

                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(HorizontalListView.this, view,
                                leftViewIndex + 1 + i,
                                adapter.getItemId(leftViewIndex + 1 + i));
                    }

                    break;
                }
            }

            return true;
        }

        // Compares raw screen coordinates against the child's on-screen rectangle, so the list's
        // own position and scroll need no adjustment.
        private boolean isTouchInView(MotionEvent e, View view) {
            Rect rect = new Rect();

            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            int left = loc[0];
            int right = left + view.getWidth();
            int top = loc[1];
            int bottom = top + view.getHeight();

            rect.set(left, top, right, bottom);

            return rect.contains((int) e.getRawX(), (int) e.getRawY());
        }


    };

    /**
     * Measures with no constraint, overwriting the view's previous measurement; side 0 returns the
     * width and any other value the height.
     */
    public static int getViewSize(View v, int side) {
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        if (side == 0) {
            return v.getMeasuredWidth();
        } else {
            return v.getMeasuredHeight();
        }
    }

    // Getters

    public int getLeftViewIndex() {
        return leftViewIndex;
    }

    public int getRightViewIndex() {
        return rightViewIndex;
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getNextX() {
        return nextX;
    }

    public int getMaxX() {
        return maxX;
    }
}
