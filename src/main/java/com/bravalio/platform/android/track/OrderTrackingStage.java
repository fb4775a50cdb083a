package com.bravalio.platform.android.track;

import java.util.HashMap;

/**
 * The ids of the stages a store order goes through, from its creation on the platform to its
 * completion. Subscriptions use the same stages 1000 higher. An unknown stage name gives -1.
 */
public class OrderTrackingStage {
    private static final int SUBSCRIPTION_OFFSET = 1000;
    private static final HashMap<String, Integer> stages = new HashMap<String, Integer>();

    static {
        stages.put("CREATE_ORDER", 1001);
        stages.put("CREATE_ORDER_SUCCESS", 1002);
        stages.put("CREATE_ORDER_FAIL", 1006);
        stages.put("CONNECT_GOOGLE", 1010);
        stages.put("CONNECT_GOOGLE_SUCCESS", 1011);
        stages.put("CONNECT_GOOGLE_FAIL", 1012);
        stages.put("QUERY_SKU", 1020);
        stages.put("QUERY_SKU_SUCCESS", 1021);
        stages.put("QUERY_SKU_FAIL", 1022);
        stages.put("LAUNCH_PURCHASE", 1030);
        stages.put("LAUNCH_PURCHASE_SUCCESS", 1031);
        stages.put("LAUNCH_PURCHASE_FAIL", 1032);
        stages.put("LAUNCH_PURCHASE_CANCEL", 1033);
        stages.put("CONSUME_PURCHASE", 1040);
        stages.put("CONSUME_PURCHASE_SUCCESS", 1041);
        stages.put("CONSUME_PURCHASE_FAIL", 1042);
        stages.put("COMPLETE_ORDER", 1050);
        stages.put("COMPLETE_ORDER_SUCCESS", 1051);
        stages.put("COMPLETE_ORDER_FAIL", 1052);
    }

    public static int getStageId(String stageName, boolean isSubs) {
        Integer id = stages.get(stageName);
        if (id == null) {
            return -1;
        }
        return isSubs ? id + SUBSCRIPTION_OFFSET : id;
    }
}
