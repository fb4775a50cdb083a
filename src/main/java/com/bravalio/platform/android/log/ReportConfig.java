/*
 * Holds the options for reporting one SDK error, built through the nested Builder, whose fields
 * the constructor copies into final fields. The Builder takes the error text, code and type up
 * front and starts with writeToFile and reportToPlatform on, and showToast and showErrorInfo off.
 */
package com.bravalio.platform.android.log;

public class ReportConfig
{

    final boolean showToast;

    final boolean writeToFile;

    final boolean reportToPlatform; //是否上报到后台

    final String errorInfo;

    final SdkErrorType type;

    final XinydErrorCode errorCode;

    final boolean showErrorInfo;

    /**
     * Package-private, so code outside this package gets instances only from Builder.build.
     */
    ReportConfig(Builder builder)
    {
        this.showToast = builder.showToast;
        this.writeToFile = builder.writeToFile;
        this.reportToPlatform = builder.reportToPlatform;
        this.errorInfo = builder.errorInfo;
        this.errorCode = builder.errorCode;
        this.showErrorInfo = builder.showErrorInfo;
        this.type = builder.type;
    }

    public static class Builder{
        boolean showToast;

        boolean writeToFile;

        boolean reportToPlatform;

        String errorInfo;

        XinydErrorCode errorCode;

        SdkErrorType type;

        public boolean showErrorInfo;

        public Builder(String errorInfo, XinydErrorCode errorCode, SdkErrorType type){
            this.errorInfo = errorInfo;
            this.errorCode = errorCode;
            this.type = type;
            // These defaults make writeToFile() and reportToPlatform() restate values already set;
            // no Builder method turns either off.
            writeToFile = true;
            reportToPlatform = true;
        }

        public Builder writeToFile(){
            writeToFile = true;
            return this;
        }

        public Builder reportToPlatform()
        {
            reportToPlatform = true;
            return this;
        }

        public Builder showErrorInfo(boolean showErrorInfo){
            this.showErrorInfo = showErrorInfo;
            return this;
        }

        public Builder showToast(boolean showToast){
            this.showToast = showToast;
            return this;
        }

        /**
         * Each call makes a new ReportConfig from the Builder's current values, so later Builder
         * changes do not alter one already built.
         */
        public ReportConfig build(){
            return new ReportConfig(this);
        }
    }

}
