/*
 * Collects an email address, checks it against a pattern, and sends a password-reset request whose
 * body is encrypted and whose reply payload is decrypted through AesResult with AppConfig.ivKey.
 * onCreate logs a SELECT_CONTENT analytics event, binds the views and wires the reset and back
 * buttons. startPasswordReset then shows a non-cancelable progress dialog, enqueues the Retrofit
 * call and, in the callback, decrypts and parses the reply before showing a success or error
 * message. The CustomAdapt methods hand AutoSize the scaling values kept in AppConfig.
 */
package com.torlaria.tv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CustomAdapt;

import api.ApiService;

import app.model2.ActionResponse;
import app.model2.ApiResponse;

import org.json.JSONObject;

import app.util.AesResult;
import app.util.MessageHelper;

import network.ApiClient;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class PassResetActivity extends androidx.appcompat.app.AppCompatActivity implements CustomAdapt {

  private EditText emailInput;
  private Button resetButton;
  private ImageButton backButton;
  private ProgressDialog progressDialog;

  /**
   * AutoSize reads this together with isBaseOnWidth to scale the layout of this screen.
   */
  @Override
  public float getSizeInDp() {
    return AppConfig.sizeInDp;
  }

  @Override
  public boolean isBaseOnWidth() {
    return AppConfig.isBaseOnWidth;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so it applies when the window is created.
    setTheme(R.style.Theme_MyNoTitle);


    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pass_reset);

    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "pass_reset_activity");
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    emailInput = findViewById(R.id.emailInput);
    resetButton = findViewById(R.id.resetButton);
    backButton = findViewById(R.id.backButton);
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Por favor aguarde...");
    progressDialog.setCancelable(false);


    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The address is checked before any network work; an invalid one only shows an error and
        // no request is made.
        if (!isValidEmail(emailInput.getText().toString())) {
          new MessageHelper(PassResetActivity.this).showError("Por favor insira um e-mail válido");
          return;
        }
        startPasswordReset(emailInput.getText().toString());
      }
    });

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

  }


  private void startPasswordReset(String email) {
    progressDialog.show();

    ApiService service = ApiClient.getClient(PassResetActivity.this).create(ApiService.class);

    // The request body is sent encrypted
    String cipherText = "";
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("email", email);
      // The plain JSON {"email": ...} is encrypted; if that fails the dialog is dismissed and
      // nothing is sent, with no message to the user.
      AesResult aesResult = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
      if (aesResult.hasError()) {
        progressDialog.cancel();
        return;
      }
      cipherText = aesResult.getText();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The API key travels alongside the ciphertext as a separate argument.
    Call<ApiResponse> call = service.resetPassword(AppConfig.apiKey, cipherText);
    call.enqueue(new Callback<ApiResponse>() {
      @Override
      public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // Only HTTP 200 is handled as a reply; any other code, such as 404, is shown as "Erro
        // Código: 404".
        if (response.code() == 200) {
          ApiResponse apiResponse = response.body();
          // Two status checks must pass: the outer envelope status here and the inner status of
          // the decrypted ActionResponse, both compared ignoring case.
          if (apiResponse.getStatus().equalsIgnoreCase("success")) {
            // The response payload is encrypted as well
            AesResult aesResult = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());

            if (aesResult.hasError()) {
              new MessageHelper(PassResetActivity.this).showError(aesResult.getError());
              progressDialog.cancel();
              return;
            }

            // The decrypted text is JSON that Gson maps onto ActionResponse, whose message is
            // shown whether it reports success or not.
            ActionResponse actionResponse = new com.google.gson.Gson().fromJson(aesResult.getText(), ActionResponse.class);

            if (!actionResponse.getStatus().equalsIgnoreCase("success")) {
              new MessageHelper(PassResetActivity.this).showError(actionResponse.getMessage());
              progressDialog.cancel();
              return;
            }

            new MessageHelper(PassResetActivity.this).showSuccess(actionResponse.getMessage());
            progressDialog.cancel();

          } else {
            new MessageHelper(PassResetActivity.this).showError(apiResponse.getMessage());
            progressDialog.cancel();
          }

        } else {
          new MessageHelper(PassResetActivity.this).showError("Erro Código: " + response.code());
          progressDialog.cancel();
        }
      }

      // Called for transport failures such as no connection; the throwable's message is appended
      // to the error shown.
      @Override
      public void onFailure(Call<ApiResponse> call, Throwable t) {
        new MessageHelper(PassResetActivity.this).showError("Something went wrong. " + t.getMessage());
        progressDialog.cancel();
        t.printStackTrace();

      }
    });

  }

  public boolean isValidEmail(String email) {
    String EMAIL_REGEX = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
    return Pattern.compile(EMAIL_REGEX).matcher(email).matches();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      // The toolbar's home (up) action closes the screen.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
