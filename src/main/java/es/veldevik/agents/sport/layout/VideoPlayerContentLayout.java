/*
 * Plays one video in a VideoView built inside the layout, with Videoplaza pre-roll and post-roll
 * ads on that same view unless isInAdBlacklist blocks them. layoutInit reads the content id from
 * the layout params and builds the player, loading bar, skip button and ad webview. asyncLoad
 * turns the id into a streaming path. drawLayout then either navigates back, requests a pre-roll,
 * or starts playback. When the ads end, the helper's callback calls startPlay. Content completion
 * requests a post-roll. onPause stops ads and saves the position and flags, so the next drawLayout
 * resumes playback instead of starting over.
 */
package es.veldevik.agents.sport.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.meltenex.bcubecore.managers.BKMDataManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerGoBackOptions;
import com.meltenex.videoplaza.BKMVPAdRequest;
import com.meltenex.videoplaza.BKMVPVideoPlayerHelper;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.views.MTWebview;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import se.videoplaza.kit.adrequestor.AdRequestor;
import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.Creative;

/**
 * Layout que muestra un videoReproductor basado en android.VideoView
 */
public class VideoPlayerContentLayout extends SPTLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener {
	/** Clave del id del vídeo en los parámetros del layout */
	public final static String VideoPlayerDatasKey = "datasKey";
	
	// Componentes UI gestionadas
	private ProgressBar mProgressBar;
	/**
	 * Built in layoutInit and shared by ads and content: the ad helper plays on it first, then
	 * startPlay loads the content URI into it.
	 */
	private VideoView mVideoPlayerView;
	
	// Datas del video
	private String mVideoDatas = null;
	
	/**
	 * Filled by asyncLoad; when it stays null, drawLayout navigates back instead of playing.
	 */
	private String mVideoPath = null; // Ruta del videoPost a reproducir
	/**
	 * Set by onPause only when no ad request was pending. While true, layoutInit skips its setup
	 * and showContent restarts the existing player. onCreate resets it.
	 */
	private boolean mAppStartAllreadyShown = false;
	
	// Videoplaza
	private BKMVPAdRequest mVPRequest = null;
	/**
	 * Non-null only while ads play. Both the skip button and the webview close check it before
	 * calling nextAd.
	 */
	private BKMVPVideoPlayerHelper mVPHelper = null;
	private MTWebview mWebview = null;
	private ImageView mCloseAdImageView = null;
	/**
	 * Read by startPlay: after a post-roll the content URI is loaded again but not started.
	 */
	private boolean mIsPostRoll = false;
	/**
	 * Together with the next two fields, tells drawLayout to resume after a pause rather than
	 * start from scratch.
	 */
	private boolean mRecoveringFromBackground = false;
	private boolean mRecoveringAdsFinished = false;
	/**
	 * Playback position in milliseconds from getCurrentPosition, passed back to seekTo on resume.
	 */
	private int mRecoveringFromBackgroundTime = 0;


	/**
	 * No locally stored app info also counts as blocked, so ads are requested only when the info
	 * exists and does not block rolls.
	 */
	private boolean isInAdBlacklist() {
		BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
		AppInfo appInfo = (AppInfo) dm.get(Constants.METHOD_APPINFO_FROM_LOCAL, null);
		return (appInfo == null) ? true : appInfo.isRollsBlocked();
	}
	
