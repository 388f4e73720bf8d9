/*
 * Volley response listener that keeps the string list a chart request returns and hands it to the
 * subclass through handleChartData. Callers may tag it with a request time, and through setParams
 * with code, field and chart type, before the response arrives.
 */
package com.talrotia.library.mq.chart;

import com.android.volley.Response;

import java.util.List;

public abstract class ChartListener implements Response.Listener<List<String>> {
    /**
     * -1 means no request time was given; only the long constructor sets it.
     */
    public long requestTime = -1;
    List<String> arrayList;
    String code;
    String field;
    ChartCommand.ReqTypeOfChart reqTypeOfChart;
    public ChartListener(){

    }
    public ChartListener(long requestTime){
        this.requestTime = requestTime;
    }
    public void setParams(String code, String field, ChartCommand.ReqTypeOfChart reqTypeOfChart){
        this.field = field;
        this.reqTypeOfChart = reqTypeOfChart;
        this.code = code;
    }

    @Override
    public void onResponse(List<String> response) {
        // Stored before the hook runs so subclasses can read arrayList again later.
        this.arrayList = response;
        handleChartData(this.arrayList);
    }

    public abstract void handleChartData(List<String> list);
}
