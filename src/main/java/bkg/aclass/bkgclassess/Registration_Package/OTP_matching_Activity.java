/*
 * Drives the second step of registration: it shows the server's message, checks the six-digit code
 * the user enters against the expected OTP, and on a match asks the server to confirm the number.
 * The expected OTP and phone number arrive as intent extras and are kept in shared fields that the
 * resend path can overwrite. A sixty-second CountDownTimer gates resending through the
 * response_timer flag, and an SmsVerifyCatcher fills the PinView from an incoming SMS. Each
 * network call runs as an AsyncJob that starts the fetch and then sleeps, after which the UI
 * thread reads the shared Data_Class.Received_Data string and parses it as JSON.
 */
package bkg.aclass.bkgclassess.Registration_Package;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.DataHandle_Package.Data_Fetching_class;
import bkg.aclass.bkgclassess.Login_Activity;
import bkg.aclass.bkgclassess.R;

import com.arasthel.asyncjob.AsyncJob;
import com.chaos.view.PinView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class OTP_matching_Activity extends AppCompatActivity {

    TextView msg_textview, btn_text,text_result,otp_resend_timer;
    /**
     * Expected code, compared as an exact string with the PinView text. It starts as the "otp"
     * extra and is replaced by the OTP returned from a successful resend.
     */
    public String otp_text;
    /**
     * Phone number from the "number" extra, sent as the only parameter to both the resend and
     * confirm APIs.
     */
    public String number_text;
    PinView pinView;
    RelativeLayout confirm_otp_btn;
    String str_response = "";
    /**
     * Becomes true only in the countdown's onFinish, and the resend click handler ignores clicks
     * until then.
     */
    Boolean  response_timer = false;
    String msg = "";

    ProgressDialog progressDialog;
    SmsVerifyCatcher smsVerifyCatcher;
    CountDownTimer resend_timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_matching);
        Intent in = getIntent();
        String txt_to_show = in.getStringExtra("message");
        otp_text = in.getStringExtra("otp");
        number_text = in.getStringExtra("number");
        progressDialog = new ProgressDialog(OTP_matching_Activity.this);
        progressDialog.setMessage("Loading..");


        pinView = this.findViewById(R.id.pinView);

        msg_textview = this.findViewById(R.id.text_message);
        confirm_otp_btn = this.findViewById(R.id.otp_btn);
        btn_text = this.findViewById(R.id.confirm_otp_btn_text);
        text_result = this.findViewById(R.id.txt_result_msg);
        otp_resend_timer = findViewById(R.id.textView5);

        // Sixty-second countdown with a one-second tick, started at once, that blocks resending
        // until it finishes.
        resend_timer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows only the seconds left within the current minute, that is total seconds
                // minus whole minutes times sixty. For example, 45000 ms gives 45 - 0 = 45.
                otp_resend_timer.setText("You need to wait " + String.format("%d",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + " seconds to resend OTP!");
            }

            @Override
            public void onFinish() {
                response_timer = true;
                // Once the wait is over, the same TextView becomes an underlined link-style
                // prompt, and its click listener then acts on it.
                SpannableString content = new SpannableString("Click here to send OTP");
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                otp_resend_timer.setText(content);
            }
        }.start();

        smsVerifyCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                // parseCode returns "" when the SMS holds no standalone six-digit number, which
                // leaves the PinView empty.
                String code = parseCode(message);//Parse verification code
                pinView.setText(code);//set code in edit text

                // Hides the resend prompt after a caught SMS, which also hides its click target.
                otp_resend_timer.setVisibility(View.INVISIBLE);

            }
        });


        otp_resend_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(response_timer)
                {
                    try{

                        progressDialog.show();

                        new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                            @Override
                            public Boolean doAsync() {
                                try{
                                    Map<String, String> passedParams = new HashMap<String, String>();
                                    passedParams.put("number",number_text);
                                    Data_Fetching_class data_fetching_class = new Data_Fetching_class();
                                    data_fetching_class.fetch_JSON_object(OTP_matching_Activity.this,passedParams, Data_Class.RESEND_OTP_API);
                                    // Keeps the job alive three seconds after starting the fetch,
                                    // so the result handler does not run until then. The handler
                                    // assumes Data_Class.Received_Data holds the response by that
                                    // time.
                                    Thread.sleep(3000);
                                }
                                catch (InterruptedException e){
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        })
                                .doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                                    @Override
                                    public void onResult(Boolean aBoolean) {
                                        msg = Data_Class.Received_Data;
                                        // An empty shared response is treated as a network
                                        // failure, and no parsing is tried.
                                        if(msg.equals("")){
                                            progressDialog.hide();
                                            StyleableToast.makeText(OTP_matching_Activity.this, getResources().getString(R.string.network_problem), R.style.Toast_style).show();
                                        }else {
                                            JSONParser parser = new JSONParser();
                                            JSONObject jsonObject = new JSONObject();
                                            try{
                                                jsonObject = (JSONObject) parser.parse(msg);
                                            }catch (ParseException e) {
                                                Toast.makeText(OTP_matching_Activity.this, getResources().getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                                                e.printStackTrace();
                                                progressDialog.hide();
                                                // Returns early so the fields of the unparsed
                                                // (empty) object are never read.
                                                return;
                                            }

                                            String message = (String) jsonObject.get("message");
                                            Toast.makeText(OTP_matching_Activity.this, ""+message, Toast.LENGTH_SHORT).show();
                                            Boolean status = (Boolean) jsonObject.get("status");
                                            if(status)
                                            {
                                                JSONObject data = (JSONObject) jsonObject.get("data");
                                                // The parser returns JSON integers as Long, so the
                                                // new OTP is stored as its decimal string. For
                                                // example, 123456 becomes "123456", ready for the
                                                // string comparison in the confirm handler.
                                                Long otp = (Long) data.get("otp");
                                                otp_text = otp+"";
                                            }else{
                                                Toast.makeText(OTP_matching_Activity.this, getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                            }
                                            progressDialog.hide();
                                        }
                                    }
                                })
                                .create()
                                .start();

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        msg_textview.setText(txt_to_show);
        confirm_otp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The server is contacted only when the entered code equals otp_text. Otherwise
                // the else branch marks the button as wrong and shakes it.
                if (pinView.getText().toString().equals(otp_text)) {

                    try{

                        progressDialog.show();

                        new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                            @Override
                            public Boolean doAsync() {
                                try{
                                    Map<String, String> passedParams = new HashMap<String, String>();
                                    passedParams.put("number",number_text);
                                    Data_Fetching_class data_fetching_class = new Data_Fetching_class();
                                    data_fetching_class.fetch_JSON_object(OTP_matching_Activity.this, passedParams, Data_Class.OTP_confirm_n_get_password_API);
                                    Thread.sleep(3000);
                                }
                                catch (InterruptedException e){
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                            @Override
                            public void onResult(Boolean aBoolean) {

                                str_response = Data_Class.Received_Data;
                                JSONParser parser = new JSONParser();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // If parsing fails, jsonObject stays the empty object created
                                    // above.
                                    jsonObject = (JSONObject) parser.parse(str_response);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Boolean status = (Boolean) jsonObject.get("status");
                                // Boolean.TRUE.equals also covers a missing or null "status". For
                                // example, after a parse failure the empty object yields null,
                                // which falls to the json_empty toast.
                                if (Boolean.TRUE.equals(status)) {

                                    try {
                                        progressDialog.dismiss();
                                        // The progress dialog is dismissed first, so it is gone
                                        // before process_json shows the result text and schedules
                                        // the move to login.
                                        process_json(jsonObject);

                                    } catch (JSONException e) {
                                        Toast.makeText(OTP_matching_Activity.this, getResources().getText(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }

                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(OTP_matching_Activity.this, getResources().getText(R.string.json_empty), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }).create().start();

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                } else {

                    // A wrong code turns the button orange, plays the Tada animation three more
                    // times at 700 ms each, and replaces the button text with the error.
                    confirm_otp_btn.setBackgroundColor(getResources().getColor(R.color.orange));
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .repeat(3)
                            .playOn(findViewById(R.id.otp_btn));
                    btn_text.setText("Wrong OTP.Try again.");
                }
            }
        });

    }

    /**
     * Scans the whole message and keeps the last match, so in "code 123456, ref 654321" it returns
     * "654321". The \b anchors reject runs longer than six digits, such as a seven-digit number.
     */
    private String parseCode(String message) {
        Pattern p = Pattern.compile("\\b\\d{6}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The catcher is started here and stopped in onStop, so SMS capture runs only while the
        // activity is visible.
        smsVerifyCatcher.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops onTick and onFinish from updating the views once the
        // activity is gone.
        resend_timer.cancel();
    }

    /**
     * Handles a confirm response that already has status true. It shows the server message, posts
     * a notification that opens Login_Activity when tapped, and after four seconds moves to
     * Login_Activity and finishes this activity.
     */
    private void process_json(JSONObject jsonObject) throws JSONException {
        Boolean status = (Boolean) jsonObject.get("status");
        String msg = (String) jsonObject.get("message");
        if (status.equals(true)) {

            btn_text.setText("Confirmed!");
            text_result.setVisibility(View.VISIBLE);
            text_result.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            text_result.setText(msg + "\nMoving to login screen..");

            // Notify that the OTP has been verified
            NotificationCompat.Builder n = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_logo_small)
                    .setContentTitle("OTP verified!")
                    .setContentText("You are ready to login after admin verifies you.");
            Intent swithToOtherSide = new Intent(this,Login_Activity.class);
            // FLAG_UPDATE_CURRENT with request code 0 reuses any matching pending intent and
            // refreshes its extras.
            PendingIntent pos_intent = PendingIntent.getActivity(this,0,swithToOtherSide,PendingIntent.FLAG_UPDATE_CURRENT);
            n.setContentIntent(pos_intent);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification id 0 replaces any earlier notification this app posted with the same
            // id.
            nm.notify(0, n.build());

            // The Handler is tied to the thread that calls process_json. The Timer's background
            // thread posts to it, so startActivity and finish run on that thread and not on the
            // timer thread.
            final Handler handler = new Handler();
            Timer timer = new Timer();
            TimerTask updateSplash = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent in = new Intent(OTP_matching_Activity.this, Login_Activity.class);
                            startActivity(in);
                            finish();
                        }
                    });
                    // Cancelling the one-shot Timer ends its background thread once the task has
                    // run.
                    timer.cancel();
                }
            };
            timer.schedule(updateSplash, 4000);



        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * AsyncTask form of the resend request: it shows the shared progress dialog, then sends
     * number_text to RESEND_OTP_API in the background. onPostExecute reads no response.
     */
    class Execute_resend_otp extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Map<String, String> passedParams = new HashMap<String, String>();
            passedParams.put("number",number_text);
            Data_Fetching_class data_fetching_class = new Data_Fetching_class();
            data_fetching_class.fetch_JSON_object(OTP_matching_Activity.this,passedParams, Data_Class.RESEND_OTP_API);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }
}
