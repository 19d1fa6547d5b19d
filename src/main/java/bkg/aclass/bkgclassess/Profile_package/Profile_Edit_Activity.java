/*
 * Lets the student change profile details and photo, posts them to Data_Class.PROFILE_edit_API
 * and, on success, copies the server's returned profile into Data_Class, then opens MainActivity
 * and finishes. The class spinner writes the chosen id straight into Data_Class.clas_id, and a
 * picked photo is encoded into Data_Class.image. Both are shared static state that is read again
 * when the save request is built. The photo path runs preparePermission, open_upload_pic,
 * onActivityResult and then encodeIMAGE. The save path checks the date of birth, queues a Volley
 * POST from a background job, and handles the reply in the listeners and processJSON, which
 * dismiss the progress dialog on each outcome.
 */
package bkg.aclass.bkgclassess.Profile_package;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bkg.aclass.bkgclassess.App;
import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.MainActivity;
import bkg.aclass.bkgclassess.Model_package.Class_userprofile_id_data_Model;
import bkg.aclass.bkgclassess.Model_package.Group_id_name_model;
import bkg.aclass.bkgclassess.R;
import bkg.aclass.bkgclassess.widget.GifSizeFilter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.arasthel.asyncjob.AsyncJob;
import com.chaos.view.PinView;
import com.intentfilter.androidpermissions.PermissionManager;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.filter.Filter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Profile_Edit_Activity extends AppCompatActivity {

    CircleImageView profile_image,profile_image_selection;
    Spinner spinner_class;
    TextInputEditText student_address, guardian_name, student_alternate_number, student_school;
    /**
     * Name, email and number are plain text views, so they are shown but not edited here.
     */
    TextView student_name, student_email, student_number;

    RelativeLayout button_save_profile;

    /**
     * Opened in onCreate and opened again in processJSON before it writes.
     */
    SharedPreferences sharedPreferences;

    /**
     * This dialog cannot be cancelled, so every end of a save must dismiss it: a short date, an
     * empty reply, a network error, a thrown exception, or either status value.
     */
    ProgressDialog pDialog;

    /**
     * Checked in onActivityResult to recognise the result that comes back from the Matisse picker.
     */
    int REQUEST_CODE_CHOOSE = 10015;
    int PICK_IMAGE_REQUEST = 1;
    PinView DOB_pinView;
    /**
     * Holds the URIs the picker returns. There is at most one, because maxSelectable is 1.
     */
    List<Uri> mSelected;

    /**
     * Holds the body of the latest save reply. It is written on the main thread by the Volley
     * listener.
     */
    String response_text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile__edit);
        profile_image = findViewById(R.id.profile_image);
        spinner_class = findViewById(R.id.spinner_class_selection);
        profile_image_selection = findViewById(R.id.profile_image_selection);
        student_name = findViewById(R.id.profile_name);
        student_email = findViewById(R.id.profile_email);
        student_number = findViewById(R.id.profile_number);
        student_address = findViewById(R.id.etAddress);
        guardian_name = findViewById(R.id.etGuardianName);
        student_alternate_number = findViewById(R.id.etAlternameNumber);
        student_school = findViewById(R.id.etSchoolName);
        button_save_profile = findViewById(R.id.profile_edit_btn);
        DOB_pinView = findViewById(R.id.pinView);

        sharedPreferences = getSharedPreferences(Data_Class.shared_pref_name, MODE_PRIVATE);

        pDialog = new ProgressDialog(Profile_Edit_Activity.this);
        pDialog.setMessage("Kindly Wait.This process will take some time.\n(Kindly do not quit)...");
        pDialog.setCancelable(false);

        profile_image_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preparePermission();
            }
        });

        // The spinner is filled from Data_Class.class_userprofile_id_name_array before the
        // read-only name and number are shown. The spinner's listener is what keeps
        // Data_Class.clas_id in step with the selection.
        prepareSpinner();
        set_USER_Values();

        prepare_profile_image();


        button_save_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown before validation, so the short-date branch below has to
                // dismiss it itself.
                pDialog.show();

                String pin_text_data = DOB_pinView.getText().toString();

                // Fewer than eight characters cannot be split into year, month and day. Any length
                // of eight or more goes on.
                if (pin_text_data.length() < 8) {
                    pDialog.dismiss();
                    Toast.makeText(Profile_Edit_Activity.this, "Enter date of birth as YYYYMMDD", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both inserts use the original length, so they land where intended. For
                // "20001231" (length 8), inserting at 6 gives "200012/31", then inserting at 4
                // gives "2000/12/31". The second insert lies before the first slash, so the first
                // slash's position does not shift it.
                StringBuilder sb = new StringBuilder(pin_text_data);
                sb.insert(pin_text_data.length() - 2, "/");
                sb.insert(pin_text_data.length() - 4, "/");
                String final_dob = sb.toString();

                // The job only builds and queues the request. Volley performs it and calls the
                // listeners on the main thread, so the reply is handled there. The sleep only
                // delays the job's own end and does not wait for the reply.
                AsyncJob.AsyncJobBuilder<Boolean> asynjob = new AsyncJob.AsyncJobBuilder<>();

                asynjob.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {


                        // number and profile_image come from Data_Class. profile_image is the
                        // Base64 text if a photo was just picked, or the stored value otherwise.
                        // class_id is the spinner's last selection, and the rest come from the
                        // edit texts. The map is final so that the anonymous request's getParams
                        // can return it.
                        final Map<String, String> params = new HashMap<>();
                        params.put("number", Data_Class.mob_number);
                        params.put("profile_image", Data_Class.image);
                        params.put("class_id", Data_Class.clas_id);
                        params.put("address", student_address.getText().toString());
                        params.put("guardian_name", guardian_name.getText().toString());
                        params.put("alternative_number", student_alternate_number.getText().toString());
                        params.put("schoolname", student_school.getText().toString());
                        params.put("dob", final_dob);

                        // Reset so that it ends up holding this request's body, set in onResponse,
                        // or stays empty after an error.
                        Data_Class.Received_Data = "";
                        Log.d("URL:", Data_Class.PROFILE_edit_API);


                        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Data_Class.PROFILE_edit_API,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(final String response) {
                                        Log.d("Response:", response);
                                        Data_Class.Received_Data = response;
                                        response_text = Data_Class.Received_Data;

                                        final JSONParser parser = new JSONParser();
                                        JSONObject json;
                                        try {

                                            // An empty body shows the try_again_later text with
                                            // "158" appended, the same message as the
                                            // network-error path.
                                            if (response_text != null) {
                                                if (!response_text.isEmpty()) {
                                                    json = (JSONObject) parser.parse(response_text);
                                                    processJSON(json);
                                                } else if (response_text.isEmpty()) {
                                                    Toast.makeText(Profile_Edit_Activity.this, getResources().getString(R.string.try_again_later) + "158", Toast.LENGTH_SHORT).show();
                                                    pDialog.dismiss();
                                                }
                                            }
                                        } catch (Exception e) {
                                            pDialog.dismiss();
                                            e.printStackTrace();
                                            Toast.makeText(Profile_Edit_Activity.this, getResources().getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error Response:", String.valueOf(error.getMessage()));
                                Data_Class.Received_Data = "";
                                Toast.makeText(Profile_Edit_Activity.this, getResources().getString(R.string.try_again_later) + "158", Toast.LENGTH_SHORT).show();
                                pDialog.dismiss();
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


                        // The first attempt waits 5000 ms, and one retry is allowed. With a
                        // backoff multiplier of 1, the timeout grows by 5000 × 1, so the retry
                        // waits 10000 ms before the error listener runs.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));


                        App.getInstance().addToRequestQueue(stringRequest);
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });

                asynjob.doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                    }
                }).create().start();

            }
        });
    }

    /**
     * The status is cast to Boolean and unboxed by the == comparisons. A missing or non-boolean
     * status therefore throws, and the caller's catch reports operation_failed.
     */
    private void processJSON(JSONObject json) {


        if ((Boolean) json.get("status") == true) {

            String message = (String) json.get("message");

            String student_name = (String) json.get("student_name");
            String student_number = (String) json.get("student_number");
            String profile_image = (String) json.get("profile_image");
            String student_address = (String) json.get("student_address");
            String student_guardian_name = (String) json.get("student_guardian_name");
            String student_dob = (String) json.get("student_dob");
            String student_class = (String) json.get("student_class");

            // Only schoolname and alternative_number are applied when their keys are present. The
            // seven fields assigned below take whatever the reply holds for their keys.
            if(json.containsKey("schoolname")){
                Data_Class.school_name = (String) json.get("schoolname");
            }

            if(json.containsKey("alternative_number")){
                Data_Class.alternate_number = (String) json.get("alternative_number");
            }


            sharedPreferences = getSharedPreferences(Data_Class.shared_pref_name, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.putBoolean("data_available", false);
            editor.apply();

            Data_Class.name = student_name;
            Data_Class.mob_number = student_number;
            Data_Class.image = profile_image;
            Data_Class.address = student_address;
            Data_Class.guaridan_name = student_guardian_name;
            Data_Class.dob = student_dob;
            Data_Class.student_class = student_class;


            JSONArray jsonArray = (JSONArray) json.get("data");

            // Both lists are cleared before the loop, but only the BKG list is refilled here.
            Data_Class.group_id_name_models.clear();
            Data_Class.BKG_group_id_name_models.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject temp_data = (JSONObject) jsonArray.get(i);
                String id = (String) temp_data.get("groups_id");
                String name = (String) temp_data.get("groups_name");
                // The name is lowercased and matched in order, and the first match wins. "BKG
                // Easy" goes to the BKG list, and "Incredible Easy" sets only incredible_group_id.
                // Repeated incredible or easy matches keep the last id, and names matching none of
                // the three are dropped.
                if((name.toLowerCase()).contains("bkg")){
                    Data_Class.BKG_group_id_name_models.add(new Group_id_name_model(id,name));
                }
                else if((name.toLowerCase()).contains("incredible")){
                    Data_Class.incredible_group_id = id;
                }
                else if((name.toLowerCase()).contains("easy")){
                    Data_Class.easy_group_id = id;
                }
            }



            pDialog.dismiss();

            Toast.makeText(Profile_Edit_Activity.this, message, Toast.LENGTH_SHORT).show();
            // Reached only after every Data_Class field has been updated and the dialog dismissed.
            open_Home();
        } else if ((Boolean) json.get("status") == false) {
            pDialog.dismiss();
            Toast.makeText(Profile_Edit_Activity.this, getResources().getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Finishing after starting MainActivity takes this screen off the back stack, so Back from
     * home does not return here.
     */
    private void open_Home() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Unlike the profile screen, this load sets no placeholder, so the view stays as laid out
     * until Picasso finishes.
     */
    private void prepare_profile_image() {

        if(Data_Class.image.isEmpty()){
            profile_image.setImageResource(R.drawable.student_profile_img);
        }
        else{
            Picasso.with(this).load(Data_Class.image).into(profile_image);
        }

    }

    private void set_USER_Values() {

        student_name.setText(Data_Class.name);
        student_number.setText(Data_Class.mob_number);

    }

    /**
     * The two checks are independent. Only a READ_EXTERNAL_STORAGE grant opens the picker, a
     * WRITE_EXTERNAL_STORAGE grant does nothing, and each denial shows its own toast.
     */
    private void preparePermission() {

        final PermissionManager permissionManager = PermissionManager.getInstance(this);
        permissionManager.checkPermissions(Collections.singleton(Manifest.permission.READ_EXTERNAL_STORAGE), new PermissionManager.PermissionRequestListener() {
            @Override
            public void onPermissionGranted() {
                open_upload_pic();
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(Profile_Edit_Activity.this, "Permissions Denied", Toast.LENGTH_SHORT).show();
            }
        });

        permissionManager.checkPermissions(Collections.singleton(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionManager.PermissionRequestListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(Profile_Edit_Activity.this, "Permissions Denied", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The chosen image comes back through onActivityResult under REQUEST_CODE_CHOOSE.
     */
    private void open_upload_pic() {


        // One image. The size limit is 5 × K × K bytes; with Matisse's K of 1024
        // that is 5 MiB.
        Matisse.from(Profile_Edit_Activity.this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP, MimeType.WEBP))
                .countable(true)
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new PicassoEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * The code and name lists are filled in the same order, so a spinner position indexes the
     * matching id in spinner_class_code.
     */
    private void prepareSpinner() {

        final ArrayList<String> spinner_class_code = new ArrayList<>();
        final ArrayList<String> spinner_class_name = new ArrayList<>();



        for(Class_userprofile_id_data_Model data_Model : Data_Class.class_userprofile_id_name_array){
            spinner_class_code.add(data_Model.getId());
            spinner_class_name.add(data_Model.getName());
        }

        ArrayAdapter<String> spinneradapterdata = new ArrayAdapter<String>(Profile_Edit_Activity.this, android.R.layout.simple_spinner_item, spinner_class_name);
        spinneradapterdata.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_class.setAdapter(spinneradapterdata);


        spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               // Spinner reports its initial selection once it is laid out, so clas_id becomes the
               // first class's id even if the user never touches the spinner.
               Data_Class.clas_id = spinner_class_code.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or any other request code is ignored, which leaves Data_Class.image
        // and the preview unchanged.
        if ((requestCode == REQUEST_CODE_CHOOSE) && (resultCode == RESULT_OK)) {
            mSelected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            // Taking the first element is enough because the picker allows only one selection.
            Uri u = mSelected.get(0);


            try {
                encodeIMAGE(u);
                // Shown only once encoded, so the preview is the photo that save sends.
                Picasso.with(this).load(u).into(profile_image);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Profile_Edit_Activity.this, getResources().getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A failure is passed on to the caller's catch, which tells the user; Data_Class.image and the
     * preview then keep their previous values.
     */
    private void encodeIMAGE(final Uri filePath) {

        try{

            // Decodes the image at full size from the content resolver.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 20 and the output is not
            // reduced by it.
            bitmap.compress(Bitmap.CompressFormat.PNG,20,imageStream);
            byte[] imagebyte = imageStream.toByteArray();

            // Base64.DEFAULT inserts a line break every 76 output characters.
            String encodedImage = Base64.encodeToString(imagebyte, Base64.DEFAULT);
            Log.d("Encoded img:",encodedImage);

            // The save button sends this string as the profile_image parameter.
            Data_Class.image = encodedImage;




        }catch (Exception ex){ex.printStackTrace();
            // Rethrown unchecked so the caller's catch shows the failure toast and skips the
            // preview load.
            throw new RuntimeException(ex);
        }

    }

}
