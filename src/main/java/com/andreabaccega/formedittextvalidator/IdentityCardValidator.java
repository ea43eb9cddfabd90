/*
 * Form validator that accepts an EditText when its current text, as a string, passes
 * IDCardUtils.validateCard; the error message goes to the Validator base.
 */
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

/**
 * 身份证校验
 */

public class IdentityCardValidator extends Validator {

    public IdentityCardValidator(String _customErrorMessage) {
        super(_customErrorMessage);
    }

    @Override
    public boolean isValid(EditText et) {
        return IDCardUtils.validateCard(et.getText().toString());
    }
}
