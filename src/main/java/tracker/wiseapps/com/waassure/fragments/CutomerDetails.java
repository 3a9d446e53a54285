/*
 * Shows the signed-in customer's record, which is read from the server and cached in the shared
 * static Utils.customerDetails. When the view is created, initilize binds the views, sends the
 * user to the login screen if no code is stored, draws any cached record at once and calls
 * verifyUser. The reply to verifyUser refreshes the cache, may force an update screen and redraws
 * the fields. The edit button swaps this fragment for EditCustomerDetails in the same container,
 * and that form reads the same cache. A failed request hides the details behind the error panel,
 * and a later success swaps them back.
 */
package tracker.wiseapps.com.waassure.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tracker.wiseapps.com.waassure.LoginActivity;
import tracker.wiseapps.com.waassure.MainActivity;
import tracker.wiseapps.com.waassure.Models.CustomerDetailsModel;
import tracker.wiseapps.com.waassure.R;
import tracker.wiseapps.com.waassure.ServerUtils.ServerUtil;
import tracker.wiseapps.com.waassure.UpdateActivity;
import tracker.wiseapps.com.waassure.Utils.Utils;

public class CutomerDetails extends Fragment {

	TextView name;
	TextView mobile;
	TextView email;
	TextView dob;
	TextView imei;
	TextView dateOfPurchase;
	TextView phoneBrand;
	TextView phoneModel;
	TextView sumAssured;
	TextView address;
	Button editDetails;
	TextView errorText;
	RelativeLayout errorLayout;
	LinearLayout customerDetailsLayout;
	TextView message;

	public CutomerDetails() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_cutomer_details, container,
				false);
		// Other fragments in this package set this shared marker to an empty string, so only this
		// screen leaves it as "dash".
		Utils.currentFrag = "dash";
		initilize(v);
		return v;
	}

	public void initilize(View v) {
		name = (TextView) v.findViewById(R.id.fcd_name);
		mobile = (TextView) v.findViewById(R.id.fcd_mobile);
		email = (TextView) v.findViewById(R.id.fcd_email);
		dob = (TextView) v.findViewById(R.id.fcd_date_of_birth);
		imei = (TextView) v.findViewById(R.id.fcd_imei);
		dateOfPurchase = (TextView) v.findViewById(R.id.fcd_date_of_purchase);
		phoneBrand = (TextView) v.findViewById(R.id.fcd_phone_brand);
		phoneModel = (TextView) v.findViewById(R.id.fcd_phone_model);
		sumAssured = (TextView) v.findViewById(R.id.fcd_sum_assured);
		address = (TextView) v.findViewById(R.id.fcd_address);
		editDetails = (Button) v.findViewById(R.id.fcd_btn_edit_details);
		errorText = (TextView) v.findViewById(R.id.fcd_err_text);
		message = (TextView) v.findViewById(R.id.fcd_txt_message);
		errorLayout = (RelativeLayout) v.findViewById(R.id.l_error);
		customerDetailsLayout = (LinearLayout) v
				.findViewById(R.id.l_customer_details);

		editDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.fragment_container, new EditCustomerDetails());
				ft.commit();

			}
		});

		// The preference defaults to an empty string, so a missing code and a blank one both make
		// verifyCode open the login screen; setup still continues afterwards.
		String code = MainActivity.sharedPreferences.getString("userCode", "");
		verifyCode(code);
		// When offline only a toast appears, and even a cached record stays undrawn, because
		// setData is reached only on this branch.
		if (Utils.isNetworkConnected(getActivity())) {
			verifyUser(code, Utils.getImei(getActivity()));
			// The cached record is drawn at once while the request is in flight, and verifyUser
			// redraws the fields when its reply arrives.
			if (Utils.customerDetails != null) {
				setData(Utils.customerDetails);
			}
		} else {
			Toast.makeText(getActivity(),
					"Please check your internet connection!...",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void setData(CustomerDetailsModel data) {
		name.setText(data.getName());
		mobile.setText(data.getMobile());
		email.setText(data.getEmail());
		dob.setText(data.getDob());
		imei.setText(data.getImei_no());
		dateOfPurchase.setText(data.getDate_purchase());
		phoneBrand.setText(data.getBrand());
		phoneModel.setText(data.getModel());
		sumAssured.setText(data.getSum_assured());
		address.setText(data.getAddress());
		// The message and the edit button's visibility sit in a try block whose failure is
		// ignored, so the ten plain fields are already set if either step throws.
		try {
			message.setText(data.getMessage());
			if (data.isEdit()) {
				editDetails.setVisibility(View.VISIBLE);
			} else {
				editDetails.setVisibility(View.GONE);
			}
		} catch (Exception ex) {

		}

	}

	public void verifyUser(String code, String imei) {
		Call<CustomerDetailsModel> call = ServerUtil.service().login(code, imei);
		call.enqueue(new Callback<CustomerDetailsModel>() {
			@Override
			public void onResponse(Call<CustomerDetailsModel> call,
								   Response<CustomerDetailsModel> response) {
				// The cache takes the reply before the attached check, so a reply that arrives
				// after the fragment has left the screen still updates what EditCustomerDetails
				// and Rewards read later.
				Utils.customerDetails = response.body();
				if (!isAdded()) return;
				// The app's own version comes from a string resource parsed as an integer; with a
				// local value of 3 and a reply version of 4, the update screen opens and this
				// activity finishes.
				int appVersion = Integer.parseInt(getResources().getString(
						R.string.version_code));
				if (response.body() != null && appVersion < response.body().getVersion()) {
					Intent i = new Intent(getActivity(), UpdateActivity.class);
					startActivity(i);
					getActivity().finish();
				}
				if(Utils.customerDetails!=null) {
					setData(Utils.customerDetails);
				}
				// This runs even when the body is null, so a reply with no content still clears an
				// earlier error panel.
				hideError();
			}

			@Override
			public void onFailure(Call<CustomerDetailsModel> call, Throwable t) {

				showError("Server error!... Please try again");
			}
		});

	}

	/**
	 * Only an empty or whitespace-only code triggers the login screen; a null code does nothing
	 * here.
	 */
	public void verifyCode(String code) {
		if (code != null && code.trim().equals("")) {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(i);
		}
	}

	/**
	 * The details block is hidden entirely rather than overlaid, so stale values do not show
	 * behind the error message.
	 */
	public void showError(String error) {
		customerDetailsLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorText.setText(error);
	}
	public void hideError() {
		customerDetailsLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);

	}


}
