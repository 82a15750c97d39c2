/*
 * Lets the user give a star rating, plus a written comment for low ratings, and posts it to the
 * feedback endpoint together with the stored login ID and the request ID from the launching
 * intent. The rating listener keeps the current stars in rating_stars and shows the comment box
 * only for three stars or fewer. Submit refuses a zero rating; otherwise it starts a postfeedback
 * task. That task reports its outcome through the shared flag field: onPostExecute either shows an
 * error toast or opens MainActivity. The progressDialog field is shared by the task and onDestroy.
 */
package com.welneren;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welneren.Constants.Constants;
import com.welneren.DB.JSONParser;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBack extends AppCompatActivity {
    RatingBar rating;
    /**
     * Holds the bar's last value and stays 0 until the user first touches it, which the submit
     * handler treats as no rating given.
     */
    float rating_stars;
    EditText feed_back_text;
    TextView feed_back_title;
    Button submit_feedback;
    JSONParser jsonParsers = new JSONParser();
    private final String TAG_SUCCESS = "success";
    /**
     * Set by doInBackground and read by onPostExecute: 0 when the server returned success 1, and 1
     * for any other value or an unreadable response.
     */
    int flag=0;
    public FragmentManager fragmentManager;
    private String feedback_url= "http://backend.example/test/dev/leak_lock/feedback.php";
    /**
     * Created in onPreExecute; whichever of onPostExecute and onDestroy runs first dismisses it
     * and sets it to null, so the other skips it.
     */
    ProgressDialog progressDialog;
    SharedPreferences getPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        rating = findViewById(R.id.rating);
        feed_back_title = findViewById(R.id.feed_back_title);
        feed_back_text = findViewById(R.id.feed_back_text);
        submit_feedback = findViewById(R.id.submit_feedback);



        // The rating bar is the only place that writes rating_stars, so the submit check and the
        // posted value both depend on this listener.
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {


                // The parameter named rating shadows the field, so FeedBack.this.rating reaches
                // the bar itself. For example 2.5 stars shows the comment title and box, and 3.5
                // hides them; the else-if test is always true once the first test has failed.
                rating_stars = FeedBack.this.rating.getRating();
                // Low ratings ask for a written explanation
                if(rating_stars<=3)
                {
                    feed_back_title.setVisibility(View.VISIBLE);
                    feed_back_text.setVisibility(View.VISIBLE);
                }
                else if(rating_stars>3)
                {
                    feed_back_title.setVisibility(View.GONE);
                feed_back_text.setVisibility(View.GONE);}
            }
        });


        submit_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the float exactly with 0, so any nonzero rating, even half a star, is
                // allowed through.
                if (rating_stars == 0) {
                    Toast.makeText(FeedBack.this, "Give us some rating and Submit", Toast.LENGTH_LONG).show();
                } else {
                    // A new task is made on each click because an AsyncTask instance can be
                    // executed only once.
                    new postfeedback().execute();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window if the activity
        // closes while a post is still running.
        if (progressDialog !=null){
            progressDialog.dismiss();
            progressDialog=null;}
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, around doInBackground, which runs on a
     * worker thread.
     */
    class postfeedback extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(FeedBack.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Posting your request...");
            progressDialog.show();


        }

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> param = new ArrayList<>();
            // LoginID falls back to an empty string when it was never stored, and the empty email
            // is still posted.
            getPref = getSharedPreferences(Constants.SharedPrefName, MODE_PRIVATE);
            // The launching intent must carry a request_id extra; if it has no extras at all, req
            // is null and the next line throws.
            Bundle req = getIntent().getExtras();
            String email_id = getPref.getString("LoginID","") ;
            String req_id = req.getString("request_id");
            // String.valueOf of the float gives text such as "4.0" or "2.5".
            String rate_stars = String.valueOf(rating_stars);
            // Read even when the box is hidden for ratings above three, so any text left in it is
            // posted as well.
            String rate_desc = feed_back_text.getText().toString();

            param.add(new BasicNameValuePair("email", email_id));
            param.add(new BasicNameValuePair("request_id", req_id));
            param.add(new BasicNameValuePair("rate_star", rate_stars));
            param.add(new BasicNameValuePair("rate_desc", rate_desc));

            JSONObject json = jsonParsers.makeHttpRequest(feedback_url,"POST", param);
            Log.e("param", param.toString());
            Log.e("Create Response", json.toString());

            try {
                // Only success equal to 1 counts as posted. A missing success key throws
                // JSONException, which also sets flag to 1.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    flag=0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
                else {
                    flag=1;
                }


            } catch (JSONException e) {
                e.printStackTrace();
                flag=1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // On failure the user stays on this screen and can submit again.
            if(flag==1){

                Toast.makeText(FeedBack.this,"Please Enter All informations",Toast.LENGTH_LONG).show();

            }
            else {
                // On success MainActivity is started with MyRequest set to 1; this activity is not
                // finished here.
                Intent resultIntent = new Intent(getApplicationContext(),MainActivity.class);
                resultIntent.putExtra("MyRequest",1);
                startActivity(resultIntent);

                Toast.makeText(FeedBack.this,"Your Feedback Posted Successfully",Toast.LENGTH_LONG).show();
            }

        }
    }
}
