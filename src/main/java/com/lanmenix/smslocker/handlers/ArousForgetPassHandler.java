/*
 * Emails a user's PIN to an address by sending one HTTP GET through Volley to the server address
 * from resources, with the recipient, subject and body as URL-encoded query parameters.
 * sendEmailVolley shows a progress dialog, builds the URL, queues the request and returns at once;
 * the response or error listener later dismisses the dialog, shows a toast and stops the queue it
 * created.
 */
package com.lanmenix.smslocker.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanmenix.smslocker.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * An Object of this class is used to send User's Pin at specific Email address
 *          due to forget password
 */
public class ArousForgetPassHandler
{

    private Context mContext;
    /**
     * Holds the URL-encoded email body from the latest sendEmailVolley call, which reads it back
     * when building the URL in that same call.
     */
    private String message;

    public ArousForgetPassHandler(Context context) {
        mContext = context;
    }

    /** This Method is used to send Email using Volley lib due to
     * forget password*/
    public void sendEmailVolley(final String to, final String password) {
        String subject = "";
        String body = "";
        // Falls back to the raw address; a null address stays null, and string concatenation then
        // puts the text "null" into the URL.
        String encodedTo = to;
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getString(R.string.sending_password));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            subject = mContext.getString(R.string.subject);
            subject = URLEncoder.encode(subject, "UTF-8");
            body = mContext.getString(R.string.email_messege) + " " + password +
                    mContext.getString(R.string.email_messege_thanks);
            message = URLEncoder.encode(body, "UTF-8");
            if (to != null) {
                encodedTo = URLEncoder.encode(to, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = mContext.getString(R.string.server_address) + "?to=" + encodedTo + "&subject="
                + subject + "&message=" + message;


        // Each call makes its own queue, and both listeners stop it once the single request is
        // done.
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                // Volley's NoConnectionError is a subclass of NetworkError, so it has to be tested
                // here first to get the no_internet message rather than the NetworkError one.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_LONG).show();

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {
                    Toast.makeText(mContext, mContext.getString(R.string.netowork_not_available), Toast.LENGTH_LONG).show();

                } else if (error instanceof ParseError) {

                }
                queue.stop();
            }
        });
        // 5000 ms timeout with one retry; Volley grows the timeout by timeout times the
        // multiplier, so with the default multiplier of 1 the retry waits 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

}
