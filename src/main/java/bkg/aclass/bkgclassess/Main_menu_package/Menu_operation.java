/*
 * Fetches lists (classes, chapters, subjects, study material, available tests, test questions and
 * results) and sends password requests by posting the caller's form parameters to a caller-given
 * URL through the app-wide request queue, then parsing the JSON reply with json-simple. Each
 * method resets or creates its target store, builds a POST StringRequest whose getParams hands
 * back the caller's map, queues it (from an AsyncJob background action in every method but the
 * subject fetch), then sleeps the calling thread for a fixed delay and returns. The reply listener
 * writes its results into static lists and fields on Data_Class, into this object's received_data
 * and message_pass, or into a local that the method returns. Callers therefore read those stores
 * only after the method returns, and they see only what the listener has stored by then. The
 * expected reply looks like {"status":true,"message":...,"data":[...]}, and for the list fetches a
 * false status leaves the list empty.
 */
package bkg.aclass.bkgclassess.Main_menu_package;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import bkg.aclass.bkgclassess.App;
import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Model_package.Chapter_id_name_model;
import bkg.aclass.bkgclassess.Model_package.Chapter_material_model;
import bkg.aclass.bkgclassess.Model_package.Class_id_name_model;
import bkg.aclass.bkgclassess.Model_package.Subject_id_name_Model;
import bkg.aclass.bkgclassess.Model_package.Test_ques_data_model;
import bkg.aclass.bkgclassess.Model_package.Test_ques_model;
import bkg.aclass.bkgclassess.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.arasthel.asyncjob.AsyncJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Keeps its reply state in the two instance fields below, so two calls running at once on one
 * instance share them and can overwrite each other's reply.
 */
public class Menu_operation {

    /**
     * Raw body of the last reply seen by the class, password, chapter and subject methods; each of
     * their listeners overwrites it before parsing, and nothing here resets it.
     */
    public String received_data = "";
    /**
     * Server message from the last forget-password reply, reset to "" at the start of
     * perform_forget_pass and returned by it.
     */
    String message_pass = "";

