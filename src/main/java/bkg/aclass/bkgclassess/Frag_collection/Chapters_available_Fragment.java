/*
 * Shows the chapters held in Data_Class.chapter_id_name_models as coloured rows, and tapping a row
 * opens a dialog asking whether to show tests or materials for that chapter. Either choice puts
 * the chapter, subject and class ids into a map and starts an AsyncTask. That task's
 * doInBackground calls Menu_operation with the map and an API address from Data_Class. Its
 * onPostExecute then opens Test_available_Fragment or Chapter_material_Fragment through
 * MainActivity.create_Frag, passing the same map. While a task runs, the main layout is hidden
 * behind a progress bar, and onDestroy cancels the latest task of each kind.
 */
package bkg.aclass.bkgclassess.Frag_collection;

import android.app.Fragment;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import bkg.aclass.bkgclassess.Model_package.Chapter_id_name_model;
import bkg.aclass.bkgclassess.R;

import com.bluehomestudio.progresswindow.ProgressWindow;
import com.bluehomestudio.progresswindow.ProgressWindowConfiguration;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Lists the available chapters; tapping one offers its tests or its materials.
 */
public class Chapters_available_Fragment extends Fragment {

    private static final String TAG = "RecyclerViewFragment";
    protected RecyclerView mRecyclerView;
    /**
     * The heading of this fragment's view.
     */
    public TextView heading;
    protected List<Chapter_id_name_model> curentData_chapters;
    SlimAdapter slimAdapter;
    /**
     * Position in the three-colour row cycle. It advances on every bind, so a row's colour depends
     * on bind order rather than list position.
     */
    int colorIndex = 0;
    /**
     * Parameters for the test lookup. The one map is reused, so each tap overwrites the subjectid,
     * classid and chapterid values instead of adding entries.
     */
    Map<String, String> params = new HashMap<>();
    /**
     * Parameters for the material lookup, kept in a separate map from params. A material request
     * and a test request therefore each send their own ids.
     */
    Map<String, String> params2 = new HashMap<>();
    ProgressBar progressBar;
    LinearLayout frameLayout_main;
    ProgressWindow progressWindow;
    /**
     * Only the most recently started task of each kind is held here. A new tap replaces the
     * reference, so onDestroy can cancel only that latest task.
     */
    Fetch_material fetch_material;
    Fetch_test fetch_test;


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classes, container, false);
        heading = rootView.findViewById(R.id.heading);
        progressBar = rootView.findViewById(R.id.progressBar_frag);
        frameLayout_main = rootView.findViewById(R.id.frag_lay);
        progressWindow = ProgressWindow.getInstance(getActivity());
        ProgressWindowConfiguration progressWindowconfig = new ProgressWindowConfiguration();
        progressWindowconfig.backgroundColor = Color.parseColor("#32000000");
        progressWindowconfig.progressColor = Color.WHITE;
        progressWindow.setConfiguration(progressWindowconfig);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        RelativeLayout head_rel = rootView.findViewById(R.id.head_rel);
        // The header row is hidden, yet heading itself is made visible below and shows a
        // breadcrumb. For example, a source argument of "Physics" becomes "Physics>".
        head_rel.setVisibility(View.GONE);


        // If "source" is missing, getString returns null and the concatenation produces the text
        // "null>".
        String shown_txt = getArguments().getString("source") + ">";
        heading.setVisibility(View.VISIBLE);
        heading.setText(shown_txt);


        curentData_chapters = new ArrayList<>();
        // Declared final so the dialog button listeners created inside onInject can capture them.
        final String class_id = getArguments().getString("classid");
        final String subject_id = getArguments().getString("subjectid");

        curentData_chapters.addAll(Data_Class.chapter_id_name_models);

        slimAdapter = SlimAdapter.create()
                .register(R.layout.app_universal_button, new SlimInjector<Chapter_id_name_model>() {

                    @Override
                    public void onInject(final Chapter_id_name_model data, IViewInjector injector) {
                        // Rows cycle through these background colours
                        final int[] colorsArr = new int[]{getResources().getColor(R.color.green),
                                getResources().getColor(R.color.orange),
                                getResources().getColor(R.color.light_blue_2)};
                        // Resets the index before it is used, so colorsArr[colorIndex] stays
                        // within 0..2.
                        if (colorIndex >= colorsArr.length) {
                            colorIndex = 0;
                        }

                        injector.text(R.id.main_menu_btn, data.getName())
                                .clicked(R.id.rel_card, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        // The positive button starts the test lookup and the
                                        // negative button starts the material lookup, both for the
                                        // tapped row's chapter id.
                                        LovelyStandardDialog Standard_dialog =  new LovelyStandardDialog(getActivity())
                                                .setTopColorRes(R.color.dark_red)
                                                .setButtonsColorRes(R.color.colorPrimary)
                                                .setIcon(R.drawable.ic_action_chapter_white)
                                                .setTitle("Select your category:")
                                                .setMessage("What do you want to do with following chapter?")
                                                .setPositiveButton("Show test", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Show_Test_Available(data.getId(),subject_id,class_id);
                                                    }
                                                })
                                                .setNegativeButton("Show Material", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Show_Chapter_materials(data.getId(),subject_id,class_id);
                                                    }
                                                });
                                        Standard_dialog.show();
                                    }
                                })
                                .image(R.id.img_icon, R.drawable.ic_action_chapter_white)
                                .findViewById(R.id.rel_card).setBackgroundColor(colorsArr[colorIndex]);

                        colorIndex++;
                    }
                })
                .enableDiff().attachTo(recyclerView);

        // The adapter is given Data_Class.chapter_id_name_models directly, not the copy in
        // curentData_chapters.
        slimAdapter.updateData(Data_Class.chapter_id_name_models);
        if (slimAdapter.getData().size() == 0) {
            heading.setText("No data found!");
            StyleableToast.makeText(getActivity().getApplicationContext(), "No data found!", R.style.Toast_style).show();
        }


        return rootView;
    }




    /**
     * Stores the ids in params2 and starts a fresh Fetch_material. Both doInBackground and
     * onPostExecute read params2 when they run, not at the moment of the tap.
     */
    private void Show_Chapter_materials(String chapter_id, String subject_id, String class_id) {
        params2.put("subjectid", subject_id);
        params2.put("classid", class_id);
        params2.put("chapterid", chapter_id);

        fetch_material = new Fetch_material();
        fetch_material.execute();
    }

    /**
     * Stores the ids in params and starts a fresh Fetch_test. Both stages of that task read params
     * when they run.
     */
    private void Show_Test_Available(String chapter_id, String subject_id, String class_id) {
        params.put("subjectid", subject_id);
        params.put("classid", class_id);
        params.put("chapterid", chapter_id);

        fetch_test = new Fetch_test();
        fetch_test.execute();
    }

    @Override
    public void onDestroy() {
        // With cancel(true) the worker thread may be interrupted. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so no next fragment is opened.
        super.onDestroy();
        // A fetch still pending or running must not reach this fragment once it is gone.
        if (fetch_material != null) fetch_material.cancel(true);
        if (fetch_test != null) fetch_test.cancel(true);
    }

    /**
     * Runs the material lookup off the UI thread. onPreExecute and onPostExecute run on the UI
     * thread and swap the main layout for the progress bar and back.
     */
    class Fetch_material extends AsyncTask {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            frameLayout_main.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // params2 is passed with the new fragment. Its classid and subjectid keys match the
            // keys Chapter_material_Fragment reads from its arguments.
            MainActivity.create_Frag(new Chapter_material_Fragment(), getFragmentManager(), params2, 1, R.id.frame_root);
            frameLayout_main.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Menu_operation menu_operation = new Menu_operation();
            // No result is returned, so onPostExecute opens the next fragment on every completed
            // run.
            menu_operation.perform_chapter_material_Operation(getActivity(), params2, Data_Class.Chapter_material_API);
            return null;
        }
    }
    /**
     * Same flow as Fetch_material, but it uses params, the test API and Test_available_Fragment.
     */
    class Fetch_test extends AsyncTask {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            frameLayout_main.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            MainActivity.create_Frag(new Test_available_Fragment(), getFragmentManager(), params, 1, R.id.frame_root);


            frameLayout_main.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Menu_operation menu_operation = new Menu_operation();
            // The varargs parameter is also named params, so the outer map must be reached as
            // Chapters_available_Fragment.this.params. A bare params here would be the empty
            // Object array.
            menu_operation.perform_test_Available_Operation(getActivity(), Chapters_available_Fragment.this.params, Data_Class.Test_Available_API);
            return null;
        }
    }
}
