/*
 * Runs the login screen. It prefills remembered credentials, posts the number and password to the
 * login endpoint, parses the JSON reply with json-simple into static Data_Class fields, and after
 * one second opens either MainActivity or Profile_Edit_Activity depending on profile_status. The
 * screen also offers a password-reset dialog, whose request runs in a Forget_pass AsyncTask, and a
 * registration fragment shown over the login form. checkLogin and hidProgressDialog take turns
 * swapping the login button for a spinner. The dialog and Forget_pass share the params map: the
 * dialog fills it and the task reads it.
 */
package bkg.aclass.bkgclassess;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Main_menu_package.Menu_operation;
import bkg.aclass.bkgclassess.Model_package.Class_userprofile_id_data_Model;
import bkg.aclass.bkgclassess.Model_package.Group_id_name_model;
import bkg.aclass.bkgclassess.Profile_package.Profile_Edit_Activity;
import bkg.aclass.bkgclassess.Registration_Package.Register_Fragment;

import com.bluehomestudio.progresswindow.ProgressWindow;
import com.bluehomestudio.progresswindow.ProgressWindowConfiguration;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Login_Activity extends AppCompatActivity  {

    TextInputEditText number_edittext,password_edittext;
    RelativeLayout login_btn,register_text,login_layout;
    TextView forgot_txt;
    String user_number, user_password;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    TextView login_text;
    SharedPreferences sharedPreferences ;
    CheckBox check_remember;
    /**
     * Filled only by the reset dialog under the key "username" and read by Forget_pass in the
     * background, so each submit overwrites the previous number before the task starts.
     */
    Map<String,String > params = new HashMap();
    ProgressWindow progressWindow;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable, so only a second
     * press inside that window reaches super.onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
        setContentView(R.layout.activity_login);
            // The window is configured once here with a black background and white progress, then
            // shown and hidden by Forget_pass and hidden again in onDestroy.
            progressWindow = ProgressWindow.getInstance(this);
            ProgressWindowConfiguration config = new ProgressWindowConfiguration();
            config.backgroundColor = Color.parseColor("#000000");
            config.progressColor = Color.WHITE;
        progressWindow.setConfiguration(config);
        forgot_txt = findViewById(R.id.forgot_pass);
        check_remember = findViewById(R.id.checkBox_remember_password);
        number_edittext = findViewById(R.id.etUsername);
        password_edittext = findViewById(R.id.etPassword);
        login_btn = findViewById(R.id.home_btn);
        register_text = findViewById(R.id.reg_btn);
        progressBar = findViewById(R.id.progressbar);
        login_text = findViewById(R.id.login_btn_text);
        login_layout = findViewById(R.id.rel_login);
        sharedPreferences = getSharedPreferences(Data_Class.shared_pref_name, Context.MODE_PRIVATE);

        // The form is prefilled only when the flag is true. Login_success writes true together
        // with the number and password when the checkbox is ticked, and writes only false
        // otherwise, leaving the old number and password keys stored but ignored.
        if(sharedPreferences.contains("data_available")){
          Boolean check =  sharedPreferences.getBoolean("data_available",false);
            if(check){
                String shared_number = sharedPreferences.getString("number","");
                String shared_password = sharedPreferences.getString("password","");
                number_edittext.setText(shared_number);
                password_edittext.setText(shared_password);
            }
        }

        forgot_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting takes two steps: this confirmation, then show_Dialog on "Yes". "No"
                // has no listener attached.
                new LovelyStandardDialog(Login_Activity.this).setTitle("Confirm").setMessage("Do you want to Reset password?")
                        .setTopColor(Login_Activity.this.getResources().getColor(R.color.colorPrimary))
                        .setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                show_Dialog();
                            }
                        }).setNegativeButton("No",null).create().show();
            }
        });

        // Caps the number at 10 characters; the reset dialog applies the same limit to its own
        // number field.
        number_edittext.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10)});


        progressDialog = new ProgressDialog(this);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Catches only exceptions thrown while checkLogin runs synchronously. The HTTP
                // callbacks run later, outside this try.
                try{
                    checkLogin();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        register_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SLIDE_up_view hides the login layout while the registration fragment is shown;
                // remove_FRAG makes it visible again.
                SLIDE_up_view(new Register_Fragment());
            }
        });
    }catch(Exception e){
            // Any failure during setup, such as a missing view, is printed, and every step after
            // the failing one is skipped.
            e.printStackTrace();
        }
    }

    private void show_Dialog() {
        try{
            View view_dailog = LayoutInflater.from(this).inflate(R.layout.forgot_pass_dialog,null);
            final Dialog dialog = new LovelyCustomDialog(this).setView(view_dailog).setTitle("Forget password")
                    .setTopTitleColor(getResources().getColor(R.color.colorPrimary)).setCancelable(true).create();
            dialog.show();

            // The fields are looked up on the inflated view, not on the activity, because they
            // belong to the dialog layout.
            EditText number =view_dailog.findViewById(R.id.etregnumber_pass);
            number.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10)});
            RelativeLayout submit_btn = view_dailog.findViewById(R.id.chnge_btn_pass);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input is ignored silently. Each non-empty submit starts a new
                    // Forget_pass, and the dialog stays open.
                    if(!number.getText().toString().equals("")){
                        params.put("username",number.getText().toString());
                        new Forget_pass().execute();
                    }
                }
            });
            TextView close_txt = view_dailog.findViewById(R.id.close_text);
            close_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //      On click action..............................
    private void checkLogin() {
        // Both values are trimmed before the check, so input made only of spaces counts as empty
        // and never reaches the server.
        user_number = number_edittext.getText().toString().trim();
        user_password = password_edittext.getText().toString().trim();

        if (!user_number.isEmpty() && !user_password.isEmpty()) {

            //Post to server
            progressBar.setVisibility(View.VISIBLE);
            // The button is hidden, not removed, so the layout keeps its place for the spinner.
            // Every callback path below restores it through hidProgressDialog.
            login_btn.setVisibility(View.INVISIBLE);
            RequestParams params = new RequestParams();
            params.put("number", user_number);
            params.put("password", user_password);
            AsyncHttpClient client = new AsyncHttpClient();
            // The post is asynchronous and sends the values as form parameters "number" and
            // "password". Its callbacks update views directly.
            client.post(Data_Class.Login_API, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    Log.d("login",new String(responseBody));
                    JSONObject server_response = new JSONObject();
                    String server_response_string = new String(responseBody);
                 // An empty body is treated as a failed operation, and no parsing is attempted.
                 if(server_response_string.equals("")){
                     hidProgressDialog();
                     StyleableToast.makeText(Login_Activity.this, getResources().getString(R.string.operation_failed), R.style.Toast_style).show();
                 }else {
                     JSONParser parser = new JSONParser();
                     // If parsing fails, server_response stays the empty object created above.
                     // ProcessJSONdata then finds no "status" key and shows its json_empty toast
                     // as well as the toast shown here.
                     try {
                         server_response = (JSONObject) parser.parse(server_response_string);
                     } catch (ParseException e) {
                         Toast.makeText(Login_Activity.this, getResources().getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                         e.printStackTrace();
                     }
                     ProcessJSONdata(server_response);
                     hidProgressDialog();
                 }

                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    // String.valueOf keeps the log call from receiving a null message; an error
                    // without a message is logged as "null".
                    Log.d("error",String.valueOf(error.getMessage()));
                    Toast.makeText(Login_Activity.this, "Network error", Toast.LENGTH_SHORT).show();
                    hidProgressDialog();
                }
            });
        } else {
            Toast.makeText(this, "Number/Password Empty", Toast.LENGTH_SHORT).show();
        }
    }

