/*
 * Runs the home screen: a greeting, three class-group buttons and a guillotine menu that slides
 * over the toolbar. The first button blinks and opens a group-category fragment directly. The
 * other two put a group id into the shared params map and start Fetch_Classes, which shows a
 * progress window, calls Menu_operation on a worker thread, then replaces frame_root with
 * Class_available_Fragment built from its own copy of params. Picking a class goes through
 * show_Subjects and Perform_subject, which adds class_id to the same map. Menu entries open the
 * profile and settings screens with shared-element transitions, clear fragments, or log out back
 * to Login_Activity.
 */
package bkg.aclass.bkgclassess;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Drawer_Menu_Package.Setting_Activity;
import bkg.aclass.bkgclassess.Frag_collection.Class_available_Fragment;
import bkg.aclass.bkgclassess.Frag_collection.Group_category_fragment;
import bkg.aclass.bkgclassess.Frag_collection.Subject_available_fragment;
import bkg.aclass.bkgclassess.Main_menu_package.Menu_operation;
import bkg.aclass.bkgclassess.Model_package.Class_userprofile_id_data_Model;
import bkg.aclass.bkgclassess.Profile_package.Profile_Activity;
import bkg.aclass.bkgclassess.guillotine.animation.GuillotineAnimation;
import bkg.aclass.bkgclassess.guillotine.interfaces.GuillotineListener;

import butterknife.ButterKnife;

import com.bluehomestudio.progresswindow.ProgressWindow;
import com.bluehomestudio.progresswindow.ProgressWindowConfiguration;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Main Activity Class
 */
public class MainActivity extends AppCompatActivity {

    LinearLayout layout;
    ProgressWindow progressWindow;
    TextView text_name;
    RelativeLayout lay;
    String selected_class_id = "";
    /**
     * Shared request parameters. The two class buttons clear it and put group_id. show_Subjects
     * then adds class_id on top, so the subject request carries both keys. Each task copies it
     * when created and reads its copy on the background thread and again in onPostExecute.
     */
    final Map<String, String> params = new HashMap<>();
    /**
     * dialog2 is built anew by show_second_Dialog, and show_Subjects dismisses both dialogs before
     * a subject fetch starts.
     */
    AlertDialog dialog1, dialog2;
    Toolbar toolbar;
    FrameLayout root;
    View contentHamburger;
    /**
     * Milliseconds the guillotine animation waits before it starts moving.
     */
    private static final long GUILLOTINE_START_DELAY = 100;
    Button bkg_classes, easy_classes, incredible_classes;
    List<Object> currentData_subjects, curentData_chapters;
    GuillotineAnimation builder;
    LinearLayout home, profile, about, setting, log_out;
    TextView text_version;
    /**
     * Adapter for the class list inside dialog2; each call to show_second_Dialog replaces it.
     */
    SlimAdapter slimAdapter;
    FrameLayout main_frame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        getLayoutInflater().inflate(R.layout.activity_main, null);

        //setting for dialog operation
        set_Dialog(this);


        //initialising the arraylist
        currentData_subjects = new ArrayList<>();
        curentData_chapters = new ArrayList<>();

        //Initialisation
        text_name = findViewById(R.id.name);
        toolbar = findViewById(R.id.toolbar);
        contentHamburger = findViewById(R.id.content_hamburger);
        root = findViewById(R.id.root);
        layout = findViewById(R.id.main_layout);
        main_frame = findViewById(R.id.frame_root);

        lay = findViewById(R.id.main_rel_layout);
        bkg_classes = findViewById(R.id.main_menu_btn0);
        incredible_classes = findViewById(R.id.main_menu_btn);
        easy_classes = findViewById(R.id.main_menu_btn2);
        text_name.setText("Welcome " + Data_Class.name);

