package es.veldevik.agents.sport.layout;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.meltenex.bcubecore.managers.BKMDataManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerGoBackOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Live player: plays a live channel full screen in a VideoView. The live matches and channels send
 * {matchKey, datasKey = the channel's signal, typeKey = the channel's type}. The signal is resolved
 * into a stream URL by the streaming call its type asks for; with no stream the player goes back.
 */
public class VideoPlayerLayout extends SPTLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/** Clave de la señal del canal en los parámetros del layout */
	public final static String VideoPlayerDatasKey = "datasKey";
	/** Clave del tipo del canal en los parámetros del layout */
	public final static String VideoPlayerTypeKey = "typeKey";
	/** Channel type whose signal goes through the FIFA streaming call. Any other type goes through Akamai. */
	public final static String VideoPlayerTypeFifa = "fifa";

	// Componentes UI gestionadas
	private ProgressBar mProgressBar = null;
	private VideoView mVideoPlayerView = null;

	// Datos del canal
	private String mSignal = null;
	private String mType = null;

	private String mVideoPath = null; // Ruta del streaming a reproducir

	/**
	 * The DataManager method that resolves a signal of this channel type.
	 */
	private static String getStreamingMethod(String type) {
		return VideoPlayerTypeFifa.equalsIgnoreCase(type) ? Constants.METHOD_VIDEO_FIFA_STREAMING : Constants.METHOD_VIDEO_AKAMAI_STREAMING;
	}

	/**
	 * Inicia el reproductor
	 * @param path Ruta del streaming
	 */
	private void startPlay(String path) {
		Uri uri = Uri.parse(path);
		mVideoPlayerView.setVideoURI(uri);
		Activity activity = getActivity();
		if (null != activity) {
			mVideoPlayerView.setMediaController(new MediaController(activity));
		}
		mVideoPlayerView.setOnPreparedListener(this);
		mVideoPlayerView.setOnCompletionListener(this);
		mVideoPlayerView.setOnErrorListener(this);
		mVideoPlayerView.setVisibility(View.VISIBLE);
		mVideoPlayerView.start();
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Vuelve a la pantalla anterior
	 */
	private void goBack() {
		ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackNone);
	}

	@Override
	public List<String> getAvailableScreen() {
		return Arrays.asList(new String[] {Constants.SCREEN_PANEL_ID_EMPTY});
	}

	@Override
	protected void layoutInit() {
		HashMap<String, String> params = UtilsGson.fromStringToHashMap(getLayoutParams());
		if (null != params) {
			mSignal = params.get(VideoPlayerDatasKey);
			mType = params.get(VideoPlayerTypeKey);
		}

		View view = getView();
		// Every onStart runs this again: the VideoView is only created once.
		if (null != view && null == mVideoPlayerView) {
			RelativeLayout videoContainer = (RelativeLayout) view.findViewById(R.id.live_player_container);
			mVideoPlayerView = new VideoView(getActivity());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mVideoPlayerView.setLayoutParams(lp);
			videoContainer.addView(mVideoPlayerView);

			mProgressBar = (ProgressBar) view.findViewById(R.id.live_player_loading);
		}
		if (null != mProgressBar) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyStyles(View view) {}

	@Override
	protected void asyncLoad() {
		// A live token expires: the signal is resolved again on every start.
		mVideoPath = null;
		if (null != mSignal) {
			BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
			HashMap<String, String> paramsToSend = new HashMap<String, String>();
			paramsToSend.put(DataManager.SEARCH_PARAM_URL, mSignal);
			mVideoPath = (String) dm.get(getStreamingMethod(mType), paramsToSend);
		}
	}

	@Override
	protected void drawLayout(View view) {
		mProgressBar.setVisibility(View.GONE); // Oculta loading

		// Si no hay nada que reproducir se vuelve a la pantalla anterior
		if (null == mVideoPath || mVideoPath.length() == 0) {
			goBack();
		} else {
			startPlay(mVideoPath);
		}
	}

	@Override
	protected int getResourceId() {
		return R.layout.common_video_player_live;
	}

	@Override
	protected String getAdType() {
		return null;
	}

	@Override
	protected String getFragmentType() {
		return null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * The broadcast is over: back to the match or channel that opened the player.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		goBack();
	}

	/**
	 * The stream can't be played: back, as when there is none.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mProgressBar.setVisibility(View.GONE);
		goBack();
		return true;
	}

	@Override
	public void onPause() {
		if (null != mVideoPlayerView) {
			mVideoPlayerView.stopPlayback();
		}
		super.onPause();
	}
}
