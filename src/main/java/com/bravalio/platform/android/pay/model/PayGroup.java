/*
 * Groups one or more payment methods under a group code, with a global sort key, a per-region sort
 * key table and the regions the group is offered in. The getters hand out the live collections, so
 * a caller that modifies them changes the group itself.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PayGroup {
    private String groupCode;
    /**
     * Parsed with Integer.parseInt when all groups are sorted after a query, so it must hold an
     * integer string by then.
     */
    private String methodOrder;
    private HashMap<String,Integer> areaMethodOrderMap;
    private ArrayList<PayMethod> methods;
    private HashMap<String, String> region;

    public PayGroup(){
        this.groupCode = "";
        this.methodOrder = "";
        this.areaMethodOrderMap = new HashMap<String, Integer>();
        this.methods = new ArrayList<PayMethod>();
        this.region = new HashMap<String,String>();
    }

    public HashMap<String, Integer> getAreaMethodOrderMap() {
        return areaMethodOrderMap;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getMethodOrder() {
        return methodOrder;
    }

    public ArrayList<PayMethod> getMethods() {
        return methods;
    }

    public HashMap<String, String> getRegion() {
        return region;
    }

    public void setAreaMethodOrderMap(HashMap<String, Integer> areaMethodOrderMap) {
        this.areaMethodOrderMap = areaMethodOrderMap;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setMethodOrder(String methodOrder) {
        this.methodOrder = methodOrder;
    }

    public void setMethods(ArrayList<PayMethod> methods) {
        this.methods = methods;
    }

    public void setRegion(HashMap<String, String> region) {
        this.region = region;
    }
}
