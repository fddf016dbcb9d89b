package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stand-in for the jess TwoWayAdapterView (the grid library can't be had): an AdapterView whose
 * item clicks go to a listener of its own type, as the library's do.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends AdapterView<T> {

	/**
	 * Told when an item of the view is tapped.
	 */
	public interface OnItemClickListener {
		void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener = null;

	public TwoWayAdapterView(Context context) {
		super(context);
	}

	public TwoWayAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener of item taps.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Sends the tap of the item at position to the listener; true when one heard it.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			playSoundEffect(android.view.SoundEffectConstants.CLICK);
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return super.performItemClick(view, position, id);
	}
}
