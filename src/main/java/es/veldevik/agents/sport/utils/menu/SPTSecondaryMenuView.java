package es.veldevik.agents.sport.utils.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.sport.R;

import java.util.ArrayList;

/**
 * Horizontal secondary menu. showMenu fills the cell container with one cell per item, and
 * selectMenuItem restyles those cells. Child views come from the inflated layout, so lookups can
 * return null before onFinishInflate.
 */
public class SPTSecondaryMenuView extends RelativeLayout {

	// Array of items to configure the menu view
	private ArrayList<MenuItem> mMenuItems = null;
	private boolean mIsTablet = false;

	// Listener to notify about cick on items
	private SPTSecondarMenuViewDelegate mMenuListener = null;

	public SPTSecondaryMenuView(Context context) {
		super(context);
		// When built from XML, children are not attached yet, so this lookup usually finds
		// nothing. onFinishInflate runs it again.
		mountViews(context);
	}

	public SPTSecondaryMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mountViews(context);		
	}

	public SPTSecondaryMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mountViews(context);		
	}

	/**
	 * Initialize the custom views
	 * 
	 * @param context Context active
	 */
	private void mountViews(Context context) {
		// Configure the title text view
		TextView titleTV = (TextView) findViewById(R.id.common_secondarymenuview_title);
		if (titleTV != null) {
			titleTV.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
		}
	}

	/**
	 * Remove all childs for the cell container view
	 */
	private void removeAllChilds() {
		// Remove all childs
		LinearLayout ll = (LinearLayout) findViewById(R.id.common_secondarymenu_cellcontainerview);
		if (ll != null) {
			ll.removeAllViews();
		}
	}

	/**
	 * Diferent configurations dependending on the device type
	 * 
	 * @param isTablet TRUE if it's a configuration for a tablet device
	 */
	private void configForDevice(boolean isTablet) {
		// Sections
		TextView titleTV = (TextView) findViewById(R.id.common_secondarymenuview_title);
		ImageView arrowIV = (ImageView) findViewById(R.id.common_secondarymenuview_arrow);
		
		// Visibilities
		titleTV.setVisibility((isTablet) ? View.GONE : View.VISIBLE);
		arrowIV.setVisibility((!isTablet) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Notify about the click on an item
	 * 
	 * @param cell Cell clicked by the user
	 */
	private void notifyClickOnItem(SPTSecondaryMenuViewCell cell) {
		// A click is dropped when no listener is set. The item passed on is whatever the cell
		// stored in showContent, which may be null.
		if ((cell != null) && (mMenuListener != null)) {
			mMenuListener.sptSecondaryMenuClickOnItem(this, cell.getContent());
		}
	}

	/**
	 * Configure the listener to notify about clicks on items 
	 * 
	 * @param listener Listener to notify about actions
	 */
	public void setOnSecondaryMenuItemClickListener(SPTSecondarMenuViewDelegate listener) {
		mMenuListener = listener;
	}
	
	/**
	 * It shows the name of the section 
	 */
	public void showSectionName(MenuItem menuItem) {
		// Sections
		TextView titleTV = (TextView) findViewById(R.id.common_secondarymenuview_title);

		// Text
		if ((titleTV != null) && (menuItem != null)) {
			titleTV.setText(menuItem.mMenuName);
		}
	}

	/**
	 * Configure the menu in the view
	 * 
	 * @param menuItems Items to show on the view
	 * @param isTablet TRUE for tablet devices
	 */
	public void showMenu(ArrayList<MenuItem> menuItems, boolean isTablet) {
		// Remove all childs
		removeAllChilds();

		// Configure for the device
		configForDevice(isTablet);

		// Variables to work
		mMenuItems = menuItems;
		mIsTablet = isTablet;

		// A null list leaves the menu empty, since the old cells were already removed above.
		if (mMenuItems != null) {

			// Initialize scroll views
			HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.common_secondarymenucell_scrollview);
			// Resetting the scroll makes a new menu start at its first cell instead of keeping the
			// old offset.
			hsv.scrollTo(0, 0);

			// Container of cells
			LinearLayout ll = (LinearLayout) findViewById(R.id.common_secondarymenu_cellcontainerview);

			// Inflater for the layout
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Add all items to the menu
			for (MenuItem menuItem : menuItems) {

				// Mobile or tablet cell
				int cellResourceId;
				if (mIsTablet) {
					cellResourceId = R.layout.common_secondarymenu_cell_tablet;
				} else {
					cellResourceId = R.layout.common_secondarymenu_cell_mobile;
				}

				// Inflate the layout
				SPTSecondaryMenuViewCell cell = (SPTSecondaryMenuViewCell) li.inflate(cellResourceId, null);

				// Configure view
				cell.showContent(menuItem, (menuItems.indexOf(menuItem) == (menuItems.size() - 1)), mIsTablet);
				// showContent must run first because it sets the cell's tablet flag, which the
				// unselected style depends on. Passing null marks every new cell unselected.
				cell.showSelectedItem(null);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is set on the cell itself, so v is always that cell.
						notifyClickOnItem((SPTSecondaryMenuViewCell)v);
					}
				});

				// Add the view
				ll.addView(cell);
			}
		}
	}

	/**
	 * Display a different format for the item selected on the list
	 * 
	 * @param menuItem MenuItem for the cell to un/select
	 */
	public void selectMenuItem(MenuItem menuItem) {
		// Container of cells
		LinearLayout ll = (LinearLayout) findViewById(R.id.common_secondarymenu_cellcontainerview);

		// A null menuItem unselects every cell. Matching uses MenuItem.equals.
		if (ll != null) {

			// Scan all cells
			int count = ll.getChildCount();
			for (int i = 0; i < count; i++) {

				// Configure current cell
				SPTSecondaryMenuViewCell cell = (SPTSecondaryMenuViewCell) ll.getChildAt(i);
				if (cell != null) {
					cell.showSelectedItem(menuItem);
				}

			}
		}

	}

	/**
	 * Children exist only from this point, so the title font is applied here.
	 */
	@Override
	protected void onFinishInflate() {
		// Initialize views
		mountViews(getContext());

		super.onFinishInflate();
	}
	/******************************************************************************************
	 * SPTSecondaryMenuViewDelegate Methods
	 ******************************************************************************************/

	/**
	 * Delegate for handle Secondary Menu actions
	 */
	public interface SPTSecondarMenuViewDelegate {
		public void sptSecondaryMenuClickOnItem(SPTSecondaryMenuView view, MenuItem menuItem);
	}
}
