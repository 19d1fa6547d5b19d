/*
 * Shows the outcome of a submitted test from the shared Data_Class fields: the earned and total
 * marks as text, a two-slice pie of earned against lost marks, and a three-slice pie of correct,
 * incorrect and unattempted questions. Those fields must already hold the server's result, as
 * PerformTest's setResultData stores it. If the question chart fails, that chart is hidden and the
 * marks chart stays. The details button opens Detailed_result, back returns to MainActivity, and
 * any pause finishes this screen.
 */
package bkg.aclass.bkgclassess;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Frag_collection.Result_Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class Result_Activity extends Activity {

    RelativeLayout details_btn;
    PieChart pieChart,pieChart_answers;
    TextView correct,incorrect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        details_btn=findViewById(R.id.details_btn);
        pieChart = findViewById(R.id.piechart);
        pieChart_answers = findViewById(R.id.piechart_answers);
        correct=findViewById(R.id.correct_txt);
        incorrect=findViewById(R.id.incorrect_txt);

        getIntent();
        correct.setText("Marks:"+Data_Class.test_get_marks);
        incorrect.setText("Total Marks:"+Data_Class.test_total_marks);

        details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide_up_details(new Result_Fragment());
            }
        });

        // With percent values on, each slice is drawn as its share of its chart's total; in the
        // marks chart the two slices already sum to 100.
        pieChart.setUsePercentValues(true);
        pieChart_answers.setUsePercentValues(true);

        // Both mark strings must be whole numbers; a value like 12.5 or the text null makes
        // parseLong throw out of onCreate.
        long num=(Long.parseLong(Data_Class.test_get_marks));
        long den=(Long.parseLong(Data_Class.test_total_marks));

        // The division is on floats, e.g. 17 of 30 gives 56.67.
        float perc=(100f*num)/den;
        Log.d("num:",num+"");
        Log.d("den:",den+"");
        Log.d("perc:",perc+"");

        // The lost share is the rest of 100, e.g. 100 - 56.67 = 43.33. With total marks of 0, perc
        // is Infinity, or NaN when num is also 0, since float division does not throw.
        float marks_loose = 100-perc;

        ArrayList<Entry> val = new ArrayList<>();
        // Each Entry's second argument is its position, which pairs it with the label at the same
        // index in lables.
        val.add(new Entry(perc, 0));
        val.add(new Entry(marks_loose, 1));

        PieDataSet pieDataSet = new PieDataSet(val, "Marks Result");

        ArrayList<String> lables = new ArrayList<String>();
        lables.add("Marks earned");
        lables.add("Marks loose");

        PieData pieData = new PieData(lables, pieDataSet);

        // adding % sign
        pieData.setValueFormatter(new PercentFormatter());
        pieChart.setData(pieData);
        pieChart.setDescription("Marks pie chart");

        //associate with pi chart
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleRadius(5);
        pieChart.setHoleRadius(10);
        pieDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        pieData.setValueTextSize(13f);
        pieData.setValueTextColor(Color.DKGRAY);

        // Any exception in the question chart, such as division by a total of 0, hides that chart
        // instead of ending the screen.
        try{
            set_Answer_chart();
        }catch (Exception ex){
            Log.d("error","Error in question pie chart");
            ex.printStackTrace();
            pieChart_answers.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the question chart from the shared counts. Each share is computed in long arithmetic
     * before it becomes a double, so fractions are dropped: 7 correct of 30 gives 700/30 = 23. A
     * total of 0 throws ArithmeticException, which the caller catches.
     */
    private void set_Answer_chart() {
        long correct = Data_Class.number_of_correct_answer;
        long incorrect = Data_Class.number_of_incorrect_answer;
        long not_attempt = Data_Class.number_of_not_attempt;

        Log.d("correct", "" + correct);
        Log.d("incorrect", "" + incorrect);
        Log.d("not attempt", "" + not_attempt);
        Log.d("total question", "" + Data_Class.number_of_total_questions);

        ArrayList<Entry> val = new ArrayList<Entry>();

        long total = Data_Class.number_of_total_questions;

        // integer percentages, stored as double
        double correct_perc = correct * 100 / total;

        // The unattempted count is subtracted before scaling. For example, 10 incorrect, 4
        // unattempted and 30 total give 6*100/30 = 20, and the value is negative when unattempted
        // exceeds incorrect.
        double incorrect_perc = (incorrect - not_attempt) * 100 / total;

        double not_attempt_perc = not_attempt * 100 / total;

        Log.d("correct", "" + correct_perc);
        Log.d("incorrect", "" + incorrect_perc);
        Log.d("not attempt", "" + not_attempt_perc);

        // Each double passes through its text form to become a float, e.g. 23.0.
        val.add(new Entry(Float.parseFloat("" + correct_perc), 0));
        val.add(new Entry(Float.parseFloat("" + incorrect_perc), 1));
        val.add(new Entry(Float.parseFloat("" + not_attempt_perc), 2));

        PieDataSet pieDataSet = new PieDataSet(val, "Test questions");

        ArrayList<String> lables = new ArrayList<String>();

        lables.add("Correct");
        lables.add("Incorrect");
        lables.add("Not attempt");

        PieData pieData = new PieData(lables, pieDataSet);

        // adding % sign
        pieData.setValueFormatter(new PercentFormatter());
        pieChart_answers.setData(pieData);
        pieChart_answers.setDescription("Question pie chart");

        //associate with pi chart
        pieChart_answers.setDrawHoleEnabled(true);
        pieChart_answers.setTransparentCircleRadius(5);
        pieChart_answers.setHoleRadius(10);
        pieDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        pieData.setValueTextSize(13f);
        pieData.setValueTextColor(Color.DKGRAY);
    }

    /**
     * Starts Detailed_result and sets the slide animations right after startActivity, which is
     * when overridePendingTransition takes effect.
     */
    private void slide_up_details(Fragment fragment) {

        Intent intent = new Intent(this, Detailed_result.class);
        startActivity(intent);
        //Open with animation:
        overridePendingTransition
                (R.anim.slide_out_top, R.anim.slide_in_bottom);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and then MainActivity is started as a new screen.
        super.onBackPressed();
        startActivity(new Intent(this,MainActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause finishes the screen, including the pause caused by opening Detailed_result, so
        // this screen does not stay behind it.
        finish();
    }
}
