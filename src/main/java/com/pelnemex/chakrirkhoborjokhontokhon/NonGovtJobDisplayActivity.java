/*
 * Lists jobs from the Firebase "Jobs" node whose "cat" child is "nongovt", and opens
 * DetailsActivity with the tapped row's pid. onCreate does all the setup: it shows a loading
 * dialog, wires the back button, builds the reversed list and its query-backed adapter, starts the
 * adapter and checks for a network. The adapter's bind, data-changed and error callbacks share the
 * progressDialog field, and each of them closes it. onStart starts the adapter listening and
 * onDestroy stops it. Leaving by back runs the default handling and then shows a StartApp ad.
 */
package com.pelnemex.chakrirkhoborjokhontokhon;

import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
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

public class NonGovtJobDisplayActivity extends AppCompatActivity {

    private DatabaseReference jobsRef;
    LinearLayoutManager mlayoutManager;
    RecyclerView nongovtRecyclerView;
    private ImageView nongovt_backButton;
    /**
     * Assigned in onCreate before onStart or onDestroy can use it. Neither of those methods checks
     * it for null.
     */
    private FirebaseRecyclerAdapter<JobModel, JobViewHolder> adapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_govt_display);
        setTitle("বেসরকারি চাকরির খবর");


        //----------------------------------------------------------------------------
        //-----------For keepping phone up always------------------------------------
        //----------------------------------------------------------------------------
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        //----------------------------------------------------------------------------
        //-----------For Start app full screen ads-----------------------------------
        //----------------------------------------------------------------------------
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);


        //----------------------------------------------------------------------------
        //-----progress bar for taking time to load data from firebase------------
        //----------------------------------------------------------------------------
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading please wait...");
        // The dialog is already open before the adapter is built and started, so any of the
        // adapter's closing callbacks finds it showing.
        progressDialog.show();
        //----------------------------------------------------------------------------
        //----------------For going back----------------------------------------------
        //----------------------------------------------------------------------------
        nongovt_backButton = findViewById(R.id.nongovt_bckId);
        // Reuses onBackPressed, so this button also ends the screen and shows the ad.
        nongovt_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
        mlayoutManager = new LinearLayoutManager(this);
        mlayoutManager.setReverseLayout(true);
        // Reverse layout plus stack-from-end puts the query's last row at the top. Rows A, B, C in
        // query order show as C, B, A from the top down.
        mlayoutManager.setStackFromEnd(true);

        nongovtRecyclerView = findViewById(R.id.motocycleRecyclerviewId);
        // Row changes never resize the RecyclerView itself, so inserts and removals skip a full
        // relayout.
        nongovtRecyclerView.setHasFixedSize(true);
        nongovtRecyclerView.setLayoutManager(mlayoutManager);

        // Keeps only rows whose "cat" equals "nongovt". They tie on that value, so they are
        // ordered by key: keys a, b, c show as c, b, a once the layout reverses them.
        Query query = jobsRef.orderByChild("cat").equalTo("nongovt");
        FirebaseRecyclerOptions<JobModel> options =
                new FirebaseRecyclerOptions.Builder<JobModel>()
                        .setQuery(query, JobModel.class)
                        .build();

        adapter = new FirebaseRecyclerAdapter<JobModel, JobViewHolder>(options) {
            @NonNull
            @Override
            public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The row view is not attached here, because the RecyclerView adds it itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_layout, parent, false);
                return new JobViewHolder(view);
            }


            @Override
            protected void onBindViewHolder(@NonNull JobViewHolder holder, int position, @NonNull JobModel model) {
                holder.nameText.setText(model.getName());
                // Every matching row needs lastdate set, since trim is called on it directly.
                // Surrounding spaces are removed for display.
                holder.lastDate.setText(model.getLastdate().trim());
                // This runs for every bound row, and repeat dismissals of a closed dialog do
                // nothing. If no row matches, onDataChanged closes the dialog.
                progressDialog.dismiss();

                // The listener is set again on each bind and captures this model, so a recycled
                // holder opens the row it is showing now.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(NonGovtJobDisplayActivity.this,DetailsActivity.class);
                        // DetailsActivity receives only the row's pid, under the extra key "pid".
                        intent.putExtra("pid",model.getPid());
                        startActivity(intent);
                        // Zero resources switch off the transition animation for this jump.
                        overridePendingTransition(0,0);
                    }
                });

            }

            @Override
            public void onDataChanged() {
                // The query has answered: the dialog closes, also when no job matches.
                progressDialog.dismiss();
            }

            @Override
            public void onError(@NonNull DatabaseError error) {
                super.onError(error);
                // A failed query, such as a denied read, would otherwise leave the loading dialog
                // open.
                progressDialog.dismiss();
            }
        };

        nongovtRecyclerView.setAdapter(adapter);
        // Listening starts right after the adapter is attached, so the query is already running
        // before onStart.
        adapter.startListening();
        // Runs after listening has begun, so the warning only informs the user. Loading goes ahead
        // whatever the result.
        checkConnection();
    }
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

    /**
     * Shows the warning only when getActiveNetworkInfo returns null, meaning no active network. A
     * network that is returned passes without its connected state being checked.
     */
    private void checkConnection() {
        ConnectivityManager cm=(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=cm.getActiveNetworkInfo();
        if(info==null){
            showAlertDialouge();
        }
    }

    /**
     * The null listener on Ok means the button only closes the dialog.
     */
    private void showAlertDialouge() {
        new AlertDialog.Builder(NonGovtJobDisplayActivity.this)
                .setMessage("Please check data connections")
                .setNegativeButton("Ok",null)
                .show();
    }

    /**
     * Finds each row's text views once when the row is inflated, so binding only sets their text.
     */
    private class JobViewHolder extends  RecyclerView.ViewHolder{
        TextView nameText,lastDate;
        CardView mainLayout;
        private JobViewHolder(@NonNull View itemView){
            super(itemView);

            nameText=itemView.findViewById(R.id.sample_nameId);
            mainLayout=itemView.findViewById(R.id.displayMainLayout);
            lastDate=itemView.findViewById(R.id.sample_lastDateId);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the StartApp ad is requested.
        super.onBackPressed();
        StartAppAd.showAd(this);
    }
}
