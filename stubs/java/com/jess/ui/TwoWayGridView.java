/*
 * Lays items out column by column, top to bottom, taking every cell's size and the row count from
 * the first item measured, and scrolls only sideways by dragging. Unlike the library's grid, it
 * reads no layout attributes, has no vertical mode and draws the selector only over the item being
 * pressed.
 */
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Stand-in for the jess TwoWayGridView (the grid library can't be had): a grid that scrolls
 * horizontally. Items fill each column top to bottom, as many rows as the height holds; only
 * the columns on screen have views (recycled by view type), so the adapter is asked for items as
 * they scroll into view. A tap on an item goes to the item click listener.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

	private ListAdapter mAdapter = null;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};
	private final SparseArray<ArrayList<View>> mScrap = new SparseArray<ArrayList<View>>();
	/** The views shown at the last layout by position: kept as they are while the data does not change. */
	private final SparseArray<View> mActive = new SparseArray<View>();
	private boolean mDataChanged = true;
	private Drawable mSelector = null;
	private int mFirstPosition = 0;
	private int mCellWidth = 0;
	private int mCellHeight = 0;
	private int mRows = 1;
	private int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mDragging = false;
	private View mPressedChild = null;

	public TwoWayGridView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The attributes go only to the base view; none of the grid's own settings (rows, columns,
	 * cell sizes, scroll direction) are read from them, as the library's grid does.
	 */
	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mDataChanged = true;
		mScrap.clear();
		removeAllViewsInLayout();
		mCellWidth = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		requestLayout();
	}

	/**
	 * The drawable shown over the item being pressed.
	 */
	public void setSelector(int resId) {
		mSelector = getContext().getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// Always null: this stub keeps no selection, where the library's grid returns the selected
		// child.
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (mCellWidth > 0) {
			scrollTo((position / mRows) * mCellWidth, 0);
		}
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	@Override
	public int getPositionForView(View view) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == view) {
				return mFirstPosition + i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	@Override
	public void scrollTo(int x, int y) {
		int max = Math.max(0, columns() * mCellWidth - getWidth());
		super.scrollTo(Math.max(0, Math.min(x, max)), 0);
		requestLayout();
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int columns() {
		return (count() + mRows - 1) / mRows;
	}

	private View obtainView(int position) {
		View active = mActive.get(position);
		if (active != null) {
			mActive.remove(position);
			addViewInLayout(active, -1, active.getLayoutParams(), true);
			return active;
		}
		int type = mAdapter.getItemViewType(position);
		ArrayList<View> scrap = mScrap.get(type);
		View convert = (scrap != null && !scrap.isEmpty()) ? scrap.remove(scrap.size() - 1) : null;
		View child = mAdapter.getView(position, convert, this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(child, -1, lp, true);
		return child;
	}

	private int spec(int size, int available) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
			return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
	}

	private void layoutChildren() {
		mActive.clear();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!mDataChanged) {
				mActive.put(mFirstPosition + i, child);
				continue;
			}
			int type = mAdapter == null ? 0 : mAdapter.getItemViewType(Math.min(mFirstPosition + i, Math.max(0, count() - 1)));
			ArrayList<View> scrap = mScrap.get(type);
			if (scrap == null) {
				scrap = new ArrayList<View>();
				mScrap.put(type, scrap);
			}
			scrap.add(child);
		}
		removeAllViewsInLayout();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (count() == 0 || height <= 0 || getWidth() <= 0) {
			mFirstPosition = 0;
			invalidate();
			return;
		}
		int firstColumn = mCellWidth > 0 ? getScrollX() / mCellWidth : 0;
		int position = firstColumn * mRows;
		int column = firstColumn;
		mFirstPosition = position;
		while (position < count()) {
			int x = getPaddingLeft() + column * mCellWidth;
			if (mCellWidth > 0 && x > getScrollX() + getWidth()) {
				break;
			}
			for (int row = 0; row < mRows && position < count(); row++, position++) {
				View child = obtainView(position);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				child.measure(spec(lp.width, getWidth()), spec(lp.height, height));
				if (mCellWidth == 0) {
					// the first cell gives the size of all: as many rows as the height holds
					mCellWidth = Math.max(1, child.getMeasuredWidth());
					mCellHeight = Math.max(1, child.getMeasuredHeight());
					mRows = Math.max(1, height / mCellHeight);
					x = getPaddingLeft() + column * mCellWidth;
				}
				int y = getPaddingTop() + row * mCellHeight;
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
			column++;
		}
		for (int i = 0; i < mActive.size(); i++) {
			View unused = mActive.valueAt(i);
			int type = mAdapter.getItemViewType(Math.min(mActive.keyAt(i), count() - 1));
			if (mScrap.get(type) == null) {
				mScrap.put(type, new ArrayList<View>());
			}
			mScrap.get(type).add(unused);
		}
		mActive.clear();
		mDataChanged = false;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = event.getX();
			mDragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = event.getX();
				mDragging = false;
				mPressedChild = childAt(event.getX(), event.getY());
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
					mPressedChild = null;
				}
				if (mDragging) {
					scrollTo(getScrollX() + (int) (mLastX - event.getX()), 0);
				}
				mLastX = event.getX();
				return true;
			// A drag stops where the finger lifts, since this stub has no fling, unlike the
			// library's grid.
			case MotionEvent.ACTION_UP:
				View tapped = mDragging ? null : childAt(event.getX(), event.getY());
				mPressedChild = null;
				invalidate();
				if (tapped != null) {
					int position = getPositionForView(tapped);
					performItemClick(tapped, position, mAdapter.getItemId(position));
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mPressedChild = null;
				invalidate();
				return true;
			default:
				return true;
		}
	}

	private View childAt(float x, float y) {
		int sx = (int) x + getScrollX();
		int sy = (int) y + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (sx >= child.getLeft() && sx < child.getRight() && sy >= child.getTop() && sy < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSelector != null && mPressedChild != null) {
			mSelector.setState(new int[] { android.R.attr.state_pressed });
			mSelector.setBounds(mPressedChild.getLeft(), mPressedChild.getTop(), mPressedChild.getRight(), mPressedChild.getBottom());
			mSelector.draw(canvas);
		}
	}
}
