/*
 * Shows the inactive-account message and sends the user on to resend activation. bkmDrawLayout
 * first sets fonts through initializeFonts, then builds an HTML string from two string resources,
 * with the second one in bold, and renders it with Html.fromHtml. Tapping the box opens the
 * resend-activation layout with no params. The layout getters choose the resource by device type.
 */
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
 * Vista de usuario inactivo
 */
public class SSOMsgUserInactive extends SSOLayoutFragment {

    /**
     * Inicializamos los elementos de la página. Seleccionamos el tipo de fuente para cada caso.
     */
    private void initializeFonts(View view){
        // Font setup is skipped when the view is null.
        if ( view != null ) {
            TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_invalid_account_message);
            BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);

            TextView mSubmit = (TextView) view.findViewById(R.id.sso_msg_invalid_account_box);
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

        // The views are looked up again here because initializeFonts keeps no references to them.
        TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_invalid_account_message);
        TextView mSubmit = (TextView) view.findViewById(R.id.sso_msg_invalid_account_box);

        // Construimos el texto a mostrar
        String text = "";
        String oTag = "<b>";
        String cTag = "</b>";

        // With the first resource "A" and the second "B", the result is "A<b> B</b>", so the
        // second part is bold and set off by one space.
        text = getString(R.string.sso_msg_invalid_account_text);
        text += oTag;
        text += " " + getString(R.string.sso_msg_invalid_account_text_2);
        text += cTag;

        mMsg.setText(Html.fromHtml(text));
        // Unlike the back-to-login navigations in the sibling message views, this call passes
        // false as its final argument.
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiamos de vista
                SSOLayoutManager.getInstance().navigate((SSOMainActivity)getActivity(), SSOConstants.SSO_LAYOUT_RESEND_ACTIVATION, null, false);
            }
        });
    }

    /**
     * Devuelve el layout a inflar en función del tipo de dispositivo
     */
    public int getResourceLayoutMobile() { return R.layout.sso_mobile_msg_invalid_account; }
    /**
     * Both tablet orientations use the same layout.
     */
    public int getResourceLayoutTabletPortrait() { return R.layout.sso_tablet_msg_invalid_account; }
    public int getResourceLayoutTabletLandscape() { return R.layout.sso_tablet_msg_invalid_account;}
}
