/*
 * Lets the customer edit the cached record and send it back to the server. initilize binds the
 * inputs, fills them from Utils.customerDetails and wires three listeners. The submit listener
 * collects the form through getDetails, checks it with validateFields and passes it to
 * updateDetails. Each of the two date fields opens a picker and records itself in clickedView,
 * which onDateSet reads to choose the field that gets the picked date. A successful update
 * replaces the shared cache and reloads a fresh copy of this form, which reads that cache.
 */
package tracker.wiseapps.com.waassure.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tracker.wiseapps.com.waassure.MainActivity;
import tracker.wiseapps.com.waassure.Models.CustomerDetailsModel;
import tracker.wiseapps.com.waassure.R;
import tracker.wiseapps.com.waassure.ServerUtils.ServerUtil;
import tracker.wiseapps.com.waassure.Utils.Utils;

/**
 * Form for editing the customer details, pre-filled from Utils.customerDetails when that is set.
 */
public class EditCustomerDetails extends Fragment implements DatePickerDialog.OnDateSetListener {

    TextInputEditText name;
    TextInputEditText mobile;
    TextInputEditText email;
    TextView dob;
    TextInputEditText imei;
    TextView dateOfPurchase;
    TextInputEditText phoneBrand;
    TextInputEditText phoneModel;
    TextInputEditText sumAssured;
    TextInputEditText address;
    View clickedView;
    Button submit;
    public EditCustomerDetails() {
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
        View v = inflater.inflate(R.layout.fragment_edit_customer_details,
                container, false);
        // This clears the shared screen marker that CutomerDetails sets to "dash".
        Utils.currentFrag = "";
        initilize(v);
        return v;
    }

