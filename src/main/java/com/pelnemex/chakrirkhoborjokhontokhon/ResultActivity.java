/*
 * Lists rows from the Firebase "Jobs" node whose "cat" child is "result", and opens
 * DetailsActivity with the tapped row's pid. onCreate builds and starts the query-backed adapter
 * in loadData, checks for a network, wires the back button, and only then creates and shows the
 * loading dialog. The adapter's bind, data-changed and error callbacks share that progressDialog
 * field, and each of them closes it. onStart starts the adapter listening and onDestroy stops it.
 * Leaving by back runs the default handling and then shows a StartApp ad.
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

public class ResultActivity extends AppCompatActivity {
/**
 * Assigned in loadData during onCreate. onStart and onDestroy use it without checking for null.
 */
private FirebaseRecyclerAdapter<JobModel, JobViewHolder> adapter;
private DatabaseReference jobsRef;
LinearLayoutManager mlayoutManager;
RecyclerView resultRecyclerView;
private ImageView result_backButton;
    /**
     * Assigned at the end of onCreate, after the adapter has started. The adapter's callbacks read
     * it, so it must be set before any query answer reaches them.
     */
    private ProgressDialog progressDialog;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // The title comes from a string resource instead of a literal.
        setTitle(R.string.result);

        // loadData must run before onStart, which calls startListening on the adapter created
        // here.
        loadData();
        checkConnection();
        result_backButton = findViewById(R.id.result_bckId);
        result_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        // The dialog is created after loading has begun, so it is the last step of onCreate.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading please wait...");
        progressDialog.show();


}

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches the query listener whenever the screen becomes visible.
        adapter.startListening();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the query listener, which would otherwise keep this closed screen.
        adapter.stopListening();
    }
    /**
     * Warns only when getActiveNetworkInfo returns null, meaning no network is active. A returned
     * network is not checked for connectivity.
     */
    private void checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            showAlertDialouge();
        }
    }

    /**
     * The null listener means Ok only closes the dialog.
     */
    private void showAlertDialouge() {
        new AlertDialog.Builder(ResultActivity.this)
                .setMessage("Please check data connections")
                .setNegativeButton("Ok", null)
                .show();

    }





    private void loadData() {

            jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
                mlayoutManager = new LinearLayoutManager(this);
                // Reverse layout with stack-from-end shows the query's last row at the top. Rows
                // A, B, C appear as C, B, A from the top down.
                mlayoutManager.setReverseLayout(true);
                mlayoutManager.setStackFromEnd(true);

                resultRecyclerView = findViewById(R.id.resultRecyclerviewId);
                // The RecyclerView's size does not follow its rows, so row changes skip a full
                // relayout.
                resultRecyclerView.setHasFixedSize(true);
                resultRecyclerView.setLayoutManager(mlayoutManager);

                // Keeps only rows whose "cat" is exactly "result". Ties on that value leave them
                // ordered by key, so keys r1, r2 show as r2 above r1.
                Query query =jobsRef.orderByChild("cat").equalTo("result");
                FirebaseRecyclerOptions<JobModel> options =
                        new FirebaseRecyclerOptions.Builder<JobModel>()
                                .setQuery(query, JobModel.class)
                                .build();

                adapter=new FirebaseRecyclerAdapter<JobModel, JobViewHolder>(options) {
                    @NonNull
                    @Override
                    public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        // The RecyclerView attaches the row itself, so attachToRoot is false.
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_layout,parent,false);
                        return new JobViewHolder(view);
                    }


                    @Override
                    protected void onBindViewHolder(@NonNull JobViewHolder holder, int position, @NonNull JobModel model) {
                        holder.nameText.setText(model.getName());
                        // Every matching row needs lastdate set, because trim is called on it
                        // directly.
                        holder.lastDate.setText(model.getLastdate().trim());
                        // This runs for every bound row, and repeat dismissals do nothing. If no
                        // row matches, onDataChanged closes the dialog.
                        progressDialog.dismiss();

                        // The listener is set again on each bind and captures this model, so a
                        // recycled holder opens the row it shows now.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(ResultActivity.this,DetailsActivity.class);
                                // DetailsActivity gets only the row's pid, under the extra key
                                // "pid".
                                intent.putExtra("pid",model.getPid());
                                startActivity(intent);
                                // Zero resources turn off the transition animation.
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
                        // A failed query, such as a denied read, also closes the loading dialog.
                        progressDialog.dismiss();
                    }
                };

                resultRecyclerView.setAdapter(adapter);
                // Listening starts here, inside onCreate, before onStart runs.
                adapter.startListening();

    }
    /**
     * Finds each row's text views once when the row is inflated, so binding only sets text.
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
