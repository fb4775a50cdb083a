/*
 * Mutable holder for the details of one SDK error report (network target, DNS, delay, loss rate,
 * response and message), filled through setters and turned into a JSON object by toJson for
 * upload. CrashHandler's reportCrash fills only the message.
 */
package com.bravalio.platform.android.log;

import org.json.JSONObject;

public class SDKErrorData
{
    /**
     * Every value, delay and loss rate included, is kept and sent as a string.
     */
    private String targetIp;
    private String targetDomain;
    private String dnsIp;
    private String delay;
    private String lossRate;

    public String getDnsIp()
    {
        return dnsIp;
    }

    public String getLossRate()
    {
        return lossRate;
    }

    public String getMessage()
    {
        return message;
    }

    public String getResponseCode()
    {
        return responseCode;
    }

    public String getTargetDomain()
    {
        return targetDomain;
    }

    public String getTargetIp()
    {
        return targetIp;
    }

    private String responseCode;
    private String responseBody;
    private String message;

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setDnsIp(String dnsIp) {
        this.dnsIp = dnsIp;
    }

    public void setLossRate(String lossRate) {
        this.lossRate = lossRate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setTargetDomain(String targetDomain) {
        this.targetDomain = targetDomain;
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    /**
     * Each field goes under its snake_case key; JSONObject.put with a null value removes the key,
     * so unset fields are left out of the JSON.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("target_ip", targetIp);
            jsonObject.put("target_domain", targetDomain);
            jsonObject.put("dns_ip", dnsIp);
            jsonObject.put("delay", delay);
            jsonObject.put("loss_rate", lossRate);
            jsonObject.put("response_code", responseCode);
            jsonObject.put("response_body", responseBody);
            jsonObject.put("message", message);
        }
        catch (Exception e)
        {
            // On failure the exception is logged and the object built so far is returned, so
            // callers always get a non-null JSONObject.
            SDKLog.writeTOFileLog(e, SDKLog.LogLevel.LOG_EXCEPTION);
        }
        return jsonObject;
    }
}
