/*
 * Home screen with a navigation drawer and options menu that open the other screens, a notice text
 * read from Firestore, and a list of every child of Jobs shown in reverse key order through a
 * FirebaseUI adapter. onCreate shows a progress dialog, then loadData builds the list and its
 * adapter; the first bind, the query's answer or an error closes the dialog. A swipe refresh stops
 * the current adapter and calls loadData again, which replaces the adapter field that onStart and
 * onDestroy use. Back closes an open drawer first; otherwise it asks through a custom dialog
 * before closing every activity of the task.
 */
package com.pelnemex.chakrirkhoborjokhontokhon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Model.JobModel;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.firestore.FirebaseFirestore;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    RecyclerView homeRecyclerView;
    LinearLayoutManager mlayoutManager;
    private DatabaseReference jobsRef;
    private FirebaseRecyclerAdapter<JobModel, JobViewHolder> adapter;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setTitle("Home");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // Disables the StartApp splash ad; it is called right after the SDK is initialised.
        StartAppAd.disableSplash();

        //progressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading please wait...");
        // Shown before loadData creates the adapter whose callbacks close it.
        progressDialog.show();

        // Found before refresh() attaches its listener to it.
        swipeRefreshLayout = findViewById(R.id.home_swipe_layoutId);
        loadData();
        // Loads the notice text separately from the job list; neither one waits for the other.
        notification();
        refresh();

        drawerLayout=findViewById(R.id.drawerId);
        navigationView=findViewById(R.id.navigationView_Id);
        navigationView.setNavigationItemSelectedListener(this);
        // The up arrow becomes the drawer button, and its clicks reach the toggle in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.nav_open,R.string.nav_close);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();
    }
    //load for home activity
    private void loadData()
    {
        // Runs in onCreate and again on each swipe refresh. Every run makes a new layout manager,
        // query options and adapter and sets them on the same RecyclerView.
        jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");

        mlayoutManager=new LinearLayoutManager(this);
        // Reverse layout with stack-from-end shows the last child of Jobs by key at the top of the
        // list.
        mlayoutManager.setReverseLayout(true);
        mlayoutManager.setStackFromEnd(true);

        homeRecyclerView=findViewById(R.id.home_recyclerId);
        homeRecyclerView.setHasFixedSize(true);
        homeRecyclerView.setLayoutManager(mlayoutManager);


        // Because this check sits inside loadData, each refresh checks the connection again and
        // can show the alert again.
        checkConnection();

        //genarate query
        Query query = jobsRef;
        // The query is the whole Jobs node, unfiltered and in key order.
        FirebaseRecyclerOptions<JobModel> options=
                new FirebaseRecyclerOptions.Builder<JobModel>().setQuery(query,JobModel.class)
                .build();

        adapter=new FirebaseRecyclerAdapter<JobModel, JobViewHolder>(options) {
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
                // Dismissed on the first bind. If Jobs is empty, nothing binds and onDataChanged
                // closes the dialog. After a refresh it is already closed and this does nothing.
                progressDialog.dismiss();

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    //open the details screen for the clicked item
                    @Override
                    public void onClick(View view) {

                        Intent intent=new Intent(HomeActivity.this,DetailsActivity.class);
                        // DetailsActivity reads this "pid" extra as the Jobs child key to load.
                        intent.putExtra("pid",model.getPid());
                        startActivity(intent);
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
        // setAdapter replaces the adapter from an earlier run; the refresh listener has already
        // stopped that one.
        homeRecyclerView.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is set in onCreate, which runs before onStart. After a refresh this starts
        // the most recent adapter.
        adapter.startListening();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the query listener, which would otherwise keep this closed screen.
        adapter.stopListening();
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

    private void checkConnection(){
        ConnectivityManager manager=(ConnectivityManager) getApplicationContext()
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo=manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no default network is connected; the alert only
        // informs and does not stop loading.
        if(null==networkInfo){

            showAlertDialouge();
        }

    }

    private void showAlertDialouge() {

        new AlertDialog.Builder(this)
                .setMessage("Please check data connections")
                .setNegativeButton("Ok",null).show();
    }
    @Override
    public void onBackPressed()
    {
        // With the drawer open, back only closes it; otherwise the exit dialog asks first instead
        // of leaving at once.
        if(drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        else
            openDialog();

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        // Each item opens one screen with a slide-in transition, and ids without a case do
        // nothing. Item ids and target screens don't share names: menu_mobile_Id opens
        // GovtJobDisplayActivity, menu_gov_Id opens SearchActivity and menu_ngo_Id opens
        // MainActivity.
        switch (menuItem.getItemId()){

            case R.id.menu_bahini_Id:
                startActivity(new Intent(HomeActivity.this, BahiniDisplayActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.menu_school_Id:
                startActivity(new Intent(HomeActivity.this, SchoolDisplayActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.menu_result_Id:
                startActivity(new Intent(HomeActivity.this, ResultActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.menu_new_Id:
                startActivity(new Intent(HomeActivity.this, StudyMainActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.menu_bank_Id:
                startActivity(new Intent(HomeActivity.this, BankDisplayActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.menu_gov_Id:
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.menu_motorcycle_Id:
                startActivity(new Intent(HomeActivity.this, NonGovtJobDisplayActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.menu_medicine_Id:
                startActivity(new Intent(HomeActivity.this,WalkInInterViewDisplayActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.menu_ngo_Id:
                startActivity(new Intent(HomeActivity.this,MainActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.menu_mobile_Id:
                startActivity(new Intent(HomeActivity.this, GovtJobDisplayActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

        }
        // Returning false leaves the tapped item unmarked as selected; the drawer is not closed
        // here.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflates the options menu whose search and notifications items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.admin_item,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The toggle gets the click first, so the home button opens or closes the drawer before
        // the other ids are checked.
        if(toggle.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()){

            case R.id.admin_menu_searchId:
                startActivity(new Intent(HomeActivity.this,SearchActivity.class));
                overridePendingTransition(0,0);
                return true;
            case R.id.notifications_menu_Id:
                startActivity(new Intent(HomeActivity.this,NotificationActivity.class));
                overridePendingTransition(0,0);
                return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void refresh() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh stops the adapter and runs loadData again, which builds and starts a
                // new adapter on a fresh query. The spinner is stopped at once, not when the data
                // arrives.
                adapter.stopListening();
                loadData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void notification() {

        // Reads the message field of document 01 in the Firestore collection Notification, once,
        // into the notificationsId text.
        FirebaseFirestore.getInstance().collection("Notification")
                .document("01")
                .get()
                .addOnCompleteListener(task -> {
                    // When the read fails, both listeners run: this one then does nothing, and the
                    // failure listener shows the error.
                    if (task.isSuccessful()) {
                        // getString returns null when the document has no message field.
                        String note= task.getResult().getString("message");

                        TextView notificationText = findViewById(R.id.notificationsId);
                        notificationText.setText(note);
                    }

                })
                .addOnFailureListener(e -> {AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);

                    // The dialog shows the exception's own message, and its Ok button only closes
                    // it.
                    builder.setTitle("Error!")
                            .setMessage(e.getMessage())
                            .setPositiveButton("Ok", (dialog, which) -> {
                            });
                    builder.create().show();
                });


    }

    private void openDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // custom_dialog supplies its own No and Yes buttons, used instead of the builder's
        // buttons.
        View v = getLayoutInflater().inflate(R.layout.custom_dialog,null);

        Button btn_no = v.findViewById(R.id.customNoId);
        Button btn_yes = v.findViewById(R.id.customYesId);


        builder.setView(v);
        // The dialog is created before the button listeners so that No can dismiss this exact
        // dialog.
        AlertDialog alertDialog = builder.create();

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishAffinity(); // finish all activities of this task

            }
        });


        // Shown without blocking: back does nothing more until one of the two buttons is tapped.
        alertDialog.show();
    }
}
