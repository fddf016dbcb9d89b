package es.veldevik.agents.sport.utils.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.sport.R;

/**
 * One menu entry, made of a title and a dot. Its styling depends on mIsTablet, which only
 * showContent sets.
 */
public class SPTSecondaryMenuViewCell extends RelativeLayout {	
	// Content of the cell
	private MenuItem mMenuItem;
	private boolean mIsTablet = false;
	
	// Color reference
	private final String kSPTSecondaryMenuViewCellRed = "#FF0000";
	private final String kSPTSecondaryMenuViewCellGray = "#585858";
	
	public SPTSecondaryMenuViewCell(Context context) {
		super(context);
		mountViews();
	}

	public SPTSecondaryMenuViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		mountViews();
	}

	public SPTSecondaryMenuViewCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mountViews();
	}

	/**
	 * Initialize the custom views
	 */
	private void mountViews() {
		// Configure the title text view
		TextView titleTV = (TextView) findViewById(R.id.common_secondarymenucell_title);
		if (titleTV != null) {
			titleTV.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));			
		}
	}

	/**
	 * Display the cell with selected item configuration
	 */
	private void drawSelectedItem() {
		// Sections
		TextView titleTV = (TextView) findViewById(R.id.common_secondarymenucell_title);

		if (titleTV != null) {
			// On mobile only the font changes. On tablet the title also turns red.
			if(!mIsTablet) {
				titleTV.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
			} else {
				titleTV.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
				titleTV.setTextColor(Color.parseColor(kSPTSecondaryMenuViewCellRed));
			}
		}	
	}

	/**
	 * Display the cell with unselected item configuration
	 */
	private void drawUnselectedItem() {
		// Sections
		TextView titleTV = (TextView) findViewById(R.id.common_secondarymenucell_title);
		
		if (titleTV != null) {
			// On mobile only the font is reset and the text color is left as is. On tablet the
			// gray color is also set.
			if(!mIsTablet) {
				titleTV.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));
			} else {
				titleTV.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));
				titleTV.setTextColor(Color.parseColor(kSPTSecondaryMenuViewCellGray));
			}
		}
	}

	/**
	 * Show content for the item on a cell
	 * 
	 * @param menuItem MenuItem in a cell
	 * @param isLast Indicates if menuItem is the last of the view
	 * @param isTablet Indicates if it's a configuration for a tablet
	 */
	private void drawContent(MenuItem menuItem, boolean isLast, boolean isTablet) {
		TextView titleTV = (TextView) findViewById(R.id.common_secondarymenucell_title);		
		ImageView dotIV = (ImageView) findViewById(R.id.common_secondarymenucell_dot);
		
		if ((titleTV != null) && (dotIV != null)) {
			// A null item clears the title but leaves the dot visibility as it was.
			if (menuItem == null) {
				titleTV.setText("");
			} else {

				// Add content
				titleTV.setText(menuItem.mMenuName);
				// The dot is hidden only on the last cell.
				dotIV.setVisibility((isLast) ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * Return the internal content of the cell
	 * 
	 * @return MenuItem stored on the cell
	 */
	public MenuItem getContent() {
		return mMenuItem;
	}

	/**
	 * Configure the cell to display content on it
	 * 
	 * @param menuItem MenuItem for the cell
	 * @param isLast Indicates whether it's the last item of the list
	 * @param isTablet Indicates if it's a configuration for a tablet
	 */
	public void showContent(MenuItem menuItem, boolean isLast, boolean isTablet) {
		// Assign content
		mMenuItem = menuItem;
		mIsTablet = isTablet;

		// Draw content of the menuItem
		drawContent(menuItem, isLast, isTablet);
	}

	/**
	 * Display a different format for the item selected on the list
	 * 
	 * @param menuItem MenuItem indicating the current selected one for the list
	 */
	public void showSelectedItem(MenuItem menuItem) {

		// A cell is selected only when both items are non-null and equal by equals. A null
		// argument selects nothing.
		if ((mMenuItem != null) && (menuItem != null) && (mMenuItem.equals(menuItem))) {
			// WARNING: The format depends on the value of mIsTablet
			drawSelectedItem();
		} else {
			// WARNING: The format depends on the value of mIsTablet
			drawUnselectedItem();
		}

	}


	/**
	 * The font is applied here because the children are not present during construction.
	 */
	@Override
	protected void onFinishInflate() {
		// Initialize views
		mountViews();

		super.onFinishInflate();
	}

}
