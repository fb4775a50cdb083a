package xyd.platform.android.epic;

import com.bravalio.platform.android.UnityCallBack;

/**
 * Stand-in for the maker's Epic Games Store payment module (a store's payment service that can't
 * be had here). The store is absent, so every payment ends unpaid: the game is told the purchase
 * failed, as for any other failed store payment.
 */
public class XinydEpic {
    private static final XinydEpic instance = new XinydEpic();

    public static XinydEpic getInstance() {
        return instance;
    }

    public void epicPay(String giftbagId) {
        UnityCallBack.payFailed(true, "Epic Games Store is not available", -1);
    }
}
