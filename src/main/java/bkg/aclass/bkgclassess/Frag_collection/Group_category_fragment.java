/*
 * Shows the groups in Data_Class.BKG_group_id_name_models as coloured rows. Tapping a row stores
 * the group id, adds the group name and ">" to the shared breadcrumb Data_Class.default_string,
 * and starts Fetch_Classes. That task runs Menu_operation's class fetch with the group id in the
 * background. It then opens Class_available_Fragment through MainActivity.create_Frag, and that
 * fragment shows the extended breadcrumb as its heading. A progress bar replaces the main layout
 * while the task runs. onDestroy cancels the latest task and closes the progress dialog and
 * window.
 */
package bkg.aclass.bkgclassess.Frag_collection;

import android.app.Fragment;
import android.app.ProgressDialog;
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

import bkg.aclass.bkgclassess.App;
import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.MainActivity;
import bkg.aclass.bkgclassess.Main_menu_package.Menu_operation;
import bkg.aclass.bkgclassess.Model_package.Group_id_name_model;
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
 * Lists the available groups; tapping one loads its classes.
 */
public class Group_category_fragment extends Fragment {
    SlimAdapter slimAdapter;
    /**
     * Position in the three-colour row cycle. It advances on every bind, so a row's colour follows
     * bind order.
     */
    int colorIndex = 0;
    /**
     * A single map reused across taps, so each tap replaces the group_id value.
     */
    Map<String, String> params = new HashMap<>();
    LinearLayout frameLayout_main;
    ProgressBar progressBar;

    ProgressDialog progressDialog;
    ProgressWindow progressWindow;
    Fetch_Classes fetch_classes;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classes, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        progressBar = rootView.findViewById(R.id.progressBar_frag);
        frameLayout_main = rootView.findViewById(R.id.frag_lay);
        // Both the dialog and the progress window are built on App.getInstance().mContext rather
        // than on this fragment's activity.
        progressDialog = new ProgressDialog(App.getInstance().mContext);
        progressDialog.setMessage("Loading..");
        progressWindow = ProgressWindow.getInstance(App.getInstance().mContext);
        ProgressWindowConfiguration progressWindowconfig = new ProgressWindowConfiguration();
        progressWindowconfig.backgroundColor = Color.parseColor("#32000000");
        progressWindowconfig.progressColor = Color.WHITE;
        progressWindow.setConfiguration(progressWindowconfig);

        RelativeLayout head_rel = rootView.findViewById(R.id.head_rel);
        head_rel.setVisibility(View.GONE);


        // getInt falls back to -1 when "key" is absent. getArguments() must not be null, or this
        // throws.
        final int index = getArguments().getInt("key", -1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        slimAdapter = SlimAdapter.create()
                .register(R.layout.app_universal_button, new SlimInjector<Group_id_name_model>() {

                    @Override
                    public void onInject(final Group_id_name_model data, IViewInjector injector) {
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

                                        show_category(data.getId(), data.getName());
                                    }
                                })
                                .image(R.id.img_icon, R.drawable.ic_action_group)
                                .findViewById(R.id.rel_card).setBackgroundColor(colorsArr[colorIndex]);

                        colorIndex++;
                    }
                })
                .enableDiff().attachTo(recyclerView);

        slimAdapter.updateData(Data_Class.BKG_group_id_name_models);
        // Only a toast reports an empty list here; the heading row stays hidden.
        if (slimAdapter.getData().size() == 0) {
            StyleableToast.makeText(getActivity().getApplicationContext(), "No data found!", R.style.Toast_style).show();
        }

        return rootView;
    }


    private void show_category(String group_id, String group_name) {
        params.put("group_id", group_id);

        // Appends to the shared breadcrumb on every tap. An empty breadcrumb and a tap on group
        // "G" gives "G>".
        Data_Class.default_string = Data_Class.default_string + group_name + ">";

        try {
            fetch_classes = new Fetch_Classes();
            fetch_classes.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the class lookup off the UI thread. The UI-thread steps before and after it hide the
     * main layout and then show it again.
     */
    class Fetch_Classes extends AsyncTask {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            frameLayout_main.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Class_available_Fragment takes its rows from Data_Class.class_id_name_models and its
            // heading from Data_Class.default_string when its view is created.
            MainActivity.create_Frag(new Class_available_Fragment(), getFragmentManager(), params, 1, R.id.frame_root);


            progressBar.setVisibility(View.GONE);

            frameLayout_main.setVisibility(View.VISIBLE);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            Menu_operation menu_operation = new Menu_operation();
            // The outer map is reached as Group_category_fragment.this.params because the varargs
            // parameter shadows it.
            menu_operation.perform_class_fetch_operation(getActivity().getApplicationContext(), Group_category_fragment.this.params, Data_Class.Fetch_Classes_from_groupid_API);
            return null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still pending or running must not reach this fragment once it is gone.
        if (fetch_classes != null) fetch_classes.cancel(true);
        // Both calls share one try with an empty catch, so if dismiss throws, hideProgress is
        // skipped.
        try {
            progressDialog.dismiss();
            progressWindow.hideProgress();
        } catch (Exception e) {
        }
    }


}
