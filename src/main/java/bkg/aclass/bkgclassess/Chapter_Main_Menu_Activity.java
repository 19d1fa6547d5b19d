/*
 * Screen for one chapter, with two buttons that each load a fragment into frame_root_chapters. The
 * class, subject and chapter ids come from the launching intent. Each button fills params (tests)
 * or params2 (materials) with those ids and starts a fresh AsyncTask. The task shows the progress
 * window and calls Menu_operation off the main thread with the matching Data_Class API. When that
 * returns, the task hands the same map to MainActivity.create_Frag on the main thread and hides
 * the progress window. The activity finishes itself when paused.
 */
package bkg.aclass.bkgclassess;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Frag_collection.Chapter_material_Fragment;
import bkg.aclass.bkgclassess.Frag_collection.Test_available_Fragment;
import bkg.aclass.bkgclassess.Main_menu_package.Menu_operation;

import com.bluehomestudio.progresswindow.ProgressWindow;
import com.bluehomestudio.progresswindow.ProgressWindowConfiguration;

import java.util.HashMap;
import java.util.Map;

public class Chapter_Main_Menu_Activity extends AppCompatActivity {
FloatingActionButton floatingActionButton;
ProgressWindow progressWindow;
Button take_test_btn,chapter_material_btn;
Context context;
    /**
     * Each map belongs to one button and keeps its three keys, which are overwritten on every
     * click, so it always holds the ids of the latest request.
     */
    Map<String,String> params = new HashMap<>();
    Map<String, String> params2 = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The progress window is set up before super.onCreate with a black background and a white
        // spinner; both tasks use it.
        progressWindow = ProgressWindow.getInstance(this);
        ProgressWindowConfiguration pwconfig = new ProgressWindowConfiguration();
        pwconfig.backgroundColor = Color.parseColor("#000000");
        pwconfig.progressColor = Color.WHITE;
        progressWindow.setConfiguration(pwconfig);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_main_menu);
        context = this;

        Intent intent= getIntent();
        // These ids are null if the launching intent did not supply them; the click listeners
        // capture them as effectively final locals.
        String classid = intent.getStringExtra("classid");
        String subjectid = intent.getStringExtra("subjectid");
        String chapterid = intent.getStringExtra("chapterid");
        take_test_btn = findViewById(R.id.take_test_btn);

        chapter_material_btn = findViewById(R.id.chapter_material_btn);
        floatingActionButton=findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        chapter_material_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Show_Chapter_materials(chapterid,subjectid,classid);
            }
        });
        take_test_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Test_Available(chapterid,subjectid,classid);
            }
        });
    }
    private void Show_Test_Available(String chapterid,String subjectid,String classid){
        params.put("subjectid",subjectid);
        params.put("classid",classid);
        params.put("chapterid",chapterid);
       // AsyncTask instances can run only once, so each click creates a new task.
       new Fetch_test().execute();
    }

private void Show_Chapter_materials(String chapterid,String subjectid,String classid){
    params2.put("subjectid",subjectid);
    params2.put("classid",classid);
    params2.put("chapterid",chapterid);
    try {
        new Fetch_material().execute();
    } catch (Exception e) {
        e.printStackTrace();
    }

}



    /**
     * Finishing on pause means that leaving this screen for any reason closes it; to come back, it
     * has to be launched again with the intent extras.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hiding the window here covers a task that was still running when the activity finished;
        // any exception from hideProgress is ignored.
        try {
            progressWindow.hideProgress();
        } catch (Exception e) {
        }
    }

    class Fetch_test extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWindow.showProgress();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread after doInBackground returns, so the fragment gets the same
            // map that was sent to the test-available API.
            MainActivity.create_Frag(new Test_available_Fragment(),getFragmentManager(),params,1,R.id.frame_root_chapters);
            progressWindow.hideProgress();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Menu_operation menu_operation = new Menu_operation();
            // Passes the activity itself as the Context, the same object that Fetch_material
            // passes through the context field.
            menu_operation.perform_test_Available_Operation(Chapter_Main_Menu_Activity.this,params, Data_Class.Test_Available_API);

            return null;
        }
    }

    class Fetch_material extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWindow.showProgress();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Uses params2, not params, so the material fragment gets the ids of the latest
            // material click.
            MainActivity.create_Frag(new Chapter_material_Fragment(),getFragmentManager(),params2,1,R.id.frame_root_chapters);
            progressWindow.hideProgress();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Menu_operation menu_operation = new Menu_operation();
            menu_operation.perform_chapter_material_Operation(context,params2,Data_Class.Chapter_material_API);

            return null;
        }
    }

}
