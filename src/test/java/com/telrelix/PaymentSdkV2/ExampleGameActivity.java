/*
 * Builds a platform adapter for the SIM's operator before the base Activity's own start-up, then
 * lays out two buttons and a text view. Every answer from the payment SDK or the gift dialog ends
 * up as text in that view, through the show callback.
 */
package com.telrelix.PaymentSdkV2;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalor.auto.util.BaseNet;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.Logic.PaymentKey;
import com.telrelix.PaymentSdkV2.dialog.Network1Dialog;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;

import java.util.HashMap;

/**
 * README's example of a game using the payment SDK: its Activity extends PaymentBaseActivity (which
 * starts PaymentJoy and forwards the lifecycle), buys charge point 3 through the operator's
 * PlatformAdapter and shows the online-gift prompt. Open it with
 * -Dactivity=com.telrelix.PaymentSdkV2.ExampleGameActivity.
 */
public class ExampleGameActivity extends PaymentBaseActivity {
    /**
     * Built in onCreate from the operator name and used for both set-up and charges.
     */
    private PlatformAdapter payment;
    private TextView answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        answer = new TextView(this); // shows the SDK's answers
        // The game's adapter for the SIM's operator (China Mobile when there is no SIM), set going
        // before super.onCreate builds PaymentJoy's, so that the billing SDK's start-up (done once)
        // answers this one.
        String op = new BaseNet(this).getOpName();
        // Only CT and CU are kept as they are; any other value maps to CM150.
        payment = PlatformAdapter.build("CT".equals(op) || "CU".equals(op) ? op : "CM150");
        payment.onCreate(this, null, show);
        super.onCreate(savedInstanceState);
        SdkAPI.initAPI(this, 254); // the game center, whose player id China Mobile's billing reads

        Button buy = new Button(this);
        buy.setText("购买复活");
        buy.setOnClickListener(v -> {
            HashMap<String, String> charge = new HashMap<>();
            charge.put(PaymentKey.CHARGE_POINT, "3");
            // Each tap sends a fresh parameter map naming charge point 3, and the result comes
            // back through show.
            payment.doCharge(charge, show);
        });
        Button gift = new Button(this); // the online-gift prompt: OK answers true, close false
        gift.setText("在线礼包");
        gift.setOnClickListener(v -> new Network1Dialog(this, 2, "在线礼包",
                ok -> runOnUiThread(() -> answer.setText("在线礼包 " + ok))).show());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(buy);
        layout.addView(gift);
        layout.addView(answer);
        setContentView(layout);
    }

    /**
     * As a field initializer it exists before onCreate hands it to the adapter; answer is read
     * only when a callback fires, and content is appended only when it is non-null.
     */
    private final PaymentCallback show = new PaymentCallback() {
        @Override
        public void onCallback(int status, String msg, String content) {
            answer.setText(status + " " + msg + (content == null ? "" : " " + content));
        }
    };
}
