/*
 * Shows the installed app version and lets the student change the login password. Tapping the
 * change row asks for confirmation, then opens a form; a valid form is copied into param and sent
 * by the Chane_pass task, which calls Menu_operation.perform_change_pass off the UI thread and
 * stores its reply map in received_param. On a true status the user gets a non-cancelable dialog
 * whose button clears the saved login flag and opens Login_Activity; otherwise the server message
 * or a generic failure toast is shown.
 */
package bkg.aclass.bkgclassess.Drawer_Menu_Package;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Login_Activity;
import bkg.aclass.bkgclassess.Main_menu_package.Menu_operation;
import bkg.aclass.bkgclassess.R;

import com.yarolegovich.lovelydialog.LovelyCustomDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.Map;

public class Setting_Activity extends AppCompatActivity {
TextView version_txt;
RelativeLayout change_pass;
    ProgressDialog progressDialog;

    /**
     * Reused for every attempt; the three keys are overwritten each time, so no values from an
     * earlier try are sent.
     */
    Map<String,String> param=new HashMap<String,String>();
    /**
     * Replaced wholesale by the background task and read in onPostExecute, which runs after
     * doInBackground on the UI thread.
     */
    Map<String,String>received_param=new HashMap<String,String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        version_txt=findViewById(R.id.text_version);
        change_pass=findViewById(R.id.change_pass);

        try {
            // Reads the versionName of this app's own package; if the lookup fails the label keeps
            // its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            version_txt.setText("App Version "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                new LovelyStandardDialog(Setting_Activity.this)
                        .setTopColorRes(R.color.dark_blue)
                        .setIcon(R.drawable.ic_action_info)
                        .setTitle("Confirm")
                        .setMessage("Do you want to change your credentials for login?")
                        .setPositiveButton("YES", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show_dialog_info();
                            }
                        })
                        .setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });

        FloatingActionButton fab=findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finishAfterTransition();
            }
        });
    }

    private void show_dialog_info()
    {
        // The form view is inflated with no parent and handed to the dialog, so its fields are
        // found on this view, not on the activity.
        View view= LayoutInflater.from(Setting_Activity.this).inflate(R.layout.dialog_change_pass,null);

        new LovelyCustomDialog(Setting_Activity.this)
                .setView(view)
                .setTitle("Enter info")
                .show();

        final EditText old_pass=view.findViewById(R.id.etOldPass);
        final EditText new_pass=view.findViewById(R.id.etNewPass);
        final EditText number=view.findViewById(R.id.etregnumber);
        final EditText confirm_pass=view.findViewById(R.id.etNewPassConfirm);
        RelativeLayout chnge_btn=view.findViewById(R.id.chnge_btn);
        // Limits the registration number field to 10 characters.
        number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        chnge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String old_password=old_pass.getText().toString();
                String new_password=new_pass.getText().toString();
                String username=number.getText().toString();
                String confirm_password=confirm_pass.getText().toString();


                // Confirmation is checked first: two empty password fields pass this test and are
                // then stopped by the empty new-password check below.
                if (!confirm_password.equals(new_password))
                {
                    Toast.makeText(Setting_Activity.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                }
                else {
                    // If the number, old password or new password is empty, the click does nothing
                    // and shows no message.
                    if (!TextUtils.isEmpty(username)) {
                        if (!TextUtils.isEmpty(old_password)) {


                            if (!TextUtils.isEmpty(new_password)) {
                                param.put("username", username);
                                param.put("old_password", old_password);
                                param.put("new_password", new_password);
                                try {
                                    new Chane_pass().execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the loading dialog from staying attached to a screen that is
        // leaving.
        if(progressDialog !=null)
        {
            progressDialog.dismiss();
        }

    }

    private void show_dialog_logout(String mess){
        new LovelyStandardDialog(this)
                .setTitle("Password Change")
                .setCancelable(false)
                .setMessage(mess)
                .setPositiveButton("Click here to Logout", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting data_available to false in the login preferences file, and
                        // Logged_in to false in memory, marks the session as ended before the
                        // login screen opens.
                        SharedPreferences.Editor editor=getSharedPreferences(Data_Class.shared_pref_name,MODE_PRIVATE).edit();
                        editor.putBoolean("data_available",false);
                        editor.apply();

                        Data_Class.Logged_in=false;

                        Intent i=new Intent(Setting_Activity.this,Login_Activity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        // finish closes this screen so it is not left behind the login screen.
                        finish();

                    }
                })
                .show();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAfterTransition();
    }

    class Chane_pass extends AsyncTask
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // Runs on a worker thread; the result map is written to the activity field so
            // onPostExecute can read it.
            received_param=new Menu_operation().perform_change_pass(Setting_Activity.this,param,Data_Class.Change_PASSWORD_API);
            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);

            // get returns null for a missing key; a null or empty message falls through to the
            // generic failure text below.
            String message=received_param.get("message");

            String status=received_param.get("status");

            // hide keeps the dialog object for the next attempt, which shows it again in
            // onPreExecute.
            progressDialog.hide();

            // Boolean.valueOf is true only for the text "true" in any case, so "TRUE" succeeds
            // while "1", "success" or a missing status take the failure branch.
            if(Boolean.valueOf(status))
            {
                Toast.makeText(Setting_Activity.this,message,Toast.LENGTH_SHORT).show();
                show_dialog_logout(message);
            }

            else {
                if (TextUtils.isEmpty(message))
                {

                    Toast.makeText(Setting_Activity.this, "Process failed.Try Again later.", Toast.LENGTH_SHORT).show();
                }
                else
                {

                    Toast.makeText(Setting_Activity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

        }

    }
}
