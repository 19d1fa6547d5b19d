/*
 * Runs a timed test in a ViewPager and submits it to the results service. onCreate wires the views
 * and a submit button, shows the test name and question count from the shared Data_Class state,
 * starts a countdown from test_duration, and fills the pager. A test is submitted from the button,
 * when the countdown ends, or from the dialog shown on pause, and each of these calls stop_Test.
 * stop_Test posts Data_Class.Received_Data, Base64-encoded, to Received_test_result_API. A
 * successful reply is parsed by setResultData into Data_Class result fields and question models,
 * and then Result_Activity replaces this screen.
 */
package bkg.aclass.bkgclassess;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bkg.aclass.bkgclassess.Adapter_Package.QuestionPagerAdapter;
import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Model_package.Test_ques_data_model;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import cz.msebera.android.httpclient.Header;

import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public class PerformTest extends AppCompatActivity{

    TextView timer,total_ques,testname;
    QuestionPagerAdapter questionPagerAdapter;
    ViewPager viewPager;
    FloatingTextButton end_exam;
    ProgressDialog progressDialog;
    /**
     * Held as a field so the Cancel button's listener can reach and dismiss the dialog it belongs
     * to; each tap on the end button builds a new one.
     */
    LovelyStandardDialog dialog=null;
    /**
     * Kept in a field so onDestroy can cancel the countdown.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test__screen);
        // init must run first, because setData writes into the TextViews that init looks up, and
        // the timer's ticks keep updating one of them.
        init();
        setData();
        setExam();
    }

    private void setExam() {
        // The adapter is built on the support fragment manager, and the pager is then set to open
        // on its first page.
        questionPagerAdapter=new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(questionPagerAdapter);
        viewPager.setCurrentItem(0,true);
    }

    private void init() {
        end_exam =findViewById(R.id.action_button);
        timer=findViewById(R.id.timer_txt);
        testname=findViewById(R.id.test_name);
        total_ques=findViewById(R.id.total_test_ques);
        viewPager=findViewById(R.id.qPager);

        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Wait");
        progressDialog.setMessage("We are processing...");
        // Not cancelable, so the user cannot dismiss it while the result post is in flight; only
        // the post's success or failure handler hides it.
        progressDialog.setCancelable(false);

        end_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new LovelyStandardDialog(PerformTest.this)
                        .setTopColorRes(R.color.dark_red)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.ic_action_chapter_white)
                        .setTitle("Sure")
                        .setMessage("Do you want to submit test?");
                // Submit Test goes straight to stop_Test, the same path used by the countdown's
                // end and by the pause dialog.
                dialog.setPositiveButton("Submit Test", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop_Test();
                    }
                })
                        .setNegativeButton("Cancel", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(dialog!=null){
                                    dialog.dismiss();
                                }
                            }
                        });
                dialog.show();

                }
        });
    }

    private void setData() {
        testname.setText(Data_Class.test_name);
        total_ques.setText("Total questions:"+ Data_Class.test_ques_data_models.size());

        // test_duration must hold whole minutes; parseInt throws on any other text, and that
        // exception leaves onCreate. For 30 minutes, len becomes 30*60*1000 = 1,800,000 ms.
        int len = Integer.parseInt(Data_Class.test_duration);//time in min
        len=len*60*1000;
        // Ticks once a second until len milliseconds have passed.
        countDownTimer = new CountDownTimer(len,1000){
            @Override
            public void onTick(long millis) {

                // Shows the minutes and the leftover seconds without zero padding. For example,
                // 125,000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as 2:5.
                timer.setText(""+String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            }

            @Override
            public void onFinish() {
                timer.setText("done!");
                // Time running out submits the test automatically, and any failure there is only
                // printed.
                try {
                    stop_Test();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void stop_Test(){
        // The flag is cleared before the post, so it stays false even if the post later fails.
        Data_Class.test_started=false;
        Toast.makeText(this, "wait..", Toast.LENGTH_SHORT).show();
        try {
            JSONParser parser=new JSONParser();
            // Received_Data must hold a JSON object. A parse error or a non-object value throws
            // and is printed by the outer catch, so nothing is posted and no progress is shown.
            JSONObject jsonObject = (JSONObject) parser.parse(Data_Class.Received_Data);

            // The number fields are overwritten with the stored mobile number only when the
            // payload already carries student_number. user_number is set, or added, in that same
            // case.
            if (jsonObject.containsKey("student_number")) {
                jsonObject.put("student_number", Data_Class.mob_number);
                jsonObject.put("user_number", Data_Class.mob_number);
            }
            String received_data = jsonObject.toString();
            Log.d("data",received_data);
            // The whole JSON text, taken in the platform's default charset, is Base64-encoded with
            // DEFAULT flags, which break the output into lines. This encoded string is what the
            // server receives.
            String base_str = Base64.encodeToString(received_data.getBytes(), Base64.DEFAULT);

            // log the payload in chunks so long data is not truncated
            int maxLogSize = 1000;
            // Writes 1000-character slices. For 2,500 characters, i runs from 0 to 2 and gives
            // 0-1000, 1000-2000 and 2000-2500. At an exact multiple such as 2,000, the last pass
            // logs an empty slice.
            for(int i = 0; i <= received_data.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i+1) * maxLogSize;
                // Clamps the last slice to the string's end so substring does not go out of range.
                end = end > received_data.length() ? received_data.length() : end;
                Log.v(PerformTest.class.getCanonicalName(), received_data.substring(start, end));
            }

            RequestParams params = new RequestParams();
            // Only the Base64 form is sent, under the key received_data.
            params.put("received_data",base_str);

            // The shared answers and Received_Data are cleared only once the server has the
            // payload, so a failed post can be submitted again.
            progressDialog.show();

            AsyncHttpClient client=new AsyncHttpClient();
            // The post runs asynchronously, so the handlers below run after stop_Test has already
            // returned.
            client.post(Data_Class.Received_test_result_API, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    progressDialog.hide();
                    // The answers are cleared only here, after the server accepted the post, and
                    // setResultData then overwrites Received_Data with the reply.
                    Data_Class.test_answer_input.clear();
                    Data_Class.Received_Data = "";
                    setResultData(new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    // A failed post only hides the dialog. The answers and Received_Data are
                    // kept, so the test can be submitted again.
                    progressDialog.hide();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the server reply. When status is true, it replaces the shared question list with the
     * graded questions and stores the score fields that Result_Activity reads.
     */
    private void setResultData(String response){
        Log.d("Response:",response);
        // The reply replaces Received_Data, so after a successful submission that field holds the
        // result JSON.
        Data_Class.Received_Data=response;
        String str_json = Data_Class.Received_Data;
        Log.d("Str json:",str_json);

        // Both checks test for an empty reply; an empty body skips all parsing and leaves this
        // screen open.
        if (!(str_json.equals("") || str_json.isEmpty())) {
            JSONParser parser = new JSONParser();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = (JSONObject) parser.parse(str_json);
                // message is stored before status is checked, so it is set even for a rejected
                // submission.
                Data_Class.message = (String) jsonObject.get("message");
                // Without a status key, or with status false, nothing more is stored and the
                // screen stays. status must be a JSON boolean; any other type fails the cast and
                // lands in the catch.
                if (jsonObject.containsKey("status")) {
                    Boolean status = (Boolean) jsonObject.get("status");
                    if (status) {
                        // The old questions are cleared before the graded ones are added, so the
                        // list holds only this reply's entries.
                        Data_Class.test_ques_data_models.clear();
                        // total_marks and get_marks must be JSON strings, and a missing key gives
                        // the text null. The counts below must be JSON integers, which the parser
                        // returns as Long.
                        Data_Class.test_total_marks = "" + (String) jsonObject.get("total_marks");
                        Data_Class.test_get_marks = "" + (String) jsonObject.get("get_marks");
                        Data_Class.number_of_total_questions = (Long) jsonObject.get("number_of_total_questions");
                        Data_Class.number_of_correct_answer = (Long) jsonObject.get("number_of_correct_answer");
                        Data_Class.number_of_incorrect_answer = (Long) jsonObject.get("number_of_incorrect_answer");
                        Data_Class.number_of_attempt = (Long) jsonObject.get("number_of_attempt");
                        Data_Class.number_of_not_attempt = (Long) jsonObject.get("number_of_not_attempt");
                        JSONArray jsonArray_data = (JSONArray) jsonObject.get("data");

                        // Any entry with a wrong type, a missing Question_No or a missing diagram
                        // throws. That stops the loop and skips the screen change, leaving the
                        // list partly filled.
                        for (int i = 0; i < jsonArray_data.size(); i++) {

                            JSONObject jsonObject_ques = (JSONObject) jsonArray_data.get(i);
                            String test_ques_No = ((Long) jsonObject_ques.get("Question_No")).toString();
                            String TEST_QUES = (String) jsonObject_ques.get("Question");//question
                            String ans_val = (String) jsonObject_ques.get("Answers_value");//answer
                            String ques_id = (String) jsonObject_ques.get("question_id");//question id
                            String ques_correct_option = "";
                            // question_right_answer and choose_as are optional and default to an
                            // empty string and text. The other keys are read as they are.
                            if (jsonObject_ques.containsKey("question_right_answer")) {
                                ques_correct_option = (String) jsonObject_ques.get("question_right_answer");//right answer
                            }
                            String A = (String) jsonObject_ques.get("A");//opt A
                            String B = (String) jsonObject_ques.get("B");//opt B
                            String C = (String) jsonObject_ques.get("C");//opt C
                            String D = (String) jsonObject_ques.get("D");//opt D
                            String ques_mark = (String) jsonObject_ques.get("question_mark");//question mark
                            String img_url = (String) jsonObject_ques.get("diagram");//diagram
                            String ques_minus_mark = (String) jsonObject_ques.get("question_minus_marks");//minus marks

                            boolean diagram_available = false;
                            // The text 0 marks a question without a diagram; any other value
                            // counts as one.
                            if (img_url.equals("0")) {
                                diagram_available = false;
                            } else {
                                diagram_available = true;
                            }

                            String choose_as = "text";
                            if (jsonObject_ques.containsKey("choose_as")) {
                                choose_as = (String) jsonObject_ques.get("choose_as");
                            }

                            Data_Class.test_ques_data_models.add(new Test_ques_data_model(
                                    test_ques_No,
                                    TEST_QUES,
                                    ans_val,
                                    ques_id,
                                    ques_correct_option,
                                    A,
                                    B,
                                    C,
                                    D,
                                    ques_mark,
                                    img_url,
                                    diagram_available,
                                    choose_as,
                                    ques_minus_mark
                            ));
                        }

                        Log.d("size:", Data_Class.test_ques_data_models.size() + "");

                        Intent intent=new Intent(this,Result_Activity.class);
                        // finish is called before startActivity, but the new screen still opens,
                        // and this one leaves the back stack.
                        finish();
                        startActivity(intent);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause, but the one of a screen that is closing or being recreated, asks whether to
        // cancel. OK submits the test, and Cancel leaves the test running.
        if (isFinishing() || isChangingConfigurations()) return;
        // The dialog is not cancelable, so only OK or Cancel can close it, and the countdown keeps
        // running meanwhile.
        new LovelyStandardDialog(this)
                .setTopColorRes(R.color.dark_blue)
                .setIcon(R.drawable.ic_action_info)
                .setTitle("Confirm")
                .setCancelable(false)
                .setMessage("This will cancel the test.Continue?")
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop_Test();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity's window.
        progressDialog.dismiss();
        // A test that is over, or left, is not submitted again when its time runs out.
        countDownTimer.cancel();
    }
}
