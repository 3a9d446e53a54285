/*
 * Lists apps in a RecyclerView, using a locally stored copy first and refreshing it from the
 * server. initializeData sets up the view, shows the stored list at once when Utils.getApps
 * returns one, and calls fetchApps. A successful fetchApps reply rebuilds the adapter and
 * overwrites the stored copy through Utils.storeApps.
 */
package tracker.wiseapps.com.waassure.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tracker.wiseapps.com.waassure.Models.AppModel;
import tracker.wiseapps.com.waassure.R;
import tracker.wiseapps.com.waassure.ServerUtils.ServerUtil;
import tracker.wiseapps.com.waassure.Utils.MarginDecoration;
import tracker.wiseapps.com.waassure.Utils.Utils;
import tracker.wiseapps.com.waassure.adapter.AppsAdapter;

public class OurApps extends Fragment {
    RecyclerView recyclerView;
    AppsAdapter adapter;
    List<AppModel> appsList;
    public OurApps() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_our_apps, container, false);
        Utils.currentFrag="";
        initializeData(v);
        return v;
    }
    public  void initializeData(View v){
        recyclerView = (RecyclerView)v.findViewById(R.id.recycularview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        // A null result means nothing has been stored yet, so the view has no adapter until the
        // server answers.
        appsList = Utils.getApps(getActivity());
        if(appsList!=null) {
            adapter = new AppsAdapter(getActivity(), appsList);
            recyclerView.setAdapter(adapter);
        }
        else {
            fetchApps();
        }
        fetchApps();

    }
    public void fetchApps(){
        // The request is keyed by the device IMEI returned by Utils.getImei.
        Call<List<AppModel>> call  = ServerUtil.service().fetchApps(Utils.getImei(getActivity()));
        call.enqueue(new Callback<List<AppModel>>() {
            @Override
            public void onResponse(Call<List<AppModel>> call, Response<List<AppModel>> response) {
                // A reply with a null body leaves both the current list and the stored copy
                // untouched.
                if(response.body()!=null){
                    // Exceptions from building, storing or attaching the new adapter are caught
                    // and ignored, so the adapter attached earlier stays on screen.
                    try{
                        adapter = new AppsAdapter(getActivity(), response.body());
                        adapter.notifyDataSetChanged();
                        Utils.storeApps(getActivity(), response.body());
                        recyclerView.setAdapter(adapter);
                    }catch (Exception ex){

                    }

                }

            }
            @Override
            public void onFailure(Call<List<AppModel>> call, Throwable t) {
                // The toast is skipped once the fragment is detached, because there is no activity
                // to show it on.
                if(!isAdded()) return;
                Toast.makeText(getActivity(),"Error"+t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

}
