/*
 * Holds the customer record that Gson fills from the login and update_customer replies in
 * ServerUtil. Each JSON key maps to the field with the same name. Only name, mobile, email, dob,
 * date_purchase, brand, model and address have setters. The rest (imei_no, sum_assured, message,
 * couponraja, edit, success and version) are read as the server sent them. A key missing from the
 * reply leaves its field null, or false or 0 for the primitives.
 */
package tracker.wiseapps.com.waassure.Models;

/**
 * A customer record as the server sends it; the field names are those of its JSON.
 */
public class CustomerDetailsModel {
    private String name;
    private String mobile;
    private String email;
    /**
     * Kept as the text of the date; the edit form writes it day first, as in 5/3/2001 for 5 March
     * 2001.
     */
    private String dob;
    private String imei_no;
    private String date_purchase;
    private String brand;
    private String model;
    private String sum_assured;
    private String address;
    private String message;
    private String couponraja;
    /**
     * Whether the details screen offers its edit button; in the tests, code WA100 gets it and
     * WA200 does not.
     */
    private boolean edit;
    /**
     * The stub backend sends false when an update names a code it does not know.
     */
    private boolean success;
    /**
     * Compared by the app on login; in the tests, a backend sending a larger value than the stub's
     * default makes MainActivity start UpdateActivity and finish.
     */
    private int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getImei_no() {
        return imei_no;
    }

    public String getDate_purchase() {
        return date_purchase;
    }

    public void setDate_purchase(String date_purchase) {
        this.date_purchase = date_purchase;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSum_assured() {
        return sum_assured;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public String getCouponraja() {
        return couponraja;
    }

    public boolean isEdit() {
        return edit;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getVersion() {
        return version;
    }
}
