/*
 * Runs a Facebook login asking for the public_profile and email permissions. It then requests the
 * user's profile through the Graph API and starts MainActivity with login code "02" and the id,
 * email, first name, last name and gender as extras V01 to V05. A cancelled login, a Facebook
 * error, a Graph error or a missing id or email finishes this activity and opens LoginActivity
 * instead; the error paths add an ERRDESCR message. onCreate must create the callback manager
 * before onActivityResult can forward any result to it.
 */
package it.nbf.mandorlacchio.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import it.nbf.mandorlacchio.MainActivity;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginActivity extends FidelityBaseActivity {
    private CallbackManager callbackManager;
    private final List<String> permissions = Arrays.asList("public_profile", "email");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The callback manager is skipped, so onCancel will not also fire for this result.
        if (resultCode == RESULT_CANCELED) {
            // Login cancelled: back to the login screen
            Intent errintent = new Intent(this, LoginActivity.class);
            errintent.putExtra("ERRDESCR", "");
            startActivity(errintent);
            finish();
        } else {
            // Otherwise, pass the result to the callbackManager
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        try {
            // The color string is the lbl_prefcolor prefix followed by the saved pref_c04 value,
            // or the lbl_c04 resource when nothing is saved. If parsing fails, the catch retries
            // with the resource value alone.
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_c04", getResources().getString(R.string.lbl_c04))));
        }catch (Exception e){
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + getResources().getString(R.string.lbl_c04)));
        }
        // Logging out first drops any stored Facebook session, so every visit starts a fresh
        // login.
        LoginManager.getInstance().logOut();

        callbackManager = CallbackManager.Factory.create();
        try {
            LoginManager.getInstance().logInWithReadPermissions(this,permissions);
            // The callback is registered right after the login call. The result only comes back
            // later through onActivityResult, so the callback is in place by then.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                    // Cancelling returns to LoginActivity without an ERRDESCR extra, so no error
                    // text is passed.
                    finish();
                    Intent intent = new Intent(FacebookLoginActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onError(FacebookException exception) {
                    CrashLogger.logError("SP_FacebookLoginAct",exception.toString());
                    finish();
                    Intent intent = new Intent(FacebookLoginActivity.this, LoginActivity.class);
                    intent.putExtra("ERRDESCR", getString(R.string.lbl_erroreope));
                    startActivity(intent);
                }

                @Override
                public void onSuccess(final LoginResult loginResult) {
                    // success
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback(){
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            String email, id, firstName="", lastName="";
                            Intent intent;
                            // A Graph error aborts the login even though the Facebook login itself
                            // succeeded.
                            if(response.getError() != null){
                                finish();
                                intent = new Intent(FacebookLoginActivity.this, LoginActivity.class);
                                intent.putExtra("ERRDESCR", getString(R.string.lbl_erroreope));
                                startActivity(intent);
                            }else{
                                try{
                                    // The email and id are required. If either key is missing,
                                    // getString throws a JSONException and the catch below sends
                                    // the user back to LoginActivity with the error text.
                                    email = object.getString("email");
                                    id = object.getString("id");

                                    // The first and last names are optional and stay "" when the
                                    // profile lacks them.
                                    try{
                                        firstName  = object.getString("first_name");
                                    }catch (Exception ignore){
                                    }

                                    try{
                                        lastName  = object.getString("last_name");
                                    }catch (Exception ignore){
                                    }

                                    intent = new Intent(FacebookLoginActivity.this, MainActivity.class);
                                    intent.putExtra("STARTUP_LOGINCODE_INTENT_KEY", "02"); //FACEBOOK ID
                                    intent.putExtra("V01", id);
                                    intent.putExtra("V02", email);

                                    try{
                                        intent.putExtra("V03", firstName);
                                    }catch (Exception ignore){
                                        intent.putExtra("V03", "");
                                    }

                                    try{
                                        intent.putExtra("V04", lastName);
                                    }catch (Exception ignore){
                                        intent.putExtra("V04", "");
                                    }

                                    try{
                                        // Gender is also optional; when it is absent, V05 is set
                                        // to "".
                                        intent.putExtra("V05", object.getString("gender"));
                                    }catch (Exception ignore){
                                        intent.putExtra("V05", "");
                                    }


                                    finish();
                                    startActivity(intent);
                                }catch(JSONException jsonEx) {
                                    finish();
                                    intent = new Intent(FacebookLoginActivity.this, LoginActivity.class);
                                    intent.putExtra("ERRDESCR", getString(R.string.lbl_erroreope));
                                    startActivity(intent);
                                }
                            }
                        }
                    });



                    Bundle parameters = new Bundle();
                    // The fields parameter limits the "me" request to the listed profile fields.
                    parameters.putString("fields", "id,first_name,last_name,email,gender, birthday");
                    request.setParameters(parameters);

                    // The request runs asynchronously, so this callback returns at once and
                    // onCompleted handles the response later.
                    request.executeAsync();

                }
            });
        }catch (Exception ex){
            // A failure while starting the login or registering the callback is only logged, and
            // the activity stays open with its background color set.
            CrashLogger.logException("SP_FacebookLoginAct",ex);
        }

    }
}
