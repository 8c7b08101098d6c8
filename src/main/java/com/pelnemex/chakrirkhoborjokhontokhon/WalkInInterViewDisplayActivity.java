/*
 * Lists the jobs under the "Jobs" node whose "cat" child equals "walk", with the last child in
 * query order at the top, and opens DetailsActivity with a tapped job's pid. onCreate creates and
 * shows a loading dialog first, then calls loadData, which builds the list and the adapter and
 * starts the query listener. It then checks the network. The adapter's bind, data and error
 * callbacks dismiss the shared dialog. onStart and onDestroy start and stop the adapter that
 * loadData stored, so loadData must run in onCreate before them.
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

public class WalkInInterViewDisplayActivity extends AppCompatActivity {
    /**
     * Set once by loadData; onStart and onDestroy rely on it being non-null.
     */
    private FirebaseRecyclerAdapter<JobModel, JobViewHolder> adapter;
    private DatabaseReference jobsRef;
    RecyclerView walkRecyclerView;
    LinearLayoutManager mlayoutManager;
    private ImageView walk_backButton;
    /**
     * Shared by the adapter's bind, data and error callbacks, which each dismiss it.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_in_interview_display);
        setTitle("\u09b8\u09b0\u09be\u09b8\u09b0\u09bf \u099a\u09be\u0995\u09b0\u09bf\u09b0 \u0996\u09ac\u09b0");
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //startApp
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // The dialog is shown before the query starts, so it is set by the time any adapter
        // callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading please wait...");
        progressDialog.show();
        // loadData runs before checkConnection, so the query is sent even when the no-connection
        // alert follows.
        loadData();
        checkConnection();


        walk_backButton = findViewById(R.id.walk_bckId);
        // The back arrow takes the same path as the system back button, including the ad shown in
        // onBackPressed.
        walk_backButton.setOnClickListener(view -> onBackPressed());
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

    @Override
    public void onBackPressed() {
        // super handles the back press first, and the StartApp ad is shown after it.
        super.onBackPressed();
        StartAppAd.showAd(WalkInInterViewDisplayActivity.this);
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
        walkRecyclerView = findViewById(R.id.medicineRecyclerviewId);
        // Declares that the RecyclerView's own size does not depend on how many jobs the adapter
        // holds.
        walkRecyclerView.setHasFixedSize(true);
        walkRecyclerView.setLayoutManager(mlayoutManager);
        // Only children whose "cat" value equals "walk" match; since they all share that value,
        // Firebase orders them by key.
        Query query = jobsRef.orderByChild("cat").equalTo("walk");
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

                // The first bound row closes the dialog. With no "walk" children, nothing binds
                // and onDataChanged closes it.
                progressDialog.dismiss();

                // Tapping a row passes that row's pid to DetailsActivity under the key "pid" and
                // opens it with no transition animation.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(WalkInInterViewDisplayActivity.this, DetailsActivity.class);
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
        walkRecyclerView.setAdapter(adapter);
        adapter.startListening();
    }
}