//     After success Or failed operations.................
    private void hidProgressDialog() {
        // GONE removes the spinner from the layout, and the button comes back in its place.
        progressBar.setVisibility(View.GONE);
        login_btn.setVisibility(View.VISIBLE);
    }

    // PROCESS JSON DATA on server  response_________________________
    private void ProcessJSONdata(JSONObject server_response) {

        if (!server_response.containsKey("status")) {
            Toast.makeText(this,getResources().getString(R.string.json_empty), Toast.LENGTH_SHORT).show();
            hidProgressDialog();
        } else {
            // The casts expect "status" to be a JSON boolean and "message" a string. The message
            // is stored in Data_Class.heading whether or not login succeeded.
            boolean status = (Boolean) server_response.get("status");
            String message = (String) server_response.get("message");
            Data_Class.heading = message;
            if (status) {
                // profile_status must be present when status is true, because equals is called on
                // it below and in Login_success.
                String profile_status =(String)server_response.get("profile_status");
                String number = (String) server_response.get("student_number");
                String name = (String)server_response.get("student_name");
                Data_Class.name = name;
                Data_Class.mob_number = ""+number;
                Data_Class.profile_status = profile_status;

                // "1" marks a completed profile. Profile fields are copied, and several class and
                // group lists are cleared, but this loop refills only the BKG group list and two
                // ids.
                if(profile_status.equals("1")){
                    Data_Class.image = (String)server_response.get("profile_image");
                    Data_Class.address = (String)server_response.get("student_address");
                    Data_Class.guaridan_name = (String)server_response.get("student_guardian_name");
                    Data_Class.dob = (String)server_response.get("student_dob");
                    JSONArray data_pared = (JSONArray)server_response.get("data");
                    Data_Class.class_id_name_models.clear();
                    Data_Class.class_category_bkg_junior.clear();
                    Data_Class.class_category_bkg_senior.clear();
                    Data_Class.class_category_science_class.clear();
                    Data_Class.class_category_bkg_commerce.clear();
                    Data_Class.group_id_name_models.clear();
                    Data_Class.BKG_group_id_name_models.clear();
                    for (int i = 0; i < data_pared.size(); i++) {
                        JSONObject data_object = (JSONObject) data_pared.get(i);
                        String model_group_id = (String)data_object.get("groups_id");
                        String model_group_name = (String)data_object.get("groups_name");

                        // Matching is case-insensitive and stops at the first branch that fits.
                        // For example, "BKG Easy" contains "bkg", so it joins the BKG list and
                        // never sets easy_group_id. A name matching none of the three is dropped.
                        // If several names contain "easy", the last one's id wins.
                        if(model_group_name.toLowerCase().contains("bkg")){
                            Data_Class.BKG_group_id_name_models.add(new Group_id_name_model(model_group_id,model_group_name));
                        }
                        else if(model_group_name.toLowerCase().contains("incredible")){
                            Data_Class.incredible_group_id = model_group_id;
                        }
                        else if(model_group_name.toLowerCase().contains("easy")){
                            Data_Class.easy_group_id = model_group_id;
                        }

                    }
                }


                // "0" marks an incomplete profile. Here data carries class_id and class_name pairs
                // for profile editing.
                if (profile_status.equals("0")) {
                    JSONArray data_pared = (JSONArray)server_response.get("data");
                    Data_Class.class_userprofile_id_name_array.clear();
                    for (int i = 0; i < data_pared.size(); i++) {

                        JSONObject data_object = (JSONObject) data_pared.get(i);
                        String model_class_id = (String)data_object.get("class_id");
                        String modal_class_name = (String)data_object.get("class_name");
                        // Concatenating with "" turns a missing field into the text "null". For
                        // example, an entry without class_name is stored with the name "null".
                        Data_Class.class_userprofile_id_name_array.add(new Class_userprofile_id_data_Model(""+model_class_id,""+modal_class_name));

                    }

                }
                // Reached for every true status, including profile_status values other than "0"
                // and "1". Those go to Profile_Edit_Activity, because only "1" leads to
                // MainActivity.
                Login_success(profile_status);
            } else if (!status) {
                Login_failed(message);
            }
            hidProgressDialog();
        }
    }


