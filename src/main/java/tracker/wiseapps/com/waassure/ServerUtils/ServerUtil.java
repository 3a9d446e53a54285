/*
 * Builds a Retrofit client for BASE_URL that turns JSON replies into models with Gson. Its Service
 * has three endpoints: login and update_customer are form posts that each answer with a
 * CustomerDetailsModel, and apps is a GET that answers with a list of AppModel.
 */
package tracker.wiseapps.com.waassure.ServerUtils;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tracker.wiseapps.com.waassure.Models.AppModel;
import tracker.wiseapps.com.waassure.Models.CustomerDetailsModel;

/**
 * The client of the app's backend. Callbacks run on the main thread, where the fragments touch
 * their views.
 */
public class ServerUtil {

    /**
     * Public and not final so tests can point it at another port. It is read on each service()
     * call, so a change applies to the next client only. Retrofit rejects a base URL whose path
     * does not end in "/".
     */
    public static String BASE_URL = "http://localhost:8080/";

    public interface Service {
        @FormUrlEncoded
        @POST("login")
        Call<CustomerDetailsModel> login(@Field("code") String code, @Field("imei") String imei);

        /**
         * Every editable field is sent on each update; code picks the record on the server.
         */
        @FormUrlEncoded
        @POST("update_customer")
        Call<CustomerDetailsModel> updateCustomerDetails(@Field("name") String name,
                @Field("mobile") String mobile, @Field("email") String email,
                @Field("dob") String dob, @Field("brand") String brand,
                @Field("model") String model, @Field("address") String address,
                @Field("code") String code, @Field("date_purchase") String datePurchase);

        @GET("apps")
        Call<List<AppModel>> fetchApps(@Query("imei") String imei);
    }

    public static Service service() {
        // A new client is built on every call, so each one uses BASE_URL as it is at that moment.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(Service.class);
    }
}
