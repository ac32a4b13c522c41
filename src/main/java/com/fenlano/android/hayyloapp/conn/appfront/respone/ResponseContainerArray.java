package com.fenlano.android.hayyloapp.conn.appfront.respone;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.fenlano.android.hayyloapp.util.JsonUtil;

import java.util.List;

/**
 * The type Response container array.
 */
public class ResponseContainerArray extends BaseResponse {

    //************************************************************************************************
    // Fields
    //************************************************************************************************
    private JsonArray resultData;

    //************************************************************************************************
    // Construction
    //************************************************************************************************

    /**
     * Instantiates a new Response container array.
     *
     * @param responseCode  the response code
     * @param resultMessage the result message
     * @param resultData    the result data
     */
    public ResponseContainerArray(int responseCode, String resultMessage, JsonArray resultData) {
        super(responseCode, resultMessage);
        this.resultData = resultData;
    }

    /**
     * Gets result data.
     *
     * @return the result data
     */
    public JsonArray getResultData() {
        return resultData;
    }

    /**
     * Sets result data.
     *
     * @param resultData the result data
     */
    public void setResultData(JsonArray resultData) {
        this.resultData = resultData;
    }

    /**
     * Throws ClassCastException unless the JSON is an array, so "{}" fails here.
     */
    public void setResultData(String json) {
        JsonParser parser = new JsonParser();
        this.resultData = (JsonArray) parser.parse(json);
    }

    //************************************************************************************************
    // Method
    //************************************************************************************************

    /**
     * Has error boolean.
     *
     * @return the boolean
     */
    public boolean hasError() {
        // Success only when the code is 1, the same rule as ResponseContainer.
        return responseCode != 1;
    }

    /**
     * Gets response.
     *
     * @param <T>    the type parameter
     * @param tClass the t class
     * @return the response
     */
    public <T> List<T> getResponse(Class<T> tClass) {
        return JsonUtil.fromJsonToArray(resultData, tClass);
    }

    /**
     * The prefix reads ResponseContainer, so log lines from the two classes look the same.
     */
    @Override
    public String toString() {
        return "ResponseContainer{" +
                "responseCode='" + responseCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", resultData=" + resultData +
                '}';
    }
}