//    Successful login_________________________
    private void Login_success(final String profile_status) {
        // The stored values are the raw field contents, not the trimmed ones that were posted.
        if(check_remember.isChecked()){
            sharedPreferences = getSharedPreferences(Data_Class.shared_pref_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("data_available",true);
            editor.putString("number",number_edittext.getText().toString());
            editor.putString("password",password_edittext.getText().toString());
            editor.apply();

        }
        else{
            sharedPreferences = getSharedPreferences(Data_Class.shared_pref_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("data_available",false);
            editor.apply();
        }

        // The button turns green with a success label and fades in before the delayed navigation.
        Data_Class.Logged_in = true;
        login_btn.setVisibility(View.VISIBLE);
        login_btn.setBackgroundColor(getResources().getColor(R.color.green));
        login_text.setText("Login successful");
        YoYo.with(Techniques.FadeInUp) .duration(300) .repeat(0) .playOn(findViewById(R.id.home_btn));

        // The 1000 ms delay lets the success state show before leaving. finish() removes this
        // screen, so back from the next activity does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if(profile_status.equals("1")){
                    intent = new Intent(Login_Activity.this,MainActivity.class);
                }
                else{
                    intent = new Intent(Login_Activity.this,Profile_Edit_Activity.class);
                }

                startActivity(intent);
                finish();
            }
        },1000);
    }

    //    Failed authorization_________________________
    private void Login_failed(String message) {
        // The button turns orange, shakes for 700 ms, shows the server's message, and the password
        // field is cleared.
        login_btn.setBackgroundColor(getResources().getColor(R.color.orange));
        YoYo.with(Techniques.Tada) .duration(700) .repeat(0) .playOn(findViewById(R.id.home_btn));
        login_text.setText(message);
        password_edittext.setText("");
        // The Timer fires on its own background thread, so the reset is posted through this
        // Handler, created on the main thread, where view changes are allowed.
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doasynctask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // API 21 and later take the theme-aware getDrawable; older platforms use
                        // the single-argument form.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            login_btn.setBackground(getResources().getDrawable(R.drawable.blue_gradient, getTheme()));
                        } else {
                            login_btn.setBackground(getResources().getDrawable(R.drawable.blue_gradient));
                        }

                        login_text.setText("Login");
                    }
                });
                // The task runs only once, so cancelling ends the Timer's thread after the 5000 ms
                // reset.
                timer.cancel();
            }
        };
        timer.schedule(doasynctask, 5000);
    }



     // Fragment operations______________________________

    public void remove_FRAG(){
        // Each fragment the manager holds is removed in its own committed transaction with pop
        // animations. Null entries in the list are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments){
            if(fragment!=null){
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_up, R.anim.pop_down).remove(fragment).commit();
            }
        }
        // Restores the login form that SLIDE_up_view hid.
        login_layout.setVisibility(View.VISIBLE);

    }

    public void SLIDE_up_view(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        // Adding the transaction to the back stack lets super.onBackPressed pop the fragment on a
        // second back press instead of finishing the activity.
        transaction.replace(R.id.reg_frame_layout,fragment).addToBackStack(null);
        transaction.commit();
        login_layout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onBackPressed() {
        // Example: a press at 0 s sets the flag and shows the toast. A press at 1.5 s passes to
        // super. A press at 2.5 s, after the reset, only shows the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }


    /**
     * onPreExecute shows the progress window on the UI thread. doInBackground calls
     * perform_forget_pass off the main thread with the shared params and keeps its returned text.
     * onPostExecute shows that text and hides the window. The result object is always null and is
     * not used.
     */
    class Forget_pass extends AsyncTask{
        String message="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                progressWindow.showProgress();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            Menu_operation menu_operation = new Menu_operation();
            // The endpoint comes from Data_Class, and params must already hold "username", set by
            // the dialog before execute().
            message = menu_operation.perform_forget_pass(Login_Activity.this,params, Data_Class.Forget_PASSWORD_API);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Toast.makeText(Login_Activity.this, message, Toast.LENGTH_SHORT).show();
            progressWindow.hideProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Hides the window in case a reset request is still showing progress when the activity
            // is destroyed; any exception this throws is printed.
            progressWindow.hideProgress();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
