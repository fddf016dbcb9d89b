/*
 * Builds one labelled input row by inflating into itself the tablet or phone layout, as
 * SSOConfiguration's display type says, and giving its texts the regular font. Callers then set
 * the title, the subtitle, the kind of input and the value. getValue reads back a trimmed value or
 * null, and setError switches the error text and the input's border together.
 */
package es.veldevik.meltenex.singlesignon.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConfiguration;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;

/**
 * A form field: title, optional subtitle, the value being typed and its error.
 */
public class SSOTextFieldView extends RelativeLayout {

	/** Kind of value the field takes. */
	public enum SSOTextFieldViewType {
		/**
		 * Only the password, e-mail and number kinds get their own input type;
		 * SSOTextFieldTypeText falls to the default plain-text case.
		 */
		SSOTextFieldTypeText, SSOTextFieldTypeEmail, SSOTextFieldTypePassword, SSOTextFieldTypeNumber
	}

	private TextView mTitle;
	private TextView mSubTitle;
	private EditText mValue;
	private TextView mError;

	public SSOTextFieldView(Context context) {
		super(context);
		initView(context);
	}

	public SSOTextFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Both constructors go through here, so the four child views exist before any setter runs; the
	 * inflated layout must hold all four ids, because the setters use these fields without checks.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (SSOConfiguration.getInstance().getDisplayType() == SSOConfiguration.SSODisplayType.SSODisplayTablet) {
			inflater.inflate(R.layout.sso_tablet_input_field, this, true);
		} else {
			inflater.inflate(R.layout.sso_mobile_input_field, this, true);
		}
		mTitle = (TextView) findViewById(R.id.sso_field_title);
		mSubTitle = (TextView) findViewById(R.id.sso_field_sub_title);
		mValue = (EditText) findViewById(R.id.sso_field_value);
		mError = (TextView) findViewById(R.id.sso_field_error);
		// The error text keeps the layout's own font; only the title, subtitle and value get the
		// regular face.
		BKMTypefaceUtils.assignFontFaceToTextView(context, mTitle, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
		BKMTypefaceUtils.assignFontFaceToTextView(context, mSubTitle, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
		BKMTypefaceUtils.assignFontFaceToTextView(context, mValue, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setSubTitle(String subTitle) {
		mSubTitle.setText(subTitle);
		// A null subtitle is set to GONE so it takes no room in the row.
		mSubTitle.setVisibility(subTitle != null ? View.VISIBLE : View.GONE);
	}

	/** Sets the kind of value, which chooses the keyboard (and hides a password). */
	public void setConfigType(SSOTextFieldViewType type) {
		switch (type) {
			case SSOTextFieldTypePassword:
				// The password variation of the text class masks the typed characters.
				mValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			case SSOTextFieldTypeEmail:
				mValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case SSOTextFieldTypeNumber:
				mValue.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			default:
				mValue.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
		}
	}

	/** The typed value, trimmed; null when the field is empty. */
	public String getValue() {
		// A value of spaces only counts as empty: "  " trims to "" and null is returned.
		String value = mValue.getText().toString().trim();
		return value.length() > 0 ? value : null;
	}

	public void setValue(String value) {
		mValue.setText(value);
	}

	/** Shows an error under the field, or clears it (null). */
	public void setError(String error) {
		mError.setText(error);
		mError.setVisibility(error != null ? View.VISIBLE : View.GONE);
		// The border drawable changes along with the error text, so the input and its message show
		// the same state.
		mValue.setBackgroundResource(error != null ? R.drawable.sso_border_edittext_error : R.drawable.sso_border_edittext_default);
	}
}
