/*
 * Robolectric tests drive MainActivity and the other screens against WaServer, which runs as a
 * separate Java process on a free port. Before each test, the shared static state, the default
 * preferences and the device id are reset. Replies come back through the main looper. The helpers
 * therefore either idle it until a condition holds (await), idle it once after a click (click), or
 * run only fragment transactions so a reply stays pending (clickAll). Several assertions join
 * values into one string so that a single comparison checks them all.
 */
package tracker.wiseapps.com.waassure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import tracker.wiseapps.com.waassure.Models.CustomerDetailsModel;
import tracker.wiseapps.com.waassure.ServerUtils.ServerUtil;
import tracker.wiseapps.com.waassure.Utils.Utils;
import tracker.wiseapps.com.waassure.fragments.*;

/** Each job from MainActivity, as Robolectric starts it, against the stub backend run as a process. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The device id the app sends at login; the stub stores it as imei_no, and the details screen
     * shows it.
     */
    static final String IMEI = "356938035643809";
    /**
     * Static so that one backend process serves every test in the JVM; reset starts it on first
     * use.
     */
    static String backend;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        if (backend == null) backend = startBackend("stubs/server/data.properties");
        ServerUtil.BASE_URL = backend;
        // Static fields live across tests in one JVM, so each test starts with no record. commit()
        // clears the preferences synchronously, so no userCode or stored app list is left over.
        Utils.customerDetails = null;
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Utils.getImei reads getDeviceId, which the shadow now answers with IMEI.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    /**
     * Binding port 0 gets a free port from the system. The socket is closed on return, so nothing
     * listens on that URL until a backend is started on it. The tests also use such a URL as a
     * backend that refuses connections.
     */
    static String closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    static String startBackend(String data) throws Exception {
        String url = closedPort(), port = url.replaceAll("\\D", "");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/WaServer.java",
                port, data).redirectErrorStream(true).redirectOutput(new File("target/waserver.log")).start();
        // Stops the backend process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Tries to connect up to 300 times, 100 ms apart, about 30 seconds in all. The sleep sits
        // in the update clause, so it runs only after a failed try.
        for (int i = 0; i < 300; i++, Thread.sleep(100)) {
            try (Socket s = new Socket("localhost", Integer.parseInt(port))) {
                return url;
            } catch (Exception notYet) {
            }
        }
        throw new AssertionError("the stub backend did not start");
    }

    MainActivity start(String code) {
        // Stored before the activity is built so that MainActivity finds the code when it starts;
        // null leaves no code.
        if (code != null) PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userCode", code).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits for a login reply to set Utils.customerDetails, so that field must be null when this
     * is called, or it returns at once.
     */
    MainActivity loaded(String code) throws Exception {
        MainActivity activity = start(code);
        await(() -> Utils.customerDetails != null);
        return activity;
    }

    /** Runs the main looper, where Retrofit's callbacks arrive, until the condition holds. */
    static void await(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 seconds. Each round runs the main looper so that
        // callbacks posted from Retrofit's threads can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles the looper so the committed transaction and any posted work run, then returns the
     * fragment now shown. When called with fragment_container, which has no click action here, it
     * only runs the looper and reads the current screen.
     */
    static Object click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Clicks each in turn, running fragment transactions but not the looper where replies arrive. */
    static void clickAll(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            // Runs each replace at once so the next click acts on the new screen, while replies
            // wait in the looper.
            activity.getFragmentManager().executePendingTransactions();
        }
    }

    static Intent started(Activity activity, Class<?> type) {
        // Pops the next intent that was started and checks which class it targets.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void assertView(Activity activity, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + url, intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void buttonsSwitchScreensAndBackReturnsToDetailsThenLeaves() throws Exception {
        MainActivity activity = loaded("WA100");
        // Cleared so the wait below sees only the login sent by the second visit to details. That
        // reply lands after OurApps is already showing.
        Utils.customerDetails = null;
        clickAll(activity, R.id.btn_details, R.id.btn_our_apps);
        await(() -> Utils.customerDetails != null);
        assertTrue(click(activity, R.id.btn_our_apps) instanceof OurApps);
        assertTrue(click(activity, R.id.btn_rewards) instanceof Rewards);
        // Back from Rewards goes to details without finishing the activity; a second back, once
        // details show, finishes it.
        activity.onBackPressed();
        assertTrue(click(activity, R.id.fragment_container) instanceof CutomerDetails);
        assertFalse(activity.isFinishing());
        await(() -> text(activity, R.id.fcd_name).equals("Asha Rao"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginRefusesAnEmptyCodeAndStoresOneThatLoadsTheDetails() throws Exception {
        // With no stored code, MainActivity starts LoginActivity. Robolectric does not follow
        // intents, so the test builds the next activity from the captured intent.
        Activity login = Robolectric.buildActivity(LoginActivity.class, started(start(null), LoginActivity.class)).setup().get();
        click(login, R.id.login_submit);
        assertEquals("Please enter your code", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.sharedPreferences.contains("userCode"));
        ((TextView) login.findViewById(R.id.login_code)).setText("WA100");
        click(login, R.id.login_submit);
        Intent again = started(login, MainActivity.class);
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A new MainActivity built from that intent loads the record for the code that was just
        // saved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        await(() -> text(main, R.id.fcd_name).equals("Asha Rao"));
    }

    @Test
    public void aNewerBackendVersionOpensTheUpdatePrompt() throws Exception {
        Path data = Files.createTempFile("waserver", ".properties");
        // A copy of the data with version=2 is served by a second backend process. The next test's
        // reset points BASE_URL back at the shared backend.
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.properties")).replace("version=1", "version=2"));
        ServerUtil.BASE_URL = startBackend(data.toString());
        MainActivity activity = start("WA100");
        await(activity::isFinishing);
        Activity prompt = Robolectric.buildActivity(UpdateActivity.class, started(activity, UpdateActivity.class)).setup().get();
        click(prompt, R.id.update_button);
        assertView(prompt, "https://play.google.com/store/apps/details?id=tracker.wiseapps.com.waassure");
    }

    @Test
    public void detailsShowTheCodesRecordAndEditOnlyWhereAllowed() throws Exception {
        MainActivity activity = loaded("WA100");
        assertEquals("Asha Rao 9876543210 " + IMEI, text(activity, R.id.fcd_name) + " "
                + text(activity, R.id.fcd_mobile) + " " + text(activity, R.id.fcd_imei));
        assertEquals("Your phone is insured until 1/12/2027", text(activity, R.id.fcd_txt_message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fcd_btn_edit_details).getVisibility());
        Utils.customerDetails = null;
        // loaded waits only while customerDetails is null, so it was cleared first.
        assertEquals(View.GONE, loaded("WA200").findViewById(R.id.fcd_btn_edit_details).getVisibility());
    }

    @Test
    public void cachedDetailsShowThenTheErrorWhenTheBackendIsDown() throws Exception {
        // Nothing listens at this URL, so the login fails to connect.
        ServerUtil.BASE_URL = closedPort();
        Utils.customerDetails = new CustomerDetailsModel();
        Utils.customerDetails.setName("Cached Name");
        MainActivity activity = start("WA100");
        // The cached record shows at start, before any reply arrives.
        assertEquals("Cached Name", text(activity, R.id.fcd_name));
        await(() -> activity.findViewById(R.id.l_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.l_customer_details).getVisibility());
        assertEquals("Server error!... Please try again", text(activity, R.id.fcd_err_text));
    }

    @Test
    public void noNetworkGivesTheToast() {
        // With no active network, startup shows the toast at once, so no waiting is needed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start("WA100");
        assertEquals("Please check your internet connection!...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editSavesTheFormAndTheNextLoginReturnsIt() throws Exception {
        MainActivity activity = loaded("WA100");
        assertTrue(click(activity, R.id.fcd_btn_edit_details) instanceof EditCustomerDetails);
        assertEquals("Asha Rao", text(activity, R.id.fec_name));
        String purchase = text(activity, R.id.fec_date_of_purchase);
        click(activity, R.id.fec_dob);
        DatePickerDialog dialog = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Select Date");
        // The month is zero-based, so (2001, 2, 5) is 5 March and shows as 5/3/2001; the purchase
        // date stays as it was.
        dialog.onDayOfMonthSelected(2001, 2, 5);
        dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("5/3/2001 " + purchase, text(activity, R.id.fec_dob) + " " + text(activity, R.id.fec_date_of_purchase));

        ((TextView) activity.findViewById(R.id.fec_address)).setText(" ");
        click(activity, R.id.fec_submit);
        assertEquals("Fields should not be empty!...", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.fec_address)).setText("5 New Road");
        click(activity, R.id.fec_submit);
        await(() -> "Data Updated".equals(ShadowToast.getTextOfLatestToast()));
        click(activity, R.id.fragment_container);
        assertEquals("5 New Road 5/3/2001", text(activity, R.id.fec_address) + " " + text(activity, R.id.fec_dob));

        // The stub keeps the update in memory, so a fresh login returns the edited values.
        Utils.customerDetails = null;
        MainActivity next = loaded("WA100");
        assertEquals("5 New Road 5/3/2001", text(next, R.id.fcd_address) + " " + text(next, R.id.fcd_date_of_birth));
    }

    @Test
    public void anUnknownCodeGetsTheServerErrorAndAnEmptyForm() throws Exception {
        MainActivity activity = loaded("WA100");
        click(activity, R.id.fcd_btn_edit_details);
        // Changes the code after loading, so the update names a record the stub does not have and
        // gets success false.
        MainActivity.sharedPreferences.edit().putString("userCode", "UNKNOWN").commit();
        click(activity, R.id.fec_submit);
        await(() -> "Server error! PLease try again ".equals(ShadowToast.getTextOfLatestToast()));
        // Leaves an update reply pending while Rewards shows. The login for the unknown code then
        // gets a 404, after which the record is expected to be cleared and the edit form empty.
        clickAll(activity, R.id.fec_submit, R.id.btn_rewards);
        click(activity, R.id.btn_details);
        await(() -> Utils.customerDetails == null);
        click(activity, R.id.fcd_btn_edit_details);
        assertEquals("", text(activity, R.id.fec_name));
    }

    @Test
    public void ourAppsShowsStoresAndOpensTheBackendsApps() throws Exception {
        MainActivity activity = loaded("WA100");
        // Nothing is stored until Our Apps has loaded once.
        assertNull(Utils.getApps(activity));
        click(activity, R.id.btn_our_apps);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycularview);
        await(() -> list.getAdapter() != null && Utils.getApps(activity) != null);
        assertEquals("3 WA Locker", list.getAdapter().getItemCount() + " " + Utils.getApps(activity).get(1).getName());

        ServerUtil.BASE_URL = closedPort();
        // Leaves a failing apps request pending; on the next visit, the stored list of three shows
        // at once, and a toast follows once the request fails.
        clickAll(activity, R.id.btn_our_apps, R.id.btn_rewards);
        click(activity, R.id.btn_our_apps);
        RecyclerView stored = (RecyclerView) activity.findViewById(R.id.recycularview);
        assertEquals(3, stored.getAdapter().getItemCount());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Robolectric does not lay views out, so the list is measured and laid out here to create
        // its rows before one is clicked.
        stored.measure(0, 0);
        stored.layout(0, 0, 1000, 1000);
        stored.getChildAt(1).performClick();
        assertView(activity, "https://example.com/apps/locker");
    }

    @Test
    public void rewardsShowsCopiesAndRedeemsTheCoupon() throws Exception {
        MainActivity activity = loaded("WA100");
        click(activity, R.id.btn_rewards);
        assertEquals("WA100COUPON", text(activity, R.id.coupon_code));
        click(activity, R.id.coupon_code);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WA100COUPON", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Code Copied", ShadowToast.getTextOfLatestToast());
        // Emptied so the assertion below proves that redeem copies the code again.
        clipboard.setText("");
        click(activity, R.id.fr_btn_redeem);
        assertEquals("WA100COUPON", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertView(activity, "http://wiseapps.couponraja.in/");
    }
}
