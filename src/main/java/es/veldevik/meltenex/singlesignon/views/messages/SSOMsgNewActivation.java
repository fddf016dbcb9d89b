package es.veldevik.meltenex.singlesignon.views.messages;

import android.view.View;
import android.widget.TextView;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

/**
 * Vista de mensaje de nueva activación
 */
public class SSOMsgNewActivation extends SSOLayoutFragment {

    /**
     * Inicializa
     */
    public void bkmInit(){ }

    /**
     * Dibuja el layout.
     */
    public void bkmDrawLayout(HashMap<String, Object> params, View view) {
        // Inicializamos y seteamos las fuentes
        TextView mMsgAlert = (TextView) view.findViewById(R.id.sso_msg_alert_message);
        // This screen reads no parameters, so both messages keep the text from the layout and only
        // get the roman font here. The view must be non-null, since it is used without a check.
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsgAlert, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);

        TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_new_activation_message);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
    }

    /** Se ejecuta cuando pulsamos el back.
     * @return True o false dependiendo de como se haya gestionado el botón back
     */
    public boolean goBack() {
        // Volvemos al inicio
        SSOLayoutManager.getInstance().navigate((SSOMainActivity)getActivity(),
                SSOConstants.SSO_LAYOUT_LOGIN, null, true);

        // Always true, so the back press is consumed and the user is sent to view "1".
        return true;
    }

    /**
     * Devuelve el layout a inflar en función del tipo de dispositivo
     */
    public int getResourceLayoutMobile() { return R.layout.sso_mobile_msg_new_activation; }
    /**
     * Both tablet orientations share one layout.
     */
    public int getResourceLayoutTabletPortrait() { return R.layout.sso_tablet_msg_new_activation; }
    public int getResourceLayoutTabletLandscape() { return R.layout.sso_tablet_msg_new_activation; }
}
