/*
 * Reads a pub/sub channel configuration from a JSON object into an immutable holder: a topic, an
 * error topic, batch limits and a server time. parseJson is the usual entry point and supplies
 * defaults for absent keys.
 */
package com.bravalio.platform.android.track;

import org.json.JSONObject;

public class PubSubInfo
{
    private String topic = "";
    private String errorTopic = "";
    private int batchTimeInterval = 10;
    private int batchEventNum = 20;
    /**
     * Stays 0 only when the no-argument constructor is used; a parsed object without "curr_time"
     * carries -1 instead, so 0 and -1 tell the two apart.
     */
    private long serverTime = 0L;
    public static PubSubInfo parseJson(JSONObject json){
        // A null object yields all defaults: empty topics, interval 10, event count 20 and server
        // time 0.
        if (json == null){
            return new PubSubInfo();
        }
        // Each key falls back on its own, so {"topic":"a"} gives topic "a", error topic "",
        // interval 10, count 20 and server time -1.
        PubSubInfo subInfo=new PubSubInfo(
        json.optString("topic", ""),
         json.optString("error_topic", ""),
         json.optInt("batch_time_interval", 10),
         json.optInt("batch_event_num", 20),
         json.optLong("curr_time", -1L));
         return subInfo;
    }

    public int getBatchEventNum(){
        return this.batchEventNum;
    }

    public int getBatchTimeInterval(){
        return this.batchTimeInterval;
    }

    public String getErrorTopic(){
        return this.errorTopic;
    }

    public long getServerTime(){
        return this.serverTime;
    }

    public String getTopic(){
        return this.topic;
    }

    public PubSubInfo()
    {
    }

    public PubSubInfo(String topic, String errorTopic, int batchTimeInterval, int batchEventNum,
                      long serverTime){

        this.topic = topic;
        this.errorTopic = errorTopic;
        this.batchTimeInterval = batchTimeInterval;
        this.batchEventNum = batchEventNum;
        this.serverTime = serverTime;
    }
}
