/*
 * Searches the "Jobs" node for children whose "lastdate" value begins with the typed text, lists
 * the matches, and opens DetailsActivity with a tapped job's pid. Nothing loads at start. Each tap
 * on the search button reads the text field and calls searchJobs, which stops the previous adapter
 * and builds and starts a new one on the same RecyclerView. The tap then shows a fresh progress
 * dialog. The adapter's callbacks dismiss whichever dialog the progressDialog field holds at that
 * moment, and onDestroy stops the last adapter if a search has run.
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
import android.widget.EditText;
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

public class SearchActivity extends AppCompatActivity {
    private EditText mSearchView;
    private RecyclerView mResultList;
    private DatabaseReference jobsRef;
    /**
     * Null until the first search; after that it holds only the adapter of the latest search.
     */
    private FirebaseRecyclerAdapter<JobModel, JobViewHolder> adapter;
    private ImageView search_backButton;
    private ImageView searchBtn;
    /**
     * Replaced on every search click; the current adapter's callbacks dismiss the dialog stored
     * here.
     */
    private ProgressDialog progressDialog;
    LinearLayoutManager mlayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle("\u099a\u09be\u0995\u09b0\u09bf \u0996\u09c1\u099c\u09c1\u09a8");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //startApp
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        // This only raises an alert when no network is active; the search button still runs
        // queries.
        checkConnection();

        search_backButton = findViewById(R.id.search_bckId);
        search_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSearchView = findViewById(R.id.searchId);
        searchBtn = findViewById(R.id.search_btn);
        mResultList = findViewById(R.id.search_recyclerViewId);
        mlayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts the last match in query order, which is the
        // highest lastdate value, at the top.
        mlayoutManager.setReverseLayout(true);
        mlayoutManager.setStackFromEnd(true);
        mResultList.setHasFixedSize(true);
        mResultList.setLayoutManager(mlayoutManager);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is used exactly as typed, with no trimming, so a leading or trailing
                // space changes which values match.
                String searchText = mSearchView.getText().toString();
                searchJobs(searchText);
                // The dialog is created after the query starts, but rows bind only after this
                // handler returns, so it exists by then. If nothing matches, no row binds and
                // onDataChanged dismisses the dialog.
                progressDialog = new ProgressDialog(SearchActivity.this);
                progressDialog.setMessage("Searching please wait...");
                progressDialog.show();
            }
        });

    }

    private void searchJobs(String searchText) {
        jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
        Query firebasequery = jobsRef.orderByChild("lastdate").startAt(searchText).endAt(searchText + "\uf8ff");
        FirebaseRecyclerOptions<JobModel> options = new FirebaseRecyclerOptions.Builder<JobModel>()
                .setQuery(firebasequery, JobModel.class)
                .build();

        // A new adapter is built for each search and takes over the list from the previous one,
        // which stops listening first.
        if (adapter != null) adapter.stopListening();
        // The options built above carry this search's query, so the new adapter shows only this
        // search's matches.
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

                // Each bound row calls dismiss, so rows bound later, for example while scrolling,
                // call it again on a dialog that is already closed.
                progressDialog.dismiss();

                // Tapping a row passes that row's pid to DetailsActivity under the key "pid" and
                // opens it with no transition animation.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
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
                // failed search does not leave it on screen.
                super.onError(error);
                progressDialog.dismiss();
            }
        };
        // setAdapter replaces the previous search's adapter, whose listener was stopped above;
        // startListening then sends this query.
        mResultList.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the last search's listener, which would otherwise keep this closed screen.
        if (adapter != null) adapter.stopListening();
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

    @Override
    public void onBackPressed() {
        // super handles the back press first, and the StartApp ad is shown after it.
        super.onBackPressed();
        StartAppAd.showAd(SearchActivity.this);
    }

    private void checkConnection() {
        // getActiveNetworkInfo returns null when no network is active; only that case raises the
        // alert.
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
}
