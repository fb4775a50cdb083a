/*
 * Holds the pay windows' shared helpers: a table of interface texts in five languages, built once
 * when the class loads, and getWords, which reads it with an English fallback. Pixel helpers pass
 * design sizes on to XinydUtils. An icon download saves PNGs on external storage and later calls
 * reuse the saved copy. Two converters turn flat JSON objects into maps. The texts are looked up
 * with Constant.language, so that field must hold one of the five table codes for a non-English
 * text to appear.
 */
package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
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
     * Pay texts by language, then by key; a language or text not held falls back to en_EN.
     */
    private static final HashMap<String, HashMap<String, String>> words = new HashMap<String, HashMap<String, String>>();

    static {
        // The English table is also the fallback for an unmatched language and for any empty
        // value. A key used by the pay windows should exist here, or getWords gives an empty
        // string.
        HashMap<String, String> en = new HashMap<String, String>();
        en.put("account_name", "Account name:");
        // This value and bank_name_content are the same Latin text in all five tables, so the
        // shown account holder and bank do not change with the language.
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
        // The card panel shows this toast for an empty password field. Its number check runs
        // first, so this toast only appears once a number is filled in.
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
        // The 5 here is only wording; nothing in these helpers checks the length of an input.
        en.put("enter_account_num", "Enter the last 5 digits of your account");
        // This is the hint for the card panel's password field; enter_mycard_number, two entries
        // below, is the hint for its number field.
        en.put("enter_card_password", "Enter the card password");
        en.put("enter_mail_address", "Enter your mailing address");
        en.put("enter_mycard_number", "Enter the card number");
        en.put("enter_pay_bank", "Enter your bank name");
        en.put("enter_pay_name", "Enter the account holder's name");
        en.put("enter_real_name", "Enter your real name");
        en.put("enter_zip_code", "Enter your zip code");
        // The asterisks and percent sign are part of the value in every table. getWords returns
        // the text as is, with no substitution.
        en.put("extra_currency", "Bonus ****%");
        en.put("fixed_amount_custom", "Enter an amount");
        en.put("fixed_amount_not_empty", "Please enter an amount");
        en.put("horizontal_title", "Purchase");
        en.put("input_email_address", "Enter your e-mail address");
        en.put("invoice_tip", "Donated invoices go to a registered charity. Thank you!");
        en.put("mail_address", "Mailing address:");
        en.put("more", "More");
        // The wording is generic; the card panel shows it when its number field is empty.
        en.put("my_card_number_not_empty", "Please fill in this field");
        en.put("mycard_pay_tip_content", "Buy a card at a store or online, then enter its number and password here.");
        en.put("name_not_empty", "Please enter a name");
        en.put("need_pay", "Amount to pay");
        // This tip is shown under the card panel's two inputs, and recharge below is the panel's
        // button label.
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
        // The asterisks are kept as written in every table.
        en.put("recharge_tip_content", "For help with a payment, contact ***** customer service in the game.");
        en.put("search_recharge_failed", "Your payment has not been received yet");
        en.put("service_time", "Service hours:");
        // The value ends with a space, as current_balance, show_balance and vip_manager_content1
        // do, and still_need_pay starts with three spaces. getWords does not trim, so these spaces
        // reach the screen.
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
        // getWords compares table codes with Constant.language exactly. A code such as en_US or
        // zh-TW matches no table and gets English.
        words.put("en_EN", en);

        // Simplified Chinese, under zh_CN. Like the other three tables below, it repeats the 75
        // keys of en_EN in the same order, so any key found in English is found here too.
        HashMap<String, String> zhCN = new HashMap<String, String>();
        zhCN.put("account_name", "户名：");
        zhCN.put("account_name_content", "Platform Payments Ltd.");
        zhCN.put("address_not_empty", "请输入邮寄地址");
        zhCN.put("all", "全部");
        zhCN.put("any_amount_btn", "其他金额");
        zhCN.put("ask_for_invoice", "索取发票");
        zhCN.put("back_after_invoice", "提交发票信息并返回游戏");
        zhCN.put("back_to_game", "返回游戏");
        zhCN.put("back_to_upper", "返回");
        zhCN.put("bank_account", "银行账号：");
        zhCN.put("bank_account_not_empty", "请输入银行账号");
        zhCN.put("bank_code", "银行代码：");
        zhCN.put("bank_name", "银行名称：");
        zhCN.put("bank_name_content", "Example Commercial Bank");
        zhCN.put("bank_name_not_empty", "请输入银行名称");
        zhCN.put("bank_text1", "请将款项转入以下账户");
        zhCN.put("bank_tip", "转账核实后，您购买的内容即会到账，通常在一个工作日内。");
        zhCN.put("card_password_not_empty", "请输入卡片密码");
        zhCN.put("choose_pay_method", "支付方式");
        zhCN.put("common_text1", "即将跳转到支付页面完成购买。");
        zhCN.put("common_text2", "温馨提示");
        zhCN.put("common_text3", "支付确认后将立即发放道具。");
        zhCN.put("confirm", "确认");
        zhCN.put("confirm_and_pay", "确认并支付");
        zhCN.put("confirm_pay_info", "确认支付信息");
        zhCN.put("current_balance", "当前余额： ");
        zhCN.put("donations", "捐赠发票");
        zhCN.put("enter_account_num", "请输入账号后5位");
        zhCN.put("enter_card_password", "请输入卡片密码");
        zhCN.put("enter_mail_address", "请输入邮寄地址");
        zhCN.put("enter_mycard_number", "请输入卡号");
        zhCN.put("enter_pay_bank", "请输入您的银行名称");
        zhCN.put("enter_pay_name", "请输入户名");
        zhCN.put("enter_real_name", "请输入真实姓名");
        zhCN.put("enter_zip_code", "请输入邮政编码");
        zhCN.put("extra_currency", "额外赠送 ****%");
        zhCN.put("fixed_amount_custom", "请输入金额");
        zhCN.put("fixed_amount_not_empty", "请输入金额");
        zhCN.put("horizontal_title", "购买");
        zhCN.put("input_email_address", "请输入电子邮箱地址");
        zhCN.put("invoice_tip", "捐赠的发票将转交给登记在案的慈善机构，感谢您的爱心！");
        zhCN.put("mail_address", "邮寄地址：");
        zhCN.put("more", "更多");
        // Same generic wording as the English entry, for the card panel's empty number field.
        zhCN.put("my_card_number_not_empty", "请填写此项");
        zhCN.put("mycard_pay_tip_content", "请在商店或网上购买点卡，然后在此输入卡号和密码。");
        zhCN.put("name_not_empty", "请输入姓名");
        zhCN.put("need_pay", "应付金额");
        zhCN.put("one_card_tip", "每张卡仅可使用一次。");
        zhCN.put("operation_instructions", "操作说明");
        zhCN.put("pay_amount", "金额：");
        zhCN.put("pay_bank_info", "转账信息");
        zhCN.put("pay_time", "转账日期");
        zhCN.put("real_name", "真实姓名：");
        zhCN.put("recharge", "立即支付");
        zhCN.put("recharge_failed", "支付失败");
        zhCN.put("recharge_search", "正在查询支付结果...");
        zhCN.put("recharge_success", "支付成功");
        zhCN.put("recharge_tip", "支付帮助");
        zhCN.put("recharge_tip_content", "如需支付方面的帮助，请在游戏内联系 ***** 客服。");
        zhCN.put("search_recharge_failed", "尚未收到您的付款");
        zhCN.put("service_time", "服务时间：");
        zhCN.put("service_time_bank1", "周一至周五 9:00-17:00 ");
        zhCN.put("service_time_bank2", "（之后的转账将于下一个工作日到账）");
        zhCN.put("show_balance", "( 余额： ");
        zhCN.put("still_need_pay", "   还需支付： ");
        zhCN.put("vip_manager", "专属客服：");
        zhCN.put("vip_manager_content1", "VIP 服务 ");
        zhCN.put("vip_manager_content2", "（请在游戏内联系我们）");
        zhCN.put("vir_bank_result_tip", "请将款项转入此虚拟账户，该账户仅可使用一次。");
        zhCN.put("virtual_account", "虚拟账户：");
        zhCN.put("web_atm_text", "网络 ATM 需要读卡器和您的银行卡。");
        zhCN.put("web_atm_text1", "请将银行卡插入读卡器。");
        zhCN.put("web_atm_text2", "请按照银行页面的指示完成转账。");
        zhCN.put("zip_code", "邮政编码：");
        zhCN.put("zip_code_not_empty", "请输入邮政编码");
        // Stored under zh_CN, which is what Constant.language must equal to select this table.
        words.put("zh_CN", zhCN);

        // Traditional Chinese, kept apart from zh_CN; a device language of zh_TW reads this table,
        // never the simplified one.
        HashMap<String, String> zhTW = new HashMap<String, String>();
        zhTW.put("account_name", "戶名：");
        zhTW.put("account_name_content", "Platform Payments Ltd.");
        zhTW.put("address_not_empty", "請輸入郵寄地址");
        zhTW.put("all", "全部");
        zhTW.put("any_amount_btn", "其他金額");
        zhTW.put("ask_for_invoice", "索取發票");
        zhTW.put("back_after_invoice", "送出發票資訊並返回遊戲");
        zhTW.put("back_to_game", "返回遊戲");
        zhTW.put("back_to_upper", "返回");
        zhTW.put("bank_account", "銀行帳號：");
        zhTW.put("bank_account_not_empty", "請輸入銀行帳號");
        zhTW.put("bank_code", "銀行代碼：");
        zhTW.put("bank_name", "銀行名稱：");
        zhTW.put("bank_name_content", "Example Commercial Bank");
        zhTW.put("bank_name_not_empty", "請輸入銀行名稱");
        zhTW.put("bank_text1", "請將款項轉入以下帳戶");
        zhTW.put("bank_tip", "轉帳核實後，您購買的內容即會入帳，通常在一個工作天內。");
        zhTW.put("card_password_not_empty", "請輸入卡片密碼");
        zhTW.put("choose_pay_method", "付款方式");
        zhTW.put("common_text1", "即將前往付款頁面完成購買。");
        zhTW.put("common_text2", "溫馨提示");
        zhTW.put("common_text3", "付款確認後將立即發放道具。");
        zhTW.put("confirm", "確認");
        zhTW.put("confirm_and_pay", "確認並付款");
        zhTW.put("confirm_pay_info", "確認付款資訊");
        zhTW.put("current_balance", "目前餘額： ");
        zhTW.put("donations", "捐贈發票");
        // This one and enter_account_num in the other tables ask for the same five digits.
        zhTW.put("enter_account_num", "請輸入帳號末5碼");
        zhTW.put("enter_card_password", "請輸入卡片密碼");
        zhTW.put("enter_mail_address", "請輸入郵寄地址");
        zhTW.put("enter_mycard_number", "請輸入卡號");
        zhTW.put("enter_pay_bank", "請輸入您的銀行名稱");
        zhTW.put("enter_pay_name", "請輸入戶名");
        zhTW.put("enter_real_name", "請輸入真實姓名");
        zhTW.put("enter_zip_code", "請輸入郵遞區號");
        zhTW.put("extra_currency", "額外贈送 ****%");
        zhTW.put("fixed_amount_custom", "請輸入金額");
        zhTW.put("fixed_amount_not_empty", "請輸入金額");
        zhTW.put("horizontal_title", "購買");
        zhTW.put("input_email_address", "請輸入電子郵件地址");
        zhTW.put("invoice_tip", "捐贈的發票將轉交給立案的慈善機構，感謝您的愛心！");
        zhTW.put("mail_address", "郵寄地址：");
        zhTW.put("more", "更多");
        zhTW.put("my_card_number_not_empty", "請填寫此欄位");
        zhTW.put("mycard_pay_tip_content", "請至商店或線上購買點數卡，再於此輸入卡號與密碼。");
        zhTW.put("name_not_empty", "請輸入姓名");
        zhTW.put("need_pay", "應付金額");
        zhTW.put("one_card_tip", "每張卡僅能使用一次。");
        zhTW.put("operation_instructions", "操作說明");
        zhTW.put("pay_amount", "金額：");
        zhTW.put("pay_bank_info", "轉帳資訊");
        zhTW.put("pay_time", "轉帳日期");
        zhTW.put("real_name", "真實姓名：");
        zhTW.put("recharge", "立即付款");
        zhTW.put("recharge_failed", "付款失敗");
        zhTW.put("recharge_search", "正在查詢付款結果...");
        zhTW.put("recharge_success", "付款成功");
        zhTW.put("recharge_tip", "付款協助");
        zhTW.put("recharge_tip_content", "如需付款方面的協助，請於遊戲內聯絡 ***** 客服。");
        zhTW.put("search_recharge_failed", "尚未收到您的付款");
        zhTW.put("service_time", "服務時間：");
        zhTW.put("service_time_bank1", "週一至週五 9:00-17:00 ");
        zhTW.put("service_time_bank2", "（之後的轉帳將於下一個工作天入帳）");
        zhTW.put("show_balance", "( 餘額： ");
        zhTW.put("still_need_pay", "   還需支付： ");
        zhTW.put("vip_manager", "專屬客服：");
        zhTW.put("vip_manager_content1", "VIP 服務 ");
        zhTW.put("vip_manager_content2", "（請於遊戲內聯絡我們）");
        zhTW.put("vir_bank_result_tip", "請將款項轉入此虛擬帳戶，該帳戶僅能使用一次。");
        zhTW.put("virtual_account", "虛擬帳戶：");
        zhTW.put("web_atm_text", "網路 ATM 需要讀卡機和您的金融卡。");
        zhTW.put("web_atm_text1", "請將金融卡插入讀卡機。");
        zhTW.put("web_atm_text2", "請依照銀行頁面的指示完成轉帳。");
        zhTW.put("zip_code", "郵遞區號：");
        zhTW.put("zip_code_not_empty", "請輸入郵遞區號");
        // Stored under zh_TW.
        words.put("zh_TW", zhTW);

        // Russian, under ru_RU; a plain ru code would not match and would get English.
        HashMap<String, String> ru = new HashMap<String, String>();
        ru.put("account_name", "Получатель:");
        ru.put("account_name_content", "Platform Payments Ltd.");
        ru.put("address_not_empty", "Введите почтовый адрес");
        ru.put("all", "Все");
        ru.put("any_amount_btn", "Другая сумма");
        ru.put("ask_for_invoice", "Запросить счёт");
        ru.put("back_after_invoice", "Отправить данные для счёта и вернуться в игру");
        ru.put("back_to_game", "Вернуться в игру");
        ru.put("back_to_upper", "Назад");
        ru.put("bank_account", "Банковский счёт:");
        ru.put("bank_account_not_empty", "Введите номер счёта");
        ru.put("bank_code", "Код банка:");
        ru.put("bank_name", "Название банка:");
        ru.put("bank_name_content", "Example Commercial Bank");
        ru.put("bank_name_not_empty", "Введите название банка");
        ru.put("bank_text1", "Переведите сумму на указанный ниже счёт");
        ru.put("bank_tip", "Покупка будет зачислена после проверки перевода, обычно в течение одного рабочего дня.");
        ru.put("card_password_not_empty", "Введите пароль карты");
        ru.put("choose_pay_method", "Способ оплаты");
        ru.put("common_text1", "Вы перейдёте на страницу оплаты, чтобы завершить покупку.");
        ru.put("common_text2", "Подсказки");
        ru.put("common_text3", "Предметы будут выданы сразу после подтверждения оплаты.");
        ru.put("confirm", "Подтвердить");
        ru.put("confirm_and_pay", "Подтвердить и оплатить");
        ru.put("confirm_pay_info", "Проверьте данные оплаты");
        ru.put("current_balance", "Текущий баланс: ");
        ru.put("donations", "Пожертвовать счёт");
        ru.put("enter_account_num", "Введите последние 5 цифр счёта");
        ru.put("enter_card_password", "Введите пароль карты");
        ru.put("enter_mail_address", "Введите почтовый адрес");
        ru.put("enter_mycard_number", "Введите номер карты");
        ru.put("enter_pay_bank", "Введите название вашего банка");
        ru.put("enter_pay_name", "Введите имя владельца счёта");
        ru.put("enter_real_name", "Введите настоящее имя");
        ru.put("enter_zip_code", "Введите почтовый индекс");
        ru.put("extra_currency", "Бонус ****%");
        ru.put("fixed_amount_custom", "Введите сумму");
        ru.put("fixed_amount_not_empty", "Укажите сумму");
        ru.put("horizontal_title", "Покупка");
        ru.put("input_email_address", "Введите адрес эл. почты");
        ru.put("invoice_tip", "Пожертвованные счета передаются зарегистрированной благотворительной организации. Спасибо!");
        ru.put("mail_address", "Почтовый адрес:");
        ru.put("more", "Ещё");
        ru.put("my_card_number_not_empty", "Заполните это поле");
        ru.put("mycard_pay_tip_content", "Купите карту в магазине или онлайн, затем введите здесь её номер и пароль.");
        ru.put("name_not_empty", "Введите имя");
        ru.put("need_pay", "К оплате");
        ru.put("one_card_tip", "Каждую карту можно использовать только один раз.");
        ru.put("operation_instructions", "Инструкция");
        ru.put("pay_amount", "Сумма:");
        ru.put("pay_bank_info", "Реквизиты перевода");
        ru.put("pay_time", "Дата перевода");
        ru.put("real_name", "Настоящее имя:");
        ru.put("recharge", "Оплатить");
        ru.put("recharge_failed", "Оплата не прошла");
        ru.put("recharge_search", "Проверяем оплату...");
        ru.put("recharge_success", "Оплата прошла успешно");
        ru.put("recharge_tip", "Помощь с оплатой");
        ru.put("recharge_tip_content", "Если нужна помощь с оплатой, свяжитесь со службой поддержки ***** в игре.");
        ru.put("search_recharge_failed", "Ваш платёж ещё не поступил");
        ru.put("service_time", "Часы работы:");
        // Times use Latin digits and the same 9:00-17:00 span as the other tables.
        ru.put("service_time_bank1", "Пн-Пт 9:00-17:00 ");
        ru.put("service_time_bank2", "(переводы, сделанные позже, зачисляются на следующий рабочий день)");
        ru.put("show_balance", "( Баланс: ");
        ru.put("still_need_pay", "   Осталось оплатить: ");
        ru.put("vip_manager", "Персональный менеджер:");
        ru.put("vip_manager_content1", "VIP-обслуживание ");
        ru.put("vip_manager_content2", "(свяжитесь с нами в игре)");
        ru.put("vir_bank_result_tip", "Переведите сумму на этот виртуальный счёт. Его можно использовать только один раз.");
        ru.put("virtual_account", "Виртуальный счёт:");
        ru.put("web_atm_text", "Для Web ATM нужны кардридер и ваша банковская карта.");
        ru.put("web_atm_text1", "Вставьте банковскую карту в кардридер.");
        ru.put("web_atm_text2", "Следуйте указаниям на странице банка, чтобы завершить перевод.");
        ru.put("zip_code", "Почтовый индекс:");
        ru.put("zip_code_not_empty", "Введите почтовый индекс");
        // Stored under ru_RU.
        words.put("ru_RU", ru);

        // Arabic, under ar_SA. The values are plain strings, and nothing in this class sets a
        // right-to-left layout for them.
        HashMap<String, String> ar = new HashMap<String, String>();
        ar.put("account_name", "اسم الحساب:");
        ar.put("account_name_content", "Platform Payments Ltd.");
        ar.put("address_not_empty", "يرجى إدخال عنوانك البريدي");
        ar.put("all", "الكل");
        ar.put("any_amount_btn", "مبلغ آخر");
        ar.put("ask_for_invoice", "طلب فاتورة");
        ar.put("back_after_invoice", "إرسال بيانات الفاتورة والعودة إلى اللعبة");
        ar.put("back_to_game", "العودة إلى اللعبة");
        ar.put("back_to_upper", "رجوع");
        ar.put("bank_account", "الحساب المصرفي:");
        ar.put("bank_account_not_empty", "يرجى إدخال رقم حسابك");
        ar.put("bank_code", "رمز البنك:");
        ar.put("bank_name", "اسم البنك:");
        ar.put("bank_name_content", "Example Commercial Bank");
        ar.put("bank_name_not_empty", "يرجى إدخال اسم البنك");
        ar.put("bank_text1", "حوّل المبلغ إلى الحساب أدناه");
        ar.put("bank_tip", "تُضاف مشترياتك بعد التحقق من التحويل، عادةً خلال يوم عمل واحد.");
        ar.put("card_password_not_empty", "يرجى إدخال كلمة مرور البطاقة");
        ar.put("choose_pay_method", "طريقة الدفع");
        ar.put("common_text1", "سيتم نقلك إلى صفحة الدفع لإتمام عملية الشراء.");
        ar.put("common_text2", "نصائح");
        ar.put("common_text3", "يتم تسليم العناصر فور تأكيد الدفع.");
        ar.put("confirm", "تأكيد");
        ar.put("confirm_and_pay", "التأكيد والدفع");
        ar.put("confirm_pay_info", "تأكيد تفاصيل الدفع");
        ar.put("current_balance", "الرصيد الحالي: ");
        ar.put("donations", "التبرع بالفاتورة");
        ar.put("enter_account_num", "أدخل آخر 5 أرقام من حسابك");
        ar.put("enter_card_password", "أدخل كلمة مرور البطاقة");
        ar.put("enter_mail_address", "أدخل عنوانك البريدي");
        ar.put("enter_mycard_number", "أدخل رقم البطاقة");
        ar.put("enter_pay_bank", "أدخل اسم البنك الخاص بك");
        ar.put("enter_pay_name", "أدخل اسم صاحب الحساب");
        ar.put("enter_real_name", "أدخل اسمك الحقيقي");
        ar.put("enter_zip_code", "أدخل الرمز البريدي");
        ar.put("extra_currency", "مكافأة ****%");
        ar.put("fixed_amount_custom", "أدخل مبلغًا");
        ar.put("fixed_amount_not_empty", "يرجى إدخال مبلغ");
        ar.put("horizontal_title", "الشراء");
        ar.put("input_email_address", "أدخل عنوان بريدك الإلكتروني");
        ar.put("invoice_tip", "تذهب الفواتير المتبرَّع بها إلى جمعية خيرية مسجلة. شكرًا لك!");
        ar.put("mail_address", "العنوان البريدي:");
        ar.put("more", "المزيد");
        ar.put("my_card_number_not_empty", "يرجى ملء هذا الحقل");
        ar.put("mycard_pay_tip_content", "اشترِ بطاقة من متجر أو عبر الإنترنت، ثم أدخل رقمها وكلمة مرورها هنا.");
        ar.put("name_not_empty", "يرجى إدخال اسم");
        ar.put("need_pay", "المبلغ المستحق");
        ar.put("one_card_tip", "يمكن استخدام كل بطاقة مرة واحدة فقط.");
        ar.put("operation_instructions", "التعليمات");
        ar.put("pay_amount", "المبلغ:");
        ar.put("pay_bank_info", "تفاصيل التحويل");
        ar.put("pay_time", "تاريخ التحويل");
        ar.put("real_name", "الاسم الحقيقي:");
        ar.put("recharge", "ادفع الآن");
        ar.put("recharge_failed", "فشل الدفع");
        ar.put("recharge_search", "جارٍ التحقق من الدفع...");
        ar.put("recharge_success", "تم الدفع بنجاح");
        ar.put("recharge_tip", "مساعدة الدفع");
        ar.put("recharge_tip_content", "للمساعدة في الدفع، تواصل مع خدمة عملاء ***** داخل اللعبة.");
        ar.put("search_recharge_failed", "لم يتم استلام دفعتك بعد");
        ar.put("service_time", "ساعات الخدمة:");
        // The hours keep Latin digits and a trailing space, as in the English entry.
        ar.put("service_time_bank1", "الاثنين-الجمعة 9:00-17:00 ");
        ar.put("service_time_bank2", "(تُضاف التحويلات اللاحقة في يوم العمل التالي)");
        ar.put("show_balance", "( الرصيد: ");
        ar.put("still_need_pay", "   المتبقي للدفع: ");
        ar.put("vip_manager", "مدير الحساب:");
        ar.put("vip_manager_content1", "خدمة VIP ");
        ar.put("vip_manager_content2", "(تواصل معنا داخل اللعبة)");
        ar.put("vir_bank_result_tip", "حوّل المبلغ إلى هذا الحساب الافتراضي. يمكن استخدامه مرة واحدة فقط.");
        ar.put("virtual_account", "الحساب الافتراضي:");
        ar.put("web_atm_text", "يتطلب Web ATM قارئ بطاقات وبطاقتك المصرفية.");
        ar.put("web_atm_text1", "أدخل بطاقتك المصرفية في قارئ البطاقات.");
        ar.put("web_atm_text2", "اتبع التعليمات في صفحة البنك لإتمام التحويل.");
        ar.put("zip_code", "الرمز البريدي:");
        ar.put("zip_code_not_empty", "يرجى إدخال الرمز البريدي");
        // Stored under ar_SA, the last of the five tables.
        words.put("ar_SA", ar);
    }

    /**
     * Passes a height in design units to XinydUtils to get device pixels. The card view, for
     * example, passes 120 for an input, 150 for its button and 42 for input text.
     */
    public static int getPXHeight(Activity activity, int height) {
        return XinydUtils.getPXHeight(activity, height);
    }

    /**
     * Same as getPXHeight for widths; the card view gives its inputs and button a design width of
     * 1080.
     */
    public static int getPXWidth(Activity activity, int width) {
        return XinydUtils.getPXWidth(activity, width);
    }

    /**
     * The pay text for key in Constant.language, else in en_EN, else "".
     */
    public static String getWords(String key) {
        // A language code with no table gives null here, and the lookup goes straight to English.
        HashMap<String, String> lang = words.get(Constant.language);
        String text = lang == null ? null : lang.get(key);
        // An empty value counts as missing as well, so a table entry left blank still shows the
        // English text.
        if (TextUtils.isEmpty(text)) {
            // en_EN is always put in the static block, so this get never returns a null table. It
            // can still return null for a key that no table holds.
            text = words.get("en_EN").get(key);
        }
        // Trace: with ru_RU and recharge the result is Оплатить. With fr_FR, no table matches and
        // the result is Pay now. A key held nowhere gives null from English, and so "".
        return text == null ? "" : text;
    }

    /**
     * Fetches the icon name.png from the platform's pay/image/ into pay/image/ under the app's
     * Downloads directory, where the pay windows read it. An icon already there is kept.
     */
    public static void downloadPayIcon(String name) {
        // A null or empty name gives no download, since both the file name and the URL are built
        // from it.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // For the name bank this is pay/image/bank.png under the app's external files Download
        // folder; DIRECTORY_DOWNLOADS is Download.
        File file = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", name + ".png");
        // A file already on disk ends the call with no network access. This is why the catch block
        // below deletes a partly written file.
        if (file.exists()) {
            return;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Constant.platformURL is joined with no separator, so it has to end with a slash; for
            // bank the URL is platformURL plus pay/image/bank.png. The call blocks, and Android
            // rejects network access on the main thread, so it must run on another thread.
            connection = (HttpURLConnection) new URL(Constant.platformURL + "pay/image/" + name + ".png").openConnection();
            // Connecting and each single read may wait up to 5000 ms. A timeout throws into the
            // catch below, which deletes any partial file.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Asking for the content type connects and reads the response headers, so the status
            // code checked next is already known.
            String type = connection.getContentType();
            if (connection.getResponseCode() != 200 || type == null || !type.startsWith("image/")) {
                XinydUtils.logE("pay icon not found: " + name);
                return;
            }
            // Creates pay/image/ on first use; opening the output stream would fail if the folder
            // were missing.
            file.getParentFile().mkdirs();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            // Copies in 4096-byte chunks. read returns -1 only at the end of the stream and may
            // fill less than the buffer on any pass, so only len bytes are written each time.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closing inside the try lets a failure on close reach the catch and delete the file.
            // The finally block closes again, which has no effect on a stream that is already
            // closed.
            out.close();
            in.close();
        } catch (Exception e) {
            // Deletes a partly written icon so the exists check does not reuse it. If the failure
            // came before the file was opened, nothing is there to delete.
            file.delete();
            XinydUtils.logE("download pay icon failed: " + name + ", " + e.getMessage());
        } finally {
            // These calls close the streams when an exception skipped the closes in the try,
            // output first.
            XinydFileUtils.closeQuietly(out);
            XinydFileUtils.closeQuietly(in);
            // connection stays null only when building the URL or opening the connection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * {"TW": 1} gives {TW=1}; a missing or non-numeric value gives 0.
     */
    public static HashMap<String, Integer> jsonToHashMap(JSONObject jsonObject) {
        // Copies every top-level key. optInt turns a numeric string such as "3" into 3, cuts 2.7
        // to 2, and gives 0 for text such as "x" or a nested object.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // jsonObject must not be null. The key order is lost anyway, since the result is a
        // HashMap.
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Trace: {"TW":1,"HK":"2","MO":"x"} gives {TW=1, HK=2, MO=0}.
            map.put(key, jsonObject.optInt(key));
        }
        return map;
    }

    /**
     * Turns {"TW": "Taiwan"} into {Taiwan=TW}, so a region's display name finds its code.
     */
    public static HashMap<String, String> valueTokeyConversion(JSONObject jsonObject) {
        // Inverts the object so a display name finds its key. If two keys share a value, the key
        // iterated last overwrites the earlier one, and the earlier code is lost.
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            // optString turns a non-string value into text, so {"1": 2} maps "2" to "1"; an empty
            // value maps "" to its key.
            map.put(jsonObject.optString(key), key);
        }
        return map;
    }
}
