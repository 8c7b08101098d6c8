/*
 * Shows a list of jobs from the Firebase Realtime Database "Jobs" node whose "cat" child is
 * "bahini", with the item last in query order at the top. onCreate shows a loading dialog, checks
 * for a network and calls loadData, which builds the query, the FirebaseRecyclerAdapter and the
 * RecyclerView. The adapter callbacks close the dialog once rows are bound, the query answers or
 * it fails. onStart and onDestroy start and stop the adapter's listening. Tapping a row opens
 * DetailsActivity with that job's pid, and going back also shows a StartApp ad.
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

public class BahiniDisplayActivity extends AppCompatActivity {

    /**
     * Root "Jobs" reference; set in loadData and used only there to build the category query.
     */
    private DatabaseReference jobsRef;
    private LinearLayoutManager mlayoutManager;
    private RecyclerView bahini_jobRecyclerView;
    /**
     * Created in loadData, which must run before onStart or onDestroy touch it; it feeds each
     * matching entry into the list.
     */
    private FirebaseRecyclerAdapter<JobModel, JobViewHolder> adapter;
    private ImageView bahini_backButton;
    /**
     * Shared between onCreate, which shows it, and the adapter callbacks, which close it.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bahini_display);
        setTitle("বিভিন্ন বাহিনীর চাকরি");
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        progressDialog = new ProgressDialog(BahiniDisplayActivity.this);
        progressDialog.setMessage("Loading please wait...");
        // Shown before loading starts and closed by the first row bind, or by the query's answer
        // when no job matches, so it covers the wait for the first query result.
        progressDialog.show();

        // Only warns: loadData still runs when no network is found.
        checkConnection();
        loadData();
        bahini_backButton = findViewById(R.id.bahini_bckId);
        bahini_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the on-screen back arrow through onBackPressed, so it closes the screen
                // and shows the ad like the system back key.
                onBackPressed();
            }
        });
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
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has begun closing this screen.
        StartAppAd.showAd(this);
    }
    private void checkConnection(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means there is no default network.
        if(activeNetworkInfo==null){
            showAlertDialouge();
        }
    }
    private void showAlertDialouge(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BahiniDisplayActivity.this);
        // The null listener makes "Ok" simply close the alert.
        alertDialogBuilder.setMessage("Please check data connections").setNegativeButton("Ok", null).show();
    }
    private void loadData(){
        jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
        mlayoutManager = new LinearLayoutManager(BahiniDisplayActivity.this);
        // With both flags set, the last item in query order sits at the top: entries A, B, C read
        // C, B, A from top to bottom.
        mlayoutManager.setReverseLayout(true);
        mlayoutManager.setStackFromEnd(true);
        bahini_jobRecyclerView = findViewById(R.id.bahini_RecyclerviewId);
        bahini_jobRecyclerView.setHasFixedSize(true);
        bahini_jobRecyclerView.setLayoutManager(mlayoutManager);
        //WhereEqualTo
        Query query = jobsRef.orderByChild("cat").equalTo("bahini");
        FirebaseRecyclerOptions<JobModel> options = new FirebaseRecyclerOptions.Builder<JobModel>().setQuery(query, JobModel.class).build();
        adapter = new FirebaseRecyclerAdapter<JobModel, JobViewHolder>(options) {
            @Override
            public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated with attachToRoot false because RecyclerView adds the row itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_layout,parent,false);
                return new JobViewHolder(view);
            }
            @Override
            protected void onBindViewHolder(@NonNull JobViewHolder viewHolder, int position, @NonNull JobModel model) {
                viewHolder.nameText.setText(model.getName());
                // trim drops spaces or line breaks around the stored date text.
                viewHolder.lastDate.setText(model.getLastdate().trim());
                // Closes the loading dialog once any row is shown; later binds call it on a dialog
                // that is already closed.
                progressDialog.dismiss();
                // Set again on every bind, so a recycled row opens the pid of the job it now
                // shows, not one it showed before.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BahiniDisplayActivity.this,DetailsActivity.class);
                        // The job's pid is the only data passed to DetailsActivity.
                        intent.putExtra("pid",model.getPid());
                        startActivity(intent);
                        // Zero animation ids switch screens with no transition.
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
                // Keeps the adapter's default error handling, then closes the dialog so a failed
                // query does not leave it open.
                super.onError(error);
                progressDialog.dismiss();
            }
        };
        bahini_jobRecyclerView.setAdapter(adapter);
        adapter.startListening();

    }
    /**
     * Looks up the row's views once when the row is inflated, so each bind only sets text.
     */
    private class JobViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        TextView lastDate;
        CardView mainLayout;
        private JobViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.sample_nameId);
            mainLayout = itemView.findViewById(R.id.displayMainLayout);
            lastDate = itemView.findViewById(R.id.sample_lastDateId);
        }
    }
}
