/*
 * Supplies the question pages of a test, building each page as a Question_Frag whose argument
 * Bundle is filled from the shared Data_Class.test_ques_data_models list at the same index. The
 * page count is the list size, so the list must be loaded before the pager is attached and must
 * not shrink while it is shown, or getItem would be asked for an index past its end.
 */
package bkg.aclass.bkgclassess.Adapter_Package;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Frag_collection.Question_Frag;

public class QuestionPagerAdapter extends FragmentStatePagerAdapter {

    public QuestionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("position",position);

        String test_ques=  Data_Class.test_ques_data_models.get(position).getTest_ques();
        String option_a = Data_Class.test_ques_data_models.get(position).getA();
        String option_b = Data_Class.test_ques_data_models.get(position).getB();
        String option_c =Data_Class.test_ques_data_models.get(position).getC();
        String option_d = Data_Class.test_ques_data_models.get(position).getD();
        String ques_type=Data_Class.test_ques_data_models.get(position).getQues_type();
        String question_minus_marks = Data_Class.test_ques_data_models.get(position).getQuestion_minus_marks();

        Log.d("minus",question_minus_marks);

        Log.d("o1",option_a);
        Log.d("o2",option_b);
        Log.d("o3",option_c);
        Log.d("o4",option_d);

        // an image url of "0" means the question has no diagram
        if (!Data_Class.test_ques_data_models.get(position).getImg_url().equals("0"))
        {
            // Both branches write diagram_url and diagram_available, so the fragment always finds
            // both keys; getImg_url must not return null, since equals is called on its result.
            String question_diagram_url = Data_Class.test_ques_data_models.get(position).getImg_url();
            args.putBoolean("diagram_available",true);
            args.putString("diagram_url",question_diagram_url);
        }
        else
        {

            args.putString("diagram_url","0");
            args.putBoolean("diagram_available",false);

        }


        args.putString("question",test_ques);
        args.putString("option1",option_a);
        args.putString("option2",option_b);
        args.putString("option3",option_c);
        args.putString("option4",option_d);

        // Question numbers shown to the user start at 1, so position 0 becomes the string "1".
        args.putString("ques_no",""+(position+1));
        args.putString("ques_type",ques_type);
        args.putString("question_minus_marks",question_minus_marks);

        Question_Frag frag= new Question_Frag();
        frag.setArguments(args);
        return frag;

    }

    @Override
    public int getCount() {
        // Read on every call, so the count follows the current contents of the shared list.
        return Data_Class.test_ques_data_models.size();
    }


}
