/*
 * Sends one form-encoded POST with Volley and leaves the reply in Data_Class.Received_Data, which
 * it clears first and resets to empty again if the request fails. Callers read that shared field
 * later rather than relying on the returned string.
 */
package bkg.aclass.bkgclassess.DataHandle_Package;

import android.content.Context;
import android.util.Log;

import bkg.aclass.bkgclassess.App;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class Data_Fetching_class
{
    Context context;
    String result="";
    /**
     * param must be final because the anonymous request reads it in getParams, which Volley calls
     * when it builds the request body.
     */
    public String fetch_JSON_object(Context context, final Map<String,String> param, String Link )
    {
         Data_Class.Received_Data="";
        this.context=context;
        Log.d("URL:",Link);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,Link,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Not the body: registration and resend replies carry the OTP
                        Log.d("Response:","received");
                        Data_Class.Received_Data=response;
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Response:",String.valueOf(error.getMessage()));
                        // Resetting here means a failed request leaves the field empty rather than
                        // holding an older reply.
                        Data_Class.Received_Data="";
                    }
                }
        )
        {
            @Override
            protected Map<String,String> getParams(){
                // Only keys are logged, values may hold credentials
                for (Map.Entry<String, String> entry : param.entrySet())
                {
                    Log.d("key:"+entry.getKey(), "Value:***");
                }

                // The caller's map itself is returned, so changing it before the request is sent
                // changes what is posted.
                return param;
            }

        };

        int socketTimeout = 5000;
        // Each attempt waits up to 5000 ms; Volley's default retry count and backoff multiplier
        // govern further attempts.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        App.getInstance().addToRequestQueue(stringRequest);

        // the request runs asynchronously, so this returns whatever was stored before the response arrives
        return  Data_Class.Received_Data;
    }
}