    public void initilize(View v) {
        name = (TextInputEditText) v.findViewById(R.id.fec_name);
        mobile = (TextInputEditText) v.findViewById(R.id.fec_mobile);
        email = (TextInputEditText) v.findViewById(R.id.fec_email);
        phoneBrand = (TextInputEditText) v.findViewById(R.id.fec_brand);
        phoneModel = (TextInputEditText) v.findViewById(R.id.fec_model);
        address = (TextInputEditText) v.findViewById(R.id.fec_address);
        dob = (TextView) v.findViewById(R.id.fec_dob);
        dateOfPurchase = (TextView) v.findViewById(R.id.fec_date_of_purchase);
        submit = (Button) v.findViewById(R.id.fec_submit);
        dob.setTag("0");
        dateOfPurchase.setTag("1");
        // Without a cached record the form starts empty, and every field must be typed or picked
        // before submit passes validation.
        if (Utils.customerDetails != null)
            setDetails(Utils.customerDetails);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerDetailsModel data = getDetails();
                // Validation covers all eight collected values, including the date of purchase;
                // any blank or whitespace-only value stops the request and shows a toast.
                if (validateFields(data))
                    updateDetails(data);
                else
                    Toast.makeText(getActivity(), "Fields should not be empty!...", Toast.LENGTH_SHORT).show();
            }
        });
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickedView is the only link between this click and onDateSet, so it must be set
                // before the dialog is shown.
                clickedView = v;
                Calendar now = Calendar.getInstance();
                // The birth date picker opens on today with no range limit.
                DatePickerDialog dpd = DatePickerDialog.newInstance(EditCustomerDetails.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "Select Date");

            }
        });
        dateOfPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedView = v;
                Calendar now = Calendar.getInstance();
                Calendar minDate = Calendar.getInstance();
                // The purchase date may be at most 15 days old: if today is the 20th, the earliest
                // day the picker allows is the 5th and the latest is today.
                minDate.add(Calendar.DATE, -15);
                DatePickerDialog dpd = DatePickerDialog.newInstance(EditCustomerDetails.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.setMinDate(minDate);
                dpd.setMaxDate(now);
                Calendar c = Calendar.getInstance();
                c.set(1, 2, -10);
                System.out.println(c.getTime());
                dpd.show(getFragmentManager(), "Select Date");

            }
        });
    }

    public void updateDetails(CustomerDetailsModel data) {
        // The stored user code is sent with the edited fields to identify whose record this is; if
        // the preference is absent, an empty string is sent.
        String code = MainActivity.sharedPreferences.getString("userCode", "");
        // A second blank check covers seven of the fields, without the date of purchase, for
        // callers that skip validateFields.
        if (!data.getName().trim().equals("") &&
                !data.getMobile().trim().equals("") &&
                !data.getEmail().trim().equals("") &&
                !data.getDob().trim().equals("") &&
                !data.getBrand().trim().equals("") &&
                !data.getModel().trim().equals("") &&
                !data.getAddress().trim().equals("")) {
            Call<CustomerDetailsModel> call = ServerUtil.service().updateCustomerDetails(data.getName(),
                    data.getMobile(), data.getEmail(), data.getDob(), data.getBrand(),
                    data.getModel(), data.getAddress(), code, data.getDate_purchase());
            call.enqueue(new Callback<CustomerDetailsModel>() {
                @Override
                public void onResponse(Call<CustomerDetailsModel> call, Response<CustomerDetailsModel> response) {
                    // Both callbacks return early once the fragment is detached, because
                    // getActivity is then null and a toast or fragment swap has no activity to
                    // use.
                    if (!isAdded()) return;
                    // A reply counts as a success only if it has a body whose success flag is set;
                    // a body with the flag cleared shows the same message as a server error.
                    if (response.body() != null && response.body().isSuccess()) {
                        Toast.makeText(getActivity(), "Data Updated", Toast.LENGTH_SHORT).show();
                        // On success the updated record is stored first, as the fresh form
                        // that replaces this one fills itself from Utils.customerDetails.
                        Utils.customerDetails = response.body();
                        switchFragment(new EditCustomerDetails());
                    } else {
                        Toast.makeText(getActivity(), "Server error! PLease try again ", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CustomerDetailsModel> call, Throwable t) {
                    if (!isAdded()) return;
                    // The failure toast shows the throwable's own message after a fixed prefix.
                    Toast.makeText(getActivity(), "response : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else
            Toast.makeText(getActivity(), "Fields should not be empty!...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies eight values from the record into the form, the same eight that getDetails reads
     * back, so an unedited form sends the cached values back unchanged.
     */
    public void setDetails(CustomerDetailsModel data) {
        name.setText(data.getName());
        mobile.setText(data.getMobile());
        email.setText(data.getEmail());
        phoneBrand.setText(data.getBrand());
        phoneModel.setText(data.getModel());
        address.setText(data.getAddress());
        dob.setText(data.getDob());
        dateOfPurchase.setText(data.getDate_purchase());

    }

    /**
     * Builds a new model from the current input text only; any model value that is not on the form
     * stays unset by this method.
     */
    public CustomerDetailsModel getDetails() {
        CustomerDetailsModel model = new CustomerDetailsModel();
        model.setName(name.getText().toString());
        model.setMobile(mobile.getText().toString());
        model.setEmail(email.getText().toString());
        model.setBrand(phoneBrand.getText().toString());
        model.setModel(phoneModel.getText().toString());
        model.setAddress(address.getText().toString());
        model.setDob(dob.getText().toString());
        model.setDate_purchase(dateOfPurchase.getText().toString());
        return model;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's callback says nothing about which field opened it, so the id of clickedView
        // decides; an id outside the two cases leaves both fields untouched.
        switch (clickedView.getId()) {
            case R.id.fec_dob:
                // The picker's month is zero-based, hence the +1: day 5 with monthOfYear 2 is
                // written as 5/3/ followed by the year.
                dob.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                        + year);
                break;
            case R.id.fec_date_of_purchase:
                dateOfPurchase.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                        + year);
                break;
        }

    }

    public boolean validateFields(CustomerDetailsModel data) {
        return isNotEmpty(data.getName()) && isNotEmpty(data.getMobile()) && isNotEmpty(data.getEmail()) && isNotEmpty(data.getBrand()) && isNotEmpty(data.getModel()) && isNotEmpty(data.getAddress()) && isNotEmpty(data.getDob()) && isNotEmpty(data.getDate_purchase());
    }

    /**
     * Trims before comparing, so a value made only of spaces counts as empty; getDetails supplies
     * each value through toString() on an input's text.
     */
    public boolean isNotEmpty(String str) {
        return !str.trim().equals("");
    }

    /**
     * Replaces whatever sits in fragment_container, so committing here discards this form along
     * with any edits not yet sent.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
