/*
 * Builds a small confirmation panel that shows a success or failure text with a matching icon and
 * a close button. getView inflates the mobile or tablet layout once, styles its text and button,
 * and caches it. stablishMessageType then fills in the text and icon, and it must run only after
 * getView has built the layout. Pressing close reports back through the
 * SocialActionsEventsInterface given to the constructor, which decides what happens to the panel.
 */
package es.veldevik.agents.sport.social;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.sport.R;

public class SocialConfirmationMessage {
	public enum SocialConfirmationMessageType {
		SocialConfirmationMessageOk,
		SocialConfirmationMessageFail
	}
	
	/**
	 * User-facing Spanish texts, shown for the Ok type and the Fail type respectively.
	 */
	private static String	social_confirmation_message_ok = "El mensaje se ha enviado correctamente";
	private static String	social_confirmation_message_fail = "Ha ocurrido un error y no se ha completado la acci\u00f3n.";
	
	private RelativeLayout					_layout = null;
	private SocialActionsEventsInterface	_callback = null;
	
	/**
	 * The callback is stored without a check, so a null one would only fail when the close button
	 * is pressed.
	 */
	public SocialConfirmationMessage(SocialActionsEventsInterface callback){
		_callback = callback;
	}
	
	private void applyStyles(RelativeLayout view) {
		TextView textMessage = (TextView)view.findViewById(R.id.common_social_confirmation_message_text);
		textMessage.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
		
		Button btnClose = (Button)view.findViewById(R.id.common_social_confirmation_message_button);
		btnClose.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		btnClose.setBackgroundColor(MDSSportColorUtils.getAppColor());
	}
	
	private RelativeLayout mountInterface(){
		ApplicationManager	app = SocialHelper.getInstance();
		RelativeLayout	result = null;
		int layoutId;
		
		// Both layouts must contain the same view ids, since every lookup below uses one set of
		// ids whichever layout was chosen.
		if (SocialHelper.getIsMobile()) {
			layoutId = R.layout.mobile_social_confirmation_message;
		}else{
			layoutId = R.layout.tablet_social_confirmation_message;
		}
		
		// The view is inflated with no parent, so the caller that adds the returned view to a
		// container attaches it and sets its layout parameters.
		result = (RelativeLayout)app.getLayoutInflater().inflate(layoutId, null);
		applyStyles(result);
		
		RelativeLayout mainContainer = (RelativeLayout)result.findViewById(R.id.common_social_confirmation_message_main_container);
		// Consumes taps so they don't reach the views underneath
		mainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		Button closeButton = (Button)result.findViewById(R.id.common_social_confirmation_message_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_callback.socialConfirmationMessageDidSelectClose(SocialConfirmationMessage.this);
			}
		});
		
		return result;
	}
	
	public RelativeLayout getView(){
		if (_layout==null)
			_layout = mountInterface();
		
		return _layout;
	}
	
	public void stablishMessageType(SocialConfirmationMessageType messageType){
		// Reads _layout directly, so calling this before getView throws a NullPointerException.
		TextView textView = (TextView)_layout.findViewById(R.id.common_social_confirmation_message_text);
		ImageView imageView = (ImageView)_layout.findViewById(R.id.common_social_confirmation_message_image);
		
		switch (messageType) {
			case SocialConfirmationMessageOk:	{	
				textView.setText(social_confirmation_message_ok);
				imageView.setImageResource(R.drawable.c_social_message_ok);
			}
			break;
				
			case SocialConfirmationMessageFail:	{
				textView.setText(social_confirmation_message_fail);
				imageView.setImageResource(R.drawable.c_social_message_error);
			}
			break;
		}
	}
}
