/*
 * Shows the classes in Data_Class.class_id_name_models as coloured rows under a heading taken from
 * the shared breadcrumb Data_Class.default_string. Tapping a row adds the class name and ">" to
 * that breadcrumb, stores the class id and starts Fetch_Subject. That task runs Menu_operation's
 * subject fetch in the background, then opens Subject_available_fragment through
 * MainActivity.create_Frag. While the task runs, the main layout is hidden behind a progress bar.
 * onDestroy cancels the latest task and hides the progress window.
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
import bkg.aclass.bkgclassess.Model_package.Class_id_name_model;
import bkg.aclass.bkgclassess.R;

import com.bluehomestudio.progresswindow.ProgressWindow;
import com.bluehomestudio.progresswindow.ProgressWindowConfiguration;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Lists the available classes; tapping one loads its subjects.
 */
public class Class_available_Fragment extends Fragment {
    SlimAdapter slimAdapter;
    /**
     * Position in the three-colour row cycle. It advances on every bind, so a row's colour follows
     * bind order.
     */
    int colorIndex = 0;
    /**
     * A single map reused for every tap, so each tap replaces the class_id value.
     */
    Map<String, String> params = new HashMap<>();
    ProgressBar progressBar;
    LinearLayout frameLayout_main;
    ProgressWindow progressWindow;
    /**
     * Name of the last tapped class. onPostExecute reads it to build the next fragment's bundle.
     */
    String selected_class_name="";
    Fetch_Subject fetch_subject;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classes, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        progressBar = rootView.findViewById(R.id.progressBar_frag);
        frameLayout_main = rootView.findViewById(R.id.frag_lay);
        progressWindow = ProgressWindow.getInstance(getActivity());
        ProgressWindowConfiguration progressWindowconfig = new ProgressWindowConfiguration();
        progressWindowconfig.backgroundColor = Color.parseColor("#32000000");
        progressWindowconfig.progressColor = Color.WHITE;
        progressWindow.setConfiguration(progressWindowconfig);


        RelativeLayout head_rel = rootView.findViewById(R.id.head_rel);
        head_rel.setVisibility(View.GONE);
        TextView text_header = rootView.findViewById(R.id.heading);
        // Shows the breadcrumb built up by earlier screens. For example, a group fragment that
        // added "G>" leaves "G>" here when starting from an empty breadcrumb.
        text_header.setText(Data_Class.default_string);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        slimAdapter = SlimAdapter.create()
                .register(R.layout.app_universal_button, new SlimInjector<Class_id_name_model>() {

                    @Override
                    public void onInject(final Class_id_name_model data, IViewInjector injector) {
                        // Rows cycle through these background colours
                        final int[] colorsArr = new int[]{getResources().getColor(R.color.green),
                                getResources().getColor(R.color.orange),
                                getResources().getColor(R.color.light_blue_2)};
                        // Resets the index before it is used, so colorsArr[colorIndex] stays
                        // within 0..2.
                        if (colorIndex >= colorsArr.length) {
                            colorIndex = 0;
                        }

                        injector.text(R.id.main_menu_btn, data.getClass_name())
                                .clicked(R.id.rel_card, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        show_category(data.getClass_id(), data.getClass_name());
                                    }
                                })
                                .image(R.id.img_icon, R.drawable.ic_action_class_white)
                                .findViewById(R.id.rel_card).setBackgroundColor(colorsArr[colorIndex]);

                        colorIndex++;
                    }
                })
                .enableDiff().attachTo(recyclerView);

        slimAdapter.updateData(Data_Class.class_id_name_models);
        if (slimAdapter.getData().size() == 0) {
            text_header.setText("No data found!");
            StyleableToast.makeText(getActivity().getApplicationContext(), "No data found!", R.style.Toast_style).show();
        }

        return rootView;
    }


    private void show_category(String class_id, String class_name) {
        // Extends the shared breadcrumb on every tap. A breadcrumb of "G>" and a tap on class "X"
        // gives "G>X>", which later screens see.
        Data_Class.default_string = Data_Class.default_string + class_name + ">";


        params.put("class_id", class_id);
        selected_class_name = class_name;
        // Any exception from creating or starting the task is printed, and the tap is otherwise
        // ignored.
        try {
            fetch_subject = new Fetch_Subject();
            fetch_subject.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class Fetch_Subject extends AsyncTask {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            frameLayout_main.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }



        @Override
        protected Object doInBackground(Object[] params) {
            Menu_operation menu_operation = new Menu_operation();
            // The outer map is reached as Class_available_Fragment.this.params because the varargs
            // parameter shadows it. The Subject_available_fragment passed here is a different
            // instance from the one onPostExecute creates and shows.
            menu_operation.perform_subject_fetch_Operation(getActivity().getApplicationContext(), Class_available_Fragment.this.params, Data_Class.Subject_Fetch_Available_API,
                    new Subject_available_fragment());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            frameLayout_main.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Fragment fr = new Subject_available_fragment();
            Bundle bundle = new Bundle();
            // The bundle key is the current breadcrumb, already extended in show_category, and the
            // value is the class name. For example, breadcrumb "G>X>" maps to "X".
            bundle.putString(Data_Class.default_string, selected_class_name);
            fr.setArguments(bundle);
            // params, which holds class_id, is passed on together with the new fragment.
            MainActivity.create_Frag(fr, getFragmentManager(), params, 1, R.id.frame_root);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still pending or running must not reach this fragment once it is gone.
        if (fetch_subject != null) fetch_subject.cancel(true);
        // Any exception from hideProgress is caught and ignored, so it cannot interrupt
        // destruction.
        try {
            progressWindow.hideProgress();
        } catch (Exception e) {
        }
    }


}
