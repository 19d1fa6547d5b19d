/*
 * Collects a registrant's name, email, ten-digit mobile number and a yes/no "related" choice, and
 * starts registration after a confirmation dialog. On confirmation the input is checked in order:
 * email pattern, then number pattern, then a non-empty name, and the first failure turns the
 * button orange and shows its message. Valid input is sent to the registration API in an AsyncJob
 * that sleeps four seconds before the UI thread reads the shared Data_Class.Received_Data string.
 * A response with status true goes to processJSON, which passes the number, message and OTP to
 * OTP_matching_Activity.
 */
package bkg.aclass.bkgclassess.Registration_Package;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.DataHandle_Package.Data_Fetching_class;
import bkg.aclass.bkgclassess.Login_Activity;
import bkg.aclass.bkgclassess.R;

import com.arasthel.asyncjob.AsyncJob;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Register_Fragment extends Fragment {

    RelativeLayout btn_login;
    TextView login_btn_txt;
    String response ="";
    /**
     * Sent as the "belongs_to_bkg" parameter, and always either "yes" or "no".
     */
    String related_boolean = "no";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public Register_Fragment() {
    }

    View rootView;
    /**
     * Stores the two strings in the arguments bundle, and onCreate reads them back into mParam1
     * and mParam2.
     */
    public static Register_Fragment newInstance(String param1, String param2) {
        Register_Fragment fragment = new Register_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getTag();
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        btn_login = rootView.findViewById(R.id.home_btn);
        final EditText name = rootView.findViewById(R.id.etName);
        final EditText email = rootView.findViewById(R.id.etEmail);
        final EditText number = rootView.findViewById(R.id.etNumber);
        login_btn_txt = rootView.findViewById(R.id.login_btn_text);

        RadioButton yes_related_btn = rootView.findViewById(R.id.yes_related);
        RadioButton no_related_btn = rootView.findViewById(R.id.no_related);

        RadioGroup radioGroup = rootView.findViewById(R.id.radioGroup);

        // The yes button is checked before the listener below is attached, so the listener does
        // not see this change. The value is therefore set by hand to match.
        yes_related_btn.setChecked(true);
        related_boolean = "yes";

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.yes_related:
                        related_boolean = "yes";
                        break;
                    case R.id.no_related:
                        related_boolean = "no";
                        break;
                    default:
                        related_boolean = "no";
                        break;
                }
            }
        });

        // Caps typing at ten characters, the same length the number check requires.
        number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LovelyStandardDialog prompt = new LovelyStandardDialog(getContext());
                prompt.setTopColorRes(R.color.dark_blue)
                        .setIcon(R.drawable.ic_action_info)
                        .setTitle("Confirm")
                        .setMessage("This details can not be changed\nAre you sure?")
                        .setPositiveButton(android.R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String Name_input = name.getText().toString();
                                final String Email_input = email.getText().toString();
                                final String Number_input = number.getText().toString();


                    if (!Email_input.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                        btn_login.setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
                        YoYo.with(Techniques.Tada)
                                .duration(700)
                                .playOn(btn_login);
                        login_btn_txt.setText("Invalid email address.Enter again.");

                    } else if (!Number_input.matches("[0-9]{10}")) {
                        btn_login.setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
                        YoYo.with(Techniques.Tada)
                                .duration(700)
                                .playOn(btn_login);
                        login_btn_txt.setText("Invalid mobile number.Enter again.");

                    } else {

                        if (Name_input != null && !Name_input.isEmpty()) {
                            btn_login.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
                            login_btn_txt.setText("Sending otp...");
                            // Whatever the request's outcome, the button goes back to the
                            // "Register" look four seconds after it shows "Sending otp...".
                            final Handler handler = new Handler();
                            Timer timer = new Timer();
                            TimerTask updateSplash = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_login.setBackgroundColor(btn_login.getResources().getColor(R.color.colorPrimary));
                                            login_btn_txt.setText("Register");
                                        }
                                    });
                                    // Cancelling the one-shot Timer ends its thread after the
                                    // reset has been posted.
                                    timer.cancel();
                                }
                            };
                            timer.schedule(updateSplash, 4000);


                            final ProgressDialog pDialog = new ProgressDialog(
                                    getContext());
                            pDialog.setMessage("Loading...");
                            pDialog.show();


                            try {
                                new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                                    @Override
                                    public Boolean doAsync() {
                                        Map<String, String> passedParams = new HashMap<String, String>();

                                        passedParams.put("name", Name_input);
                                        passedParams.put("number", Number_input);
                                        passedParams.put("email", Email_input);
                                        // The value is read when the background job runs, so it
                                        // reflects the radio choice at that moment.
                                        passedParams.put("belongs_to_bkg", related_boolean);
                                        Data_Fetching_class data_fetching_class = new Data_Fetching_class();
                                        data_fetching_class.fetch_JSON_object(getContext(), passedParams, Data_Class.Registration_API);
                                        try {
                                            // Holds the job four seconds after the fetch starts.
                                            // The result handler then reads
                                            // Data_Class.Received_Data as if the response were
                                            // already stored there.
                                            Thread.sleep(4000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                    }
                                })
                                        .doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                                            @Override
                                            public void onResult(Boolean aBoolean) {
                                                // If the fragment is no longer attached, getContext
                                                // is null, so the handler stops before using
                                                // resources or showing toasts.
                                                if (getContext() == null) return;
                                                response = Data_Class.Received_Data;

                                                JSONParser parser = new JSONParser();
                                                Resources resources = getContext().getResources();
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    // An empty or null response skips parsing and shows
                                                    // the try-again toast.
                                                    if (response != null && !response.isEmpty()) {
                                                        jsonObject = (JSONObject) parser.parse(response);
                                                        String message = (String) jsonObject.get("message");
                                                        Boolean status = (Boolean) jsonObject.get("status");

                                                        if (status) {
                                                            try {
                                                                processJSON(jsonObject, Number_input);
                                                            } catch (JSONException e) {
                                                                Toast.makeText(getContext(), resources.getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            // When status is false, the server's own message is
                                                            // shown to the user.
                                                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else if (response == null || response.isEmpty()) {
                                                        Toast.makeText(getContext(), resources.getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                                    }


                                                } catch (ParseException e) {
                                                    pDialog.dismiss();
                                                    Toast.makeText(getContext(), resources.getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                }
                                                // Runs after every path that completes the try. The
                                                // ParseException path also dismisses the dialog
                                                // before reaching this line.
                                                pDialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            btn_login.setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
                            YoYo.with(Techniques.Tada)
                                    .duration(700)
                                    .playOn(btn_login);
                            login_btn_txt.setText("Enter full name.");
                        }
                    }
                    }
                }).setNegativeButton(android.R.string.no, null).show();
            }
        });

        ImageView back_button = rootView.findViewById(R.id.close_img);
        // The cast assumes the host activity is a Login_Activity, whose remove_FRAG is then called
        // to close this screen.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Login_Activity)getActivity()).remove_FRAG();
            }
        });
        return rootView;
    }

    // Opens the OTP confirmation screen when the response carries a message and an OTP
    private void processJSON(JSONObject jsonObject,String number) throws JSONException {
        // Defaults of 0L and "" make a missing "message", "data" or "otp" fall to the try-again
        // toast. For example, {"status":true,"message":"OTP sent","data":{"otp":123456}} with a
        // non-empty number starts the OTP screen with the extra "123456".
        Long otp = 0L;
        String msg = "";
        JSONObject data = new JSONObject();
        if(jsonObject.containsKey("message"))
            msg = (String) jsonObject.get("message");
        if(jsonObject.containsKey("data"))
            data = (JSONObject) jsonObject.get("data");
        if(data.containsKey("otp"))
            otp = (Long) data.get("otp");
        if(!number.equals("") && !msg.equals("") && !otp.equals(0L)) {

            Intent i = new Intent(getContext(), OTP_matching_Activity.class);
            String otp_string = otp + "";
            i.putExtra("number", number);
            i.putExtra("message", msg);
            i.putExtra("otp", otp_string);
            // A shared-element transition animates btn_login into the next screen under the
            // transition name from R.string.trans_reg. The cast needs the context to be an
            // Activity.
            startActivity(i,
                    ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getContext(), btn_login, getContext().getResources().getString(R.string.trans_reg)).toBundle());
        }else{
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Forwards the uri to mListener only when one is set, and onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback that a host can implement to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
