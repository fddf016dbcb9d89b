package es.veldevik.meltenex.singlesignon.views.messages;

import android.text.Html;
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
 * Vista de mensaje de primer login
 */
public class SSOMsgFirstLogin extends SSOLayoutFragment {

    /* Seleccionamos el tipo de fuente para cada elemento */
    private void initializeFonts(View view){
        // A null view skips only the fonts; bkmDrawLayout still calls findViewById on it
        // afterwards.
        if (view != null) {
            TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_first_login_message);
            BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);

            TextView mSubmit = (TextView) view.findViewById(R.id.sso_msg_first_login_box);
            BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mSubmit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
        }
    }

    /**
     * Inicializa
     */
    public void bkmInit(){ }

    /**
     * Dibuja el layout.
     */
    public void bkmDrawLayout(HashMap<String, Object> params, View view) {
        // Inicializamos y seteamos las fuentes
        initializeFonts(view);

        // Construimos el texto
        String nick = "";
        // A null map leaves the nick empty. If the map lacks "layoutDatas", get returns null and
        // string concatenation turns it into the literal text "null".
        if (params != null) {
            nick += params.get(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_KEY);
        }

        TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_first_login_message);

        TextView mSubmit = (TextView) view.findViewById(R.id.sso_msg_first_login_box);

        String text = "";
        String oTag = "<b><font color=#39587f>";
        String oTag2 = "<b>";
        String cTag2 = "</b>";
        String cTag = "</b></font>";

        text = getString(R.string.sso_msg_first_login_text_1);
        // The spaces around the nick sit inside the bold tags and keep it apart from the
        // neighbouring text.
        text += oTag + " " + nick + " " + cTag;
        text += getString(R.string.sso_msg_first_login_text_2);
        text += oTag2 + " " + getString(R.string.sso_msg_first_login_text_3) + cTag2;
        // Html.fromHtml does not turn plain line breaks into new lines, so the two br tags put
        // text_4 after a blank line.
        text += "<br><br>" + getString(R.string.sso_msg_first_login_text_4);

        mMsg.setText(Html.fromHtml(text));
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volvemos a la home
                SSOLayoutManager.getInstance().navigate((SSOMainActivity)getActivity(),
                        SSOConstants.SSO_LAYOUT_LOGIN, null, true);
            }
        });
    }

    /** Se ejecuta cuando pulsamos el back.
     * @return True o false dependiendo de como se haya gestionado el botón back
     */
    public boolean goBack() {
        // Volvemos a la home
        SSOLayoutManager.getInstance().navigate((SSOMainActivity)getActivity(),
                SSOConstants.SSO_LAYOUT_LOGIN, null, true);

        // Always true, so the back press is always consumed here.
        return true;
    }

    /**
     * Devuelve el layout a inflar en función del tipo de dispositivo
     */
    public int getResourceLayoutMobile() { return R.layout.sso_mobile_msg_first_login; }
    /**
     * Both tablet orientations share one layout.
     */
    public int getResourceLayoutTabletPortrait() { return R.layout.sso_tablet_msg_first_login; }
    public int getResourceLayoutTabletLandscape() { return R.layout.sso_tablet_msg_first_login; }
}
