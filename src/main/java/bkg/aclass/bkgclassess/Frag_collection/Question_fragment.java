/*
 * Renders a single test question from its argument Bundle and writes the learner's choice into the
 * shared answer JSON. The question appears as text or as a Picasso image depending on ques_type.
 * Each of the four options independently becomes an image when its string contains "http", and a
 * diagram image appears when a usable URL is given. A previously saved choice from
 * Data_Class.test_answer_input is re-checked before the change listener is attached. The listener
 * updates the matching entry in Data_Class.Received_Data, stamps the top-level object with
 * Data_Class.mob_number as student_number, and records the chosen child index.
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

public class Question_fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.ques_layout,container,false);
        RadioGroup radioGroup=rootView.findViewById(R.id.option_btn);


        TextView textView=rootView.findViewById(R.id.question_txt);
        TextView serial_txt=rootView.findViewById(R.id.ques_seriel);
        RadioButton r1=rootView.findViewById(R.id.r1);
        RadioButton r2=rootView.findViewById(R.id.r2);
        RadioButton r3=rootView.findViewById(R.id.r3);
        RadioButton r4=rootView.findViewById(R.id.r4);



        ImageView image_diagram=rootView.findViewById(R.id.image_ques);
        ImageView image_question=rootView.findViewById(R.id.question_img);

        String qsn=getArguments().getString("question");
        String option1=getArguments().getString("option1");
        String option2=getArguments().getString("option2");
        String option3=getArguments().getString("option3");
        String option4=getArguments().getString("option4");
        // Final so the anonymous listener can capture it.
        final String ques_no=getArguments().getString("ques_no");


        String question_Type=getArguments().getString("ques_type");

        // Any type other than exactly "text" makes qsn an image URL and hides the text view.
        if(!question_Type.equals("text")){
            image_question.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            Picasso.with(getActivity().getApplicationContext())
                    .load(qsn).
                    into(image_question);
        }else{
            image_question.setVisibility(View.GONE);

            // Only the visibility is set here; the text itself is filled in further down, next to
            // the serial number.
            textView.setVisibility(View.VISIBLE);

        }


        //--------------------------------image fetch connect----------------------------- //

        try {
            // Shown only when the URL is neither "0" nor contains "null". A missing key gives
            // null, and the exception is caught, so the view keeps its layout default.
            if(!getArguments().getString("diagram_url").equals("0")&& !getArguments().getString("diagram_url").contains("null")){
                image_diagram.setVisibility(View.VISIBLE);
                Picasso.with(getActivity())
                        .load(getArguments().getString("diagram_url"))
                        .placeholder(R.drawable.loader_img)
                        .into(image_diagram);
            }else {
                image_diagram.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

/////-------------------------------------Optional Image Loading----------------------------- //


        ImageView A_img=rootView.findViewById(R.id.op1_image);
        ImageView B_img=rootView.findViewById(R.id.op2_image);
        ImageView C_img=rootView.findViewById(R.id.op3_image);
        ImageView D_img=rootView.findViewById(R.id.op4_image);



        // Each option is decided on its own. For example, a URL in option1 and plain text in
        // option2 gives an image for A and a text label for B.
        if(option1.contains("http")){
            A_img.setVisibility(View.VISIBLE);
            Picasso.with(getActivity().getApplicationContext())
                    .load(option1)
                    .into(A_img);
            r1 .setText("");
        }else {
            A_img.setVisibility(View.GONE);
            r1.setText(option1);
        }
        if(option2.contains("http")){
            B_img.setVisibility(View.VISIBLE);
            Picasso.with(getActivity().getApplicationContext())
                    .load(option2)
                    .into(B_img);
            r2 .setText("");
        }else {
            B_img.setVisibility(View.GONE);
            r2.setText(option2);
        }

        if(option3.contains("http")){
            C_img.setVisibility(View.VISIBLE);
            Picasso.with(getActivity().getApplicationContext())
                    .load(option3)
                    .into(C_img);
            r3 .setText("");
        }else {
            C_img.setVisibility(View.GONE);
            r3.setText(option3);
        }

        if(option4.contains("http")){
            D_img.setVisibility(View.VISIBLE);
            Picasso.with(getActivity().getApplicationContext())
                    .load(option4)
                    .into(D_img);
            r4 .setText("");
        }else {
            D_img.setVisibility(View.GONE);
            r4.setText(option4);
        }

        serial_txt.setText(Html.fromHtml(ques_no+":"));
        // Unlike a plain-text conversion, the Spanned result keeps the HTML styling in the view.
        // It is set even when the view is hidden for image questions.
        textView.setText(Html.fromHtml(qsn));

        // Stored values are child indices. The radio buttons are the group's children at 0, 2, 4
        // and 6, so only those values re-check a button.
        if( Data_Class.test_answer_input.containsKey(ques_no)){

            String ans=Data_Class.test_answer_input.get(ques_no);
            int ans_int=Integer.parseInt(ans);
            Log.d( "Radio button:",ans);
            Log.d( "radio Button int:",ans_int+"");


            if(ans_int==0){
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
            }else if(ans_int==2){
                ((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
            }else if(ans_int==4){
                ((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
            }else if(ans_int==6){
                ((RadioButton) radioGroup.getChildAt(6)).setChecked(true);
            }
        }


        // Registered after the restore so that the programmatic setChecked above does not trigger
        // a write.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton Rid=group.findViewById(group.getCheckedRadioButtonId());
                int index=group.indexOfChild(Rid);
                try {
                    //json perform
                    JSONParser jsonParser = new JSONParser();
                    String jsondata = Data_Class.Received_Data;
                    JSONObject mainObject = (JSONObject) jsonParser.parse(jsondata);
                    JSONArray baseArray = (JSONArray) mainObject.get("data");
                    // A 1-based question number selects the array entry: "1" gives data[0]. Bad
                    // numbers throw and are caught below with nothing saved.
                    JSONObject main = (JSONObject) baseArray.get(Integer.parseInt(ques_no) - 1);
                    Log.d("index:",""+index);
                    String ans="D";
                    // Child index to letter: 0→A, 2→B, 4→C, 6→D. Anything else, such as -1,
                    // records "X".
                    if(index==0){
                        Log.d("opt","A");
                        ans="A";

                    }else if(index==2){
                        Log.d("opt","B");
                        ans="B";

                    }else if(index==4){
                        Log.d("opt","C");
                        ans="C";



                    }else if(index==6){
                        Log.d("opt","D");
                        ans="D";

                    }else {
                        Log.d("opt","none");
                        ans="X";
                    }
                    // The entry is modified only when it already has an Answers_value key.
                    if (main.containsKey("Answers_value")) {
                        main.put("Answers_value", ans);

                    }






                    // Added at the top level of the sheet on every change; repeated writes simply
                    // replace the same key.
                    mainObject.put("student_number",Data_Class.mob_number);
                    Data_Class.Received_Data = mainObject.toString();

                    // Written after Received_Data, so a failure earlier in the try leaves both
                    // stores unchanged.
                    Data_Class.test_answer_input.put(ques_no,index+"");
                    Log.d("final json:",mainObject.toString());
                }catch (Exception exc){
                    exc.printStackTrace();
                }
            }
        });
        return rootView;    }
}
