package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Helpers shared by the pay windows: design-size scaling, the pay texts, the pay icons and the
 * JSON maps of query_pay_method_amounts.
 */
public class PayUtils {

    /**
     * Pay texts by language, then by key. Only en_EN is held; other languages fall back to it.
     */
    private static final HashMap<String, HashMap<String, String>> words = new HashMap<String, HashMap<String, String>>();

    static {
        HashMap<String, String> en = new HashMap<String, String>();
        en.put("account_name", "Account name:");
        en.put("account_name_content", "Platform Payments Ltd.");
        en.put("address_not_empty", "Please enter your mailing address");
        en.put("all", "All");
        en.put("any_amount_btn", "Other amount");
        en.put("ask_for_invoice", "Ask for an invoice");
        en.put("back_after_invoice", "Send invoice details and return to the game");
        en.put("back_to_game", "Return to the game");
        en.put("back_to_upper", "Back");
        en.put("bank_account", "Bank account:");
        en.put("bank_account_not_empty", "Please enter your account number");
        en.put("bank_code", "Bank code:");
        en.put("bank_name", "Bank name:");
        en.put("bank_name_content", "Example Commercial Bank");
        en.put("bank_name_not_empty", "Please enter your bank name");
        en.put("bank_text1", "Transfer the amount to the account below");
        en.put("bank_tip", "Your purchase is credited once the transfer has been checked, usually within one working day.");
        en.put("card_password_not_empty", "Please enter the card password");
        en.put("choose_pay_method", "Payment method");
        en.put("common_text1", "You will be taken to the payment page to finish your purchase.");
        en.put("common_text2", "Tips");
        en.put("common_text3", "Items are delivered as soon as the payment is confirmed.");
        en.put("confirm", "Confirm");
        en.put("confirm_and_pay", "Confirm and pay");
        en.put("confirm_pay_info", "Confirm payment details");
        en.put("current_balance", "Current balance: ");
        en.put("donations", "Donate the invoice");
        en.put("enter_account_num", "Enter the last 5 digits of your account");
        en.put("enter_card_password", "Enter the card password");
        en.put("enter_mail_address", "Enter your mailing address");
        en.put("enter_mycard_number", "Enter the card number");
        en.put("enter_pay_bank", "Enter your bank name");
        en.put("enter_pay_name", "Enter the account holder's name");
        en.put("enter_real_name", "Enter your real name");
        en.put("enter_zip_code", "Enter your zip code");
        en.put("extra_currency", "Bonus ****%");
        en.put("fixed_amount_custom", "Enter an amount");
        en.put("fixed_amount_not_empty", "Please enter an amount");
        en.put("horizontal_title", "Purchase");
        en.put("input_email_address", "Enter your e-mail address");
        en.put("invoice_tip", "Donated invoices go to a registered charity. Thank you!");
        en.put("mail_address", "Mailing address:");
        en.put("more", "More");
        en.put("my_card_number_not_empty", "Please fill in this field");
        en.put("mycard_pay_tip_content", "Buy a card at a store or online, then enter its number and password here.");
        en.put("name_not_empty", "Please enter a name");
        en.put("need_pay", "Amount to pay");
        en.put("one_card_tip", "Each card can be used once.");
        en.put("operation_instructions", "Instructions");
        en.put("pay_amount", "Amount:");
        en.put("pay_bank_info", "Transfer details");
        en.put("pay_time", "Transfer date");
        en.put("real_name", "Real name:");
        en.put("recharge", "Pay now");
        en.put("recharge_failed", "Payment failed");
        en.put("recharge_search", "Checking your payment...");
        en.put("recharge_success", "Payment successful");
        en.put("recharge_tip", "Payment help");
        en.put("recharge_tip_content", "For help with a payment, contact ***** customer service in the game.");
        en.put("search_recharge_failed", "Your payment has not been received yet");
        en.put("service_time", "Service hours:");
        en.put("service_time_bank1", "Mon-Fri 9:00-17:00 ");
        en.put("service_time_bank2", "(transfers made later are credited on the next working day)");
        en.put("show_balance", "( Balance: ");
        en.put("still_need_pay", "   Still to pay: ");
        en.put("vip_manager", "Account manager:");
        en.put("vip_manager_content1", "VIP service ");
        en.put("vip_manager_content2", "(contact us in the game)");
        en.put("vir_bank_result_tip", "Transfer the amount to this virtual account. It can be used once.");
        en.put("virtual_account", "Virtual account:");
        en.put("web_atm_text", "Web ATM needs a card reader and your bank card.");
        en.put("web_atm_text1", "Insert your bank card into the card reader.");
        en.put("web_atm_text2", "Follow the bank's page to finish the transfer.");
        en.put("zip_code", "Zip code:");
        en.put("zip_code_not_empty", "Please enter your zip code");
        words.put("en_EN", en);
    }

    public static int getPXHeight(Activity activity, int height) {
        return XinydUtils.getPXHeight(activity, height);
    }

    public static int getPXWidth(Activity activity, int width) {
        return XinydUtils.getPXWidth(activity, width);
    }

    /**
     * The pay text for key in Constant.language, else in en_EN, else "".
     */
    public static String getWords(String key) {
        HashMap<String, String> lang = words.get(Constant.language);
        String text = lang == null ? null : lang.get(key);
        if (TextUtils.isEmpty(text)) {
            text = words.get("en_EN").get(key);
        }
        return text == null ? "" : text;
    }

    /**
     * Fetches the icon name.png from the platform's pay/image/ into pay/image/ under the app's
     * Downloads directory, where the pay windows read it. An icon already there is kept.
     */
    public static void downloadPayIcon(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        File file = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", name + ".png");
        if (file.exists()) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Constant.platformURL + "pay/image/" + name + ".png").openConnection();
            String type = connection.getContentType();
            if (connection.getResponseCode() != 200 || type == null || !type.startsWith("image/")) {
                XinydUtils.logE("pay icon not found: " + name);
                return;
            }
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            XinydUtils.logE("download pay icon failed: " + name + ", " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * {"TW": 1} gives {TW=1}; a missing or non-numeric value gives 0.
     */
    public static HashMap<String, Integer> jsonToHashMap(JSONObject jsonObject) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            map.put(key, jsonObject.optInt(key));
        }
        return map;
    }

    /**
     * Turns {"TW": "Taiwan"} into {Taiwan=TW}, so a region's display name finds its code.
     */
    public static HashMap<String, String> valueTokeyConversion(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            map.put(jsonObject.optString(key), key);
        }
        return map;
    }
}
