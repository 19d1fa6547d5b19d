/*
 * Shows one multiple-choice test question from its argument Bundle and records the chosen option
 * in shared static test state. onCreateView reads the question, four options, serial, type,
 * negative marks and diagram URL from the arguments and picks text or Picasso image display for
 * each part. It then re-checks any option saved earlier in Data_Class.test_answer_input. A change
 * listener, attached last, parses Data_Class.Received_Data, writes the option letter into this
 * question's entry, stores the re-serialised JSON back in that same static string, and saves the
 * chosen child index under the question number.
 */
package bkg.aclass.bkgclassess.Frag_collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.R;

import com.squareup.picasso.Picasso;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Question_Frag extends Fragment {
    /**
     * Kept as a field because the change listener below reads it long after onCreateView has
     * returned.
     */
    String ques_no;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_question, container, false);
        RadioGroup radioGroup = rootView.findViewById(R.id.option_btn);


        TextView textView = rootView.findViewById(R.id.question_txt);
        TextView serial_txt = rootView.findViewById(R.id.ques_seriel);
        TextView negative_mark_Txt=rootView.findViewById(R.id.negative_txt);
        RadioButton r1 = rootView.findViewById(R.id.r1);
        RadioButton r2 = rootView.findViewById(R.id.r2);
        RadioButton r3 = rootView.findViewById(R.id.r3);
        RadioButton r4 = rootView.findViewById(R.id.r4);


        ImageView image_diagram = rootView.findViewById(R.id.image_ques);
        ImageView image_question = rootView.findViewById(R.id.question_img);

        // Every value comes from the Bundle passed in with setArguments, so this fragment needs
        // its arguments set before it is shown.
        String qsn = getArguments().getString("question");
        String option1 = getArguments().getString("option1");
        String option2 = getArguments().getString("option2");
        String option3 = getArguments().getString("option3");
        String option4 = getArguments().getString("option4");
        ques_no= getArguments().getString("ques_no");
        final String question_Type = getArguments().getString("ques_type");


        // The minus-marks value is shown exactly as it was passed in, with no parsing.
        negative_mark_Txt.setText("Negative marks: "+getArguments().getString("question_minus_marks"));

        //-------------------------working with img fetch for question set and text---------------------------------//
        if (!question_Type.equals("text")) {
            // Taken for any ques_type other than exactly "text": qsn is then treated as an image
            // URL and the text view is hidden.
            image_question.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            Picasso.with(getActivity().getApplicationContext())
                    .load(qsn).
                    into(image_question);
        } else {
            image_question.setVisibility(View.GONE);
            // Html.fromHtml(...).toString() drops the markup and keeps only the plain characters.
            textView.setText(Html.fromHtml(qsn).toString());
            textView.setVisibility(View.VISIBLE);
        }
