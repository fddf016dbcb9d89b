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
 * Vista de desubscripción realizada correctamente
 */
public class SSOMsgUnsuscribe extends SSOLayoutFragment {

    /**
     * Inicializa
     */
    public void bkmInit(){ }

    /**
     * Dibuja el layout.
     */
    public void bkmDrawLayout(HashMap<String, Object> params, View view) {
        // Inicializamos y seteamos las fuentes
        TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_unsubscribe_completed_message);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);

        TextView mSubmit = (TextView) view.findViewById(R.id.sso_msg_unsubscribe_completed_box);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mSubmit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);

        // A null or empty map only shows the generic services error toast. The message keeps its
        // layout text and the box gets no click listener, so tapping it does nothing.
        if (params != null && params.size() != 0) {
            // Obtenemos el user definido
            String user = (String) params.get("user");

            // Anotamos el texto a meter
            String text = "";
            String oTag = "<b><font color=#39587f>";
            String cTag = "</b></font>";

            // The user name leads the message in bold colour, and its trailing space inside the
            // tags separates it from the completed text. A missing "user" key prints "null", and a
            // non-String value fails the cast.
            text = oTag;
            text += user + " ";
            text += cTag;
            text += getString(R.string.sso_msg_unsubscribe_completed_text);

            mMsg.setText(Html.fromHtml(text));
            // Tapping the box goes to view "1", the same target as back.
            mSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Volvemos a la home
                    SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(),
                            SSOConstants.SSO_LAYOUT_LOGIN, null, true);
                }
            });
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
    public int getResourceLayoutMobile() { return R.layout.sso_mobile_msg_unsubscribe_completed; }
    /**
     * Both tablet orientations share one layout.
     */
    public int getResourceLayoutTabletPortrait() { return R.layout.sso_tablet_msg_unsubscribe_completed; }
    public int getResourceLayoutTabletLandscape() { return R.layout.sso_tablet_msg_unsubscribe_completed; }
}
