/*
 * Lists tests taken from the shared Data_Class store and starts the chosen one. onCreateView
 * copies Data_Class.test_ques_models into a one-column RecyclerView and gives each row a rotating
 * background colour. Tapping a row calls startTest, which calls fetch_n_save. fetch_n_save posts
 * the test id and student number, then writes the parsed reply back into Data_Class fields and the
 * shared question list. It opens PerformTest when attempt is 0, or Result_Activity when attempt is
 * 1. The list layout is hidden and the progress bar shown while the request is in flight.
 */
package bkg.aclass.bkgclassess.Frag_collection;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Model_package.Test_ques_data_model;
import bkg.aclass.bkgclassess.Model_package.Test_ques_model;
import bkg.aclass.bkgclassess.PerformTest;
import bkg.aclass.bkgclassess.R;
import bkg.aclass.bkgclassess.Result_Activity;

import com.bluehomestudio.progresswindow.ProgressWindow;
import com.bluehomestudio.progresswindow.ProgressWindowConfiguration;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that offers the available tests as tappable rows and loads the chosen test's questions
 * from the server.
 */
public class Test_available_Fragment extends Fragment {

    /**
     * Counts row binds to pick each row's colour. The colour follows bind order, not item
     * position, so rows rebound while scrolling can change colour.
     */
    int colorIndex=0;

    /**
     * The heading of this fragment's view.
     */
    public TextView heading;

    ProgressBar progressBar;

    /**
     * Holds the last test id and student number set by startTest.
     */
    Map<String, String> params = new HashMap<String, String>();

    LinearLayout frameLayout_main;

    ProgressWindow progressWindow;

    SlimAdapter slimAdapter;

    protected RecyclerView mRecyclerView;

    protected List<Test_ques_model> curentData_test;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, wires the views, copies the shared test list into the adapter and marks
     * the screen empty when there are no tests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview=inflater.inflate(R.layout.fragment_classes,container,false);

        heading=rootview.findViewById(R.id.heading);

        progressBar=rootview.findViewById(R.id.progressBar_frag);

        frameLayout_main = rootview.findViewById(R.id.frag_lay);

        progressWindow = ProgressWindow.getInstance(getActivity());

        ProgressWindowConfiguration progressWindowConfiguration = new ProgressWindowConfiguration();
        progressWindowConfiguration.backgroundColor = Color.parseColor("#32000000");// semi-transparent black
        progressWindowConfiguration.progressColor = Color.WHITE;
        progressWindow.setConfiguration(progressWindowConfiguration);