//--------------------------------image fetch connect----------------------------- //

        try {
            // The diagram is shown unless its URL is "0" or contains "null". A missing key returns
            // null and throws here; the catch below absorbs that, leaving the view's default
            // visibility.
            if (!getArguments().getString("diagram_url").equals("0") && !getArguments().getString("diagram_url").contains("null")) {
                image_diagram.setVisibility(View.VISIBLE);
                Picasso.with(getActivity())
                        .load(getArguments().getString("diagram_url"))
                        .placeholder(R.drawable.attendance_icon)
                        .into(image_diagram);
            } else {
                image_diagram.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


/////-------------------------------------Optional Image Loading----------------------------- //


        ImageView A_img = rootView.findViewById(R.id.op1_image);
        ImageView B_img = rootView.findViewById(R.id.op2_image);
        ImageView C_img = rootView.findViewById(R.id.op3_image);
        ImageView D_img = rootView.findViewById(R.id.op4_image);


        // If any one option contains "http" (which also matches "https"), all four options switch
        // to image mode. For example, a URL in option3 alone still blanks every radio label and
        // loads all four strings into the image views.
        if (option1.contains("https") || option1.contains("http") || option2.contains("https") || option2.contains("http") ||
                option3.contains("https") || option3.contains("http") || option4.contains("https") || option4.contains("http")) {

            A_img.setVisibility(View.VISIBLE);
            r1.setText("");
            Picasso.with(getActivity().getApplicationContext())
                    .load(option1)
                    .into(A_img);

            B_img.setVisibility(View.VISIBLE);
            Picasso.with(getActivity().getApplicationContext())
                    .load(option2)
                    .into(B_img);
            r2.setText("");

            C_img.setVisibility(View.VISIBLE);
            Picasso.with(getActivity().getApplicationContext())
                    .load(option3)
                    .into(C_img);
            r3.setText("");

            D_img.setVisibility(View.VISIBLE);
            Picasso.with(getActivity().getApplicationContext())
                    .load(option4)
                    .into(D_img);
            r4.setText("");
        } else {
            // This branch is reached only when no option looks like a URL, so every label shows
            // its option text and all four image views are removed from the layout.
            r1.setText(option1);
            r2.setText(option2);
            r3.setText(option3);
            r4.setText(option4);
            A_img.setVisibility(View.GONE);
            B_img.setVisibility(View.GONE);
            C_img.setVisibility(View.GONE);
            D_img.setVisibility(View.GONE);
        }

        serial_txt.setText(Html.fromHtml(ques_no + ":"));

        textView.setText(Html.fromHtml(qsn).toString());

        // The stored value is the child index written at the end of the listener. It is parsed
        // back and matched against the even indices 0, 2, 4 and 6, where the four radio buttons
        // sit inside the group. Any other stored index checks nothing.
        if (Data_Class.test_answer_input.containsKey(ques_no)) {

            String ans = Data_Class.test_answer_input.get(ques_no);
            int ans_int = Integer.parseInt(ans);
            Log.d("Radio button:", ans);
            Log.d("radio Button int:", "" + ans_int);


            if (ans_int == 0) {
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
            } else if (ans_int == 2) {
                ((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
            } else if (ans_int == 4) {
                ((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
            } else if (ans_int == 6) {
                ((RadioButton) radioGroup.getChildAt(6)).setChecked(true);
            }
        }
        // Attached after the saved choice is restored, so the setChecked calls above do not fire
        // this listener and rewrite the JSON.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton Rid = group.findViewById(group.getCheckedRadioButtonId());
                // The position of the checked button among all of the group's children, not among
                // the radio buttons only.
                int index = group.indexOfChild(Rid);
                try {
                    //json perform
                    JSONParser jsonParser = new JSONParser();
                    String jsondata = Data_Class.Received_Data;
                    // The whole answer sheet is re-parsed from the static string on every change;
                    // that string is the only persistent copy.
                    JSONObject mainObject = (JSONObject) jsonParser.parse(jsondata);
                    JSONArray baseArray = (JSONArray) mainObject.get("data");
                    // ques_no is 1-based, so "3" selects data[2]. A non-numeric or out-of-range
                    // number throws and is caught below, leaving the stored state unchanged.
                    JSONObject main = (JSONObject) baseArray.get(Integer.parseInt(ques_no) - 1);
                    Log.d("index:", "" + index);
                    String ans = "D";
                    // Even child indices map to the letters: 0→A, 2→B, 4→C, 6→D. Any other value,
                    // including -1, records "X".
                    if (index == 0) {
                        Log.d("opt", "A");
                        ans = "A";

                    } else if (index == 2) {
                        Log.d("opt", "B");
                        ans = "B";

                    } else if (index == 4) {
                        Log.d("opt", "C");
                        ans = "C";


                    } else if (index == 6) {
                        Log.d("opt", "D");
                        ans = "D";

                    } else {
                        Log.d("opt", "none");
                        ans = "X";
                    }
                    // The answer is written only into entries that already carry an Answers_value
                    // key; other entries are left untouched.
                    if (main.containsKey("Answers_value")) {
                        main.put("Answers_value", ans);

                    }


                    Data_Class.Received_Data = mainObject.toString();

                    // Saved only after the JSON write succeeds, so the restore step and
                    // Received_Data stay in step.
                    Data_Class.test_answer_input.put(ques_no, index + "");
                    Log.d("final json:", mainObject.toString());
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });
        return rootView;
    }
}
