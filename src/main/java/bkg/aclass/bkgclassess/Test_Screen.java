/*
 * Runs a timed test one question at a time. onCreate sets up the views and a progress window, then
 * shows a dialog with the test name, duration and instructions. Yes starts the test by showing the
 * question at ques_index in ques_frame and starting a countdown from test_duration, while No
 * closes the screen. When time runs out, stop_Test puts Data_Class.Received_Data into params, and
 * End_exam hands them to Menu_operation on a background thread and then offers a button that opens
 * Result_Activity. Any pause finishes the screen, and onDestroy stops the countdown.
 */
package bkg.aclass.bkgclassess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Frag_collection.Question_fragment;
import bkg.aclass.bkgclassess.Main_menu_package.Menu_operation;
import bkg.aclass.bkgclassess.Model_package.Test_ques_data_model;

import com.bluehomestudio.progresswindow.ProgressWindow;
import com.bluehomestudio.progresswindow.ProgressWindowConfiguration;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Test_Screen extends AppCompatActivity {
    TextView timer,totl_ques,text_name;
    ProgressBar progressBar;
    ProgressWindow progressWindow;
    RelativeLayout relativeLayout;
    Activity activity;
    FrameLayout ques_frame;
    /**
     * Request fields, written by stop_Test on the main thread and read by End_exam's background
     * work.
     */
    Map<String, String> params = new HashMap<String, String>();
    ViewPager viewPager;
    CountDownTimer countDownTimer;
    /**
     * Static, so one value is shared by every instance and is kept while the process lives.
     */
    public static int ques_index=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test__screen);


        relativeLayout=findViewById(R.id.main_rel_test);
        viewPager=findViewById(R.id.qPager);

        progressWindow = ProgressWindow.getInstance(this);
        ProgressWindowConfiguration progressWindowConfiguration = new ProgressWindowConfiguration();
        progressWindowConfiguration.backgroundColor = Color.parseColor("#32000000");
        progressWindowConfiguration.progressColor = Color.WHITE;
        progressWindow.setConfiguration(progressWindowConfiguration);
        timer=findViewById(R.id.timer_txt);
        text_name=findViewById(R.id.test_name);
        totl_ques=findViewById(R.id.total_test_ques);
        text_name.setText(Data_Class.test_name);
        activity=this;

        // The test does not start here; it waits for Yes in this dialog.
        show_confirm_Dialog();
    }

    @Override
    public void onBackPressed() {
        // Back asks before leaving. Yes clears test_started and closes the screen, and No keeps
        // the test going.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Data_Class.test_started=false;
                        Test_Screen.this.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    private void show_confirm_Dialog(){
        // Answers from any earlier attempt are cleared before the dialog appears, whatever the
        // user then chooses.
        Data_Class.test_answer_input.clear();

        String instruction=getResources().getString(R.string.instruction);
        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(this)
                .setTopColorRes(R.color.dark_blue)
                .setIcon(R.drawable.ic_action_info)
                .setTitle(Data_Class.message)
                .setCancelable(false)
                .setMessage("Test Name:"+Data_Class.test_name+"\nTest Duration:"+Data_Class.test_duration+" min.\n\n" +instruction
                +"\n\nContinue to test?");

        lovelyStandardDialog.setPositiveButton(android.R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception in startTest, such as a duration that is not a number, is only
                // printed.
                try {
                    startTest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .setNegativeButton(android.R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Test_Screen.this.finish();
                    }
                })
                .show();
    }

    private void startTest() {
        // The flag is set and the question shown before the duration is parsed, so a bad duration
        // leaves the test marked started with a question on screen and no timer.
        Data_Class.test_started=true;
        load_ques(ques_index);
        int len = Integer.parseInt(Data_Class.test_duration);//time in min
        len=len*60*1000;

        totl_ques.setText("Total questions:"+Data_Class.test_ques_data_models.size());


        countDownTimer = new CountDownTimer(len,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes and leftover seconds without zero padding; 65,000 ms shows 1:5.
                timer.setText(""+String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            @Override
            public void onFinish() {
                timer.setText("done!");
                try {
                    // In this class, time running out is what calls stop_Test.
                    stop_Test(Test_Screen.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Shows the question at index i in place of the earlier one. Any failure, such as an index
     * past the list, is only logged.
     */
    private void load_ques(int i) {
        try{
            // Every fragment is cleared first, so the new question replaces the one shown before
            // instead of stacking on it; both transactions are committed in order.
            removeFRAG(getSupportFragmentManager());
            Test_ques_data_model curr=Data_Class.test_ques_data_models.get(i);
            String ques=curr.getTest_ques();
            String A=curr.getA();
            String B=curr.getB();
            String C=curr.getC();
            String D=curr.getD();
            String ques_no=curr.getTest_ques_no();
            String ques_type=curr.getQues_type();
            Question_fragment question_fragment=new Question_fragment();
            Bundle bundle=new Bundle();
            bundle.putString("question",ques);
            bundle.putString("option1",A);
            bundle.putString("option2",B);
            bundle.putString("option3",C);
            bundle.putString("option4",D);
            bundle.putString("ques_no",ques_no);
            bundle.putString("ques_type",ques_type);
            // The text 0 marks no diagram, and the fragment then gets that same 0 as its URL with
            // the flag false.
            if(!curr.getImg_url().equals("0")){
                String url=curr.getImg_url();
                bundle.putBoolean("diagram_available",true);
                bundle.putString("diagram_url",url);
            }else {
                bundle.putString("diagram_url","0");
                bundle.putBoolean("diagram_available",false);
            }
            question_fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.ques_frame,question_fragment).commit();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * context is used only for the toast. Received_Data goes into params as it is, unencoded,
     * under received_data, and then End_exam runs.
     */
    public void stop_Test(Context context) {
        Data_Class.test_started=false;
        Toast.makeText(context, "Exam finished!", Toast.LENGTH_SHORT).show();

        params.put("received_data", Data_Class.Received_Data);
        try {
            // An AsyncTask can be executed only once, so a new End_exam is built for every call.
            new Test_Screen.End_exam().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToTest() {
        Intent intent = new Intent(this, Result_Activity.class);
        Test_Screen.this.startActivity(intent);
    }

    /**
     * doInBackground runs the result request off the main thread and returns null. onPostExecute
     * then runs on the main thread and shows the finish dialog.
     */
    class End_exam extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            try {

                // Not cancelable and with only a Show Result button, so the dialog can be left
                // only towards Result_Activity.
                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(Test_Screen.this)
                        .setTopColorRes(R.color.dark_blue)
                        .setIcon(R.drawable.ic_action_info)
                        .setTitle("Test finished!")
                        .setCancelable(false);

                lovelyStandardDialog.setPositiveButton("Show Result", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveToTest();
                    }
                })
                        .show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Menu_operation operation = new Menu_operation();
            // Passes this activity, the filled params and the result URL; whatever the call
            // produces, the task's result is null.
            operation.performed_test_get_result_operation(Test_Screen.this, Test_Screen.this.params, Data_Class.Received_test_result_API);
            return null;
        }
    }

    /**
     * Removes each fragment in its own transaction and skips null entries in the list.
     */
    public static void removeFRAG(FragmentManager fragmentManager){
        List<Fragment> fragmentList = fragmentManager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause finishes the screen, including the pause caused by starting Result_Activity,
        // so leaving the app mid-test ends the test screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure while hiding is only printed, so the timer below still gets cancelled.
        try{
            progressWindow.hideProgress();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A test that is left is not submitted when its time runs out.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
