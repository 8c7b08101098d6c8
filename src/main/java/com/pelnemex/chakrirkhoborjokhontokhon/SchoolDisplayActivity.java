/*
 * Lists the jobs under the Firebase Realtime Database "Jobs" node whose "cat" child equals
 * "school", with the last child in query order at the top, and opens DetailsActivity with a tapped
 * job's pid. onCreate shows a loading dialog and calls loadData, which builds and starts a first
 * FirebaseRecyclerAdapter. onCreate then builds a second adapter over the same query that takes
 * its place on the same RecyclerView. Binding rows, a data answer or a query error each dismiss
 * the shared dialog. onStart and onDestroy act on whichever adapter the field holds, so it must be
 * set before they run. A missing network only raises an alert; the query is still sent.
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

public class SchoolDisplayActivity extends AppCompatActivity {
    private RecyclerView school_jobRecyclerView;
    private LinearLayoutManager mlayoutManager;
    /**
     * Holds the current adapter: first the one loadData builds, then the one onCreate puts in its
     * place.
     */
    private FirebaseRecyclerAdapter<JobModel, JobViewHolder> adapter;
    private DatabaseReference jobsRef;
    private ImageView school_backButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_display);
        setTitle("\u09b8\u09cd\u0995\u09c1\u09b2/\u0995\u09b2\u09c7\u099c/\u09ac\u09bf\u09b6\u09cd\u09ac-\u09ac\u09bf\u09a6\u09cd\u09af\u09be\u09b2\u09df\u09c7\u09b0 \u099a\u09be\u0995\u09b0\u09bf");
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //startApp
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        // The dialog is created and shown before any query starts, so every adapter callback that
        // dismisses it finds it set.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading please wait...");
        progressDialog.show();

        // loadData runs before checkConnection, so the query is sent even when the no-connection
        // alert follows.
        loadData();
        checkConnection();

        school_backButton = findViewById(R.id.school_bckId);
        // The back arrow takes the same path as the system back button, including the ad shown in
        // onBackPressed.
        school_backButton.setOnClickListener(view -> onBackPressed());
        // The reference, layout manager and list setup are built again here in the same way as in
        // loadData.
        jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
        mlayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts the last child in query order at the top and
        // opens the list there.
        mlayoutManager.setReverseLayout(true);
        mlayoutManager.setStackFromEnd(true);
        school_jobRecyclerView = findViewById(R.id.school_RecyclerviewId);
        // Declares that the RecyclerView's own size does not depend on how many jobs the adapter
        // holds.
        school_jobRecyclerView.setHasFixedSize(true);
        school_jobRecyclerView.setLayoutManager(mlayoutManager);
        // Only children whose "cat" value equals "school" match; since they all share that value,
        // Firebase orders them by key.
        Query query = jobsRef.orderByChild("cat").equalTo("school");
        FirebaseRecyclerOptions<JobModel> options = new FirebaseRecyclerOptions.Builder<JobModel>()
                .setQuery(query, JobModel.class)
                .build();

        // loadData has already built and started an adapter; it stops before this one replaces it.
        adapter.stopListening();
        // Uses the same row layout and binding as the adapter in loadData, and adds onDataChanged
        // and onError so the dialog also closes on an empty result or a failed query.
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

                // The first bound row closes the dialog. If no child matches, nothing binds and
                // onDataChanged closes it.
                progressDialog.dismiss();

                // Tapping a row passes that row's pid to DetailsActivity under the key "pid" and
                // opens it with no transition animation.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SchoolDisplayActivity.this, DetailsActivity.class);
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
                // The super call keeps the library's own error handling; the dialog is then closed
                // so a failed read does not leave it on screen.
                super.onError(error);
                progressDialog.dismiss();
            }
        };
        // setAdapter takes the list over from the loadData adapter; startListening then attaches
        // this adapter's query listener.
        school_jobRecyclerView.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate, so this acts on the second adapter, which has already been
        // started, and also resumes listening when the activity comes back into view.
        adapter.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the query listener, which would otherwise keep this closed screen.
        adapter.stopListening();
    }

    @Override
    public void onBackPressed() {
        // super handles the back press first, and the StartApp ad is shown after it.
        super.onBackPressed();
        StartAppAd.showAd(SchoolDisplayActivity.this);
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
     * Builds the first list setup and adapter for the "school" query and starts it; this adapter
     * has no onDataChanged or onError, so while it is current only a bound row dismisses the
     * dialog.
     */
    private void loadData() {
        jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
        mlayoutManager = new LinearLayoutManager(this);
        mlayoutManager.setReverseLayout(true);
        mlayoutManager.setStackFromEnd(true);
        school_jobRecyclerView = findViewById(R.id.school_RecyclerviewId);
        school_jobRecyclerView.setHasFixedSize(true);
        school_jobRecyclerView.setLayoutManager(mlayoutManager);
        Query query = jobsRef.orderByChild("cat").equalTo("school");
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
                holder.lastDate.setText(model.getLastdate().trim());

                // Dismisses the shared dialog, which onCreate created before calling loadData.
                progressDialog.dismiss();

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SchoolDisplayActivity.this, DetailsActivity.class);
                        intent.putExtra("pid", model.getPid());
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });

            }
        };
        school_jobRecyclerView.setAdapter(adapter);
        adapter.startListening();
    }

}
