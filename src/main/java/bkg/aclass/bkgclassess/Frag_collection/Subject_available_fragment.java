/*
 * Lists the subjects held in Data_Class.subject_id_name_array as coloured buttons. Tapping one
 * fetches its chapters in the background, then opens the chapter screen. The class id comes from
 * the arguments. A tap stores class and subject ids in the params map, extends the breadcrumb in
 * Data_Class.default_string, and starts Perform_chapter. That task hides the list while
 * Menu_operation fetches from Data_Class.Chapters_API, then restores the list and hands params to
 * MainActivity.create_Frag to open Chapters_available_Fragment in R.id.frame_root. onDestroy
 * cancels the last task and hides the progress window.
 */
package bkg.aclass.bkgclassess.Frag_collection;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.MainActivity;
import bkg.aclass.bkgclassess.Main_menu_package.Menu_operation;
import bkg.aclass.bkgclassess.Model_package.Subject_id_name_Model;
import bkg.aclass.bkgclassess.R;

import com.bluehomestudio.progresswindow.ProgressWindow;
import com.bluehomestudio.progresswindow.ProgressWindowConfiguration;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class Subject_available_fragment extends Fragment {
    TextView heading;
    Context ctx;
    LinearLayout frameLayout_main,main_layout;

    ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * A separate copy of the static subject list, so later changes to that list do not alter what
     * is bound here.
     */
    protected List<Subject_id_name_Model> curentData_subjects ;
    SlimAdapter slimAdapter;
    String classid="";
    List<Subject_id_name_Model> objectList = new ArrayList<>();
    /**
     * Shared across every bind call. Colours follow the order in which rows are bound, not their
     * positions, so a rebound row can change colour.
     */
    int colorIndex=0;
    ProgressWindow progressWindow;
    /**
     * Holds only the most recently started fetch; onDestroy cancels this one.
     */
    Perform_chapter perform_chapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_classes,container,false);

        main_layout=rootView.findViewById(R.id.frag_lay);
        progressBar=rootView.findViewById(R.id.progressBar_frag);
        frameLayout_main=rootView.findViewById(R.id.frag_lay);
        progressWindow = ProgressWindow.getInstance(getActivity());
        ProgressWindowConfiguration progressWindowConfiguration=new ProgressWindowConfiguration();
        progressWindowConfiguration.backgroundColor= Color.parseColor("#32000000");
        progressWindowConfiguration.progressColor= Color.WHITE;
        progressWindow.setConfiguration(progressWindowConfiguration);
        heading=rootView.findViewById(R.id.heading);
        RecyclerView recyclerView=rootView.findViewById(R.id.recyclerview);
        RelativeLayout rel_head=rootView.findViewById(R.id.head_rel);
        heading.setVisibility(View.VISIBLE);
        // The heading shows the breadcrumb accumulated in Data_Class.default_string.
        heading.setText(Data_Class.default_string);
        rel_head.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // Falls back to "0" when no class_id argument was passed.
        classid=getArguments().getString("class_id","0");

        curentData_subjects = new ArrayList<>();
        curentData_subjects.addAll(Data_Class.subject_id_name_array);

        slimAdapter=SlimAdapter.create().register(R.layout.app_universal_button, new SlimInjector<Subject_id_name_Model>(){
            @Override
            public void onInject(final Subject_id_name_Model data, IViewInjector injector) {
                // Colour cycle green, orange, red; the index wraps to 0 once it reaches 3.
                int color[]={getResources().getColor(R.color.green),getResources().getColor(R.color.orange),getResources().getColor(R.color.red)};

                if(colorIndex>=color.length){
                    colorIndex=0;
                }

                injector.text(R.id.main_menu_btn,data.getSubject_name())
                        .clicked(R.id.rel_card, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showChapter(classid,data.getSubject_id(),data.getSubject_name());

                            }
                        }).image(R.id.img_icon,R.drawable.ic_action_subject_white)
                        .findViewById(R.id.rel_card)
                        .setBackgroundColor(color[colorIndex]);
                colorIndex++;

            }
        }).enableDiff().attachTo(recyclerView);

        slimAdapter.updateData(curentData_subjects);
        Log.d("size of arr",Data_Class.subject_id_name_array.size()+"");

        if(slimAdapter.getData().size()==0){
            StyleableToast.makeText(getActivity().getApplicationContext(),"No data found!",R.style.Toast_style).show();

        }

        return rootView;

    }
    /**
     * Shared between showChapter, which fills it, and Perform_chapter, which sends it and passes
     * it on. Each tap overwrites the same two keys.
     */
    Map<String, String> params = new HashMap<String, String>();
    String source="";
    private void showChapter(String classid,String subid, String subject_name) {

        Chapters_available_Fragment fragment=new Chapters_available_Fragment();
        Bundle bundle = new Bundle();

        params.put("classid", classid);
        params.put("subjectid", subid);
        // Appends to the global breadcrumb on every tap: "A" becomes "A>Physics", and a second tap
        // adds another ">" segment.
        Data_Class.default_string=Data_Class.default_string+">"+subject_name;

        // Copies each parameter into the bundle and logs each key with its value.
        for (Map.Entry<String, String> entry : params.entrySet()) {

            Log.d(entry.getKey(),entry.getValue());
            bundle.putString(entry.getKey(), entry.getValue());

        }
        fragment.setArguments(bundle);
        try {
            // Each tap creates and starts a new task, since an AsyncTask instance can be executed
            // only once.
            perform_chapter = new Perform_chapter();
            perform_chapter.execute();
        }catch (Exception exc){
            exc.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still pending or running must not reach this fragment once it is gone.
        if (perform_chapter != null) perform_chapter.cancel(true);
        // Hides the progress window when the fragment is destroyed.
        progressWindow.hideProgress();
    }

    /**
     * Runs the chapter fetch off the UI thread. Its pre- and post-steps toggle the list and the
     * progress bar on the UI thread.
     */
    private class Perform_chapter extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // frameLayout_main and main_layout both point to R.id.frag_lay; hiding it leaves only
            // the progress bar visible.
            frameLayout_main.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            try{
                // Exceptions are caught and printed, so onPostExecute still runs and navigates
                // even when the fetch failed.
                new Menu_operation().perform_chapter_fetch_Operation(getActivity().getApplicationContext(),params, Data_Class.Chapters_API);

            }catch (Exception exc){
                exc.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            frameLayout_main.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Fragment fragment=new Chapters_available_Fragment();
            Bundle bundle=new Bundle();
            bundle.putString("source",source);
            fragment.setArguments(bundle);
            // The chapter fragment receives only "source" in its bundle; the ids travel through
            // params to create_Frag.
            MainActivity.create_Frag(fragment,getFragmentManager(),params,1,R.id.frame_root);


        }
    }
}
