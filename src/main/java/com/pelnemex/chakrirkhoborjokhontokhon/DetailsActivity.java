/*
 * Shows one job record read from the Realtime Database at Jobs/<pid>, where pid comes from the
 * launching intent. onCreate finds the views, shows a progress dialog and attaches a value
 * listener. That listener fills the texts, loads the image with Picasso and closes the dialog, and
 * onDestroy detaches it from the same path. Every touch passes through dispatchTouchEvent, which
 * feeds a pinch detector that scales the whole scroll view from normal size up to ten times
 * larger, and a gesture detector. A missing network only raises a notice dialog; loading goes
 * ahead anyway.
 */
package com.pelnemex.chakrirkhoborjokhontokhon;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Model.JobModel;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class DetailsActivity extends AppCompatActivity {

    private ImageView details_backButton;
    private TextView tv_title,tv_quantity,tv_source,tv_postDate;
    private PhotoView img;
    /**
     * Pinch detector built in zoom(); dispatchTouchEvent feeds it every touch of the activity.
     */
    private ScaleGestureDetector mscaleDetector;
    /**
     * Inverse of the shown zoom, kept within [0.1, 1]: 1 is normal size and 0.1 is ten times
     * larger. It is shared across pinch events, so each one continues from where the last one
     * ended.
     */
    private float mscale=1f;
    GestureDetector gestureDetector;

    private ProgressDialog progressDialog;
    private String jobId="";
    /**
     * Kept as a field so that onDestroy can detach this same listener instance.
     */
    private ValueEventListener listener;


    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        setTitle("Details");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        details_backButton=findViewById(R.id.details_bckId);
        details_backButton.setOnClickListener(view -> onBackPressed());

        // Both detectors must exist before the first touch reaches dispatchTouchEvent, so they are
        // built before anything else on this screen.
        zoom();
        checkConnection();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading please wait...");
        // The dialog stays up until the listener reports data, reports a missing record or is
        // cancelled.
        progressDialog.show();

        //initialize
        tv_title=findViewById(R.id.details_title_id);
        tv_quantity=findViewById(R.id.details_quantity_id);
        tv_source=findViewById(R.id.details_source_id);
        tv_postDate=findViewById(R.id.details_postDate_id);
        progressBar=findViewById(R.id.progressId);
        img=findViewById(R.id.details_item_thumbnail_id);

        // Key of the job to show; HomeActivity and GovtJobDisplayActivity put the record's pid
        // under "pid".
        jobId=getIntent().getStringExtra("pid");
        getJobDetails(jobId);

    }

    private void getJobDetails(String jobId)
    {

        DatabaseReference jobsRef =FirebaseDatabase.getInstance().getReference().child("Jobs");
        listener=new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                // When the record is missing, nothing is set and the progress dialog closes.
                if(dataSnapshot.exists())
                {
                    //get job data from database
                    JobModel jobModel = dataSnapshot.getValue(JobModel.class);
                    tv_title.setText(jobModel.getName());
                    // Quantity is set as stored, while source and post date get a label prefix.
                    tv_quantity.setText(jobModel.getQuan());
                    tv_source.setText("Source :"+jobModel.getSource());
                    tv_postDate.setText("Job Post :"+jobModel.getDate());
                    progressDialog.dismiss();

                    // The image loads asynchronously after the dialog is already gone. Only a
                    // successful load hides the progress bar, so after an error the bar stays
                    // visible.
                    Picasso.get().load(jobModel.getLink()).into(img, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
                else
                    progressDialog.dismiss();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        };
        // addValueEventListener keeps listening, so later changes to Jobs/<jobId> refill the
        // views until onDestroy removes the listener. The id comes from the "pid" extra.
        jobsRef.child(jobId).addValueEventListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Built from the same Jobs/<jobId> path used in getJobDetails, so the listener added there
        // is the one removed.
        FirebaseDatabase.getInstance().getReference().child("Jobs").child(jobId).removeEventListener(listener);
    }

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
        // The StartApp ad is requested after super has begun closing this screen.
        StartAppAd.showAd(this);


    }

    private void zoom()
    {

        gestureDetector = new GestureDetector(this, new GestureListener());

        mscaleDetector=new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener(){
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                // Inverts the detector's factor. Spreading the fingers (factor 1.2) gives -0.2 and
                // lowers mscale, which zooms in; pinching together (factor 0.9) gives +0.1 and
                // raises it.
                float scaleFactor= 1.0f-detector.getScaleFactor();
                float prevScale=mscale;
                mscale+=scaleFactor;
                // Clamps the value. From mscale 1, a spread of 1.2 gives 0.8; a pinch of 0.9 at 1
                // gives 1.1, which is cut back to 1, so the view never shrinks below normal size.
                if(mscale<0.1f)
                    mscale=0.1f;
                if(mscale>1f)
                    mscale=1f;

                // Scales from the previous zoom to the new one (1/mscale) around the fingers'
                // focus point. For mscale going from 1 to 0.8, that is 1.0 to 1.25 on both axes.
                ScaleAnimation scaleAnimation=new ScaleAnimation(1f/prevScale,1f/mscale,1f/prevScale,1f/mscale,
                        detector.getFocusX(),detector.getFocusY());
                // Zero duration with fill-after applies the new scale at once and keeps it, so the
                // next pinch starts from it.
                scaleAnimation.setDuration(0);
                scaleAnimation.setFillAfter(true);
                ScrollView layout = findViewById(R.id.scrollViewId);
                layout.startAnimation(scaleAnimation);
                return true;
            }
        });

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The normal dispatch runs first, so buttons and the image still receive the event. Its
        // result is dropped, and the gesture detector's answer is returned instead.
        super.dispatchTouchEvent(ev);
        mscaleDetector.onTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }


    /**
     * Returning true from onDown lets the detector track a gesture from its first touch; a double
     * tap is reported as handled and does nothing else.
     */
    private static class GestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
    private void checkConnection(){

        ConnectivityManager manager=(ConnectivityManager)getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo=manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no default network is connected. The alert only
        // informs, and nothing waits on it.
        if(null==networkInfo){

            showAlertDialouge();
        }

    }

    private void showAlertDialouge() {

        // The Ok button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Please check data connections")
                .setNegativeButton("Ok",null).show();


    }
}
