/*
 * Shows the customer's coupon code from the cached record and lets the user copy it or redeem it
 * in a browser. onCreateView binds the views and fills in the code from Utils.customerDetails when
 * that record is set. A tap on the code and a tap on the redeem button both go through copyCode,
 * which puts the code on the clipboard; redeem then opens the coupon site with an ACTION_VIEW
 * intent. The fragment registers itself as the web view's listener, and its page callbacks take no
 * action.
 */
package tracker.wiseapps.com.waassure.fragments;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.delight.android.webview.AdvancedWebView;

import tracker.wiseapps.com.waassure.R;
import tracker.wiseapps.com.waassure.Utils.Utils;

public class Rewards extends Fragment implements AdvancedWebView.Listener {
    private AdvancedWebView mWebView;
    TextView couponCode;
    Button redeem;
    RelativeLayout couponLayout;

    public Rewards() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_rewards, container, false);
        Utils.currentFrag="";
        mWebView = (AdvancedWebView) rootView.findViewById(R.id.webview);
        // The first argument ties the web view to this fragment, and the second receives its page
        // events.
        mWebView.setListener(this,this);
        couponCode = (TextView)rootView.findViewById(R.id.coupon_code);
        redeem = (Button)rootView.findViewById(R.id.fr_btn_redeem);
        couponLayout =  (RelativeLayout) rootView.findViewById(R.id.coupon_layout);
        // With no cached record the code view keeps the text from its layout, and copying then
        // puts that text on the clipboard.
        if (Utils.customerDetails != null) {
            couponCode.setText(Utils.customerDetails.getCouponraja());
        }
        couponCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    copyCode();
            }
        });
        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is copied before the browser opens so the user can paste it on the
                // coupon site.
                copyCode();
                String url = "http://wiseapps.couponraja.in/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        return rootView;
    }


    public void copyCode(){

        // Copies whatever the code view currently shows, under the clip label "label", and
        // confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label",couponCode.getText());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(),"Code Copied",Toast.LENGTH_SHORT).show();
    }

    /**
     * Page events from the web view arrive here and in the four callbacks below, but none of them
     * changes this screen.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
