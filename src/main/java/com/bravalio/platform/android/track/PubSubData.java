/*
 * Holds one pub/sub payload as an id, a data string, an error message and an integer mode, filled
 * either all at once by the four-argument constructor or field by field through setters, and read
 * back through plain getters with no checks or conversion.
 */
package com.bravalio.platform.android.track;

public class PubSubData
{
    /**
     * Stays DATA_MODE_JSON unless the four-argument constructor or setMode sets it.
     */
    private int mode = DataMode.DATA_MODE_JSON;
    private String data;
    private String dataId;
    private String errorMsg;

    public PubSubData()
    {
    }
    /**
     * Stores each argument exactly as given, nulls included; no field is validated.
     */
    public PubSubData(String dataId, String data, String errorMsg, int mode){
        this.dataId = dataId;
        this.data = data;
        this.errorMsg = errorMsg;
        this.mode = mode;
    }

    public String getData(){
        return this.data;
    }

    public String getDataId(){
        return this.dataId;
    }

    public String getErrorMsg(){
        return this.errorMsg;
    }

    public int getMode(){
        return this.mode;
    }

    public void setData(String data){
        this.data = data;
    }

    public void setDataId(String dataId){
        this.dataId = dataId;
    }

    public void setErrorMsg(String errorMsg){
        this.errorMsg = errorMsg;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

}
