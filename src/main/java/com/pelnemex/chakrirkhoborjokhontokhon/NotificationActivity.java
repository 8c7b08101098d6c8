/*
 * Lists jobs from the Firebase "Jobs" node whose "job" child is "new", whatever their category,
 * and opens DetailsActivity with the tapped row's pid. onCreate shows a loading dialog, builds and
 * starts the query-backed adapter in loadData, checks for a network and wires the back button.
 * onStart starts the adapter listening and onDestroy stops it. The adapter's bind, data-changed
 * and error callbacks share the progressDialog field, and each of them closes it. Leaving by back
 * runs the default handling and then shows a StartApp ad.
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

public class NotificationActivity extends AppCompatActivity {
    /**
     * Assigned only in loadData. onStart and onDestroy use it without a null check.
     */
    private FirebaseRecyclerAdapter<JobModel,JobViewHolder> adapter;
    private DatabaseReference jobsRef;
    LinearLayoutManager mlayoutManager;
    RecyclerView notificationRecyclerView;
    private ImageView notification_backButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle("Notifications");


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



        // loadData builds the adapter that onStart uses. It must run here, because onCreate always
        // precedes onStart.
        loadData();
        // Runs after loading has started, so a missing network only brings up a warning and the
        // query stays in place.
        checkConnection();
        //----------------------------------------------------------------------------
        //----------------For going back----------------------------------------------
        //----------------------------------------------------------------------------
        notification_backButton = findViewById(R.id.notification_bckId);
        // The button goes through onBackPressed, so it ends the screen and shows the ad like the
        // back key.
        notification_backButton.setOnClickListener(view -> onBackPressed());
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Attaches the query listener whenever the screen becomes visible. Matching rows then
        // arrive through onBindViewHolder.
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
     * network is not tested for being connected.
     */
    private void checkConnection() {
        ConnectivityManager cm=(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=cm.getActiveNetworkInfo();
        if(info==null){
            showAlertDialouge();
        }
    }

    /**
     * A single-button dialog. Its null listener means Ok simply closes it.
     */
    private void showAlertDialouge() {
        new AlertDialog.Builder(NotificationActivity.this)
                .setMessage("Please check data connections")
                .setNegativeButton("Ok",null)
                .show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, and the StartApp ad is shown after it.
        StartAppAd.showAd(this);
    }

    private void loadData() {

            // Rows come from the top-level "Jobs" node. The query below chooses which of them this
            // screen shows.
            jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
            mlayoutManager = new LinearLayoutManager(this);
            // Reverse layout with stack-from-end draws the query's last row at the top. Rows A, B,
            // C come out as C, B, A from the top down.
            mlayoutManager.setReverseLayout(true);
            mlayoutManager.setStackFromEnd(true);

            notificationRecyclerView = findViewById(R.id.notificationRecyclerviewId);
            // The RecyclerView's own size never depends on its rows, so changes to the rows skip a
            // full relayout.
            notificationRecyclerView.setHasFixedSize(true);
            notificationRecyclerView.setLayoutManager(mlayoutManager);

            // Filters on the "job" child, not "cat". Only rows whose "job" is exactly "new"
            // appear, ordered by key among themselves. Keys k1 and k2 with "new" and k3 with "old"
            // show as k2 above k1, and k3 is left out.
            Query query =jobsRef.orderByChild("job").equalTo("new");
            FirebaseRecyclerOptions<JobModel> options =
                    new FirebaseRecyclerOptions.Builder<JobModel>()
                            .setQuery(query, JobModel.class)
                            .build();

            // Each matching child is mapped onto a JobModel, and binding reads its name, lastdate
            // and pid.
            adapter=new FirebaseRecyclerAdapter<JobModel, JobViewHolder>(options) {
                @NonNull
                @Override
                public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // attachToRoot is false because the RecyclerView adds the row itself.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_layout,parent,false);
                    return new JobViewHolder(view);
                }


                @Override
                protected void onBindViewHolder(@NonNull JobViewHolder holder, int position, @NonNull JobModel model) {
                    holder.nameText.setText(model.getName());
                    // Every matching row needs a lastdate value, because trim is called on it
                    // directly. Surrounding spaces are dropped before display.
                    holder.lastDate.setText(model.getLastdate().trim());
                    // This runs for every bound row, and dismissing an already closed dialog does
                    // nothing. With no matching rows onDataChanged closes the dialog.
                    progressDialog.dismiss();

                    // The listener is set again on each bind and captures this model, so a
                    // recycled holder opens the row it currently shows.
                    holder.itemView.setOnClickListener(view -> {
                        Intent intent=new Intent(NotificationActivity.this,DetailsActivity.class);
                        // Only the row's pid is passed, under the extra key "pid".
                        intent.putExtra("pid",model.getPid());
                        startActivity(intent);
                        // Zero for both animations removes the enter and exit transitions.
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
                    super.onError(error);
                    // Closing the dialog on failure, such as a denied read, keeps the loading
                    // dialog from staying up.
                    progressDialog.dismiss();
                }
            };

            notificationRecyclerView.setAdapter(adapter);
            // Listening starts as soon as the adapter is attached, inside onCreate and ahead of
            // onStart.
            adapter.startListening();
    }
    /**
     * Finds the row's text views once when the row is inflated, so each bind only sets text.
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
}
