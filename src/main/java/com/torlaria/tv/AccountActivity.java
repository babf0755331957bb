/*
 * Shows the signed-in user's account details and lets them edit each one through a small dialog.
 * On creation the screen asks the server for the profile, decrypts the reply and fills the rows.
 * It also sets hasPassword, which decides which rows may open. Every edit dialog checks its inputs
 * locally and then hands one field type, the new value and the current password to
 * sendProfileUpdate, which sends them as a single encrypted request. Accounts without a password
 * go through a separate create-password dialog tied to the Firebase user. Disabling the account
 * ends in logout and a fresh login screen.
 */
package com.torlaria.tv;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import api.Photo;
import api.ProfileApi;

import com.firebase.ui.auth.AuthUI;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CustomAdapt;

import app.model2.ApiResponse;
import app.model2.User;

import network.ApiClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.session.AppDatabaseHelper;

import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MaskTextWatcher;
import app.util.MessageHelper;

/**
 * Implements CustomAdapt so the screen-scaling library reads this activity's design size from
 * getSizeInDp and isBaseOnWidth instead of any global default.
 */
public class AccountActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * Row containers act as click targets, and the text views beside them show the loaded values;
     * both sets are filled in by bindViews and loadProfile.
     */
    private ImageView avatarImage;
    private LinearLayout usernameRow, emailRow, phoneRow, birthdateRow, passwordRow, createPasswordRow, genderRow;
    /**
     * Name, e-mail and birthdate each appear twice, once in the row and once in a summary view,
     * and loadProfile writes the same value to both.
     */
    private TextView nameText, nameSummaryText, emailText, emailSummaryText, phoneText, birthdateText, birthdateSummaryText, genderText;
    private Button deactivateButton;

    /**
     * Starts as true, so until loadProfile answers, every edit row behaves as if the account
     * already has a password. loadProfile and createPassword are the only places that change it.
     */
    private Boolean hasPassword = true;
    private ProgressBar loadingBar;
    private final String placeholder = "";

    /**
     * Kept as a field; it is replaced each time the birthdate dialog's end icon is tapped, so it
     * only ever refers to the most recently opened picker.
     */
    DatePickerDialog datePickerDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because an activity's theme must be in place before its
        // window and content view are built.
        AccountDialogs.applyThemeForPlan(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar as the action bar.
        getSupportActionBar().setTitle(getString(R.string.account_menu_name));

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logs one SELECT_CONTENT analytics event each time the activity is created, with fixed
        // item id, name and content-type strings.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "my_account_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Built once here as a non-cancelable dialog; createPassword shows its own separate
        // ProgressDialog instead of this one.
        progressDialog = new ProgressDialog(AccountActivity.this);
        progressDialog.setMessage("Por favor aguarde...");
        progressDialog.setCancelable(false);

        // Views must be bound before the listeners are attached and before loadProfile writes into
        // them, otherwise those calls would hit null fields.
        bindViews();
        bindClickListeners();

        // Starts the asynchronous profile fetch last, once every view it updates has been bound.
        loadProfile();
    }

    /**
     * Caches every view the screen needs from activity_account so later code never has to call
     * findViewById again.
     */
    private void bindViews() {
        loadingBar = findViewById(R.id.progressBar);

          avatarImage = findViewById(R.id.avatarImage);
          usernameRow = findViewById(R.id.usernameRow);
          emailRow = findViewById(R.id.emailRow);
          phoneRow = findViewById(R.id.phoneRow);
          birthdateRow = findViewById(R.id.birthdateRow);
          passwordRow = findViewById(R.id.passwordRow);
          createPasswordRow = findViewById(R.id.createPasswordRow);
          nameText = findViewById(R.id.nameText);
          nameSummaryText = findViewById(R.id.nameSummaryText);
          emailText = findViewById(R.id.emailText);
          emailSummaryText = findViewById(R.id.emailSummaryText);
          phoneText = findViewById(R.id.phoneText);
          birthdateText = findViewById(R.id.birthdateText);
          birthdateSummaryText = findViewById(R.id.birthdateSummaryText);
          genderText = findViewById(R.id.genderText);
          deactivateButton = findViewById(R.id.deactivateAccountButton);
          genderRow = findViewById(R.id.genderRow);
    }

    /**
     * Holds the gender code chosen by the last tapped card, "0", "1" or "2". It is a field rather
     * than a local, so a choice made in an earlier opening of the dialog still counts on the next
     * confirm.
     */
    String selectedGender = "";
    /**
     * Builds the gender dialog: three cards act as a single-choice group, and confirm sends the
     * chosen code together with the current password.
     */
    private void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View genderDialogView = inflater.inflate(R.layout.dialog_gender, null);
        builder.setView(genderDialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trasparent);


        CardView cardOne = genderDialogView.findViewById(R.id.card_one);
        CardView cardTwo = genderDialogView.findViewById(R.id.card_two);
        CardView cardThree = genderDialogView.findViewById(R.id.card_three);

        cardOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each card handler stores its own code and paints itself in primaryColor and the
                // other two in gray200, so exactly one card looks selected at a time.
                selectedGender = "0";
                cardOne.setCardBackgroundColor(getResources().getColor(R.color.primaryColor));
                cardTwo.setCardBackgroundColor(getResources().getColor(R.color.gray200));
                cardThree.setCardBackgroundColor(getResources().getColor(R.color.gray200));
            }
        });

        cardTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGender = "1";
                cardOne.setCardBackgroundColor(getResources().getColor(R.color.gray200));
                cardTwo.setCardBackgroundColor(getResources().getColor(R.color.primaryColor));
                cardThree.setCardBackgroundColor(getResources().getColor(R.color.gray200));
            }
        });

        cardThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGender = "2";
                cardOne.setCardBackgroundColor(getResources().getColor(R.color.gray200));
                cardTwo.setCardBackgroundColor(getResources().getColor(R.color.gray200));
                cardThree.setCardBackgroundColor(getResources().getColor(R.color.primaryColor));
            }
        });

        // Every edit dialog uses a field with the same single_edit_text id for the current
        // password, and that value becomes the password sent in the update request.
        final EditText currentPassword = genderDialogView.findViewById(R.id.single_edit_text);

        ImageView closeButton = genderDialogView.findViewById(R.id.closeButton);
        Button confirmButton = genderDialogView.findViewById(R.id.confirmButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Back or outside-tap cancellation and the close icon both end in a dismiss; nothing is
        // sent in either case.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the password and a chosen card are required. An empty selectedGender means
                // no card has been tapped since the activity was created.
                if (currentPassword.length() > 0 && selectedGender.length() > 0) {
                    sendProfileUpdate("gender", selectedGender, currentPassword.getText().toString(), dialog);
                } else {
                    new MessageHelper(AccountActivity.this).showError("Preencha todos os campos");
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the username dialog, pre-filled with the name currently shown, and sends the new
     * value as a "username" update.
     */
    private void showUsernameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View usernameDialogView = inflater.inflate(R.layout.dialog_username, null);
        builder.setView(usernameDialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trasparent);


        final EditText usernameEditText = usernameDialogView.findViewById(R.id.usernameEditText);
        // Starts from the displayed name, so an unchanged value can still be submitted as long as
        // the password is filled in.
        usernameEditText.setText(nameText.getText());
        final EditText currentPassword = usernameDialogView.findViewById(R.id.single_edit_text);

        ImageView closeButton = usernameDialogView.findViewById(R.id.closeButton);
        Button confirmButton = usernameDialogView.findViewById(R.id.confirmButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (usernameEditText.getText().length() > 0 && currentPassword.getText().length() > 0) {
                    // Any space anywhere in the name rejects it before a request is made; other
                    // characters are not checked on the device.
                    if(usernameEditText.getText().toString().contains(" ")){
                        new MessageHelper(AccountActivity.this).showError("O Nome de Usuário não pode ter espaços em branco");
                    }else{
                        sendProfileUpdate( "username" , usernameEditText.getText().toString(), currentPassword.getText().toString(), dialog);
                    }
                } else {
                    new MessageHelper(AccountActivity.this).showError("Preencha todos os campos");
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the e-mail change dialog. The new address must pass isValidEmail before an "email"
     * update is sent.
     */
    private void showEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View emailDialogView = inflater.inflate(R.layout.dialog_email, null);
        builder.setView(emailDialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trasparent);


        final EditText emailEditText = emailDialogView.findViewById(R.id.emailEditText);
        final EditText currentPassword = emailDialogView.findViewById(R.id.single_edit_text);

        ImageView closeButton = emailDialogView.findViewById(R.id.closeButton);
        Button confirmButton = emailDialogView.findViewById(R.id.confirmButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is checked first, so the format error only appears for non-empty
                // input.
                if (currentPassword.getText().length() > 0 && emailEditText.getText().length() > 0) {
                    if (!isValidEmail(emailEditText.getText().toString())){
                        new MessageHelper(AccountActivity.this).showError("E-mail Invalido, tente novamente");
                    }else{
                        sendProfileUpdate( "email" , emailEditText.getText().toString(), currentPassword.getText().toString(), dialog);
                    }

                } else {
                    new MessageHelper(AccountActivity.this).showError("Preencha todos os campos");
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the birthdate dialog. The date can be typed through a dd/mm/yyyy mask or picked from
     * a DatePickerDialog, and both paths fill the same field before the checks on confirm run.
     */
    private void showBirthdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View birthdateDialogView = inflater.inflate(R.layout.dialog_birthdate, null);
        builder.setView(birthdateDialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trasparent);

        TextInputLayout inputLayout = birthdateDialogView.findViewById(R.id.birthTextLayout);
        EditText dataField = birthdateDialogView.findViewById(R.id.newBirthdateEditText);

        // Aplique o TextWatcher para formatar a entrada de data
        dataField.addTextChangedListener(MaskTextWatcher.create(dataField , "##/##/####" ));

        // The text field's end icon opens a picker that starts on today's date from the device
        // calendar.
        inputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                datePickerDialog = new DatePickerDialog(AccountActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picker reports a zero-based month, hence the +1, and day and
                                // month are zero-padded to match the mask; for example day 5,
                                // month index 0, year 2000 becomes "05/01/2000".
                                dataField.setText((dayOfMonth < 10? "0"+dayOfMonth : dayOfMonth) + "/" + ((monthOfYear + 1) < 10? "0"+(monthOfYear + 1): (monthOfYear + 1)) + "/" + year);

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });
        final EditText currentPassword = birthdateDialogView.findViewById(R.id.single_edit_text);

        ImageView closeButton = birthdateDialogView.findViewById(R.id.closeButton);
        Button confirmButton = birthdateDialogView.findViewById(R.id.confirmButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the password's presence is checked up front; an empty date is caught by the
                // length test below.
                if (currentPassword.length() > 0) {


                    // A full mask entry is exactly ten characters, so anything shorter is rejected
                    // before splitting, and the three parts below are then expected to exist.
                    if (dataField.getText().length() < 10) {
                        new MessageHelper(AccountActivity.this).showError("Data de nascimento invalida");
                    } else {
                        // Checks each part in turn: day 1–31, then month 1–12, then year
                        // 1900–2023, each with its own message. For example "07/03/1990" splits
                        // into 7, 3 and 1990, passes all three, and is sent unchanged as a "date"
                        // update. Days are not checked against the month's length.
                        if (Integer.parseInt(dataField.getText().toString().split("/")[0]) > 0 && Integer.parseInt(dataField.getText().toString().split("/")[0]) <= 31) {
                            if (Integer.parseInt(dataField.getText().toString().split("/")[1]) > 0 && Integer.parseInt(dataField.getText().toString().split("/")[1]) <= 12) {
                                if (Integer.parseInt(dataField.getText().toString().split("/")[2]) >= 1900 && Integer.parseInt(dataField.getText().toString().split("/")[2]) <= 2023) {
                                    sendProfileUpdate("date", dataField.getText().toString(), currentPassword.getText().toString(), dialog);
                                } else {
                                    new MessageHelper(AccountActivity.this).showError("Ano de nascimento invalido, você deve ter no minimo 6 anos");
                                }
                            } else {
                                new MessageHelper(AccountActivity.this).showError("Mês de nascimento deve ser entre 1 a 12");
                            }
                        } else {
                            new MessageHelper(AccountActivity.this).showError("Dia de nascimento deve ser entre 1 a 31");
                        }
                    }
                } else {
                    new MessageHelper(AccountActivity.this).showError("Preencha todos os campos");
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the change-password dialog, which needs the current password plus the new one typed
     * twice.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View passwordDialogView = inflater.inflate(R.layout.dialog_change_password, null);
        builder.setView(passwordDialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trasparent);


        final EditText newPassword = passwordDialogView.findViewById(R.id.newPasswordEditText);
        final EditText confirmNewPassword = passwordDialogView.findViewById(R.id.confirmNewPasswordEditText);
        final EditText currentPassword = passwordDialogView.findViewById(R.id.single_edit_text);

        ImageView closeButton = passwordDialogView.findViewById(R.id.closeButton);
        Button confirmButton = passwordDialogView.findViewById(R.id.confirmButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: all three fields non-empty, then the two new
                // entries equal, then all three at least 6 characters long.
                if (newPassword.getText().length() > 0 && confirmNewPassword.getText().length() > 0 && currentPassword.getText().length() > 0) {
                    if (!newPassword.getText().toString().equals(confirmNewPassword.getText().toString())) {
                        new MessageHelper(AccountActivity.this).showError("As senhas informadas não são iguais");
                    } else {
                        if (currentPassword.getText().length() < 6 || newPassword.getText().length() < 6 || confirmNewPassword.getText().length() < 6) {
                            new MessageHelper(AccountActivity.this).showError("A senha deve ter no minimo 6 caracteres");
                        } else {
                            // The new password goes as the update's data and the current one as
                            // its password, the same shape every other field update uses.
                            sendProfileUpdate("password", newPassword.getText().toString(), currentPassword.getText().toString(), dialog);
                        }
                    }
                } else {
                    new MessageHelper(AccountActivity.this).showError("Preencha o campo de senha");
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the phone dialog. The number starts with "+55" and is formatted as the user types.
     */
    private void showPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View phoneDialogView = inflater.inflate(R.layout.dialog_phone, null);
        builder.setView(phoneDialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trasparent);


        final EditText phoneNumber = phoneDialogView.findViewById(R.id.newPhoneEditText);
        phoneNumber.setText("+55");
        // The platform formatter rewrites the text as digits change, so the value sent includes
        // its formatting characters.
        phoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Keeps a leading "+" present: when the field is cleared it is reset to "+" with the
        // cursor moved to the end. That reset fires this watcher again, but the length is then 1,
        // so it does not loop.
        phoneNumber.addTextChangedListener( new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() < 1) {
                    phoneNumber.setText("+");
                    phoneNumber.setSelection(phoneNumber.getText().length());
                }
            }
            @Override public void afterTextChanged(Editable editable) { }
        });


        final EditText currentPassword = phoneDialogView.findViewById(R.id.single_edit_text);

        ImageView closeButton = phoneDialogView.findViewById(R.id.closeButton);
        Button confirmButton = phoneDialogView.findViewById(R.id.confirmButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty text is accepted, including a lone "+"; the number's format is not
                // checked here.
                if (phoneNumber.getText().length() > 0 && currentPassword.getText().length() > 0) {
                    sendProfileUpdate( "phone" , phoneNumber.getText().toString(), currentPassword.getText().toString(), dialog);
                } else {
                    new MessageHelper(AccountActivity.this).showError("Preencha todos os campos");
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the account-disable dialog. It needs the current password and the text from
     * validationEditText, which is sent as the "disable" update's data.
     */
    private void showDisableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View disableDialogView = inflater.inflate(R.layout.dialog_disable_account, null);
        builder.setView(disableDialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trasparent);

        final EditText currentPassword = disableDialogView.findViewById(R.id.single_edit_text);

        EditText dataField = disableDialogView.findViewById(R.id.validationEditText);
        Button disableButton = disableDialogView.findViewById(R.id.disableButton);
        ImageView cancelButton = disableDialogView.findViewById(R.id.closeButton);



        // Unlike the other dialogs, this layout's close control is called cancelButton, but it is
        // wired the same way: dismiss only, no request.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked on the device; whether the validation text is
                // acceptable is left to the server's answer.
                if (currentPassword.getText().length() > 0 && dataField.getText().length() > 0) {
                    sendProfileUpdate( "disable" , dataField.getText().toString(), currentPassword.getText().toString(), dialog);
                } else {
                    new MessageHelper(AccountActivity.this).showError("Preencha todos os campos");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }




    /**
     * Gates each row on hasPassword: every edit needs an existing password because every update
     * request carries the current password. createPasswordRow uses the opposite rule.
     */
    private void bindClickListeners() {
        usernameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!hasPassword){
                    new MessageHelper(AccountActivity.this).showError("Defina uma senha antes.");
                }else{
                    showUsernameDialog();
                }
            }
        });
        emailRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!hasPassword){
                    new MessageHelper(AccountActivity.this).showError("Defina uma senha antes.");
                }else{
                    showEmailDialog();
                }
            }
        });
        birthdateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!hasPassword){
                    new MessageHelper(AccountActivity.this).showError("Defina uma senha antes.");
                }else{
                    showBirthdateDialog();
                }
            }
        });
        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!hasPassword){
                    new MessageHelper(AccountActivity.this).showError("Defina uma senha antes.");
                }else{
                    showPhoneDialog();
                }
            }
        });
        passwordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!hasPassword){
                    new MessageHelper(AccountActivity.this).showError("Defina uma senha antes.");
                }else{
                    showPasswordDialog();
                }
            }
        });
        createPasswordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating a password is refused once one exists, whether that state came from
                // loadProfile or from a successful createPassword.
                if(hasPassword){
                    new MessageHelper(AccountActivity.this).showError("Não é possivel definir outra senha");
                }else{
                    showCreatePasswordDialog();
                }
            }
        });

        genderRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!hasPassword){
                    new MessageHelper(AccountActivity.this).showError("Defina uma senha antes.");
                }else{
                    showGenderDialog();
                }
            }
        });

        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!hasPassword){
                    new MessageHelper(AccountActivity.this).showError("Defina uma senha antes.");
                }else{
                    showDisableDialog();
                }
            }
        });
    }


   /**
    * Fetches the profile and fills the screen. It encrypts user_id and user_token from the local
    * database, sends them with the API key, decrypts the data field of a successful reply, parses
    * it as a User, and writes the values and the hasPassword state to the views.
    */
   private void loadProfile() {

       loadingBar.setVisibility(View.VISIBLE);
       // local stored data
       AppDatabaseHelper DB = new AppDatabaseHelper(this);

       ProfileApi profileApi = ApiClient.getInstance(this).create(ProfileApi.class);

       String encryptedRequest = "";
       // encrypting data to send
       try {

           JSONObject jsonObject = new JSONObject();
           // The local database must hold a signed-in user here; its id and token identify the
           // request.
           jsonObject.put("user_id", DB.getUser().getUserId());
           jsonObject.put("user_token", DB.getUser().getToken());
           // The request body is the whole JSON encrypted as one string with AppConfig.ivKey, and
           // the server's data field comes back the same way.
           AesResult encTxt = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
           if(encTxt.hasError()) return;
           encryptedRequest = encTxt.getText();
       } catch (Exception e) {
           e.printStackTrace();
       }

       // Retrofit enqueue returns at once; on Android the callback runs on the main thread, which
       // is what lets it touch views directly.
       Call<ApiResponse> call = profileApi.fetchProfile(AppConfig.apiKey ,  encryptedRequest );
       call.enqueue(new Callback<ApiResponse>() {
           @Override
           public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
               // Only HTTP 200 is handled further; any other code just hides the loading bar
               // without a message.
               if (response.code() == 200) {
                   if (response.body().getStatus().equalsIgnoreCase("success")) {

                       // There are two success flags: the outer one on the envelope, and an inner
                       // one inside the decrypted User JSON, checked below.
                       AesResult decTxt = AesResult.decrypt(AppConfig.ivKey, response.body().getData());
                       if(decTxt.hasError()){
                           new MessageHelper(AccountActivity.this).showError("Erro: " + decTxt.getError());
                           loadingBar.setVisibility(View.GONE);
                           return;
                       }

                       Gson gson = new Gson();
                       User user = gson.fromJson(decTxt.getText(), User.class);
                       if (user.getStatus().equalsIgnoreCase("success")) {

                           loadingBar.setVisibility(View.GONE);
                            // Loads the avatar as a circle-cropped bitmap, cached on disk, with
                            // the same drawable used for both placeholder and error.
                            Glide.with(AccountActivity.this)
                                   .asBitmap()
                                   .load(Uri.parse(user.getImageUrl()))
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                   .placeholder(R.drawable.bg_label_yellow_light)
                                   .error(R.drawable.bg_label_yellow_light)
                                   .circleCrop()
                                   .into(avatarImage);

                            nameText.setText(user.getName());
                            nameSummaryText.setText(user.getName());
                            emailText.setText(user.getEmail());
                            emailSummaryText.setText(user.getEmail());
                            phoneText.setText(user.getPhone());
                            birthdateText.setText(user.getDate());
                            birthdateSummaryText.setText(user.getDate());
                            genderText.setText(user.getGender());

                           // The server's password-available flag sets hasPassword and shows
                           // createPasswordRow only when no password exists, which unlocks or
                           // locks the other rows in bindClickListeners.
                           if (!user.isPasswordAvailable()) {
                               hasPassword = false;
                              createPasswordRow.setVisibility(View.VISIBLE);
                           }else{
                               hasPassword = true;
                               createPasswordRow.setVisibility(View.GONE);
                           }
                       }else{
                           new MessageHelper(AccountActivity.this).showError(user.getMessage());
                           loadingBar.setVisibility(View.GONE);
                       }
                   }else{
                       new MessageHelper(AccountActivity.this).showError(response.body().getMessage());
                       loadingBar.setVisibility(View.GONE);
                   }
               }else{
                   loadingBar.setVisibility(View.GONE);
               }

           }

           @Override
           public void onFailure(Call<ApiResponse> call, Throwable t) {
               t.printStackTrace();
               new MessageHelper(AccountActivity.this).showError("");
               loadingBar.setVisibility(View.GONE);
           }
       });
   }







    /**
     * Handles the toolbar's home arrow by closing this activity; any other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both scaling values come from AppConfig, so this screen scales the same way as other screens
     * that use those values.
     */
    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }


    /**
     * Only calls the default back behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Declared here but assigned in onCreate before any other method runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Sends one field change for any edit dialog. fieldName is one of gender, username, email,
     * date, password, phone or disable; fieldValue is the new value and currentPassword authorises
     * it. The dialog is passed in so it can be closed on success and left open on errors for
     * another try.
     */
    private void sendProfileUpdate(String fieldName, String fieldValue, String currentPassword, AlertDialog dialog) {
        // local stored data
        AppDatabaseHelper DB = new AppDatabaseHelper(this);

        ProfileApi profileApi = ApiClient.getInstance(this).create(ProfileApi.class);

        String encryptedRequest = "";
        // encrypting data to send
        try {

            // Every update uses the same four keys, so the server tells changes apart only by
            // "type".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", DB.getUser().getUserId());
            jsonObject.put("type", fieldName);
            jsonObject.put("data", fieldValue);
            jsonObject.put("password", currentPassword);

            // If encryption reports an error, nothing is sent and the dialog stays open with no
            // message.
            AesResult encTxt = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if(encTxt.hasError()) {
                return;
            }
            encryptedRequest = encTxt.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }


        final Call<ApiResponse> call = profileApi.updateProfile(AppConfig.apiKey , encryptedRequest);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Error outcomes show a message but leave the dialog open; only an inner success
                // closes it.
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {


                        // A decryption error returns early, and the dialog stays open for a retry.
                        AesResult decTxt = AesResult.decrypt(AppConfig.ivKey, response.body().getData());
                        if(decTxt.hasError()){
                            new MessageHelper(AccountActivity.this).showError(decTxt.getError());
                            return;
                        }


                        Gson gson = new Gson();
                        // The decrypted payload is itself an ApiResponse, with its own status,
                        // message and data.
                        ApiResponse status = gson.fromJson(decTxt.getText(), ApiResponse.class);

                        if (status.getStatus().equalsIgnoreCase("success")) {

                            new MessageHelper(AccountActivity.this).showSuccess(status.getMessage());
                            // The inner data field tells whether the account was disabled. In that
                            // case the local session is cleared and the login screen replaces
                            // everything else; any other value simply closes the dialog.
                            if(status.getData().equalsIgnoreCase("disable")){
                                logout();
                                Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every existing
                                // activity, so Back cannot return to this disabled account's
                                // screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }else{
                                // The rows on screen are not refreshed here; only loadProfile
                                // writes them.
                                dialog.dismiss();
                            }



                        }
                    } else {
                        new MessageHelper(AccountActivity.this).showError(response.body().getMessage());
                    }
                } else {

                    new MessageHelper(AccountActivity.this).showError("Erro ao atualizar informações");
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                new MessageHelper(AccountActivity.this).showError("Ocorreu um erro: " + t.getMessage());
                t.printStackTrace();
            }
        });
    }


    /**
     * Matches the whole string against one pattern and returns whether it fits; nothing is trimmed
     * first.
     */
    public boolean isValidEmail(String email) {
        // The local part allows letters, digits and a set of symbols. After the @ comes either a
        // bracketed four-part dotted numeric form with 1–3 digits per part, or one or more labels
        // each followed by a dot and then a final run of at least two letters. So a domain without
        // any dot fails, and so does one ending in a single letter.
        String emailRegex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        return Pattern.compile(emailRegex)
                .matcher(email)
                .matches();
    }

    /**
     * Ends the session everywhere the app keeps it: the local user and plan tables, the Firebase
     * session, the AuthUI sign-in, and two preference flags.
     */
    public void logout(){
        AppDatabaseHelper DB = new AppDatabaseHelper(AccountActivity.this);
        DB.clearUsers();
        DB.clearPlans();

        // Signs out directly and then through AuthUI as well; the completion listener does
        // nothing, so the flow goes on without waiting.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signOut();
        AuthUI.getInstance().signOut(AccountActivity.this).addOnCompleteListener( new OnCompleteListener() {

            @Override
            public void onComplete(Task task) {

            }
        });

        // Both flags are written as false, each under its own preferences file, with the key equal
        // to the file name.
        SharedPreferences sharedPref = getSharedPreferences("profile_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("profile_status", false);
        editor.apply();
        editor.commit();

        SharedPreferences sp = getSharedPreferences("login_status", MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = sp.edit();
        loginEditor.putBoolean("login_status", false);
        loginEditor.apply();
        loginEditor.commit();
    }

    /**
     * Sets the first password for an account that has none. It needs the current Firebase user,
     * sends user id, password and Firebase uid encrypted to setPassword, and on success reloads
     * the profile so the row gates update. A blocking progress dialog stays up until an answer
     * arrives.
     */
    private void createPassword(String password, AlertDialog dialog) {
        ProgressDialog progressCreate = new ProgressDialog(AccountActivity.this);


        progressCreate.setMessage("Por favor aguarde...");
        progressCreate.setCancelable(false);
        progressCreate.show();
        // Without a signed-in Firebase user nothing is sent; the else branch shows the
        // network-error text and closes both dialogs.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            String uid = user.getUid();


            // local stored data
            AppDatabaseHelper DB = new AppDatabaseHelper(this);

            // This request goes through the Photo service interface rather than ProfileApi, but
            // uses the same API key and encryption.
            Photo photoService = ApiClient.getInstance(AccountActivity.this).create(Photo.class);

            String encryptedRequest = "";
            // encrypting data to send
            try {


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", DB.getUser().getUserId());
                jsonObject.put("password", password);
                jsonObject.put("firebase_auth_uid", uid);

                AesResult encTxt = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
                // On an encryption error only the progress dialog is closed, so the
                // create-password dialog stays open.
                if(encTxt.hasError()) {
                    progressCreate.dismiss();
                    return;
                }
                encryptedRequest = encTxt.getText();
            } catch (Exception e) {
                e.printStackTrace();
            }


            final Call<ApiResponse> call = photoService.setPassword(AppConfig.apiKey , encryptedRequest);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if (response.code() == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            // A decryption error closes both dialogs and returns, skipping the
                            // shared dismiss calls below.
                            AesResult decTxt = AesResult.decrypt(AppConfig.ivKey, response.body().getData());
                            if(decTxt.hasError()){

                                new MessageHelper(AccountActivity.this).showError("Erro: " + decTxt.getError());
                                progressCreate.dismiss();
                                dialog.dismiss();
                                return;
                            }

                            Gson gson = new Gson();
                            ApiResponse status = gson.fromJson(decTxt.getText(), ApiResponse.class);

                            // Every failure branch shows the same no_net_error text, whatever the
                            // actual cause was.
                            if (status.getStatus().equalsIgnoreCase("success")) {
                                new MessageHelper(AccountActivity.this).showSuccess("Senha Definida com sucesso!");
                                loadProfile();

                                // Set at once so the rows unlock even before the reload started
                                // above has answered; that reload sets the same flag again from
                                // the server's value.
                                hasPassword = true;
                            }else{
                                new MessageHelper(AccountActivity.this).showError(getString(R.string.no_net_error));
                            }
                        }else{
                            new MessageHelper(AccountActivity.this).showError(getString(R.string.no_net_error));
                        }
                    }else{
                        new MessageHelper(AccountActivity.this).showError(getString(R.string.no_net_error));
                    }
                    // Reached on every path through onResponse except the early decryption-error
                    // return, so the progress dialog and the form always close once an answer
                    // arrives.
                    progressCreate.dismiss();
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    new MessageHelper(AccountActivity.this).showError(getString(R.string.no_net_error));
                    Log.e("ProfileActivity", String.valueOf(t.getLocalizedMessage()));
                    progressCreate.dismiss();
                    dialog.dismiss();

                }
            });


        } else {
            new MessageHelper(AccountActivity.this).showError(getString(R.string.no_net_error));
            dialog.dismiss();
            progressCreate.dismiss();
        }
    }

    /**
     * Builds the create-password dialog shown only when hasPassword is false. It asks for the
     * password twice and checks it before calling createPassword.
     */
    private void showCreatePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View passwordDialogView = inflater.inflate(R.layout.create_password_dialog, null);
        builder.setView(passwordDialogView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.trasparent);
        final EditText newPassword = passwordDialogView.findViewById(R.id.editPassword);
        final EditText confirmPassword = passwordDialogView.findViewById(R.id.editConfirmPassword);

        Button confirmButton = passwordDialogView.findViewById(R.id.savePasswordButton);
        ImageView closeButton = passwordDialogView.findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in order: both fields non-empty, both equal, then at least 6 characters
                // each; the first failure shows its message and stops.
                if (newPassword.getText().length() > 0 && confirmPassword.getText().length() > 0) {
                    if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                        new MessageHelper(AccountActivity.this).showError("As senhas informadas não são iguais");
                    } else {
                        if (newPassword.getText().length() < 6 || confirmPassword.getText().length() < 6) {
                            new MessageHelper(AccountActivity.this).showError("A senha deve ter no minimo 6 caracteres");
                        } else {
                            // The dialog is handed on so createPassword can close it once the
                            // server answers.
                            createPassword(newPassword.getText().toString(), dialog);
                        }
                    }
                } else {
                    new MessageHelper(AccountActivity.this).showError("Preencha o campo de senha");
                }
            }
        });

        // Cancelling by Back or an outside tap only dismisses; no request is made.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
