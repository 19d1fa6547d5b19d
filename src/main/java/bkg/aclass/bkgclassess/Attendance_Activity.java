/*
 * Shows a month calendar and paints the days the server reports as absent in red. onCreate puts a
 * CaldroidFragment, opened on the current month, into the container and listens for month changes.
 * Each change becomes a "yyyy-MM" string that addDates posts, with the stored mobile number,
 * through the app's Volley queue. The JSON reply goes through processResponse into absentList and
 * then addToCalendar, which marks each date and refreshes the view. While a request is pending,
 * the calendar container and the progress bar swap visibility, and hideProgress or showError swaps
 * them back once the reply is handled.
 */
package bkg.aclass.bkgclassess;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance_Activity extends AppCompatActivity {
CaldroidFragment caldroidFragment;
    ProgressBar progressBar;
    RelativeLayout caldroidFragment_container;
    /**
     * Holds the date strings from the most recent successful reply; processResponse clears it
     * before refilling, so entries from an earlier month are not added again.
     */
    ArrayList<String> absentList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_);
        progressBar = findViewById(R.id.attendance_progress);
        caldroidFragment_container = findViewById(R.id.fragment_container);
        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero but Caldroid takes 1 to 12, so the third month arrives
        // as 2 and is passed as 3.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));

        caldroidFragment.setArguments(args);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fragment_container, caldroidFragment);
        t.commit();
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {

            }

            @Override
            public void onChangeMonth(int month, int year) {
                super.onChangeMonth(month, year);
                // Pads one-digit months, so month 4 becomes "04" and month 11 stays "11", which
                // keeps the string at a fixed width.
                String to = month+"";
                // month is sent as yyyy-MM
                String date = year+"-"+(to.length()==1 ? "0"+month : to);
                addDates(date);

            }
        });
    }



    /**
     * Hides the calendar before the request starts, so the user cannot change month while a reply
     * is pending; the calendar comes back through hideProgress or showError.
     */
    private void addDates(final String date){
        caldroidFragment_container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest sr = new StringRequest(Request.Method.POST, Data_Class.ATTENDANCE_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("calendar:"+response.toString());
                    // A reply that is not a JSON object, or that lacks the expected keys, throws
                    // JSONException here or in processResponse, and the catch below shows the
                    // error toast.
                    JSONObject jo = new JSONObject(response);
                    processResponse(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getLocalizedMessage can be null; appending "" turns that into the text "null",
                // so Log.e always gets a string.
                Log.e("error", error.getLocalizedMessage() + "");
                showError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so mob_number is read at
                // send time, while the month is the final value captured when addDates was called.
                Map<String, String> params = new HashMap<>();
                System.out.println("mobile:"+Data_Class.mob_number);
                System.out.println("month:"+date);
               params.put("username", Data_Class.mob_number );
                params.put("month", date);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(sr);

        }

    /**
     * "status" must be present as a boolean or getBoolean throws. When it is false, the calendar
     * is shown again with no toast and nothing is marked.
     */
    private void processResponse(JSONObject jo) throws JSONException {
        Boolean status = Boolean.valueOf(jo.getBoolean("status"));
        if (status){
            absentList.clear();
            JSONArray absent_array = jo.getJSONArray("absent");
            for (int i = 0; i < absent_array.length(); i++) {
                // Each element is cast straight to String and must be in yyyy-MM-dd form, because
                // addToCalendar parses it that way.
                String absent_day = (String) absent_array.get(i);
                    absentList.add(absent_day);
            }
            addToCalendar(absentList);
        } else {
            hideProgress();
        }
    }

    /**
     * A date that fails to parse shows the error toast, but the loop goes on, so the other dates
     * are still marked and several bad entries give several toasts.
     */
    private void addToCalendar(ArrayList<String> absentList){
        for (int i = 0; i < absentList.size() ; i++) {
            String a = absentList.get(i);
            try {
                Date absent_date = new SimpleDateFormat("yyyy-MM-dd").parse(a);
                Log.d("date:",""+absent_date);
                caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(Color.RED),absent_date);
            } catch (Exception e) {
               showError();
                e.printStackTrace();
            }
        }
        hideProgress();
        // Without this refresh, the backgrounds set above do not appear on the already drawn
        // calendar.
        caldroidFragment.refreshView();
    }

    /**
     * Does the same swap as the first two lines of addDates.
     */
    private void showProgress(){
        caldroidFragment_container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Restores the calendar before showing the toast, so a failed request does not leave the
     * spinner up.
     */
    private void showError(){
        hideProgress();
        Toast.makeText(this, "We faced an error! Try again later.", Toast.LENGTH_SHORT).show();
    }
    private void hideProgress(){
        caldroidFragment_container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
