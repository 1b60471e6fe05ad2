/*
 * Bridges the shared payment flow to the EgamePay SDK. onCreate initialises the SDK. pay looks up
 * a charge point in the payment config and starts an SMS-priority purchase, and exitGame and
 * moreGame hand off to the SDK's exit and more-games screens. Results go back through the caller's
 * PaymentCallback as 100 for success, 101 for failure and 102 for cancel. pay decides whether to
 * ask for confirmation first: games other than "155" and "247" pay directly, while those two pay
 * directly only for charge indices listed in PaymentJoy.mCTopen and otherwise show a CtDialog
 * whose positive answer starts the same purchase.
 */
package com.telrelix.PaymentSdkV2.model;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.fxlib.util.android.FALog;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;
import com.use.bwc.LogFace;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformCT extends PlatformAdapter {
    private long mGameId;
    private long mChannelId;

    @Override
    public void onCreate(final PaymentCallback callback) {
        // Success is reported as soon as EgamePay.init returns; no SDK callback is awaited before
        // answering 100.
        EgamePay.init(getActivity());
        FALog.e("EgamePay: init suc");
        callback.onCallback(100,"初始化成功", null);
    }

    @Override
    protected void pay(final PaymentCallback callback) {
        // The charge point key from the payment map selects the config entry, e.g. CHARGE_POINT
        // "3" reads "charges.chargePoint_3", whose platIndex becomes the SDK's toolsAlias below.
        final String chargeIndex = getPaymentMap().get("CHARGE_POINT");
        JSONObject jsonObject = getPaymentConfig().optJSONObject("charges.chargePoint_" + chargeIndex);
        final String  goodsPrice = jsonObject.optString("goodsPrice");
        final String goodsName = jsonObject.optString("goodsName");
        final String platIndex = jsonObject.optString("platIndex");



        try {
            // Class.forName probes for the optional LogFace logger; if the class is absent the
            // exception is caught and printed, and payment goes on without the log record.
            Class.forName("com.use.bwc.LogFace");
            HashMap<String, String> maplog = new HashMap<>();
            maplog.put("chargeid", chargeIndex);//计费点id
            maplog.put("sdkId", "3");//sdk id
            maplog.put("sdkChargeId", platIndex);//sdk计费点id
            LogFace.logE(getActivity(), maplog);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only game ids "155" and "247" reach the whitelist and dialog checks further down.
        if(!PaymentJoy.getgameid().equals("155") && !PaymentJoy.getgameid().equals("247")) {
            // Other games pay directly without the confirmation dialog
            HashMap<String, String> paymap = new HashMap<>();
            paymap.put("toolsAlias", platIndex);
            paymap.put("priority", "sms");
            FALog.I("pay1:" + paymap);
            EgamePay.pay(getActivity(), paymap, new EgamePayListener() {
                @Override
                public void paySuccess(Map<String, String> paramMap) {
                    // The success payload is built by concatenation with unquoted values, so
                    // chargeIndex "3" and goodsPrice "6" give {"chargeIndex":3,"goodsPrice":6};
                    // every success path in this method sends the same shape.
                    callback.onCallback(100, "道具"+paramMap.get("toolsAlias") + "支付成功", "{\"chargeIndex\":"+chargeIndex+",\"goodsPrice\":"+goodsPrice+"}");
                }

                @Override
                public void payFailed(Map<String, String> paramMap, int errorInt) {
                    // The SDK's error code is appended to the failure message; failure and cancel
                    // send no payload.
                    callback.onCallback(101, "道具"+paramMap.get("toolsAlias") + "支付失败 错误代码:" + errorInt, null);
                }

                @Override
                public void payCancel(Map<String, String> paramMap) {
                    callback.onCallback(102, "道具"+paramMap.get("toolsAlias") + "支付取消", null);
                }
            });
            return;
        }

        // A null or empty mCTopen skips the whitelist and goes straight to the confirmation dialog
        // at the end of the method.
        if (PaymentJoy.mCTopen != null && PaymentJoy.mCTopen.length() > 0) {
            for (int i = 0; i < PaymentJoy.mCTopen.length(); i++) {
                int k = PaymentJoy.mCTopen.optInt(i);
                // Matching is numeric: with mCTopen [1,3], charge index "3" pays at once while "2"
                // leaves the loop for the dialog; parseInt expects a decimal index and throws on
                // anything else.
                if (Integer.parseInt(chargeIndex) == k) {
                    HashMap<String, String> paymap = new HashMap<>();
                    paymap.put("toolsAlias", platIndex);
                    paymap.put("priority", "sms");
                    FALog.I("pay2:" + paymap);
                    EgamePay.pay(getActivity(), paymap, new EgamePayListener() {
                        @Override
                        public void paySuccess(Map<String, String> paramMap) {
                            callback.onCallback(100, "道具"+paramMap.get("toolsAlias") + "支付成功", "{\"chargeIndex\":"+chargeIndex+",\"goodsPrice\":"+goodsPrice+"}");
                        }

                        @Override
                        public void payFailed(Map<String, String> paramMap, int errorInt) {
                            callback.onCallback(101, "道具"+paramMap.get("toolsAlias") + "支付失败 错误代码:" + errorInt, null);
                        }

                        @Override
                        public void payCancel(Map<String, String> paramMap) {
                            callback.onCallback(102, "道具"+paramMap.get("toolsAlias") + "支付取消", null);
                        }
                    });
                    return;
                }
            }
            // No whitelist entry matched, so the purchase waits for the user's answer in CtDialog,
            // which is given the price and name from the config.
            CtDialog dialog = new CtDialog(getActivity(),goodsPrice,goodsName,new CheckCodeListener(){
                @Override
                public void onResult(boolean isSuccess) {
                    if(isSuccess) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("toolsAlias", platIndex);
                        map.put("priority", "sms");
                        FALog.I("pay1:" + map);
                        EgamePay.pay(getActivity(), map, new EgamePayListener() {
                            @Override
                            public void paySuccess(Map<String, String> paramMap) {
                                callback.onCallback(100, "道具"+paramMap.get("toolsAlias") + "支付成功", "{\"chargeIndex\":"+chargeIndex+",\"goodsPrice\":"+goodsPrice+"}");
                            }

                            @Override
                            public void payFailed(Map<String, String> paramMap, int errorInt) {
                                callback.onCallback(101, "道具"+paramMap.get("toolsAlias") + "支付失败 错误代码:" + errorInt, null);
                            }

                            @Override
                            public void payCancel(Map<String, String> paramMap) {
                                callback.onCallback(102, "道具"+paramMap.get("toolsAlias") + "支付取消", null);
                            }
                        });
                    }else {
                        // A rejected dialog is reported with code 101, not the 102 used when the
                        // SDK itself reports a cancel.
                        callback.onCallback(101, "支付取消", null);
                    }
                }
            });
            dialog.show();
            return;
        }

        // Reached only by games "155" and "247" when mCTopen is null or empty; it behaves like the
        // dialog branch above.
        CtDialog dialog = new CtDialog(getActivity(),goodsPrice,goodsName,new CheckCodeListener(){
            @Override
            public void onResult(boolean isSuccess) {
                if(isSuccess) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("toolsAlias", platIndex);
                    map.put("priority", "sms");
                    FALog.I("pay1:" + map);
                    EgamePay.pay(getActivity(), map, new EgamePayListener() {
                        @Override
                        public void paySuccess(Map<String, String> paramMap) {
                            callback.onCallback(100, "道具"+paramMap.get("toolsAlias") + "支付成功", "{\"chargeIndex\":"+chargeIndex+",\"goodsPrice\":"+goodsPrice+"}");
                        }

                        @Override
                        public void payFailed(Map<String, String> paramMap, int errorInt) {
                            callback.onCallback(101, "道具"+paramMap.get("toolsAlias") + "支付失败 错误代码:" + errorInt, null);
                        }

                        @Override
                        public void payCancel(Map<String, String> paramMap) {
                            callback.onCallback(102, "道具"+paramMap.get("toolsAlias") + "支付取消", null);
                        }
                    });
                }else {
                    callback.onCallback(101, "支付取消", null);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void exitGame(final PaymentCallback callback) {
   		// On exit the activity is finished before 100 is reported, so the callback runs after
   		// finish() has been requested.
   		EgamePay.exit(getActivity(), new EgameExitListener() {
            @Override
            public void exit() {
            	PlatformCT.this.getActivity().finish();
            	callback.onCallback(100,"成功退出", null);
            }

            @Override
            public void cancel() {
            	callback.onCallback(102,"取消退出", null);
            }
        });
    }



    @Override
    public void moreGame(final PaymentCallback callback) {
    	
        // Success is reported once the SDK call returns; nothing from the more-games screen is
        // awaited.
        EgamePay.moreGame(getActivity());
        callback.onCallback(100,"成功调用更新游戏接口", null);
    }

}
