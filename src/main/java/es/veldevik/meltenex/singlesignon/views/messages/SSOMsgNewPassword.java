package es.veldevik.meltenex.singlesignon.views.messages;

import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

/**
 * Vista de envio de nueva contraseña
 */
public class SSOMsgNewPassword extends SSOLayoutFragment {
    /**
     * Inicializa
     */
    public void bkmInit(){ }

    /**
     * Dibuja el layout.
     */
    public void bkmDrawLayout(HashMap<String, Object> params, View view) {
        // Inicializamos y seteamos las fuentes
        TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_recover_password_message);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);

        TextView mMsgAlert = (TextView) view.findViewById(R.id.sso_msg_alert_message);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsgAlert, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);

        // A null or empty map only shows the generic services error toast and leaves the message
        // with its layout text. A non-empty map without "email" still enters this branch and shows
        // "null". A non-String value under "email" fails the cast.
        if (params != null && params.size() != 0) {
            // Obtenemos el email definido
            String email = (String) params.get("email");

            // Anotamos el texto a meter
            String text = "";
            String oTag = "<b><font color=#39587f>";
            String cTag = "</b></font>";

            text = getString(R.string.sso_msg_recover_password_text);
            text += oTag + " " + email + cTag;
            // Html.fromHtml renders the tags as bold coloured text instead of showing them.
            mMsg.setText(Html.fromHtml(text));
        } else {
            // Advertimos del error
            SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_error_generic_services), Toast.LENGTH_LONG);
        }
    }

    /** Se ejecuta cuando pulsamos el back.
     * @return True o false dependiendo de como se haya gestionado el botón back
     */
    public boolean goBack() {
        // Volvemos al inicio
        SSOLayoutManager.getInstance().navigate((SSOMainActivity)getActivity(),
                SSOConstants.SSO_LAYOUT_LOGIN, null, true);

        // Always true, so the back press is consumed here.
        return true;
    }

    /**
     * Devuelve el layout a inflar en función del tipo de dispositivo
     */
    public int getResourceLayoutMobile() { return R.layout.sso_mobile_msg_recover_password; }
    /**
     * Both tablet orientations share one layout.
     */
    public int getResourceLayoutTabletPortrait() { return R.layout.sso_tablet_msg_recover_password; }
    public int getResourceLayoutTabletLandscape() { return R.layout.sso_tablet_msg_recover_password; }
}