        RecyclerView rec_view=rootview.findViewById(R.id.recyclerview);
        // A span count of 1 makes the grid a single column, so rows stack like a vertical list.
        rec_view.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(),1));

        curentData_test=new ArrayList<>();

        getArguments().getString("classid");
        getArguments().getString("subjectid");

        // The heading text comes from shared state. The empty check below replaces it when no test
        // exists.
        heading.setText(Data_Class.heading);

        // The tests come from the shared Data_Class list, not from the fragment arguments.
        curentData_test.addAll(Data_Class.test_ques_models);

        // Each Test_ques_model is bound to the universal button layout. The bind sets its name,
        // tap action, icon and background colour.
        slimAdapter =SlimAdapter.create().register(R.layout.app_universal_button, new SlimInjector<Test_ques_model>() {

            @Override
            public void onInject(final Test_ques_model data, IViewInjector injector) {

                // The array is rebuilt on every bind. It holds three colours, so colorIndex must
                // stay within 0..2 when it is used as an index.
                int colors[]=new int[]{getResources().getColor(R.color.green),getResources().getColor(R.color.orange),getResources().getColor(R.color.light_blue_2)};

                // cycle through the colours for successive items
                if(colorIndex>=colors.length){
                    // Wrap before indexing so colors[colorIndex] stays in range. After the third
                    // row it is 3 and resets to 0.
                    colorIndex=0;
                }

                // The click captures this row's data, so a tap starts the test whose id was bound
                // here.
                injector.text(R.id.main_menu_btn,data.getName())
                        .clicked(R.id.rel_card, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startTest(data.getId());
                            }
                        })
                        .image(R.id.img_icon,R.drawable.ic_action_class_white)
                        .findViewById(R.id.rel_card)
                        .setBackgroundColor(colors[colorIndex]);

                // Advanced only after the colour is applied. Rows bound first, second and third
                // get green, orange and light blue, and the fourth wraps back to green.
                colorIndex++;
            }

        }).enableDiff().attachTo(rec_view);

        // enableDiff lets the adapter compare this list with its previous data when updating.
        slimAdapter.updateData(curentData_test);

        // An empty list replaces the heading with a notice and shows a toast. The adapter is still
        // attached, with no rows.
        if(slimAdapter.getData().size()==0){
            heading.setText("No data found!");
            StyleableToast.makeText(getActivity().getApplicationContext(), "No data found!", R.style.Toast_style).show();
        }

        return rootview;
    }

    /**
     * Records the chosen test and the student number, then starts the request. Any exception
     * thrown while starting it is printed, so a tap never crashes the screen.
     */
    private void startTest(String id) {
        params.put("test_id", id);
        params.put("student_number", Data_Class.mob_number);
        try {
            fetch_n_save(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts test_id and student_number to the questions API. It parses the reply into Data_Class
     * and the shared question list, then opens the screen that matches the attempt value.
     */
    private void fetch_n_save(String id) {

        RequestParams params = new RequestParams();
        params.put("test_id", id);
        params.put("student_number", Data_Class.mob_number);

        // The list stays hidden behind the progress bar until the reply or failure swaps them back.
        frameLayout_main.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // A one-element array so the anonymous handler can write to it. It holds -1 until the
        // reply sets attempt, and no screen opens while it stays -1.
        final int[] attempt = {-1};

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The handler's callbacks come back on the thread that created it, here the UI thread, so
        // they can touch views directly.
        asyncHttpClient.post(Data_Class.Test_Questions_Data_API, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The user has left this screen: nothing is left to show the reply on.
                if (getActivity() == null) return;
                // Decoded with the platform default charset.
                final String test_response = new String(responseBody);
                // The raw reply is kept in shared state before any parsing, even when parsing
                // later fails.
                Data_Class.Received_Data = test_response;
                Log.d("response", test_response);
                // Views are restored before parsing, so the list reappears whatever the reply
                // holds.
                frameLayout_main.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // An empty body skips parsing and shows "Data not found".
                if (!test_response.equals("")) {
                    // Questions from an earlier test are cleared first, so the list holds only
                    // this test's questions.
                    Data_Class.test_ques_data_models.clear();
                    JSONObject jsonobj;
                    Log.d("test", test_response);
                    try {
                        jsonobj = new JSONObject(test_response);
                        if (jsonobj.getBoolean("status")) {

                            // attempt arrives as a JSON string, for example "1", which is cast and
                            // parsed to the int 1.
                            attempt[0] = Integer.parseInt((String) jsonobj.get("attempt"));

                            // attempt 1 stores the result figures that Result_Activity is opened
                            // with.
                            if (attempt[0] == 1) {
                                Data_Class.test_total_marks = (String) jsonobj.get("total_marks");
                                Data_Class.test_get_marks = (String) jsonobj.get("get_marks");
                                Data_Class.test_date = (String) jsonobj.get("date");
                                Data_Class.message = (String) jsonobj.get("message");

                                // The counts are read as long values through getLong.
                                Data_Class.number_of_total_questions = jsonobj.getLong("number_of_total_questions");

                                Data_Class.number_of_correct_answer = jsonobj.getLong("number_of_correct_answer");
                                Data_Class.number_of_incorrect_answer = jsonobj.getLong("number_of_incorrect_answer");
                                Data_Class.number_of_attempt = jsonobj.getLong("number_of_attempt");
                                Data_Class.number_of_not_attempt = jsonobj.getLong("number_of_not_attempt");

                            } else if (attempt[0] == 0) {
                                // attempt 0 stores the details of a test not yet taken, and
                                // PerformTest is opened afterwards.
                                Data_Class.test_duration = (String) jsonobj.get("duration");
                                Data_Class.test_name = (String) jsonobj.get("test_name");
                                Data_Class.message = (String) jsonobj.get("message");
                            } else if (attempt[0] == 2) {
                                // attempt 2 shows the server message in an error dialog and opens
                                // no screen.
                                String message = jsonobj.getString("message");
                                LovelyStandardDialog dialog;
                                dialog = new LovelyStandardDialog(getActivity())
                                        .setTopColorRes(R.color.dark_red)
                                        .setButtonsColorRes(R.color.colorPrimary)
                                        .setIcon(R.drawable.ic_action_chapter_white)
                                        .setTitle("Error")
                                        .setMessage("" + message);

                                dialog.setNegativeButton("Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LovelyStandardDialog dialog = null;
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                dialog.show();
                            }


                            // The data array is parsed on every reply whose status is true,
                            // whatever the attempt value. If the array is absent, control goes to
                            // the catch and no screen opens.
                            JSONArray array = jsonobj.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject child = array.getJSONObject(i);

                                // Question_No must be a JSON integer. It is cast to Integer and
                                // turned into text, for example 3 becomes "3".
                                String test_q_no = ((Integer) child.get("Question_No")).toString();
                                String test_ques = (String) child.get("Question");
                                String test_ans = (String) child.get("Answers_value");
                                String test_ques_id = (String) child.get("question_id");

                                // choose_as is optional and defaults to "text" when absent.
                                String test_choose_as = "text";

                                if (child.has("choose_as")) {
                                    test_choose_as = (String) child.get("choose_as");
                                }


                                // question_right_answer is optional and defaults to an empty
                                // string.
                                String test_right_ans = "";

                                if (child.has("question_right_answer")) {
                                    test_right_ans = (String) child.get("question_right_answer");
                                }

                                String test_A = (String) child.get("A");
                                String test_B = (String) child.get("B");
                                String test_C = (String) child.get("C");
                                String test_D = (String) child.get("D");
                                String test_ques_mark = (String) child.get("question_mark");
                                String img_url = (String) child.get("diagram");

                                // question_minus_marks defaults to "0". getString also turns a
                                // numeric value into text.
                                String test_minus_marks = "0";

                                if (child.has("question_minus_marks")) {
                                    test_minus_marks = child.getString("question_minus_marks");

                                }

                                Boolean diagram_not_available = false;

                                // A diagram value of "0" sets the flag to true. Any other value,
                                // including an empty string, leaves it false.
                                if (img_url.equals("0")) {
                                    diagram_not_available = true;
                                }
                                // The argument order matches the model constructor. The diagram
                                // flag comes before choose_as and the minus marks, which fill the
                                // last two slots.
                                Data_Class.test_ques_data_models.add(new Test_ques_data_model(test_q_no, test_ques, test_ans, test_ques_id, test_right_ans, test_A, test_B, test_C, test_D, test_ques_mark, img_url, diagram_not_available, test_choose_as, test_minus_marks));

                            }
                        } else {
                            // When status is false, the server message is shown as a toast and
                            // attempt stays -1, so neither screen opens.
                            Toast.makeText(getActivity(), jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                        // Navigation runs only after the question loop, so PerformTest finds the
                        // full question list in Data_Class.
                        if (attempt[0] == 0) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), PerformTest.class);
                            startActivity(intent);

                        } else if (attempt[0] == 1) {
                            // The message is passed as an extra as well as kept in
                            // Data_Class.message.
                            Intent intent = new Intent(getActivity().getApplicationContext(), Result_Activity.class);
                            intent.putExtra("message", Data_Class.message);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        // A missing key or malformed JSON ends here, possibly after part of the
                        // question list was filled. No screen opens, because navigation comes
                        // later in the try block.
                        e.printStackTrace();
                    }
                } else {
                    // Reached only when the body is an empty string.
                    Toast.makeText(getActivity(), "Data not found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The list is shown again on failure, so the user can pick a test once more.
                error.printStackTrace();
                // The failure body may be null, so it falls back to an empty string before
                // logging.
                String str = responseBody != null ? new String(responseBody) : "";
                Log.d("error", str);
                frameLayout_main.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

        });
    }


}