	/**
	 * Wraps the shared VideoView in a new helper. Its callbacks drive the loading bar and skip
	 * button, and its end callback hands playback back to startPlay.
	 */
	private void showAds(List<Ad> ads) {
		mVPHelper = new BKMVPVideoPlayerHelper(mVideoPlayerView, null);
		mVPHelper.setNotificationTimeAfterSecondsPassedInSeconds(5);
		mVPHelper.setTimeOutReferenceTimeInSeconds(10);
		mVPHelper.setBKMVPHelperListener(new BKMVPVideoPlayerHelper.BKMVPVideoPlayerHelperInterface() {
			@Override
			public void videoPlayerHelperStartAd(BKMVPVideoPlayerHelper helper, int currentAdNumber, int adTotalNumber, List<Ad> ads) {
				mCloseAdImageView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void videoPlayerHelperStartPlayingAd(BKMVPVideoPlayerHelper helper, int currentAdNumber, int adTotalNumber, List<Ad> ads) {
				mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void videoPlayerHelperEndFinish(BKMVPVideoPlayerHelper helper, List<Ad> ads) {
				// Stops a later return from background from asking for the pre-roll again.
				mRecoveringAdsFinished = true;
				mCloseAdImageView.setVisibility(View.GONE);
				helper.stopAds();
				// Cleared before content starts, so the skip button and webview close then do
				// nothing.
				mVPHelper = null;
				startPlay(mVideoPath);
			}
			
			@Override
			public void videoPlayerHelperEndAd(BKMVPVideoPlayerHelper helper, int currentAdNumber, int adTotalNumber, List<Ad> ads) {
				mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void videoPlayerHelperCouldStopAdsFromNow(BKMVPVideoPlayerHelper helper) {
				// The skip button becomes visible only once the helper allows stopping. Each tap
				// skips to the next ad.
				mCloseAdImageView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void videoPlayerHelperClickOnCreative(BKMVPVideoPlayerHelper helper, Creative creative, String url) {
				// The ad stays paused while the creative's page is open. Closing the webview calls
				// nextAd to move on.
				mVPHelper.pauseAds();

                mWebview.setVisibility(View.VISIBLE);
                mWebview.showContent(url);
			}
		});
		
		mVPHelper.playAds(ads);
	}
	
	/**
	 * The content listeners are removed first, so ad playback on the shared view cannot reach
	 * onCompletion or onError and, for example, trigger yet another post-roll. startPlay puts them
	 * back.
	 */
	private void showRoll(final boolean isPostRoll, String insertionPoint) {
		mIsPostRoll = isPostRoll;
		mVideoPlayerView.setOnPreparedListener(null);
		mVideoPlayerView.setOnCompletionListener(null);
		mVideoPlayerView.setOnErrorListener(null);

		mVPRequest = new BKMVPAdRequest("ads-tenant.example");
		mVPRequest.setMetadataCategory("appMediasetsport");
		mVPRequest.addMetadataTag("standard");
		mVPRequest.addSettingsInsertionPoint(insertionPoint);

		mVPRequest.launchRequest(new AdRequestor.AdRequestListener() {
			@Override
			public void onComplete(List<Ad> ads) {
				// onPause nulls mVPRequest, so an answer arriving after a pause is dropped.
				// Nulling it here also keeps a repeated answer from starting the ads twice.
				if (null != mVPRequest) {
					mVPRequest = null;
					showAds(ads);
				}
			}
		});
	}
	
	private void showPreRoll() {
		showRoll(false, "p");
	}
	
	private void showPostRoll() {
		showRoll(true, "po");
	}
	
	/**
	 * Inicia el reproductor
	 * @param path Ruta del archivo
	 */
	private void startPlay(String path) {
		// A null path does nothing, leaving the view without a source.
		if (null != path) {
			Uri uri = Uri.parse(path);
			mVideoPlayerView.setVideoURI(uri);
			// Si se ha aportado contexto se usa para crear el controller, si no se omite
			Activity activity = getActivity();
			if (null != activity) {
				// A fresh controller is attached on every call, including the reload after a
				// post-roll.
				mVideoPlayerView.setMediaController(new MediaController(activity));
			}
			
			mVideoPlayerView.setOnPreparedListener(this);
			mVideoPlayerView.setOnCompletionListener(this);
			mVideoPlayerView.setOnErrorListener(this);

			// Reproducimos salvo tras un post-roll
			if(!mIsPostRoll) {
				mVideoPlayerView.start();
			}
			// The loading bar stays visible until onPrepared or onError hides it.
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Muestra mensaje para descargar un PlayerVideo de la PlayStore o salir del reproductor
	 */
	private void showDownloadPlayerMessage() {
		// Both buttons leave the player through navigateGoBack. The store button first tries the
		// market: scheme and falls back to the web search when no activity handles it.
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(getActivity());
		errorDialog.setTitle(getString(R.string.videoplayer_error_title));
        errorDialog.setMessage(getString(R.string.videoplayer_open_playstore));

        // Botón que abre la PlayStore
        errorDialog.setPositiveButton("Ir PlayStore", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=video+player")));
                } catch (ActivityNotFoundException anfe) {
                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=video+player")));
                }
                dialog.dismiss();
                ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackNone);
            }
        });
        
        // Botón que vuelve a la navegación anterior
        errorDialog.setNegativeButton("Volver", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackNone);
            }
        });

