/*
 * Shows a list of jobs read live from the Firebase "Jobs" node, filtered on their "cat" child, and
 * opens DetailsActivity with the tapped row's pid. onCreate shows a loading dialog, builds the
 * query-backed adapter in loadData and then checks for a network. onStart starts the adapter
 * listening and onDestroy stops it. The adapter's bind, data-changed and error callbacks share the
 * one progressDialog field, and each of them closes it. Leaving the screen by the back key or the
 * back button runs the default back handling and then shows a StartApp ad.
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

/**
 * Lists job rows whose "cat" child equals "ngo" and opens DetailsActivity for the tapped row.
 *
 * @noinspection ALL
 */
public class MainActivity extends AppCompatActivity {
    private DatabaseReference jobsRef;
    LinearLayoutManager mlayoutManager;
    private ImageView main_backButton;
    /**
     * Null until loadData assigns it in onCreate. onStart and onDestroy use it without a null
     * check, so that order has to hold.
     */
    private FirebaseRecyclerAdapter<JobModel,JobViewHolder> adapter;
    private ProgressDialog progressDialog;
    RecyclerView ngoRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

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
        progressDialog.show();

        //----------------------------------------------------------------------------
        //----------------For closing app---------------------------------------------
        //----------------------------------------------------------------------------
        main_backButton = findViewById(R.id.main_bckId);
        // The on-screen button goes through onBackPressed, so it ends the screen and shows the ad
        // just as the back key does.
        main_backButton.setOnClickListener(view -> onBackPressed());

        // loadData must run here, before onStart calls startListening on the adapter it creates.
        loadData();
        // The check only warns. Loading goes ahead either way, and the progress dialog stays up
        // until the query answers.
        checkConnection();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches the query listener each time the screen becomes visible. Rows then reach the
        // list through onBindViewHolder.
        adapter.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the query listener, which would otherwise keep this closed screen.
        adapter.stopListening();
    }

    /**
     * Warns only when getActiveNetworkInfo returns null, meaning no network is active. If a
     * network is returned, its connected state is not checked.
     */
    private void checkConnection() {
        ConnectivityManager cm=(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=cm.getActiveNetworkInfo();
        if(info==null){
            showAlertDialouge();
        }
    }

    /**
     * A one-button dialog. The null listener means tapping Ok just closes it.
     */
    private void showAlertDialouge() {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage("Please check data connections")
                .setNegativeButton("Ok",null)
                .show();

    }

    private void loadData() {

        jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
        mlayoutManager = new LinearLayoutManager(this);
        // With reverse layout and stack-from-end together, the query's last row is drawn at the
        // top. Query order A, B, C shows as C, B, A from the top down.
        mlayoutManager.setReverseLayout(true);
        mlayoutManager.setStackFromEnd(true);

        ngoRecyclerView = findViewById(R.id.govtRecyclerviewId);
        // Tells the RecyclerView that row changes never alter its own size, so an insert or
        // removal skips a full relayout.
        ngoRecyclerView.setHasFixedSize(true);
        ngoRecyclerView.setLayoutManager(mlayoutManager);

        // Keeps only rows whose "cat" is exactly "ngo". These rows tie on that value, so Firebase
        // orders them by key: keys k1, k2, k3 arrive in that order and show as k3, k2, k1.
        Query query =jobsRef.orderByChild("cat").equalTo("ngo");
        // Each matching child is mapped onto a JobModel, and binding reads its name, lastdate and
        // pid.
        FirebaseRecyclerOptions<JobModel> options =
                new FirebaseRecyclerOptions.Builder<JobModel>()
                        .setQuery(query, JobModel.class)
                        .build();

        adapter=new FirebaseRecyclerAdapter<JobModel, JobViewHolder>(options) {
            @NonNull
            @Override
            public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView adds the row view itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_layout,parent,false);
                return new JobViewHolder(view);
            }


            @Override
            protected void onBindViewHolder(@NonNull JobViewHolder holder, int position, @NonNull JobModel model) {
                holder.nameText.setText(model.getName());
                // Every matching row needs a lastdate value, because trim is called on it
                // directly. Leading and trailing spaces are dropped before display.
                holder.lastDate.setText(model.getLastdate().trim());
                // This runs for every bound row, and dismissing a closed dialog does nothing. If
                // no rows match, onDataChanged closes the dialog.
                progressDialog.dismiss();

                // The listener is set again on each bind and captures this model, so a recycled
                // holder always opens the row it currently shows.
                holder.itemView.setOnClickListener(view -> {
                    Intent intent=new Intent(MainActivity.this,DetailsActivity.class);
                    // Only the row's pid is passed on, under the extra key "pid".
                    intent.putExtra("pid",model.getPid());
                    startActivity(intent);
                    // Zero for both animation resources turns off the enter and exit transitions.
                    overridePendingTransition(0,0);
                });

            }

            @Override
            public void onDataChanged() {
                // The query has answered: the dialog closes, also when no job matches.
                progressDialog.dismiss();
            }

            @Override
            public void onError(@NonNull DatabaseError error) {
                // Closing the dialog here stops a failed query, such as a denied read, from
                // leaving the loading dialog up.
                super.onError(error);
                progressDialog.dismiss();
            }
        };

        // Attaching the adapter fetches nothing. Rows arrive only after startListening runs in
        // onStart.
        ngoRecyclerView.setAdapter(adapter);

    }
    /**
     * Looks up the row's text views once when the row is inflated, so each later bind only sets
     * text.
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
        // The default back handling runs first, and the StartApp ad is shown after it.
        super.onBackPressed();
        StartAppAd.showAd(this);
    }
}
