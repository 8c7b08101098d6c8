/*
 * Lists the children of Jobs whose cat equals "govt" through a FirebaseUI adapter, filling one
 * sample_layout card per record with its name and trimmed last date. A progress dialog shown in
 * onCreate closes on the first bind, when the query answers, or on an error. Tapping a card opens
 * DetailsActivity with that record's pid. The adapter starts listening in loadData and again in
 * onStart, and stops in onDestroy.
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

public class GovtJobDisplayActivity extends AppCompatActivity {

    RecyclerView govt_jobRecyclerView;
    LinearLayoutManager mlayoutManager;
    private DatabaseReference jobsRef;
    private FirebaseRecyclerAdapter<JobModel,JobViewHolder> adapter;
    private ImageView govt_backButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_govt_job_display);

        setTitle("সরকারি চাকরির খবর");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading please wait...");
        // Shown before loadData creates the adapter whose callbacks close it.
        progressDialog.show();
        loadData();
        // The connection check runs after loading has started and does not stop it.
        checkConnection();

        govt_backButton=findViewById(R.id.govt_bckId);
        govt_backButton.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadData in onCreate assigns the adapter, and onCreate always runs before onStart, so it
        // is set here.
        adapter.startListening();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the query listener, which would otherwise keep this closed screen.
        adapter.stopListening();
    }
    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
        // The StartApp ad is requested after super has begun closing this screen.
        StartAppAd.showAd(this);


    }

    private void checkConnection(){

        ConnectivityManager manager=(ConnectivityManager)getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo=manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no default network is connected; the alert only
        // informs.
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
    private void loadData()
    {
        jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");

        mlayoutManager=new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts the query's last item at the top. Children with
        // equal cat values are ordered by key, so the highest key is shown first.
        mlayoutManager.setReverseLayout(true);
        mlayoutManager.setStackFromEnd(true);
        govt_jobRecyclerView=findViewById(R.id.mobileRecyclerviewId);
        // Tells the RecyclerView that item changes never alter its own size.
        govt_jobRecyclerView.setHasFixedSize(true);
        govt_jobRecyclerView.setLayoutManager(mlayoutManager);




        // Only children of Jobs whose cat is exactly "govt" match; records without a cat child are
        // left out.
        Query query=jobsRef.orderByChild("cat").equalTo("govt");
        FirebaseRecyclerOptions<JobModel> modelFirebaseRecyclerOptions=
                new FirebaseRecyclerOptions.Builder<JobModel>().setQuery(query,JobModel.class)
                        .build();

        adapter=new FirebaseRecyclerAdapter<JobModel, JobViewHolder>(modelFirebaseRecyclerOptions) {
            @NonNull
            @Override
            public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_layout,parent,false);
                return new JobViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull JobViewHolder holder, int position, @NonNull final JobModel model) {

                holder.nameText.setText(model.getName());
                // The last date is trimmed so surrounding spaces don't show, while the name is set
                // as stored.
                holder.lastDate.setText(model.getLastdate().trim());
                // Dismissed on the first bind. If no job matches, nothing binds and onDataChanged
                // closes the dialog.
                progressDialog.dismiss();

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    //open the details screen for the clicked item
                    @Override
                    public void onClick(View view) {

                        Intent intent=new Intent(GovtJobDisplayActivity.this,DetailsActivity.class);
                        // DetailsActivity reads this "pid" extra as the Jobs child key to load.
                        intent.putExtra("pid",model.getPid());
                        startActivity(intent);
                        // Passing 0,0 turns off the transition animation when the details screen
                        // opens.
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
                progressDialog.dismiss();
            }
        };
        govt_jobRecyclerView.setAdapter(adapter);
        // Listening starts as soon as the adapter is attached; onStart calls startListening again
        // on the same adapter.
        adapter.startListening();

    }



    /**
     * Holds the views of one sample_layout card. They are found once when the holder is created
     * and reused on every bind.
     */
    private class JobViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        CardView mainLayout;
        TextView lastDate;

        private JobViewHolder(View itemView) {
            super(itemView);
            nameText=itemView.findViewById(R.id.sample_nameId);
            mainLayout=itemView.findViewById(R.id.displayMainLayout);
            lastDate=itemView.findViewById(R.id.sample_lastDateId);

        }
    }
}
