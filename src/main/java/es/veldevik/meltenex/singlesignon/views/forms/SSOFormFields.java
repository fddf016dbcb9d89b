package es.veldevik.meltenex.singlesignon.views.forms;

import android.view.View;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.SSOManager;
import es.veldevik.meltenex.singlesignon.beans.SSOFormError;
import es.veldevik.meltenex.singlesignon.beans.response.SSOFormErrorResponse;
import es.veldevik.meltenex.singlesignon.views.SSOTextFieldView;

import java.util.LinkedHashMap;

/**
 * The text fields of a form, each under the request parameter it fills, with its view id and
 * title: sets them up, reads their values and shows the service's errors on them.
 */
class SSOFormFields {

    /** Each field: { request parameter, view id, title string id }. */
    private final Object[][] mFields;

    SSOFormFields(Object[][] fields) {
        mFields = fields;
    }

    /**
     * @return the field that fills that parameter, or null
     */
    SSOTextFieldView get(View view, String param) {
        for (Object[] field : mFields) {
            if (field[0].equals(param) && view != null) {
                return (SSOTextFieldView) view.findViewById((Integer) field[1]);
            }
        }
        return null;
    }

    /**
     * Gives each field its title; a password field hides what is typed.
     */
    void setUp(View view) {
        for (Object[] field : mFields) {
            SSOTextFieldView fieldView = (SSOTextFieldView) view.findViewById((Integer) field[1]);
            fieldView.setTitle(view.getContext().getString((Integer) field[2]));
            if (field[0].toString().toLowerCase().contains("password")) {
                fieldView.setConfigType(SSOTextFieldView.SSOTextFieldViewType.SSOTextFieldTypePassword);
            }
        }
    }

    /**
     * Clears the fields' errors.
     * @return each parameter with its field's value ("" when empty)
     */
    LinkedHashMap<String, String> values(View view) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        for (Object[] field : mFields) {
            SSOTextFieldView fieldView = get(view, (String) field[0]);
            fieldView.setError(null);
            String value = fieldView.getValue();
            params.put((String) field[0], value != null ? value : "");
        }
        return params;
    }

    /**
     * Shows each field error of the response on its field (none when the form is gone), and the
     * first one as a toast.
     * @return whether the response held field errors
     */
    boolean showErrors(View view, SSOFormErrorResponse response) {
        if (!response.isResponseFieldsError() || response.mFormErrors == null || response.mFormErrors.size() == 0) {
            return false;
        }
        for (SSOFormError error : response.mFormErrors) {
            SSOTextFieldView fieldView = get(view, error.mFormErrorType);
            if (fieldView != null) {
                fieldView.setError(error.mFormErrorMessage);
            }
        }
        SSOLayoutManager.getInstance().showToast(SSOManager.getInstance().getContext(), response.mFormErrors.get(0).mFormErrorMessage, Toast.LENGTH_LONG);
        return true;
    }
}
