/*
 * Lists the jobs under the "Jobs" node whose "cat" child equals "study", with the last child in
 * query order at the top, and opens DetailsActivity with a tapped job's pid. onCreate calls
 * loadData, which builds the list and the adapter and starts the query listener, then checks the
 * network. Only after that does onCreate create and show the loading dialog. The adapter's bind,
 * data and error callbacks dismiss that dialog; they run on the main thread after onCreate
 * returns, so the dialog exists by then. onStart and onDestroy start and stop the adapter that
 * loadData stored.
 */
package com.pelnemex.chakrirkhoborjokhontokhon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.JobModel;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class StudyMainActivity extends AppCompatActivity {
    /**
     * Set once by loadData; onStart and onDestroy rely on it being non-null.
     */
    private FirebaseRecyclerAdapter<JobModel, JobViewHolder> adapter;
    private DatabaseReference jobsRef;
    RecyclerView studyRecyclerView;
    LinearLayoutManager mlayoutManager;
    private ImageView study_backButton;
    /**
     * Shared by the adapter callbacks; it is assigned at the end of onCreate, after the query has
     * started.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_main);
        setTitle("\u099a\u09be\u0995\u09b0\u09bf\u09b0 \u09aa\u09cd\u09b0\u09b8\u09cd\u09a4\u09c1\u09a4\u09bf");
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //startApp
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // loadData runs before checkConnection, so the query is sent even when the no-connection
        // alert follows.
        loadData();
        checkConnection();


        study_backButton = findViewById(R.id.study_bckId);
        // The back arrow takes the same path as the system back button, including the ad shown in
        // onBackPressed.
        study_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Created after loadData; no adapter callback can run before onCreate returns, so this
        // dialog is set when the first dismiss comes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading please wait...");
        progressDialog.show();
    }

    /**
     * onStart runs after onCreate, so the adapter is already built. This resumes listening when
     * the activity becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        adapter.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the query listener, which would otherwise keep this closed screen.
        adapter.stopListening();
    }

    private void checkConnection() {
        // getActiveNetworkInfo returns null when no network is active; only that case raises the
        // alert, and loading goes on.
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info == null) {
            showAlertDialouge();
        }

    }

    private void showAlertDialouge() {
        // The "Ok" button has no listener, so it only closes the alert.
        new AlertDialog.Builder(this).setMessage("Please check data connections").setNegativeButton("Ok", null).show();

    }

    /**
     * Holds the row's name and last-date text views and its card, each looked up once when a row
     * view is inflated.
     */
    private class JobViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, lastDate;
        CardView mainLayout;

        private JobViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.sample_nameId);
            mainLayout = itemView.findViewById(R.id.displayMainLayout);
            lastDate = itemView.findViewById(R.id.sample_lastDateId);
        }
    }

    private void loadData() {
        jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
        mlayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts the last child in query order at the top and
        // opens the list there.
        mlayoutManager.setReverseLayout(true);
        mlayoutManager.setStackFromEnd(true);
        studyRecyclerView = findViewById(R.id.studyRecyclerviewId);
        // Declares that the RecyclerView's own size does not depend on how many jobs the adapter
        // holds.
        studyRecyclerView.setHasFixedSize(true);
        studyRecyclerView.setLayoutManager(mlayoutManager);
        // Only children whose "cat" value equals "study" match; since they all share that value,
        // Firebase orders them by key.
        Query query = jobsRef.orderByChild("cat").equalTo("study");
        FirebaseRecyclerOptions<JobModel> options = new FirebaseRecyclerOptions.Builder<JobModel>()
                .setQuery(query, JobModel.class)
                .build();

        adapter = new FirebaseRecyclerAdapter<JobModel, JobViewHolder>(options) {
            @Override
            public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sample_layout, parent, false);
                return new JobViewHolder(itemView);
            }

            @Override
            protected void onBindViewHolder(JobViewHolder holder, final int position, final JobModel model) {
                holder.nameText.setText(model.getName());
                // The last date is shown with leading and trailing whitespace removed.
                holder.lastDate.setText(model.getLastdate().trim());

                // The first bound row closes the dialog. With no "study" children, nothing binds
                // and onDataChanged closes it.
                progressDialog.dismiss();

                // Tapping a row passes that row's pid to DetailsActivity under the key "pid" and
                // opens it with no transition animation.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(StudyMainActivity.this, DetailsActivity.class);
                        intent.putExtra("pid", model.getPid());
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });

            }

            @Override
            public void onDataChanged() {
                // The query has answered: the dialog closes, also when no job matches.
                progressDialog.dismiss();
            }

            @Override
            public void onError(DatabaseError error) {
                // The super call keeps the library's error handling, and the dialog is closed so a
                // failed read does not leave it on screen.
                super.onError(error);
                progressDialog.dismiss();
            }
        };
        // The adapter is set on the list before it starts listening, so the first results arrive
        // with a view to show them.
        studyRecyclerView.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    public void onBackPressed() {
        // super handles the back press first, and the StartApp ad is shown after it.
        super.onBackPressed();
        StartAppAd.showAd(StudyMainActivity.this);
    }
}
