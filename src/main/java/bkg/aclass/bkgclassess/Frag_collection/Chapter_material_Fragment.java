/*
 * Shows the chapter materials held in the shared Data_Class.chapter_material_models list. That
 * list must already be filled before this fragment's view is built. onCreateView copies the list
 * and binds each item to a coloured button row through SlimAdapter. Tapping a row opens the item's
 * URL with an ACTION_VIEW intent. When the list is empty, the heading and a toast both report that
 * no data was found.
 */
package bkg.aclass.bkgclassess.Frag_collection;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Model_package.Chapter_material_model;
import bkg.aclass.bkgclassess.R;

import com.muddzdev.styleabletoastlibrary.StyleableToast;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Lists the materials of a chapter; tapping one opens its URL.
 */
public class Chapter_material_Fragment extends Fragment {

    private static final String TAG = "RecyclerViewFragment";
    protected RecyclerView mRecyclerView;
    /**
     * Static, so it holds the heading view of whichever instance of this fragment last ran
     * onCreateView.
     */
    public static TextView heading;
    protected List<Chapter_material_model> curentData_chapters;
    SlimAdapter slimAdapter;
    /**
     * Position in the three-colour cycle. It advances on each row bind, so a row's colour follows
     * the order in which rows are bound, not its place in the list. Three rows bound in turn get
     * green, orange and red, and a fourth bind wraps back to green.
     */
    int colorIndex = 0;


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
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        curentData_chapters = new ArrayList<>();
        // Reads the ids from the arguments. The caller must set arguments, since getArguments()
        // returning null would throw here.
        String class_id = getArguments().getString("classid");
        String subject_id = getArguments().getString("subjectid");
        // The heading text comes from the shared Data_Class.heading, not from the arguments.
        heading.setText(Data_Class.heading);
        // addAll copies the entries into a new list, so the adapter is given this fragment's own
        // list rather than the shared one.
        curentData_chapters.addAll(Data_Class.chapter_material_models);

        slimAdapter = SlimAdapter.create()
                .register(R.layout.app_universal_button, new SlimInjector<Chapter_material_model>() {

                    @Override
                    public void onInject(final Chapter_material_model data, IViewInjector injector) {
                        // Rows cycle through these background colours
                        final int[] colorsArr = new int[]{getResources().getColor(R.color.green),
                                getResources().getColor(R.color.orange),
                                getResources().getColor(R.color.red)};
                        // Resets the index before it is used, so colorsArr[colorIndex] stays
                        // within 0..2.
                        if (colorIndex >= colorsArr.length) {
                            colorIndex = 0;
                        }

                        injector.text(R.id.main_menu_btn, data.getMaterial_name())
                                .clicked(R.id.rel_card, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        // The URL is parsed as given. If no installed activity can
                                        // handle the intent, startActivity throws
                                        // ActivityNotFoundException.
                                        i.setData(Uri.parse(data.getMaterial_url()));
                                        startActivity(i);
                                    }
                                })
                                .image(R.id.img_icon, R.drawable.ic_action_subject_white)
                                .findViewById(R.id.rel_card).setBackgroundColor(colorsArr[colorIndex]);

                        colorIndex++;
                    }
                })
                .enableDiff().attachTo(recyclerView);

        slimAdapter.updateData(curentData_chapters);
        // Checks the adapter's data after updateData, so an empty source list shows "No data
        // found!" in both the heading and a toast.
        if (slimAdapter.getData().size() == 0) {
            heading.setText("No data found!");
            StyleableToast.makeText(getActivity().getApplicationContext(), "No data found!", R.style.Toast_style).show();
        }


        return rootView;
    }
}
