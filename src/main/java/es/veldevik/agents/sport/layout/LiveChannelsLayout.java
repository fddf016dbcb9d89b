/*
 * Lists the broadcast channels of one live match in a grid, with a click on a channel opening its
 * live stream. asyncLoad reads "matchKey" and "TITLE" from the JSON layout params, fetches the
 * live feed and keeps the match whose id equals the key. drawLayout sets the title and binds a
 * ContentGridAdapter over that match. A click serializes the match id, channel signal and channel
 * type and navigates to the live panel. mMatch is the state shared between loading and drawing.
 */
package es.veldevik.agents.sport.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.bcubecore.managers.BKMDataManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.Live;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LiveChannelsLayout extends SPTLayout {

	/**
	 * Filled by asyncLoad and read by the adapter and the click listener; mTitle overrides the
	 * default title when present.
	 */
	Live.LiveMatches mMatch = null;
	String mMatchId = null;
	String mTitle = null;

	/**
	 * Rows are the channels of one match, inflated from the cell layout passed in, so phone and
	 * tablet differ only by resource.
	 */
	public class ContentGridAdapter extends BaseAdapter {
		private int resourceId = 0;
		private Live.LiveMatches liveMatch = null;

		public ContentGridAdapter(Live.LiveMatches match, int cellResourceId){
			liveMatch = match;
			resourceId = cellResourceId;
		}
		@Override
		public int getCount() {
			// No match, or a match without a channel list, shows an empty grid.
			return ( liveMatch == null || liveMatch.mChannels == null ) ? 0 : liveMatch.mChannels.size();
		}

		@Override
		public Object getItem(int position) {
			// Reached only when getCount is above zero, so the match and its channel list are
			// non-null here.
			return liveMatch.mChannels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener works from the position instead.
			return 0;
		}

		/**
		 * Cached in each cell's tag so recycled cells skip the findViewById lookups.
		 */
		public class ContentHolder{
			private BKMUIImageView imageView = null;
			private TextView titleTextView = null;
			private ImageView iconPlay = null;
		}

		private void applyStyles(ContentHolder holder){
			holder.titleTextView.setTypeface (Utils.getTypefaceWithFont( Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContentHolder h;
			if ( convertView == null ){
				LayoutInflater inflater = (LayoutInflater) ApplicationManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// attachToRoot is false because the grid attaches the returned view itself.
				convertView = inflater.inflate(resourceId, parent, false);
				h = new ContentHolder();
				h.imageView = (BKMUIImageView) convertView.findViewById(R.id.live_channel_list_cell_image);
				h.imageView.setImageResource(0 );
				h.imageView.setBackgroundResource(R.drawable.c_image_default_gray);
				h.titleTextView = (TextView) convertView.findViewById(R.id.live_channel_list_cell_title);
				h.iconPlay = (ImageView) convertView.findViewById(R.id.live_channel_list_cell_play_image);

				this.applyStyles(h);

				convertView.setTag(h);
			}
			else{
				h = (ContentHolder) convertView.getTag();
			}
			// A recycled cell still shows its previous channel's image, so it is reset to the gray
			// placeholder before binding.
			h.imageView.setImageResource(R.color.transparent );
			h.imageView.setBackgroundResource(R.drawable.c_image_default_gray);
			Live.LiveMatches.LiveChannels data = (Live.LiveMatches.LiveChannels) this.getItem(position);
			if ( data!=null){
				// Cleared first so a recycled cell does not keep an old title when this channel
				// has none.
				h.titleTextView.setText("");
				h.iconPlay.setVisibility(View.VISIBLE);
				if ( data.mTitle!=null){
					h.titleTextView.setText(data.mTitle);
				}
				if ( data.mImage!=null && data.mImage!=null ){
					h.imageView.setBackgroundResource(R.drawable.c_image_default_gray);
					// The gray background stays as the placeholder until the URL image loads.
					h.imageView.setImageUrl(ApplicationManager.getInstance().getContext(), data.mImage);
				}
				else{
					h.imageView.setImageResource(R.color.transparent );
					h.imageView.setBackgroundResource(R.drawable.c_image_default_gray);
				}
			}
			return convertView;
		}
	}

	@Override
	public List<String> getAvailableScreen() {
		return Arrays.asList (	Constants.SCREEN_PANEL_ID_MENU );
	}

	@Override
	protected int getResourceId() {
		return Constants.SPT_IS_TABLET ? R.layout.tablet_live_channels_layout : R.layout.mobile_live_channels_layout;
	}

	@Override
	protected String getAdType() {
		return Constants.ADS_PANEL_CONTENT_LIST_CHANNELS;
	}

	@Override
	protected String getFragmentType() {
		return null;
	}

	@Override
	protected void layoutInit() {
		super.layoutInit();
	}

	@Override
	protected void applyStyles(View view) {
		super.applyStyles(view);
	}

	@Override
	protected void asyncLoad() {
		super.asyncLoad();
		String layoutParams = getLayoutParams();
		// "TITLE" is the key LiveMatchesLayout writes as TITLE_HEADER when it opens this screen
		// for a multi-channel match.
		HashMap<String, String> params = UtilsGson.fromStringToHashMap( layoutParams );
		mMatchId = params.get("matchKey");
		mTitle = params.get("TITLE");
		BKMDataManager dm  = ApplicationManager.getInstance().getDataManager();
		Live result = (Live) dm.get(Constants.METHOD_LIVE, null);
		// No feed (a failed or empty fetch) leaves mMatch null.
		if ( result != null && result.mLiveMatches != null ){
			for(Live.LiveMatches match : result.mLiveMatches){
				// The first match whose id equals the key in any case wins. mMatch is not cleared
				// here, so when nothing matches it keeps its earlier value.
				if ( match.mId.equalsIgnoreCase(mMatchId)){
					mMatch = match;
					break;
				}
			}
		}
	}

	@Override
	protected void drawLayout(View view) {
		super.drawLayout(view);
		setShowButtonBack(true);
		String title = null;
		// With no TITLE param, the default live title string is used.
		if (mTitle != null)
			title = mTitle;
		else
			title = this.getString(R.string.text_title_live);
		// Phones pass the view and false to the title call; tablets set only the text.
		if ( Constants.SPT_IS_TABLET){
			setShowTitle(title);
		}
		else{
			setShowTitle(title, false, view);
		}
		GridView contentGridView = (GridView) view.findViewById(R.id.spt_gridview_channels);
		int cellLayout = R.layout.mobile_live_channel_list_cell;
		if ( Constants.SPT_IS_TABLET ) cellLayout = R.layout.tablet_live_channel_list_cell;
		ContentGridAdapter contentAdapter = new ContentGridAdapter(mMatch, cellLayout);
		contentGridView.setAdapter(contentAdapter);
		contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The position is checked against the channel count before the channel is read and
				// its params are built.
				if (position < mMatch.mChannels.size()) {
					Live.LiveMatches.LiveChannels channel = mMatch.mChannels.get(position);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("matchKey", mMatch.mId);
					params.put("datasKey", channel.mSignal);
					params.put("typeKey", channel.mType);
					String sParams = UtilsGson.fromHashMapToString(params);
					ApplicationManager
							.getInstance()
							.navigate(Constants.LAYOUT_PANEL_ID_LIVE,
									BKMLayoutManagerOptions.BKMLayoutManagerOptionNone,
									sParams);
				}
			}
		});
	}
}
