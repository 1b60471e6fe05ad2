/*
 * Routes payments through the Unicom Unipay SDK, whose setup runs at application start through
 * onCreateOfApplication and UnipayInitier. pay resolves a charge point from the payment config and
 * logs it when LogFace is present. It then either sends a custom command for charge indices listed
 * in the cuForceCharge default setting or starts a normal Unipay purchase with the config's
 * platIndex. Results reach the PaymentCallback as 100, 101 or 102.
 */
package com.telrelix.PaymentSdkV2.model;

import android.content.Context;

import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.unicom.dcLoader.Utils;
import com.use.bwc.LogFace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCU extends PlatformAdapter {
    /**
     * Static so it can run at application start, before any adapter instance exists; it only
     * delegates to UnipayInitier.
     */
    public static void onCreateOfApplication(Context context) {
        UnipayInitier.init(context);
    }
    public static void attachBaseContextOfApplication(Context context) {

    }

    @Override
    protected void pay(final PaymentCallback callback) {
        final String chargeIndex = getPaymentMap().get("CHARGE_POINT");
        JSONObject jsonObject = getPaymentConfig().optJSONObject("charges.chargePoint_" + chargeIndex);
        final String  goodsPrice = jsonObject.optString("goodsPrice");
        final String platIndex = jsonObject.optString("platIndex");


        try {
            Class.forName("com.use.bwc.LogFace");
            HashMap<String, String> maplog = new HashMap<>();
            maplog.put("chargeid", chargeIndex);//计费点id
            // sdkId "4" tags this log record for the Unicom path, where the EgamePay adapter uses
            // "3".
            maplog.put("sdkId", "4");//sdk id
            maplog.put("sdkChargeId", platIndex);//sdk计费点id
            LogFace.logE(getActivity(), maplog);
        }catch (Exception e){
            e.printStackTrace();
        }

        final String cuForceCharge = PlatformAdapter.getDefaultConfig(getActivity(),"cuForceCharge").trim();

        if (!cuForceCharge.equals("")) {
            // cuForceCharge is a comma-separated list of charge indices, and only the whole string
            // is trimmed, so "2, 5" holds " 5" and charge index "5" would not match it.
            String[] arrcuForceCharge = cuForceCharge.split(",");
            // The length check matters for input such as ",", which split turns into an empty
            // array.
            if (arrcuForceCharge.length > 0) {
                List<String> jinliForceChargeList = Arrays.asList(arrcuForceCharge);
                if (jinliForceChargeList.contains("" + chargeIndex)) {
                    JSONObject command = new JSONObject();
                    try {
                        command.put("command", "month_order_10");
                        Utils.getInstances().customCommand(getActivity(), command.toString(), new Utils.UnipayCommandResultListener() {
                            @Override
                            public void CommandResult(String jsonString) {
                                try {
                                    JSONObject object = new JSONObject(jsonString);
                                    // A result of "1" counts as success with an empty payload; any
                                    // other result is a failure carrying the raw reply, and an
                                    // unparseable reply is only printed, so no callback fires.
                                    if (object.optString("result").equals("1")) {
                                        callback.onCallback(100,"支付成功", "");
                                    } else {
                                        callback.onCallback(101,"支付失败" , "" + jsonString);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
        Utils.getInstances().pay(getActivity(), platIndex, new Utils.UnipayPayResultListener() {

            @Override
            public void PayResult(String paycode, int flag, int left, String message) {

                // Flags other than 1, 2 and 3 match no case and produce no callback.
                switch (flag) {
                    //计费结果：flag为1计费成功，2计费失败，3取消订购
                    case 1:
                        callback.onCallback(100, "支付成功", "{\"chargeIndex\":"+chargeIndex+",\"goodsPrice\":"+goodsPrice+"}");
                        break;
                    case 2:
                        // On failure, left and message are joined directly after the text, e.g.
                        // left 0 and message "x" give "支付失败0x".
                        callback.onCallback(101, "支付失败"+left + message, null);
                        break;
                    case 3:
                        callback.onCallback(102, "支付取消", null);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
