/*
 * Holds one experiment group read from a JSON object: its key, empty when absent, and its ratio,
 * -1 when absent, which XinydExperiment treats as invalid.
 */
package com.bravalio.platform.android.experiment;

import org.json.JSONObject;

public class ExperimentGroup {

    private String groupKey;
    private int ratio;

    public ExperimentGroup(JSONObject json){
        groupKey = json.optString("group_key","");
        ratio = json.optInt("ratio",-1);
    }

    public String getGroupKey(){return groupKey;}
    public int getRatio(){return ratio;}

    public void setGroupKey(String groupKey){
        this.groupKey = groupKey;
    }
    public void setRatio(int ratio){
        this.ratio = ratio;
    }


}