        // The title is set to null so the action bar draws no title text over the custom toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
        }

        // The menu is inflated without a parent, then added last to root, so it is drawn above
        // root's other children.
        View guillotineMenu = LayoutInflater.from(this).inflate(R.layout.guillotine, null);
        root.addView(guillotineMenu);

        //Initialisation
        home = guillotineMenu.findViewById(R.id.home_group);
        profile = guillotineMenu.findViewById(R.id.profile_group);
        about = guillotineMenu.findViewById(R.id.about_group);
        setting = guillotineMenu.findViewById(R.id.settings_group);
        text_version = guillotineMenu.findViewById(R.id.text_version);
        log_out = guillotineMenu.findViewById(R.id.logout_group);

        // The menu starts closed and animates over 400 ms after the 100 ms delay, with the toolbar
        // animated alongside; contentHamburger and the menu's own guillotine_hamburger are the two
        // toggle views handed to the builder.
        builder = new GuillotineAnimation.GuillotineBuilder(guillotineMenu, guillotineMenu.findViewById(R.id
                .guillotine_hamburger), contentHamburger).setStartDelay(GUILLOTINE_START_DELAY).setActionBarViewForAnimation(this
                .toolbar).
                setClosedOnStart(true).setDuration(400).setGuillotineListener(new GuillotineListener() {
            @Override
            public void onGuillotineOpened() {
                // INVISIBLE rather than GONE keeps the main layout's space, so nothing reflows
                // while the menu covers it.
                layout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onGuillotineClosed() {
                layout.setVisibility(View.VISIBLE);
            }
        }).build();

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //here we check if any subject fragment active currently,if active then destroy and
                //return to main slots
                for (Fragment fragment : getFragmentManager().getFragments()) {
                    if (fragment != null) {
                        getFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }

                builder.close();
                // Shows the main button panel again once the fragments are cleared.
                lay.setVisibility(View.VISIBLE);

            }
        });

        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // YES leaves the stored preferences as they are; No first writes data_available as
                // false. Both then reset Logged_in and restart at Login_Activity.
                new LovelyStandardDialog(MainActivity.this).
                        setTopColorRes(R.color.dark_blue).setIcon(R.drawable.ic_action_info).
                        setTitle("Confirm").setMessage("Do you want to save your credentials for login?").
                        setPositiveButton("YES", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Data_Class.Logged_in = false;
                                Intent intent = new Intent(MainActivity.this, Login_Activity.class);
                                // CLEAR_TASK, which needs NEW_TASK, empties the back stack, so
                                // Back from the login screen cannot return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton("No", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences.Editor editor = getSharedPreferences(Data_Class.shared_pref_name, MODE_PRIVATE).edit();
                        // Only the No branch touches the preference file; apply writes it
                        // asynchronously.
                        editor.putBoolean("data_available", false);
                        editor.apply();

                        Data_Class.Logged_in = false;
                        Intent intent = new Intent(MainActivity.this, Login_Activity.class);
                        // Same flags and restart as the YES branch.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }).setNeutralButton("Cancel", null).show();

            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //mention shared layout OBJ
                Intent intent = new Intent(MainActivity.this, Setting_Activity.class);

                //getting shared transistion OBJ
                String transistion_code = getResources().getString(R.string.trans_setting);

                //code for transition
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation
                        (MainActivity.this, findViewById(R.id.setting_txt), transistion_code);
                startActivity(intent, activityOptionsCompat.toBundle());

            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //getting shared transistion OBJ
                String transistion_code = getResources().getString(R.string.trans_profile);
                Intent activityOptionIntent = new Intent(MainActivity.this, Profile_Activity.class);

                //code for transition
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation
                        (MainActivity.this, guillotineMenu.findViewById(R.id.prof_img), transistion_code);
                startActivity(activityOptionIntent, activityOptionsCompat.toBundle());
            }
        });

        try {
            // Flags 0 ask for basic package info, which already includes versionName. On
            // NameNotFoundException the label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            text_version.setText("App Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        bkg_classes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Animation
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(300);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(1);
                anim.setRepeatMode(Animation.REVERSE);
                bkg_classes.startAnimation(anim);

                //open the group category fragment
                show_classes(0);

            }
        });


        incredible_classes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing drops any class_id left over from an earlier subject fetch, so the
                // class request carries group_id only.
                params.clear();
                params.put("group_id", Data_Class.incredible_group_id);
                try {
                    // Fetch_Classes copies params when it is constructed, so later edits to the
                    // shared map do not reach this task.
                    new Fetch_Classes().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        easy_classes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                params.clear();
                params.put("group_id", Data_Class.easy_group_id);
                try {
                    new Fetch_Classes().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void set_Dialog(Context context) {
        // Black background with a white indicator. The two AsyncTasks show and hide it, and
        // onDestroy hides it.
        progressWindow = ProgressWindow.getInstance(this);
        ProgressWindowConfiguration progressWindowConfiguration = new ProgressWindowConfiguration();
        progressWindowConfiguration.backgroundColor = Color.parseColor("#000000");
        progressWindowConfiguration.progressColor = Color.WHITE;
        progressWindow.setConfiguration(progressWindowConfiguration);
    }

    //shows the group category fragment for the given key
    private void show_classes(int val) {

        // The int goes under "key" in the fragment's arguments; the bkg_classes button passes 0.
        Bundle bundle = new Bundle();
        bundle.putInt("key", val);

        Fragment fragment = new Group_category_fragment();
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // The back-stack entry lets Back undo the replace and restore what frame_root showed
        // before.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.frame_root, fragment);
        fragmentTransaction.commit();


    }

    private void show_second_Dialog(ArrayList<Class_userprofile_id_data_Model> arrayList, String title, int pos) {
        //swapping data for fetching
        Data_Class.list.clear();
        Data_Class.list.addAll(arrayList);


        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.class_category_second, null);

        builder.setView(view);

        dialog2 = builder.create();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        TextView headText = view.findViewById(R.id.text_head);

        RelativeLayout relativeLayout = view.findViewById(R.id.bck_rel);
        RelativeLayout label_rel = view.findViewById(R.id.label_rel);

        dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        //Initialisation of Dialog-2

        headText.setText(title);

        // A span count of 1 lays the classes out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 1));

        int curr_color = 0;

        // pos picks the card colour: 0 yellow, 1 orange, 2 red, 3 dark_red, and any other value,
        // negatives included, green.
        switch (pos) {
            case 0:
                curr_color = getResources().getColor(R.color.yellow);
                break;
            case 1:
                curr_color = getResources().getColor(R.color.orange);
                break;
            case 2:
                curr_color = getResources().getColor(R.color.red);
                break;
            case 3:
                curr_color = getResources().getColor(R.color.dark_red);
                break;
            default:
                curr_color = getResources().getColor(R.color.green);
                break;
        }

        relativeLayout.setBackgroundColor(getResources().getColor(R.color.card_colour));
        // One ColorDrawable instance is reused as the background of every card.
        final ColorDrawable drawable = new ColorDrawable(curr_color);

        //recyclerview setup
        slimAdapter = SlimAdapter.create().register(R.layout.class_category_layout, new SlimInjector<Class_userprofile_id_data_Model>() {
            @Override
            public void onInject(final Class_userprofile_id_data_Model data, IViewInjector iViewInjector) {
                // Each card shows the model's name, and tapping it passes that model's id to
                // show_Subjects.
                iViewInjector.text(R.id.text_category, data.getName()).background(R.id.card_cat, drawable).clicked(R
                        .id.card_cat, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show_Subjects(data.getId());
                    }
                });
            }
        }).enableDiff().attachTo(recyclerView);

        // With enableDiff, updateData works out changes against the previous data instead of
        // refreshing the whole list.
        slimAdapter.updateData(Data_Class.list);

        // The window animation style is set before show so the dialog's entry already uses
        // DialogTheme.
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        // dialog1 is closed before dialog2 appears, so only one class dialog is on screen.
        dialog1.dismiss();

        dialog2.show();

    }

    private void show_Subjects(String class_id) {

        // Both dialogs close before the fetch, so nothing sits over the progress window.
        dialog1.dismiss();
        dialog2.dismiss();

        // This must come before the next line, because Perform_subject snapshots params in its
        // constructor.
        params.put("class_id", class_id);

        new Perform_subject().execute();

    }

    /**
     * Each map entry becomes a string argument under its own key and is also appended to key_arr
     * and value_arr at the same index, so a fragment can walk every pair without knowing the keys.
     * For {group_id: g} the bundle holds group_id=g, key_arr=[group_id] and value_arr=[g]. HashMap
     * order is unspecified, but the two lists always stay aligned. Any exception is printed and no
     * transaction is committed.
     */
    public static void create_Frag(Fragment fragment,
                                   FragmentManager fragmentManager, Map<String, String> values, int p, int frame) {
        try {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> vals = new ArrayList<>();
            final Bundle bundle = new Bundle();
            for (Map.Entry<String, String> element : values.entrySet()) {
                String key = element.getKey();
                String value = element.getValue();
                keys.add(key);
                vals.add(value);

                bundle.putString(key, value);
            }
            bundle.putStringArrayList("key_arr", keys);
            bundle.putStringArrayList("value_arr", vals);

            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Back returns frame_root to what it showed before this fragment.
            ft.addToBackStack(null);
            ft.replace(frame, fragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The public method taking a View matches the signature of a layout android:onClick handler,
     * as do close_D2 and the three Onclick methods below.
     */
    public void close_D1(View view) {
        dialog1.dismiss();
    }

    public void close_D2(View view) {
        dialog2.dismiss();
    }

    /**
     * Takes a support-library FragmentManager, unlike the home handler, which clears the framework
     * one. Each non-null fragment is removed in its own committed transaction.
     */
    public static void removeFRAG(android.support.v4.app.FragmentManager fragmentManager) {

        for (android.support.v4.app.Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the progress window so it is not left on screen if the activity is destroyed while
        // a task is running.
        progressWindow.hideProgress();
    }

    /**
     * A raw AsyncTask, so execute() takes no arguments and the result is ignored. It shows the
     * progress window, runs the subject fetch on a worker thread, then on the UI thread shows a
     * fresh Subject_available_fragment whose arguments come from the snapshot taken on the next
     * line.
     */
    private class Perform_subject extends AsyncTask {
        final Map<String, String> params = new HashMap<>(MainActivity.this.params);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWindow.showProgress();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            Menu_operation menu_operation = new Menu_operation();
            // The fragment passed here is a separate instance from the one create_Frag shows in
            // onPostExecute.
            menu_operation.perform_subject_fetch_Operation(MainActivity.this, params,
                    Data_Class.Subject_Fetch_Available_API, new Subject_available_fragment());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);


            // doInBackground always returns null, so nothing about the fetch outcome reaches here,
            // and the fragment is shown whenever the background step returns normally.
            create_Frag(new Subject_available_fragment(), getFragmentManager(), params, 1, R.id.frame_root);
            progressWindow.hideProgress();

        }
    }

    /**
     * Same flow as Perform_subject, but for classes: the progress window, a Menu_operation call on
     * a worker thread with the group_id snapshot, then Class_available_Fragment in frame_root.
     */
    class Fetch_Classes extends AsyncTask {
        final Map<String, String> params = new HashMap<>(MainActivity.this.params);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWindow.showProgress();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Menu_operation menu_operation = new Menu_operation();
            menu_operation.perform_class_fetch_operation(MainActivity.this, params, Data_Class.Fetch_Classes_from_groupid_API);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The arguments carry only group_id, since both button handlers clear params before
            // starting this task.
            create_Frag(new Class_available_Fragment(), getFragmentManager(), params, 1, R.id.frame_root);
            progressWindow.hideProgress();

        }
    }

    /**
     * Opens the profile with a plain intent, without the shared-element transition the menu's
     * profile entry uses.
     */
    public void OnclickProfile(View view) {
        Intent intent = new Intent(MainActivity.this, Profile_Activity.class);
        startActivity(intent);
    }

    public void OnclickSetting(View view) {
        Intent intent = new Intent(MainActivity.this, Setting_Activity.class);
        startActivity(intent);
    }

    public void OnclickAttendance(View view) {

        Intent intent = new Intent(MainActivity.this, Attendance_Activity.class);
        startActivity(intent);

    }


}
