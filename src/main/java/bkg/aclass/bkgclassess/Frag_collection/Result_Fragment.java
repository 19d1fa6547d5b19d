/*
 * Shows the detailed result of a test as a one-column list built from
 * Data_Class.test_ques_data_models. A SlimAdapter bound to the ques_result_model row fills in the
 * serial, the four options with letter prefixes, and the submitted and correct answers. It shows
 * the question as text or as a Picasso image according to its type, and colours both answer lines
 * by whether they match exactly. An empty list replaces the heading with "No data found!" and
 * shows a toast.
 */
package bkg.aclass.bkgclassess.Frag_collection;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Model_package.Test_ques_data_model;
import bkg.aclass.bkgclassess.R;

import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.squareup.picasso.Picasso;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class Result_Fragment extends Fragment {
    RecyclerView recyclerView;
    SlimAdapter slimAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_classes,container,false);
        // Reuses the general list layout, so the heading and the RecyclerView come from
        // fragment_classes.
        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.dark_gray));

        TextView heading=rootView.findViewById(R.id.heading);
        heading.setText("Detailed Result:");

        recyclerView=rootView.findViewById(R.id.recyclerview);
        // A grid with a span of 1 lays rows out as a plain vertical list.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity().getApplicationContext(),1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // enableDiff makes later updateData calls apply only the changed rows, comparing the old
        // and new lists.
        slimAdapter=SlimAdapter.create().register(R.layout.ques_result_model, new SlimInjector<Test_ques_data_model>(){

            @Override
            public void onInject(Test_ques_data_model data, IViewInjector injector) {
                injector.text(R.id.ques_seriel,data.getTest_ques_no()+":")
                        .text(R.id.op_1,"A:"+data.getA())
                        .text(R.id.op_2,"B:"+data.getB())
                        .text(R.id.op_3,"C:"+data.getC())
                        .text(R.id.op_4,"D:"+data.getD())
                        .text(R.id.submit_txt,"Submitted Answer:"+data.getTest_ans())
                        .text(R.id.correct_txt,"Correct Answer:"+data.getTest_ques_right_ans());

                String question_Type=data.getQues_type();

                // A ques_type other than exactly "text" means getTest_ques holds an image URL; the
                // text view is then removed from the row.
                if(!question_Type.equals("text")){
                    injector.findViewById(R.id.ques_txt).setVisibility(View.GONE);
                    injector.findViewById(R.id.ques_img).setVisibility(View.VISIBLE);
                    Picasso.with(getActivity().getApplicationContext()).load(data.getTest_ques()).into((ImageView)injector.findViewById(R.id.ques_img));
                }else{
                    // Markup is stripped to plain text before display.
                    injector.text(R.id.ques_txt, Html.fromHtml(data.getTest_ques()).toString());
                    injector.findViewById(R.id.ques_txt).setVisibility(View.VISIBLE);
                    injector.findViewById(R.id.ques_img).setVisibility(View.GONE);
                }
                // Only the exact correct answer shows green.
                if(!(data.getTest_ques_right_ans().equals(data.getTest_ans()))){
                    injector.textColor(R.id.correct_txt,getActivity().getResources().getColor(R.color.red));
                }
                else{
                    injector.textColor(R.id.correct_txt,getActivity().getResources().getColor(R.color.green));

                }
                TextView textView=(TextView)injector.findViewById(R.id.submit_txt);
                // Uses the same equality as the correct-answer line but with the platform Color
                // constants. With submitted "B" and correct "B" both lines turn green; with "X"
                // against "B" both turn red.
                if(data.getTest_ans().equals(data.getTest_ques_right_ans())){
                    textView.setTextColor(Color.GREEN);
                }else{
                    textView.setTextColor(Color.RED);
                }
            }
        }).enableDiff().attachTo(recyclerView);

        // Binds directly to the static list, so the rows reflect whatever it holds at this moment.
        slimAdapter.updateData(Data_Class.test_ques_data_models);
        if(slimAdapter.getData().size()==0){
            heading.setText("No data found!");
            StyleableToast.makeText(getActivity().getApplicationContext(),"No data found!",R.style.Toast_style).show();
        }



        return rootView;
    }
}
