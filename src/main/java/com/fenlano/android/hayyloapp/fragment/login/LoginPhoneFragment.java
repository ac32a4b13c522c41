/*
 * Runs the phone-number login step, pairing the number field with a country-code spinner filled
 * from a string array resource. A TextWatcher shows the login button only while the field holds 6
 * to 14 digits. onClick, guided by the button's tag, strips the selected spinner item down to its
 * code and passes it with the number to LoginActivity.callCheckMobile. A link switches to the
 * email LoginFragment unless phone-only login is configured. Shortly after the view is built, the
 * field gets focus and the keyboard, and the window resizes around the keyboard.
 */
package com.fenlano.android.hayyloapp.fragment.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;

import java.util.regex.Pattern;

public class LoginPhoneFragment extends BaseFragment implements View.OnClickListener {
    private TextView loginButton;
    private EditText mailAddress;
    private EditText password;
    private TextView forgotPassword;
    private TextView txtLoginViaEmail;
    /**
     * Items come from R.array.country_codes; onClick parses the code out of the selected item's
     * text.
     */
    private Spinner spinnerCountryCode;

    @Override
    protected void initLayout(View view) {
        mailAddress = view.findViewById(R.id.loginMailPhone);
        password = view.findViewById(R.id.loginPassword);
        loginButton = view.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        txtLoginViaEmail = view.findViewById(R.id.txt_login_via_mail);
        txtLoginViaEmail.setOnClickListener(this);
        forgotPassword = view.findViewById(R.id.forgot_password);
        forgotPassword.setOnClickListener(this);

        spinnerCountryCode = view.findViewById(R.id.spinner_country_code);
        String[] countryCode = getResources().getStringArray(R.array.country_codes);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textview_center, countryCode);
        adapter.setDropDownViewResource(R.layout.item_spinner_center);
        spinnerCountryCode.setAdapter(adapter);
        // Index 12 stays the selected entry until the user picks another.
        spinnerCountryCode.setSelection(12);

        // With the next tag set up front, a click before any typing already takes the mobile check
        // path.
        loginButton.setTag(getString(R.string.login_btn_next));

        // Outside phone-only mode the email link is shown; otherwise it keeps the visibility set
        // in its layout.
        if (!LoginHelper.loginPhoneOnly()) {
            txtLoginViaEmail.setVisibility(View.VISIBLE);
        }

        mailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // matches() needs the whole text to be 6 to 14 digits: "12345" fails, "123456"
                // passes, and any '+', space or dash fails.
                if ((Pattern.compile("[0-9]{6,14}$").matcher(text).matches())) {
                    loginButton.animate().alpha(1f).setDuration(400).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loginButton.setVisibility(View.VISIBLE);
                        }
                    }).start();
                    // The text here is all digits with no '@', so EMAIL_ADDRESS does not match and
                    // the label and tag stay on next.
                    boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(text).matches();
                    loginButton.setText(isEmail ? getString(R.string.login_button_title) : getString(R.string.login_btn_next));
                    loginButton.setTag(isEmail ? getString(R.string.login_button_title) : getString(R.string.login_btn_next));

                } else {

                    // Outside that digit range the button fades out over 400 ms and ends
                    // INVISIBLE; the tag keeps its last value.
                    loginButton.animate().alpha(0f).setDuration(400).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loginButton.setVisibility(View.INVISIBLE);
                        }
                    }).start();

                }


            }
        });

        Handler handler = new Handler();
        // Runs 200 ms later, then puts focus on the number field and asks UiUtils to show the
        // keyboard for it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mailAddress.requestFocus();
                UiUtils.showSoftKeyboard(getActivity(), mailAddress);
            }
        }, 200);
        if (getActivity() != null) {
            // ADJUST_RESIZE shrinks the window's layout when the keyboard appears instead of
            // letting it cover the field.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

    }

    private boolean isEmptyEmailOrPassword() {
        String emailLayout = mailAddress.getText().toString().trim();
        String passwordLayout = password.getText().toString().trim();

        return TextUtils.isEmpty(emailLayout) || TextUtils.isEmpty(passwordLayout);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()) {
            // Switches to the combined email or phone screen through the activity's startFragment.
            case R.id.txt_login_via_mail:
                ((LoginActivity) getActivity()).startFragment(new LoginFragment(), null, true, true);
                break;
            case R.id.forgot_password:
                intent.setData(Uri.parse(HttpSharedPreference.getBaseUrl(FenlanoApplication.getContext(), HttpSharedPreference.BaseUrlKind.FORGOT_PASSWORD)));
                startActivity(intent);
                break;

            case R.id.sign_up:
                intent.setData(Uri.parse(HttpSharedPreference.getBaseUrl(FenlanoApplication.getContext(), HttpSharedPreference.BaseUrlKind.SIGN_UP)));
                startActivity(intent);
                break;

            case R.id.login_btn:
                if (loginButton.getTag() != null && !loginButton.getTag().equals(getString(R.string.login_button_title))) {

                    // Take the text after the last '+' up to, but not including, the final character
                    String countryCode = spinnerCountryCode.getSelectedItem().toString();
                    // Example: the item "(+123)" gives lastIndexOf("+") = 1, so the substring runs
                    // from 2 to length − 1 = 5 and yields "123". With no '+' it starts at 0 and
                    // only the last character is dropped. The untrimmed field text is sent along
                    // with this code.
                    countryCode = countryCode.substring(countryCode.lastIndexOf("+") + 1, countryCode.length() - 1);

                    ((LoginActivity) getActivity()).callCheckMobile(mailAddress.getText().toString(), countryCode);
                    return;
                }

                // Past this point the tag equals the login title. Offline, a close-only dialog is
                // shown and nothing is sent.
                if (!Utility.isNetworkConnected()) {
                    comfirmDialog(null, null,
                            getActivity().getResources().getString(R.string.common_dialog_is_not_online_msg),
                            getActivity().getResources().getString(R.string.common_dialog_button_close),
                            null, null);

                    return;
                }

                // A blank email or password after trimming ends the click with no message.
                if (isEmptyEmailOrPassword())
                    return;

                ((LoginActivity) getActivity()).showDialog();
                ((LoginActivity) getActivity()).callLogin(mailAddress.getText().toString().trim(), password.getText().toString().trim());
                break;

            default:
                break;
        }
    }


    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    public void onCommonDialogClick(String hint, String resultDialog) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_login_phone;
    }


}