    /**
     * Refills Data_Class.class_id_name_models from the reply's "data" array and sets
     * Data_Class.heading to the reply's message; it returns nothing, so the caller reads the list
     * once this returns.
     */
    public void perform_class_fetch_operation(final Context context, final Map<String, String> params , final String api) {
        // Cleared on the calling thread before anything is queued, so a list from an earlier call
        // never survives, even when this request fails.
        Data_Class.class_id_name_models.clear();
        // doInBackground runs doAsync off the caller's thread; that action only queues the
        // request, so the job ends as soon as the request is queued, not when the reply arrives.
        final AsyncJob.AsyncJobBuilder<Boolean> oneBuilder = new AsyncJob.AsyncJobBuilder<Boolean>();
        AsyncJob<Boolean> backgroundJob = oneBuilder.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {

                // All parsing happens in this listener, which runs whenever the reply is
                // delivered, possibly after this method has already returned.
                StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response:", response);
                        received_data = response;


                        String str_json = received_data;

                        Log.d("Str json:", str_json);
                        // An empty body skips parsing and is only logged, so the list stays as
                        // cleared.
                        if (!str_json.equals("")) {


                            if (str_json != null && !str_json.isEmpty()) {
                                JSONParser parser = new JSONParser();
                                // The empty object only gives obj a value before the try; the
                                // parse result replaces it at once.
                                JSONObject obj = new JSONObject();

                                try {

                                    obj = (JSONObject) parser.parse(str_json);
                                    // json-simple maps JSON true and false to Boolean; if "status"
                                    // is absent, the unboxing in the if throws
                                    // NullPointerException, which the broad catch below takes,
                                    // leaving the list empty.
                                    Boolean status = (Boolean) obj.get("status");
                                    if (status) {
                                        String message = (String) obj.get("message");
                                        Data_Class.heading = message;
                                        // Each element of "data" must be an object with string
                                        // values for "class_id" and "class_name"; a number there
                                        // throws ClassCastException and ends the loop, keeping the
                                        // entries added before it.
                                        JSONArray Data_array = (JSONArray) obj.get("data");
                                        for (int i = 0; i < Data_array.size(); i++) {
                                            JSONObject newobj = (JSONObject) Data_array.get(i);

                                            String class_id = (String) newobj.get("class_id");
                                            String class_name = (String) newobj.get("class_name");
                                            // The check ignores case: "10" becomes "10 class",
                                            // "10 class" and "Class 10" are kept.
                                            if(!class_name.toLowerCase().contains("class")) class_name = class_name + " class";
                                            // Entries keep the server's order, and duplicates are
                                            // not removed.
                                            Data_Class.class_id_name_models.add(new Class_id_name_model(class_id,class_name));

                                        }


                                    }
                                } catch (Exception ex) {
                                    // Parse, cast and null failures all end here, so nothing
                                    // escapes the listener; the caller sees only a short or empty
                                    // list.
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // Reached only for an empty body, and it only logs.
                            Log.e("Error", "this is error jordan");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors only clear Data_Class.Received_Data, which this
                        // method never reads; the class list stays empty from the clear at the
                        // top.
                        Log.d("Error Response:", error.toString());
                        Data_Class.Received_Data = "";
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        // Logs every key and value each time the request asks for its form body.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            Log.d("key:" + entry.getKey(), "Value:" + entry.getValue());
                        }
                        // The caller's map is sent as the form body without changes, so its keys
                        // must already be the server's field names.
                        return params;
                    }
                };
                // Handing the request to the app-wide queue from App is all the background action
                // does; the network call and the listener run later.
                App.getInstance().addToRequestQueue(request);
                // This true reports only that the request was queued; the finish action below
                // ignores it.
                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            // Left empty, because the background job finishing says nothing about whether the
            // reply has arrived.
            @Override
            public void onResult(final Boolean result) {



            }
        }).create();
        // start() runs the job asynchronously, so execution goes straight on to the sleep below.
        backgroundJob.start();


