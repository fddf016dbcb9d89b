/*
 * Holds the live-matches response: a config with a title and order, and a list of matches, each
 * with teams, status, start time, images and broadcast channels. isLiveMatch is the only logic: it
 * compares the match start with the device clock and checks the status.
 */
package es.veldevik.agents.sport.beans;

import com.meltenex.bcubecore.beans.BKMBeanResponseObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;

public class Live extends BKMBeanResponseObject {

	@SerializedName("config")
	public LiveConfig mLiveConfig = null;
	@SerializedName("matches")
	public ArrayList<LiveMatches> mLiveMatches = null;

	/**
	 * One match entry; channels nest as LiveChannels inside it.
	 */
	public class LiveMatches {

		@SerializedName("id")
		public String mId = null;
		@SerializedName("team1")
		public String mTeam1 = null;
		@SerializedName("team2")
		public String mTeam2 = null;
		@SerializedName("vs")
		public String mVS = null;
		@SerializedName("status")
		public String mStatus = null;
		/**
		 * Start time in seconds, as text; isLiveMatch scales it to milliseconds.
		 */
		@SerializedName("datetime")
		public String mDatetime = null;
		@SerializedName("formatedDateTime")
		public String mFormateDateTime = null;
		@SerializedName("imageUrl")
		public String mImageUrl = null;
		@SerializedName("imageFeaturedUrl")
		public String mImageFeatureUrl = null;
		@SerializedName("tvChannels")
		public String mTvChannels = null;
		@SerializedName("channels")
		public ArrayList<LiveChannels> mChannels = null;

		public class LiveChannels {

			@SerializedName("title")
			public String mTitle = null;
			@SerializedName("type")
			public String mType = null;
			@SerializedName("info")
			public String mInfo = null;
			@SerializedName("titleType")
			public String mTitleType = null;
			@SerializedName("signal")
			public String mSignal = null;
			@SerializedName("image")
			public String mImage = null;
		}

		// Check if is valid and is live the match.
		public boolean isLiveMatch() {

			// Get current date
			Calendar _calendar;
			long now;
			long matchDate;

			_calendar = Calendar.getInstance();
			now = _calendar.getTimeInMillis();
			// Seconds to milliseconds, so 1000 becomes 1000000; a null or non-digit mDatetime
			// throws NumberFormatException.
			matchDate = Long.parseLong(mDatetime) * 1000;

			// Live only once the start time has passed and the status is "active" in any case; a
			// match that has started but has another status is not live, and mStatus must not be
			// null here.
			if (now > matchDate && (mStatus.equalsIgnoreCase("active")))
				return true;
			else
				return false;

		};
	}

	/**
	 * Display settings for the live list: a title and an order value, both kept as text.
	 */
	public class LiveConfig {

		@SerializedName("title")
		public String mTitle = null;
		@SerializedName("order")
		public String mOrder = null;
	}
}
