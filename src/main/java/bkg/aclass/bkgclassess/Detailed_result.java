/*
 * Lists the questions held in Data_Class.test_ques_data_models, each with the submitted answer,
 * the correct answer and the negative marks. onCreate binds a one-column RecyclerView to a
 * SlimAdapter that has a single injector for ques_result_model rows. It gives the adapter the
 * shared list once, so the screen shows the list as it stood at that moment. For each row the
 * injector chooses between text and an image loaded with Picasso for the question and for each of
 * the four options. It shows an extra question image only when a usable URL is given.
 */
package bkg.aclass.bkgclassess;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Model_package.Test_ques_data_model;

import com.squareup.picasso.Picasso;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class Detailed_result extends AppCompatActivity {
RecyclerView recyclerView;
SlimAdapter slimAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_result_layout);
        TextView textView = findViewById(R.id.heading);
        textView.setText("Detailed Result:");
        recyclerView = findViewById(R.id.recyclerview_result);
        // A GridLayoutManager with a span of 1 lays the rows out as a single vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        slimAdapter = SlimAdapter.create()
                .register(R.layout.ques_result_model, new SlimInjector<Test_ques_data_model>() {

                    @Override
                    public void onInject(Test_ques_data_model data, IViewInjector injector) {
                        // Sets all four labels first; the submitted-answer label may be
                        // overwritten just below.
                        injector.text(R.id.ques_seriel,data.getTest_ques_no()+":")
                                .text(R.id.submit_txt,"Submitted Answer:"+data.getTest_ans())
                .text(R.id.correct_txt,"Correct Answer: "+data.getTest_ques_right_ans())
                .text(R.id.negative_txt,"Negative marks: "+data.getQuestion_minus_marks());
                        // An answer counts as given only if it is made of letters alone: "b" is
                        // shown as it is, while "", "2" or "a b" become "Submitted Answer: NA" in
                        // red.
                        if (data.getTest_ans().equals("")||!data.getTest_ans().matches("[a-zA-Z]+")){
                            injector.text(R.id.submit_txt,"Submitted Answer: NA")
                            .textColor(R.id.submit_txt,Color.RED);

                        }
                        // options given as URLs are shown as images
                        if (data.getA().contains("http")) {
                            // The check is a plain substring test, so any option text containing
                            // "http" anywhere is loaded as an image, and the label is cut down to
                            // its letter.
                            injector.visibility(R.id.op1_image, View.VISIBLE);
                            Picasso.with(Detailed_result.this).load(data.getA()).into((ImageView) injector.findViewById(R.id.op1_image));
                injector.text(R.id.op_1,"a.");
                        } else {
                            injector.visibility(R.id.op1_image, View.GONE);
                            injector.text(R.id.op_1,data.getA());
                        }

                        if (data.getB().contains("http")) {
                            injector.visibility(R.id.op2_image, View.VISIBLE);
                            Picasso.with(Detailed_result.this).load(data.getB()).into((ImageView) injector.findViewById(R.id.op2_image));
                            injector.text(R.id.op_2, "b.");
                        } else {
                            injector.visibility(R.id.op2_image, View.GONE);
                            injector.text(R.id.op_2,data.getB());
                        }
                        if (data.getC().contains("http")) {

                            injector.visibility(R.id.op3_image, View.VISIBLE);
                            Picasso.with(Detailed_result.this).load(data.getC()).into((ImageView) injector.findViewById(R.id.op3_image));
                            injector.text(R.id.op_3, "c.");
                        } else {
                            injector.visibility(R.id.op3_image, View.GONE);
                            injector.text(R.id.op_3,data.getC());
                        }
                        if (data.getD().contains("http")) {
                            injector.visibility(R.id.op4_image, View.VISIBLE);
                            Picasso.with(Detailed_result.this).load(data.getD()).into((ImageView) injector.findViewById(R.id.op4_image));
                            injector.text(R.id.op_4, "d.");
                        } else {
                            injector.visibility(R.id.op4_image, View.GONE);
                    injector.text(R.id.op_4,data.getD());
                        }
                        // Any type other than exactly "text" makes the question string be loaded
                        // as an image URL into ques_img.
                        if(!data.getQues_type().equals("text")){
                            injector.findViewById(R.id.ques_txt).setVisibility(View.GONE);
                            injector.findViewById(R.id.ques_img).setVisibility(View.VISIBLE);
                            Picasso.with(Detailed_result.this).load(data.getTest_ques()).into((ImageView) injector.findViewById(R.id.ques_img));
                        }else {
                            // Html.fromHtml(...).toString() removes tags and decodes entities, so
                            // the question shows as plain text and any HTML formatting is lost.
                            injector.text(R.id.ques_txt, Html.fromHtml(data.getTest_ques()).toString());
                            injector.findViewById(R.id.ques_txt).setVisibility(View.VISIBLE);
                            injector.findViewById(R.id.ques_img).setVisibility(View.GONE);
                        }
                        // "0" or any URL containing "null" means there is no extra image;
                        // otherwise loader_img shows until Picasso finishes loading.
                        if(!data.getImg_url().equals("0")&&!data.getImg_url().contains("null")) {
                            injector.findViewById(R.id.image_ques_result).setVisibility(View.VISIBLE);
                            Picasso.with(Detailed_result.this).load(data.getImg_url()).placeholder(R.drawable.loader_img).into((ImageView) injector.findViewById(R.id.image_ques_result));
                        }else {
                            injector.findViewById(R.id.image_ques_result).setVisibility(View.GONE);
                        }
                    }
                }).enableDiff().attachTo(recyclerView);
        // Passes the shared static list once; later changes to that list reach the screen only
        // through another updateData call.
        slimAdapter.updateData(Data_Class.test_ques_data_models);

    }
}