        // Give the request time to finish before returning
        try {
            // This sleep is the only wait for the reply. If the listener runs within
            // Data_Class.delay_time milliseconds, the list is full on return; otherwise the caller
            // sees it partly or wholly empty, and it fills in later. On the main thread, the sleep
            // blocks it for the whole delay.
            Thread.sleep(Data_Class.delay_time);
        } catch (InterruptedException e) {
            // An interrupt only ends the wait early; the thread's interrupt status is not
            // restored.
            e.printStackTrace();
        }


    }

    /**
     * Posts the forget-password request and returns the server message, whether status is true or
     * false.
     */
    public String perform_forget_pass(final Context context, final Map<String, String> params , final String api) {
        // Must run before the request is queued, or a fast reply's message could be wiped out.
        message_pass = "";

        final AsyncJob.AsyncJobBuilder<Boolean> oneBuilder = new AsyncJob.AsyncJobBuilder<Boolean>();
        AsyncJob<Boolean> backgroundJob = oneBuilder.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {

                // Handles the reply as the class fetch does, except that only the message is kept.
                StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response:", response);
                        received_data = response;


                        String str_json = received_data;

                        Log.d("Str json:", str_json);
                        // An empty body leaves message_pass as "", which is then returned.
                        if (!str_json.equals("")) {


                            if (str_json != null && !str_json.isEmpty()) {
                                JSONParser parser = new JSONParser();
                                JSONObject obj = new JSONObject();

                                try {

                                    obj = (JSONObject) parser.parse(str_json);
                                    Boolean status = (Boolean) obj.get("status");
                                    // Taken for a false status too, so a failure shows the
                                    // server's reason.
                                    if (status != null) {
                                        // A reply such as {"status":false} with no "message" sets
                                        // message_pass to null, so callers can get null as well as
                                        // "".
                                        message_pass = (String) obj.get("message");


                                    }
                                } catch (Exception ex) {
                                    // A body that is not a JSON object, or a non-string message,
                                    // ends here and leaves message_pass unchanged.
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Log.e("Error", "this is error jordan");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Response:", error.toString());
                        // Errors do not touch message_pass, so the method returns "" for them.
                        Data_Class.Received_Data = "";
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        // Only keys are logged, values may hold credentials
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            Log.d("key:" + entry.getKey(), "Value:***");
                        }
                        return params;
                    }
                };
                // The request is queued from the background job, so the sleep below starts at once
                // on the calling thread.
                App.getInstance().addToRequestQueue(request);
                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(final Boolean result) {



            }
        }).create();
        backgroundJob.start();

        try {
            // A reply handled after this wait still writes message_pass, so it can turn up as the
            // result of the next call on this instance if that call's own reply has not arrived
            // yet.
            Thread.sleep(Data_Class.delay_time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // message_pass is cleared at the start of each call, so this returns "" if this reply has
        // not been handled before the sleep ends.
        return  message_pass;


    }

    /**
     * Returns a map whose "status" is "true" or "false" and, on true, whose "message" holds the
     * server text; an empty map means no usable reply was handled before the sleep ended. Example:
     * {"status":true,"message":"Updated"} gives {message=Updated, status=true}, while
     * {"status":false,"message":"Wrong"} gives only {status=false}.
     */
    public Map<String, String> perform_change_pass(final Context context, final Map<String, String> params , final String api) {
        // Made fresh for each call, so unlike message_pass it is never shared between calls; the
        // listener keeps writing to this same map after the method returns, so a late reply can
        // still show up in the returned map.
        final Map<String, String> outcome = new HashMap<>();
        final AsyncJob.AsyncJobBuilder<Boolean> oneBuilder = new AsyncJob.AsyncJobBuilder<Boolean>();
        AsyncJob<Boolean> backgroundJob = oneBuilder.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {

                StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response:", response);
                        received_data = response;


                        String str_json = received_data;

                        Log.d("Str json:", str_json);
                        if (!str_json.equals("")) {


                            if (str_json != null && !str_json.isEmpty()) {
                                JSONParser parser = new JSONParser();
                                JSONObject obj = new JSONObject();

                                try {

                                    obj = (JSONObject) parser.parse(str_json);
                                    Boolean status = (Boolean) obj.get("status");
                                    // On a false status the server message is dropped, so callers
                                    // get only the status.
                                    if (status) {
                                        String message = (String) obj.get("message");
                                        outcome.put("message" , message);


                                    }
                                    // Runs only after the if above; a missing status throws at
                                    // that unboxing and skips this put, so the map has no "status"
                                    // key.
                                    outcome.put("status" , String.valueOf(status));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Log.e("Error", "this is error jordan");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Response:", error.toString());
                        // An error reply leaves the map empty.
                        Data_Class.Received_Data = "";
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        // Only keys are logged, values may hold credentials
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            Log.d("key:" + entry.getKey(), "Value:***");
                        }
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(request);
                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(final Boolean result) {



            }
        }).create();
        backgroundJob.start();

        try {
            Thread.sleep(Data_Class.delay_time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The map goes back to the caller after the fixed wait, filled or not.
        return  outcome;


    }

    List<Subject_id_name_Model> objectList;
    /**
     * Refills Data_Class.chapter_id_name_models from "data" entries keyed "chapters_id" and
     * "chapters_name" and sets Data_Class.heading to the reply's message.
     */
    public void perform_chapter_fetch_Operation(final Context context, final Map<String, String> params , final String api) {

        objectList = new ArrayList<>();
        Data_Class.chapter_id_name_models.clear();
        final AsyncJob.AsyncJobBuilder<Boolean> oneBuilder = new AsyncJob.AsyncJobBuilder<Boolean>();
        AsyncJob<Boolean> backgroundJob = oneBuilder.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {
                // Resets the shared Data_Class.Received_Data; this method's listener writes the
                // body to received_data instead, so this reset is the only thing it does to that
                // shared field on success.
                Data_Class.Received_Data = "";

                StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response:", response);
                        received_data = response;


                        String str_json = received_data;

                        Log.d("Str json:", str_json);
                        // An empty body is dropped without any log, unlike in the class fetch.
                        if (!str_json.equals("")) {


                            if (str_json != null && !str_json.isEmpty()) {
                                JSONParser parser = new JSONParser();
                                JSONObject obj = new JSONObject();

                                try {

                                    obj = (JSONObject) parser.parse(str_json);
                                    Boolean status = (Boolean) obj.get("status");
                                    // A missing status throws NullPointerException when unboxed,
                                    // and the second catch below takes it.
                                    if (status) {
                                        String message = (String) obj.get("message");
                                        Data_Class.heading = message;
                                        JSONArray Data_array = (JSONArray) obj.get("data");
                                        for (int i = 0; i < Data_array.size(); i++) {
                                            JSONObject newobj = (JSONObject) Data_array.get(i);

                                            String chapters_id = (String) newobj.get("chapters_id");
                                            String chapter_name = (String) newobj.get("chapters_name");
                                            // Entries are added one by one, so a failure partway
                                            // keeps those already added.
                                            Data_Class.chapter_id_name_models.add(new Chapter_id_name_model(chapters_id,chapter_name));

                                        }


                                    }
                                } catch (ParseException ex) {
                                    // Both catches only print the trace, so a malformed body and a
                                    // wrong field type end the same way.
                                    ex.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Response:", error.toString());
                        // The chapter list stays as cleared after a network or HTTP error.
                        Data_Class.Received_Data = "";
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            Log.d("key:" + entry.getKey(), "Value:" + entry.getValue());
                        }
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(request);
                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(final Boolean result) {



            }
        }).create();
        // Starts the job that queues the request; the wait for the reply follows.
        backgroundJob.start();


        try {
            // Same fixed wait as the class fetch; callers read Data_Class.chapter_id_name_models
            // after this returns.
            Thread.sleep(Data_Class.delay_time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }


    /**
     * Unlike the other fetches, this builds and queues the request directly on the calling thread,
     * without AsyncJob, then sleeps. It refills Data_Class.subject_id_name_array from "subject_id"
     * and "subject_name" entries and sets Data_Class.heading.
     */
    public void perform_subject_fetch_Operation(final Context context, final Map<String, String> params , String api, final Fragment fr) {

        objectList = new ArrayList<>();
        // Cleared before the request exists, so the array is empty until the listener adds
        // entries.
        Data_Class.subject_id_name_array.clear();

        StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response:", response);
                received_data = response;


                String str_json = received_data;

                Log.d("Str json:", str_json);
                if (!str_json.equals("")) {


                    if (str_json != null && !str_json.isEmpty()) {
                        JSONParser parser = new JSONParser();
                        JSONObject obj = new JSONObject();

                        try {

                            obj = (JSONObject) parser.parse(str_json);
                            Boolean status = (Boolean) obj.get("status");
                            // A missing status throws NullPointerException here, and a non-string
                            // field throws ClassCastException below; the catch takes only
                            // ParseException, so those exceptions leave the listener.
                            if (status) {
                                String message = (String) obj.get("message");
                                Data_Class.heading = message;
                                JSONArray Data_array = (JSONArray) obj.get("data");
                                for (int i = 0; i < Data_array.size(); i++) {
                                    JSONObject newobj = (JSONObject) Data_array.get(i);

                                    String subject_id = (String) newobj.get("subject_id");
                                    String subject_name = (String) newobj.get("subject_name");
                                    // Each subject keeps the server's order in the shared array.
                                    Data_Class.subject_id_name_array.add(new Subject_id_name_Model(subject_id, subject_name));

                                }





                            }
                        } catch (ParseException ex) {
                            // Only a body that is not valid JSON is caught and printed here.
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error Response:", error.toString());
                // After a network or HTTP error the subject array stays empty.
                Data_Class.Received_Data = "";
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    Log.d("key:" + entry.getKey(), "Value:" + entry.getValue());
                }
                return params;
            }


        };

        // Adding request to request queue
        App.getInstance().addToRequestQueue(request);


        try {
            // Because queuing happened on this same thread, the whole delay here is the window for
            // the reply.
            Thread.sleep(Data_Class.delay_time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    /**
     * Loads a finished test's marks and per-question review data into Data_Class.message,
     * test_total_marks, test_get_marks and test_ques_data_models.
     */
    public void performed_test_get_result_operation(final Context context, final Map<String, String> params, final String api) {


        // The question list is cleared first, so a failed reply leaves it empty rather than
        // holding an earlier test's questions.
        Data_Class.test_ques_data_models.clear();
        final AsyncJob.AsyncJobBuilder<Boolean> oneBuilder = new AsyncJob.AsyncJobBuilder<Boolean>();
        AsyncJob<Boolean> backgroundJob = oneBuilder.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {
                Data_Class.Received_Data = "";
                StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response:", response);
                        // Stores the raw body on Data_Class, so other code can read the last
                        // reply.
                        Data_Class.Received_Data = response;


                        String str_json = Data_Class.Received_Data;

                        Log.d("Str json:", str_json);
                        if (!str_json.equals("")) {


                            if (str_json != null && !str_json.isEmpty()) {
                                JSONParser parser = new JSONParser();
                                JSONObject obj = new JSONObject();

                                try {

                                    obj = (JSONObject) parser.parse(str_json);
                                    // Read before the status check, so a failed request still
                                    // leaves the server's message in Data_Class.message.
                                    Data_Class.message = (String) obj.get("message");
                                    Boolean status = (Boolean) obj.get("status");

                                    if (status) {
                                        // String concatenation turns a missing value into the text
                                        // "null", so a reply without "total_marks" stores "null"
                                        // rather than null; a numeric value throws
                                        // ClassCastException at the cast.
                                        Data_Class.test_total_marks = "" + (String) obj.get("total_marks");
                                        Data_Class.test_get_marks = "" + (String) obj.get("get_marks");

                                        JSONArray Data_array = (JSONArray) obj.get("data");
                                        for (int i = 0; i < Data_array.size(); i++) {
                                            JSONObject newobj = (JSONObject) Data_array.get(i);

                                            // json-simple parses whole JSON numbers as Long, so
                                            // "Question_No" must be an unquoted number; for
                                            // example, 3 becomes "3", while a quoted "3" throws
                                            // ClassCastException.
                                            String question_no = ((Long) newobj.get("Question_No")).toString();
                                            String question_name = (String) newobj.get("Question");
                                            String answers_value = (String) newobj.get("Answers_value");
                                            String question_id = (String) newobj.get("question_id");
                                            // Optional; stays "" when the entry has no such key.
                                            String right_answer = "";
                                            if (newobj.containsKey("question_right_answer")) {
                                                right_answer = (String) newobj.get("question_right_answer");
                                            }

                                            String a = (String) newobj.get("A");
                                            String b = (String) newobj.get("B");
                                            String c = (String) newobj.get("C");
                                            String d = (String) newobj.get("D");
                                            String question_mark = (String) newobj.get("question_mark");
                                            String minus_marks = (String) newobj.get("question_minus_marks");
                                            String diagram_check = (String) newobj.get("diagram");
                                            Boolean diagram = false;
                                            // diagram is true only when the "diagram" text is
                                            // exactly "0"; any other value, such as "1", keeps it
                                            // false, and a missing key throws NullPointerException
                                            // here. Both the raw text and the flag go to the
                                            // model.
                                            if (diagram_check.equals("0")) {
                                                diagram = true;
                                            }
                                            // Defaults to "text" when the entry has no "choose_as"
                                            // key.
                                            String choose_as = "text";
                                            if (newobj.containsKey("choose_as")) {
                                                choose_as = (String) newobj.get("choose_as");
                                            }

                                            // Arguments are passed in the constructor's order, so
                                            // minus_marks goes last even though it is read
                                            // earlier.
                                            Data_Class.test_ques_data_models.add(new Test_ques_data_model(question_no, question_name, answers_value, question_id, right_answer, a, b, c, d, question_mark, diagram_check, diagram, choose_as , minus_marks));

                                        }
                                        Log.d("size:", "" + Data_Class.test_ques_data_models.size());


                                    }
                                } catch (Exception ex) {
                                    // Any failure is swallowed, so the list may hold only the
                                    // questions parsed before it.
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Response:", error.toString());
                        // An error clears the stored body; the marks fields keep whatever an
                        // earlier call left.
                        Data_Class.Received_Data = "";
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            Log.d("key:" + entry.getKey(), "Value:" + entry.getValue());
                        }
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(request);
                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(final Boolean result) {


            }
        }).create();
        backgroundJob.start();


        try {
            // Callers read the Data_Class marks and questions after this wait.
            Thread.sleep(Data_Class.delay_time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }


    /**
     * Refills Data_Class.chapter_material_models with each item's id, name and link, read from
     * "material_id", "material_name" and "material", and sets Data_Class.heading.
     */
    public void perform_chapter_material_Operation(final Context ctx, final Map<String, String> params , final String api) {

        objectList = new ArrayList<>();
        Data_Class.chapter_material_models.clear();
        final AsyncJob.AsyncJobBuilder<Boolean> oneBuilder = new AsyncJob.AsyncJobBuilder<Boolean>();
        AsyncJob<Boolean> backgroundJob = oneBuilder.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {
                // Cleared before queuing; the listener then stores this reply's body in the same
                // shared field.
                Data_Class.Received_Data = "";

                StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response:", response);
                        Data_Class.Received_Data = response;


                        String str_json = Data_Class.Received_Data;

                        Log.d("Str json:", str_json);
                        if (!str_json.equals("")) {


                            if (str_json != null && !str_json.isEmpty()) {
                                JSONParser parser = new JSONParser();
                                JSONObject obj = new JSONObject();

                                try {

                                    obj = (JSONObject) parser.parse(str_json);

                                    Boolean status = (Boolean) obj.get("status");

                                    // A missing status throws NullPointerException when unboxed;
                                    // the catch below takes only ParseException.
                                    if (status) {
                                        String message = (String) obj.get("message");
                                        Data_Class.heading = message;
                                        JSONArray Data_array = (JSONArray) obj.get("data");
                                        for (int i = 0; i < Data_array.size(); i++) {
                                            JSONObject newobj = (JSONObject) Data_array.get(i);

                                            String id = (String) newobj.get("material_id");
                                            String name = (String) newobj.get("material_name");
                                            String url = (String) newobj.get("material");
                                            Data_Class.chapter_material_models.add(new Chapter_material_model(id , name , url));

                                        }
                                    }
                                } catch (ParseException ex) {
                                    // Shown only for a body that is not valid JSON; it runs from
                                    // the listener, so ctx must still be usable when the reply
                                    // arrives.
                                    Toast.makeText(ctx , ctx.getResources().getString(R.string.operation_failed) , Toast.LENGTH_SHORT).show();
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Response:", error.toString());
                        // A network or HTTP error leaves the material list empty, with no toast.
                        Data_Class.Received_Data = "";
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            Log.d("key:" + entry.getKey(), "Value:" + entry.getValue());
                        }
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(request);
                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(final Boolean result) {



            }
        }).create();
        backgroundJob.start();


        try {
            // Waits a fixed 1000 ms instead of Data_Class.delay_time, so changing that setting
            // does not change this method's window.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    /**
     * Refills Data_Class.test_ques_models with each test's id, name, question count and duration,
     * read from "test_id", "test_name", "number_of_questions" and "duration", and sets
     * Data_Class.heading.
     */
    public void perform_test_Available_Operation(final Context context, final Map<String, String> params , final String api) {

        objectList = new ArrayList<>();
        Data_Class.test_ques_models.clear();
        final AsyncJob.AsyncJobBuilder<Boolean> oneBuilder = new AsyncJob.AsyncJobBuilder<Boolean>();
        AsyncJob<Boolean> backgroundJob = oneBuilder.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {
                Data_Class.Received_Data = "";

                StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response:", response);
                        // Stores the raw body on Data_Class before parsing, so it is there even if
                        // parsing fails.
                        Data_Class.Received_Data = response;


                        String str_json = Data_Class.Received_Data;

                        Log.d("Str json:", str_json);
                        if (!str_json.equals("")) {


                            if (str_json != null && !str_json.isEmpty()) {
                                JSONParser parser = new JSONParser();
                                JSONObject obj = new JSONObject();

                                try {

                                    obj = (JSONObject) parser.parse(str_json);

                                    Boolean status = (Boolean) obj.get("status");

                                    if (status) {
                                        String message = (String) obj.get("message");
                                        Data_Class.heading = message;
                                        JSONArray Data_array = (JSONArray) obj.get("data");
                                        for (int i = 0; i < Data_array.size(); i++) {
                                            JSONObject newobj = (JSONObject) Data_array.get(i);

                                            String id = (String) newobj.get("test_id");
                                            String name = (String) newobj.get("test_name");
                                            // The question count and duration stay as the server's
                                            // strings; nothing here turns them into numbers, so a
                                            // numeric JSON value throws ClassCastException.
                                            String ques_total = (String) newobj.get("number_of_questions");
                                            String duration = (String) newobj.get("duration");
                                            Data_Class.test_ques_models.add(new Test_ques_model(id , name , ques_total , duration));

                                        }
                                    }
                                } catch (ParseException ex) {
                                    // Only a body that is not valid JSON is caught here; cast and
                                    // null failures leave the listener.
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Response:", error.toString());
                        Data_Class.Received_Data = "";
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            Log.d("key:" + entry.getKey(), "Value:" + entry.getValue());
                        }
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(request);
                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(final Boolean result) {



            }
        }).create();
        backgroundJob.start();


        try {
            // Callers read Data_Class.test_ques_models once this wait ends.
            Thread.sleep(Data_Class.delay_time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }







    /**
     * Loads one test's questions into Data_Class.test_ques_data_models, sets test_duration,
     * test_name and message, and returns the "attempt" value; the result is 0 when no reply with a
     * true status was handled within the wait.
     */
    public int perform_test_ques_data_Operation(final Context ctx, final Map<String, String> params , final String api) {
        // Array so the response callback can hand the value back
        final int attempt[] = {0};
        objectList = new ArrayList<>();
        // Cleared first, so a failed or late reply leaves no questions from an earlier test.
        Data_Class.test_ques_data_models.clear();
        final AsyncJob.AsyncJobBuilder<Boolean> oneBuilder = new AsyncJob.AsyncJobBuilder<Boolean>();
        AsyncJob<Boolean> backgroundJob = oneBuilder.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {
                Data_Class.Received_Data = "";
                StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response:", response);
                        Data_Class.Received_Data = response;


                        String str_json = Data_Class.Received_Data;

                        Log.d("Str json:", str_json);
                        if (!str_json.equals("")) {


                            if (str_json != null && !str_json.isEmpty()) {
                                JSONParser parser = new JSONParser();
                                JSONObject obj = new JSONObject();

                                try {

                                    obj = (JSONObject) parser.parse(str_json);

                                    Boolean status = (Boolean) obj.get("status");

                                    if (status) {
                                        String id = (String) obj.get("student_number");

                                        Data_Class.test_duration = (String) obj.get("duration");
                                        Data_Class.test_name = (String) obj.get("test_name");
                                        Data_Class.message = (String) obj.get("message");
                                        // "attempt" must be a numeric string such as "1";
                                        // Integer.parseInt throws NumberFormatException for
                                        // anything else, including a missing value, and the
                                        // ParseException-only catch below does not take it.
                                        attempt[0] = Integer.parseInt((String) obj.get("attempt"));
                                        // Only an attempt of 1 brings in the earlier result: with
                                        // "attempt":"1" the marks and date are copied to
                                        // Data_Class, while with "0" they keep whatever an earlier
                                        // call left.
                                        if(attempt[0] == 1){
                                            Data_Class.test_total_marks = (String) obj.get("total_marks");
                                            Data_Class.test_get_marks = (String) obj.get("get_marks");
                                            Data_Class.test_date = (String) obj.get("date");

                                        }

                                        // The questions are loaded for every attempt value, not
                                        // only for a first attempt.
                                        JSONArray Data_array = (JSONArray) obj.get("data");
                                        for (int i = 0; i < Data_array.size(); i++) {
                                            JSONObject newobj = (JSONObject) Data_array.get(i);

                                            // As in the result fetch, "Question_No" must be a JSON
                                            // number, which json-simple gives as Long.
                                            String question_no = ((Long) newobj.get("Question_No")).toString();
                                            String question_name = (String) newobj.get("Question");
                                            String answers_value = (String) newobj.get("Answers_value");
                                            String question_id = (String) newobj.get("question_id");
                                            String minus_marks = (String) newobj.get("question_minus_marks");
                                            String choose_as = "text";
                                            if(newobj.containsKey("choose_as")){
                                                choose_as = (String) newobj.get("choose_as");
                                            }
                                            String right_answer = "";
                                            if(newobj.containsKey("question_right_answer")){
                                                right_answer = (String) newobj.get("question_right_answer");
                                            }

                                            String a  = (String) newobj.get("A");
                                            String b  = (String) newobj.get("B");
                                            String c  = (String) newobj.get("C");
                                            String d  = (String) newobj.get("D");
                                             String question_mark  = (String) newobj.get("question_mark");
                                            String diagram_check = (String) newobj.get("diagram");
                                            Boolean diagram = false;
                                            // diagram is true only when the text is exactly "0",
                                            // the same rule as in the result fetch.
                                            if(diagram_check.equals("0")){
                                                diagram = true;
                                            }
                                            // Arguments follow the same order as in the result
                                            // fetch, with minus_marks last.
                                            Data_Class.test_ques_data_models.add(new Test_ques_data_model(question_no, question_name, answers_value, question_id , right_answer , a , b, c , d , question_mark , diagram_check , diagram , choose_as , minus_marks));

                                        }


                                    }
                                } catch (ParseException ex) {
                                    // Shown only for a body that is not valid JSON; ctx must still
                                    // be usable when the listener runs.
                                    Toast.makeText(ctx , ctx.getResources().getString(R.string.operation_failed) , Toast.LENGTH_SHORT).show();
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Response:", error.toString());
                        Data_Class.Received_Data = "";
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            Log.d("key:" + entry.getKey(), "Value:" + entry.getValue());
                        }
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(request);
                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(final Boolean result) {



            }
        }).create();
        backgroundJob.start();


        try {
            Thread.sleep(Data_Class.delay_time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Read after the sleep; a reply handled later still writes attempt[0] but can no longer
        // change the returned value.
        return attempt[0] ;

    }



}