        // Muestra el dialog
        errorDialog.show();
	}
	
	/**
	 * Muestra mensaje para elegir otro PlayerVideo de los que funcionen o salir del reproductor
	 * @param intent Intent que ejecutará el Reproductor
	 */
	private void showPlayerSelectorMessage(final Intent intent) {
		// Same store fallback as showDownloadPlayerMessage. The other button hands the intent
		// built in onError to a system chooser before going back.
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(getActivity());
		errorDialog.setTitle(getString(R.string.videoplayer_error_title));
        errorDialog.setMessage(getString(R.string.videoplayer_select_storeormine));

        // Botón que abre la PlayStore
        errorDialog.setPositiveButton("Ir PlayStore", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=video+player")));
                } catch (ActivityNotFoundException anfe) {
                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=video+player")));
                }
                dialog.dismiss();
                ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackNone);
            }
        });
        
        // Botón que abre el selector de reproductores y cierra el reproductor
        errorDialog.setNegativeButton("Abrir con ...", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(Intent.createChooser(intent, getString(R.string.videoplayer_open_with)));
                ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackNone);
            }
        });

        // Muestra el dialog
        errorDialog.show();
	}
	
	@Override
	public void showContent(String params) {
		// On a later show after a pause, the existing player is restarted rather than running the
		// full load again.
		if(!mAppStartAllreadyShown) {
			super.showContent(params);
		} else if (null != mVideoPlayerView) {
			mVideoPlayerView.start();
		}
	}

	@Override
	public List<String> getAvailableScreen() {
		return Arrays.asList(new String[] {Constants.SCREEN_PANEL_ID_EMPTY});
	}
	
	@Override
	protected void layoutInit() {
		// Skipped after a pause so no second VideoView is added to the container and the parsed id
		// is kept.
		if(!mRecoveringFromBackground && !mAppStartAllreadyShown) {
			// Recupera el id del video
			String layoutParams = getLayoutParams();
			// If the params do not parse, mVideoDatas stays null. asyncLoad then does nothing and
			// drawLayout goes back.
			HashMap<String, String> params = UtilsGson.fromStringToHashMap(layoutParams);
			if (null != params) {
				mVideoDatas = params.get(VideoPlayerDatasKey);
			}

			// Recuperamos el 'contenedor'
			View view = getView();
			if (null != view) {
				// Crea VideoView
				RelativeLayout videoContainer = (RelativeLayout) view.findViewById(R.id.videoPlayerViewContainer);
				// Created in code, full size and centred in the container.
				mVideoPlayerView = new VideoView(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				mVideoPlayerView.setLayoutParams(lp);
				videoContainer.addView(mVideoPlayerView);


				// Preparar Loading
				mProgressBar = (ProgressBar) view.findViewById(R.id.video_loading);
				mProgressBar.setVisibility(View.VISIBLE);


				// Videoplaza
				mCloseAdImageView = (ImageView) view.findViewById(R.id.mt_videoplayer_close);
				mCloseAdImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mVPHelper != null) {
							mVPHelper.nextAd();
						}
					}
				});

				// Shows a clicked creative's page. It stays hidden until
				// videoPlayerHelperClickOnCreative makes it visible.
				mWebview = (MTWebview) view.findViewById(R.id.mt_videoplayer_webview);
				mWebview.mustShowNavigationButtons(true);
				mWebview.mustShowShareButton(false);
				mWebview.setWebViewListener(new MTWebview.MTWebviewDelegate() {
					@Override
					public void MTWebViewClose(MTWebview webview) {
						webview.setVisibility(View.GONE);
						// onPause may have stopped and dropped the helper while the page was open.
						if(mVPHelper != null) {
							mVPHelper.nextAd();
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void applyStyles(View view) {}

	@Override
	protected void asyncLoad() {
		// Two lookups chained through one map. The content id gives a URL, and the id is removed
		// so the second lookup receives only that URL and returns the streaming path.
		if (null != mVideoDatas) {
			BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
			HashMap<String, String> paramsToSend = new HashMap<String, String>();
			
			paramsToSend.put(DataManager.CONTENT_PARAM_CONTENT_ID, mVideoDatas);
			String url = (String) dm.get(Constants.METHOD_VIDEO_FOR_CONTENT, paramsToSend);
			paramsToSend.remove(DataManager.CONTENT_PARAM_CONTENT_ID);
			
			paramsToSend.put(DataManager.SEARCH_PARAM_URL, url);
			mVideoPath = (String) dm.get(Constants.METHOD_VIDEO_AKAMAI_STREAMING, paramsToSend);
		}
	}
	
	@Override
	protected void drawLayout(View view) {
		// drawLayout runs after asyncLoad, so mVideoPath is final here.
		mProgressBar.setVisibility(View.GONE); // Oculta loading

		// Si no hemos tenido éxito tenemos que volver a la pantalla anterior
		if (null == mVideoPath) {
			ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackNone);
		} else if(mRecoveringFromBackground) {
			// On return from background, the pre-roll is requested anew if it had not finished.
			// Otherwise playback resumes where it stopped: a pause at 42000 ms leads to
			// seekTo(42000) and then start.
			if(!mRecoveringAdsFinished && !isInAdBlacklist()) {
				showPreRoll();
			} else {
				if(mVideoPlayerView != null) {
				    mVideoPlayerView.seekTo(mRecoveringFromBackgroundTime);
					mVideoPlayerView.start();
				}
			}
		} else {
			if(!isInAdBlacklist()) {
				showPreRoll();
			} else {
				// Without ads, the content starts at once.
				mVideoPlayerView.setVisibility(View.VISIBLE);
				startPlay(mVideoPath);
			}
		}
	}

	@Override
	protected int getResourceId() {
		return R.layout.common_video_player_content;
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
	public void onCompletion(MediaPlayer mp) {
		// Also reached when onError returns false, so a failed video still gets a post-roll unless
		// ads are blocked.
		mProgressBar.setVisibility(View.GONE);
		if(!isInAdBlacklist()) {
			showPostRoll();
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true tells the VideoView the error was handled, so onCompletion does not
		// follow.
		boolean value = true;
		
		// Oculta loading
		mProgressBar.setVisibility(View.GONE);

		// Hasta Gingerbread MR1 se ofrece abrir el vídeo con un reproductor externo
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(mVideoPath);
			intent.setDataAndType(uri, "video/*");
			
			PackageManager mPackageManager = ApplicationManager.getInstance().getMainScreen().getPackageManager();
			List<ResolveInfo> apps = mPackageManager.queryIntentActivities(intent, 0); 
			
			// Si no existe un PlayerVideo en el Teléfono, mensaje para bajarse uno o salir al patio
			if (apps.size() <= 1) {
				showDownloadPlayerMessage();
			} else {
				// Si existe y no puede usarse con la aplicación mensaje para elegir otro PlayerVideo
				showPlayerSelectorMessage(intent);
			}
		} else { // Error no gestionado: se devuelve false para que se llame a onCompletion
			// Newer versions fall through to the VideoView's default handling, which then calls
			// onCompletion.
			value = false;
		}

		return value;
	}

    @Override
    public void onPause() {
		// The listener is removed before stopAds, so no helper callback, such as the end callback
		// that starts content, runs on the pausing layout.
		if(mVPHelper != null) {
			mVPHelper.setBKMVPHelperListener(null);
			mVPHelper.stopAds();
			mVPHelper = null;
		}

        mRecoveringFromBackground = true;
        // Saved before pause() so drawLayout can seek back to it.
        mRecoveringFromBackgroundTime = mVideoPlayerView.getCurrentPosition();
		// A pending ad request is dropped, so its answer starts no ads on the paused layout. The
		// return then runs drawLayout again, which asks for the pre-roll anew unless the ads had
		// finished.
		mAppStartAllreadyShown = (mVPRequest == null);
		mVPRequest = null;
        mVideoPlayerView.pause();
        super.onPause();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A newly created layout runs layoutInit's full setup and super.showContent again.
		mAppStartAllreadyShown = false;
	}
}
